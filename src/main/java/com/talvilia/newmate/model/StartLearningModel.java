package com.talvilia.newmate.model;

/**
 * A course row of the start-learning page: title and description.
 */
public class StartLearningModel {
    private String title;
    private String des;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
