package com.talvilia.newmate.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.clickread.startpage.LearningTargetActivity;
import com.talvilia.newmate.clickread.startpage.LearningTargetActivity3;
import com.talvilia.newmate.constant.Constant;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E3 my courses, E4 a course's lessons. */
public class CoursesTest extends AppTest {

    @Test
    public void myCoursesListsTheBoughtCourseAndOpensIt() {
        String id = signUp();
        ask("POST", "/course", "user_id", id, "course_id", "302");
        // Reset to 0 so that the value 102 checked below can only come from the click.
        Constant.book_id = 0;
        MyCoursesActivity mine = start(MyCoursesActivity.class);
        ListView list = mine.findViewById(R.id.course_list);
        // One bought course gives exactly one row.
        await("my courses", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Colours Everywhere 课程", ((TextView) row.findViewById(R.id.book_title)).getText().toString());
        row.findViewById(R.id.start_learn).performClick();
        assertEquals(CourseLearningActivity.class.getName(), nextStarted(mine));
        // Opening the course sets book_id to the bought course's book, 302 to 102.
        assertEquals(102, Constant.book_id);
    }

    @Test
    public void anEmptyAnswerLeavesMyCoursesEmpty() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The failure would be thrown off the main thread, where the test could not catch it
        // directly.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e)); // the answer comes on a network thread
        try {
            signUp();
            pointAtAnswer(200, "");
            MyCoursesActivity mine = start(MyCoursesActivity.class);
            // Nothing in the test observes the request's end, so it sleeps for a fixed time before
            // checking.
            Thread.sleep(500);
            assertEquals(0, mine.<ListView>findViewById(R.id.course_list).getAdapter().getCount());
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void withoutTheCourseItsButtonsWait() {
        signUp();
        // Port 1 refuses connections, so the course never loads.
        pointAt("http://127.0.0.1:1");
        CourseLearningActivity page = start(CourseLearningActivity.class);
        page.findViewById(R.id.next_page).performClick();
        page.findViewById(R.id.course_quanping_img).performClick();
        // With no course loaded, neither button starts an activity.
        assertNull(nextStarted(page));
    }

    private static RecyclerView lessons(CourseLearningActivity page) {
        RecyclerView rv = page.findViewById(R.id.course_rv);
        // Waits until the adapter is set and holds at least one lesson.
        await("the lessons", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // RecyclerView creates its item views only during layout, so it is measured and laid out
        // at 480x800 before getChildAt is used.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    @Test
    public void imageHeaderLessonsAndFullScreen() {
        signUp();
        Constant.book_id = 101;
        CourseLearningActivity page = start(CourseLearningActivity.class);
        RecyclerView rv = lessons(page);
        assertEquals("The Little Seed 课程", ((TextView) page.findViewById(R.id.learn_title)).getText().toString());
        // Book 101 has an image header: the image container is shown and the player is gone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.course_img_container_rl).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.player).getVisibility());
        assertEquals(2, rv.getAdapter().getItemCount());
        // Child 1 is the second lesson, whose title is checked.
        assertEquals("第二课 Tree", ((TextView) rv.getChildAt(1).findViewById(R.id.course_name)).getText().toString());

        rv.getChildAt(1).performClick();
        // A lesson click passes the lesson's rule file (c301-2.json for course 301's second
        // lesson) and its page count, 7.
        Intent lesson = shadowOf(page).getNextStartedActivity();
        assertEquals(LearningTargetActivity.class.getName(), lesson.getComponent().getClassName());
        assertTrue(lesson.getStringExtra("rule").endsWith("/rules/c301-2.json"));
        assertEquals(7, lesson.getIntExtra("pages", 0));

        page.findViewById(R.id.course_quanping_img).performClick();
        Intent full = shadowOf(page).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen view gets the header image's URL.
        assertTrue(full.getStringExtra("imgUrl").endsWith("/media/courses/301/top.jpg"));
        page.findViewById(R.id.next_page).performClick();
    }

    @Test
    public void videoHeaderAndQuestionLessons() {
        signUp();
        Constant.book_id = 102;
        CourseLearningActivity page = start(CourseLearningActivity.class);
        RecyclerView rv = lessons(page);
        // Book 102 has a video header, so the player shows instead of the image.
        assertEquals(View.VISIBLE, page.findViewById(R.id.player).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.course_img_container_rl).getVisibility());
        rv.getChildAt(0).performClick();
        // A lesson of this course opens LearningTargetActivity3, not LearningTargetActivity.
        assertEquals(LearningTargetActivity3.class.getName(), nextStarted(page));
    }
}
