package com.talvilia.newmate.utils;

import com.talvilia.newmate.AppTest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** F2 opening a WeChat mini program page through the served WeChat SDK. */
public class WXJumpUtilTest extends AppTest {

    @Test
    public void opensTheMiniProgramAtThePath() {
        WXJumpUtil.getInstance().openMiniApp("pages/course/detail?id=301");
        List<List<String>> requests = weChat.requests;
        assertEquals(1, requests.size());
        assertEquals("launchWXMiniprogram", requests.get(0).get(0));
        assertEquals("YOUR_WX_APP_ID", requests.get(0).get(1));
        assertEquals("pages/course/detail?id=301", requests.get(0).get(3));
        assertEquals("0", requests.get(0).get(4)); // the released mini program
    }
}
