/*
 * Holds the single int constant _all, set to zero.
 */
package com.talvilia.newmate;

public class BR {
  public static final int _all = 0;
}
