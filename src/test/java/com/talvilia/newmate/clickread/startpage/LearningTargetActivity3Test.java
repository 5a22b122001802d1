package com.talvilia.newmate.clickread.startpage;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.talvilia.newmate.PenTest;
import com.talvilia.newmate.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** D4: the question-and-answer lesson on the c02/c04 rules of c302-1 (stubs/server/data.json). */
public class LearningTargetActivity3Test extends PenTest {
    /**
     * Media path prefix of this lesson, appended to base() when an image address is compared.
     */
    private static final String L1 = "/media/courses/302/l1/";

    @Test
    public void answersMoveTheQuestionOn() throws InterruptedException {
        LearningTargetActivity3 l = start(LearningTargetActivity3.class, lessonOf(46002, 0));
        await("the question", () -> played(L1 + "which_is_red.mp3"));
        assertEquals(base() + L1 + "question.png", shownImage());
        assertEquals(View.VISIBLE, l.findViewById(R.id.pic).getVisibility());
        assertEquals(View.GONE, l.findViewById(R.id.next).getVisibility());
        // Lets the question sound end before pen frames are pushed; the first pushes below then
        // fail only for their own reasons.
        idle(200);

        // Not hits: battery, language, the book range 50000-51998.
        push(battery(50));
        push(code(9));
        push(code(50001));
        l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1)); // no vendor pen service: nothing read
        push(code(1021)); // right: next question (step q2)
        assertTrue(played(L1 + "right.mp3"));
        assertEquals(base() + L1 + "question2.png", shownImage());
        idle(200);
        push(code(1022)); // another code within a second is dropped
        assertFalse(played(L1 + "well_done.mp3"));
        // Waits past the one-second window, so the same code is taken as a hit this time.
        Thread.sleep(1100);
        push(code(1022));
        assertTrue(played(L1 + "well_done.mp3"));
        assertFalse(played(L1 + "try_again.mp3"));
    }

    @Test
    public void rulesArrivingAfterTheLessonIsLeftStartNothing() throws Exception {
        // The rule download is held on this latch until the activity has been destroyed.
        CountDownLatch left = new CountDownLatch(1);
        Intent lesson = lessonOf(46002, 0);
        // Only the rule address is pointed at the held server, so the rules cannot arrive before
        // the latch opens.
        lesson.putExtra("rule", lesson.getStringExtra("rule").replace(base(), heldBase(left)));
        // Forgets earlier sounds, so the final check sees only what the late rules might start.
        played.clear();
        Robolectric.buildActivity(LearningTargetActivity3.class, lesson).setup().pause().stop().destroy();
        left.countDown();
        for (int i = 0; i < 10; i++) { // the rules arrive and are read
            Thread.sleep(100);
            idle(0);
        }
        assertTrue(played.isEmpty());
    }
}
