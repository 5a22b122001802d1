package com.talvilia.newmate.model;

import java.util.List;

/**
 * GET /userWTReadRecordData: reading totals of the user and the books read.
 */
public class ReadReportModel {
    private String status;
    private int readBookCount;
    private String readBookTime;
    private int readCount;
    private List<ListBean> list;

    public String getStatus() {
        return status;
    }

    public int getReadBookCount() {
        return readBookCount;
    }

    public String getReadBookTime() {
        return readBookTime;
    }

    public int getReadCount() {
        return readCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** One book read: its name, cover and when it was last read. */
    public static class ListBean {
        private String name;
        private String image;
        private String time;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getTime() {
            return time;
        }
    }
}
