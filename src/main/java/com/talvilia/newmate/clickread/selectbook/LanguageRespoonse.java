/*
 * Parsed reply of the language request: the status, the list of page names, the voice string and
 * the language number. fastjson binds each one through its matching setter, so the snake_case
 * names must keep matching the reply's keys.
 */
package com.talvilia.newmate.clickread.selectbook;

import java.util.List;

/**
 * GET /bluetoothLanguage: the page names and prompt voice of the chosen language. Parsed with fastjson.
 */
public class LanguageRespoonse {
    private String status;
    private List<String> data_name;
    private String voice;
    /**
     * Text, not a number, so compare it as a string.
     */
    private String language_num;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getData_name() {
        return data_name;
    }

    public void setData_name(List<String> data_name) {
        this.data_name = data_name;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getLanguage_num() {
        return language_num;
    }

    public void setLanguage_num(String language_num) {
        this.language_num = language_num;
    }
}
