package com.talvilia.newmate.model;

/**
 * A row of the see-more page: its background drawable.
 */
public class SeeMoreModel {
    private int bg;

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }
}
