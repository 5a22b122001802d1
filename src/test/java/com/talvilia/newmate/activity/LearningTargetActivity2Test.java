package com.talvilia.newmate.activity;

import android.content.Intent;

import com.talvilia.newmate.PenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** D5: the older rule lesson, started by intent, on the rules of c302-1 (stubs/server/data.json). */
public class LearningTargetActivity2Test extends PenTest {
    private static final String L1 = "/media/courses/302/l1/";

    @Test
    public void onloadThenHitsRunTheirRules() {
        connectedPenScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningTargetActivity2.class)
                .putExtra("rule", base() + "/rules/c302-1.json").putExtra("pages", 6);
        start(LearningTargetActivity2.class, intent);
        await("the question", () -> played(L1 + "which_is_red.mp3"));
        assertEquals(base() + L1 + "question.png", shownImage());
        push(code(50001)); // the book range is no hit
        push(code(1021));
        assertEquals(base() + L1 + "question2.png", shownImage());
        push(code(1021)); // the same code again while its sound plays is ignored
        idle(200);
        assertEquals(1, Collections.frequency(played, DataSource.toDataSource(base() + L1 + "right.mp3")));
        assertEquals(2, played.size());
    }
}
