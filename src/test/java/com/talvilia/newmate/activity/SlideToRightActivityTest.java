/*
 * Checks the camera page: frames pushed through its camera end up showing the recognised book's
 * card. The "cannot identify" link opens the FAQ dialog. A touch drag from left to right closes
 * the page, while a drag the other way does not.
 */
package com.talvilia.newmate.activity;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talvilia.newmate.R;
import com.talvilia.newmate.custom.FAQDialog;
import com.talvilia.newmate.leadRead.ReadingTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C6: the camera page shows the recognised book's card; a right fling closes it. */
public class SlideToRightActivityTest extends ReadingTest {

    @Test
    public void showsTheRecognisedBookAndClosesOnARightFling() {
        SlideToRightActivity page = launch(SlideToRightActivity.class);
        // The camera comes from the page's own camera controller, and frames are pushed through
        // it.
        Camera camera = camera(ReflectionHelpers.getField(page, "mCameraCtrl"));
        TextView name = page.findViewById(R.id.book_name);
        // Frames showing the page code are pushed until the card's name contains the book's title.
        show(camera, "book:102:page:2", "the book card", () -> name.getText().toString().contains("Colours Everywhere"));
        assertEquals("识别成功！", ((TextView) page.findViewById(R.id.load_text)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout2).getVisibility());

        page.findViewById(R.id.can_not_identify).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FAQDialog);
        // Dismissing the FAQ dialog keeps it from taking the touches that follow.
        ShadowDialog.getLatestDialog().dismiss();

        View scroll = page.findViewById(R.id.layout);
        // A drag from 200 to 100 goes left, and the page stays open.
        fling(scroll, 200, 100);
        assertFalse(page.isFinishing());
        // A drag from 100 to 200 goes right, and the page finishes.
        fling(scroll, 100, 200);
        assertTrue(page.isFinishing());
    }

    /**
     * Sends down, move and up events 10 ms apart at y 100; for 100 to 200 the move lands at 150,
     * and the short times make a fast fling.
     */
    private static void fling(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
