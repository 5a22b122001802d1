package com.talvilia.newmate.constant;

import com.talvilia.newmate.http.ServerSetting;

public class Constant {
    /** Base of the app's OkGo API; follows the newmate.server setting when it is on. */
    public static final String BASE_URL = ServerSetting.url("https://api.service.example");

    /** The book (or course) last chosen; the course pages read it instead of an intent extra. */
    public static int book_id;
}
