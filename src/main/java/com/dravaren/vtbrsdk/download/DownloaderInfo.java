/*
 * Plain mutable record of one download; the file is stored under dstPath with the name fileName.
 */
package com.dravaren.vtbrsdk.download;

/**
 * 一个下载任务的信息
 */
public class DownloaderInfo {
    public int downloadId;
    public String url;
    public String dstPath; // 存放目录
    public String fileName;
    public long fileSize; // 服务端给出的长度，未知时为 -1
}
