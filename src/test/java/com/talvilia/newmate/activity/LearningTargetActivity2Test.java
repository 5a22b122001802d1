/*
 * Checks the older rule-driven lesson, which gets its rule file URL and page count as intent
 * extras. The onload rule plays a question sound. Pen codes then fire matching rules that change
 * the picture or play sounds. The end of a sound can trigger a playStop rule. The played list and
 * the shown image record what the rules did.
 */
package com.talvilia.newmate.activity;

import android.content.Intent;

import com.talvilia.newmate.PenTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.http.ServerSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D5: the older rule lesson, started by intent, on the rules of c302-1 (stubs/server/data.json). */
public class LearningTargetActivity2Test extends PenTest {
    /**
     * Path of the lesson's media, relative to the server base.
     */
    private static final String L1 = "/media/courses/302/l1/";

    @Test
    public void onloadThenHitsRunTheirRules() {
        connectedPenScreen();
        start(LearningTargetActivity2.class, lesson(base() + "/rules/c302-1.json", 6));
        // The onload rule plays the question sound and shows question.png.
        await("the question", () -> played(L1 + "which_is_red.mp3"));
        assertEquals(base() + L1 + "question.png", shownImage());
        push(code(50001)); // the book range is no hit
        // A hit on 1021 swaps the picture to question2.png and plays right.mp3.
        push(code(1021));
        assertEquals(base() + L1 + "question2.png", shownImage());
        push(code(1021)); // the same code again while its sound plays is ignored
        idle(200);
        // right.mp3 is played once and the question sound is the only other entry, so the repeated
        // code added nothing.
        assertEquals(1, Collections.frequency(played, DataSource.toDataSource(base() + L1 + "right.mp3")));
        assertEquals(2, played.size());
    }

    @Test
    public void soundEndTurnsToTheLastPageWhosePictureOpensTheMiniProgram() throws Exception {
        String p7 = "http://127.0.0.1:1/p7.png";
        // The server answers with two inline rules: r1 plays a sound on load, and r2 turns to p7
        // when that sound stops.
        pointAtAnswer(200, "{\"r1\": {\"when\": {\"c01\": \"onload\", \"c02\": \"\"}, \"then\": {\"a01\": \"playSound|http://127.0.0.1:1/p6.mp3\"}},"
                + " \"r2\": {\"when\": {\"c01\": \"playStop\", \"c02\": \"\"}, \"then\": {\"a01\": \"changePage|" + p7 + "\"}}}");
        // With pages set to 7, p7 is the last page, and the "youxueLink" extra is the link that
        // clicking its picture passes to WeChat.
        LearningTargetActivity2 lesson = start(LearningTargetActivity2.class, lesson(ServerSetting.server() + "/rules", 7)
                .putExtra("youxueLink", "pages/course/detail?id=301"));
        await("the sound", () -> !played.isEmpty());
        // Idling 200 ms lets the sound end, which fires the playStop rule that changes the page.
        idle(200);
        assertEquals(p7, shownImage());
        lesson.findViewById(R.id.pic).performClick();
        assertEquals("launchWXMiniprogram", weChat.requests.get(0).get(0));
    }

    @Test
    public void leavingBeforeTheRulesComeStartsNothing() throws Exception {
        // Only create runs, so the activity is destroyed while its rule request is still in
        // flight.
        ActivityController<LearningTargetActivity2> c = Robolectric.buildActivity(LearningTargetActivity2.class,
                lesson(base() + "/rules/c302-1.json", 6)).create();
        c.destroy(); // the rules are still on their way
        // ruleBeans filling up shows that the rules arrived after destroy; the sleep and idle then
        // give any onload action time to run, and none plays.
        await("the rules", () -> !ReflectionHelpers.<List<?>>getField(c.get(), "ruleBeans").isEmpty());
        Thread.sleep(100);
        idle(100);
        assertTrue(played.isEmpty());
    }

    private static Intent lesson(String rule, int pages) {
        return new Intent(RuntimeEnvironment.getApplication(), LearningTargetActivity2.class).putExtra("rule", rule).putExtra("pages", pages);
    }
}
