package com.talvilia.newmate.utils;

import com.talvilia.newmate.AppTest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** F2 opening a WeChat mini program page through the served WeChat SDK. */
public class WXJumpUtilTest extends AppTest {

    @Test
    public void opensTheMiniProgramAtThePath() {
        List<List<String>> weChat = weChatInstalled();
        WXJumpUtil.getInstance().openMiniApp("pages/course/detail?id=301");
        assertEquals(1, weChat.size());
        assertEquals("launchWXMiniprogram", weChat.get(0).get(0));
        assertEquals("YOUR_WX_APP_ID", weChat.get(0).get(1));
        assertEquals("pages/course/detail?id=301", weChat.get(0).get(3));
        assertEquals("0", weChat.get(0).get(4)); // the released mini program
    }
}
