package com.talvilia.newmate.listener;

/**
 * Description: 定义常量.
 */
public interface Constants {

    // Handler message types
    int MESSAGE_STATE_CHANGE = 1;
    int MESSAGE_READ = 2;
    int MESSAGE_WRITE = 3;
    int MESSAGE_DEVICE_NAME = 4;
    int MESSAGE_TOAST = 5;

    // Message data keys
    String DEVICE_ADDR = "deviceAddr";
    String TOAST = "toast";
    String CONN_LOST = "CONN_LOST";
}
