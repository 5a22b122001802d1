/*
 * Holds two mutable static UUID strings, null until something assigns them.
 */
package com.talvilia.newmate.utils;

public class BlueCons {
    public static String uuid_server;
    public static String uuid_chara;
}
