/*
 * Drives LearningTargetActivity through the c301-1 rules. It checks onload, sound-end, pen-hit,
 * video-end and click handling. It also checks which code frames count as hits, full-screen mode,
 * rules that arrive after the screen is gone, and a rules file the server lacks. lesson() starts
 * the screen for book 46001 and returns it once the first page's sound has started. From there,
 * each idle call lets the current sound or video end, so the next rule fires.
 */
package com.talvilia.newmate.clickread.startpage;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.talvilia.newmate.PenTest;
import com.talvilia.newmate.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** D3: the lesson runs the rules of c301-1 (stubs/server/data.json) on onload, sound ends, pen hits, video ends and clicks. */
public class LearningTargetActivityTest extends PenTest {
    /**
     * Media path prefix of course 301, lesson 1, as it appears in played addresses.
     */
    private static final String L1 = "/media/courses/301/l1/";

    /**
     * Shared start: returns only after p6.mp3 has begun, so each test starts on the first page
     * with its sound playing.
     */
    private LearningTargetActivity lesson() {
        Intent intent = lessonOf(46001, 0);
        LearningTargetActivity l = start(LearningTargetActivity.class, intent);
        await("the first page's sound", () -> played(L1 + "p6.mp3"));
        return l;
    }

    @Test
    public void rulesDriveThePagesToTheEnd() {
        LearningTargetActivity l = lesson();
        assertEquals(View.VISIBLE, l.findViewById(R.id.pic).getVisibility());
        push(code(1011)); // while the sound plays hits are ignored
        assertFalse(played(L1 + "right.mp3"));

        // 200 ms of looper time lets p6.mp3 finish, and only then are hits answered.
        idle(200); // sound ends: setStep 1
        push(code(1011));
        assertTrue(played(L1 + "right.mp3"));
        idle(200); // that sound ends: changePage to 7, whose onload plays the video
        assertTrue(played(L1 + "p7.mp4"));
        assertEquals(View.VISIBLE, l.findViewById(R.id.player).getVisibility());
        assertEquals(View.GONE, l.findViewById(R.id.pic).getVisibility());

        idle(300); // the video ends
        l.findViewById(R.id.next).performClick();
        assertTrue(played(L1 + "p8.mp3"));
        idle(200);
        assertEquals(2, ((SeekBar) l.findViewById(R.id.seek)).getProgress());
        assertTrue(l.findViewById(R.id.pic).hasOnClickListeners()); // last page: the picture opens the mini program

        // The count is read first because toasts from earlier steps may already be counted; the
        // last-page next click must add exactly one.
        int toasts = ShadowToast.shownToastCount();
        l.findViewById(R.id.next).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Clears the record, so the next check proves that pre replays the video rather than
        // finding the earlier play.
        played.clear();
        l.findViewById(R.id.pre).performClick();
        assertTrue(played(L1 + "p7.mp4"));
    }

    @Test
    public void onlyCodeFramesInTheHitRangesAreHits() {
        LearningTargetActivity l = lesson();
        // Lets the first sound end, so the frames below are judged only by their type and range.
        idle(200);
        played.clear();
        push(battery(90));
        push(code(9));
        push(code(50000));
        push(code(51998));
        l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1)); // no vendor pen service: nothing read
        assertTrue(played.isEmpty());
        push(code(51999)); // a hit no rule answers: "one more time"
        assertTrue(played("/audio/lettersounds/one_more_time.mp3"));
        idle(200);
        push(code(1011));
        assertTrue(played(L1 + "right.mp3"));
    }

    @Test
    public void fullScreenShowsThePictureUntilLeft() {
        LearningTargetActivity l = lesson();
        l.findViewById(R.id.quanping_img).performClick();
        assertEquals(View.VISIBLE, l.findViewById(R.id.full_screen_rl).getVisibility());
        l.findViewById(R.id.out_full_screen).performClick();
        assertEquals(View.GONE, l.findViewById(R.id.full_screen_rl).getVisibility());
    }

    @Test
    public void rulesArrivingAfterTheLessonIsLeftStartNothing() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        // Built by hand because the rule address must go to the held server; pages gives the
        // lesson's page count.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningTargetActivity.class)
                .putExtra("rule", heldBase(left) + "/rules/c301-1.json").putExtra("pages", 8);
        // The whole lifecycle runs to destroy before the latch opens.
        Robolectric.buildActivity(LearningTargetActivity.class, intent).setup().pause().stop().destroy();
        left.countDown();
        for (int i = 0; i < 10; i++) { // the rules arrive and are read
            Thread.sleep(100);
            idle(0);
        }
        assertTrue(played.isEmpty());
    }

    @Test
    public void missingRulesAreReported() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningTargetActivity.class)
                .putExtra("rule", base() + "/rules/c999-1.json").putExtra("pages", 8);
        start(LearningTargetActivity.class, intent);
        await("the report", () -> ShadowToast.shownToastCount() == 1);
        assertTrue(played.isEmpty());
    }
}
