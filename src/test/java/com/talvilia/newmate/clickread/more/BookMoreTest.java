/*
 * Covers the recently read and popular book lists. Recent records come from the server after two
 * book code look-ups for one user. Continuing a row sets Constant.book_id, returns result 2001 and
 * finishes the page. The popular list loads further pages as it is scrolled, showing its loading
 * dialog while each page is fetched. A row's button sends a launchWXMiniprogram request, which
 * weChat records.
 */
package com.talvilia.newmate.clickread.more;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.constant.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E12 recently read books (back to the pen page with the book) and popular books (paged on scroll, → mini program). */
public class BookMoreTest extends AppTest {

    /**
     * Lays the list out at 480 pixels wide and the given height so its rows exist as children. A
     * short height makes the list scrollable, and a tall one fits every row.
     */
    private static RecyclerView laidOut(RecyclerView rv, int height) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, height);
        return rv;
    }

    @Test
    public void recentBookGoesBackToThePenPage() {
        String id = signUp();
        ask("GET", "/btCodeBook", "book_code", "46001", "user_id", id);
        // Two look-ups of the same book code give a single record with a read count of 2, as the
        // row later shows.
        ask("GET", "/btCodeBook", "book_code", "46001", "user_id", id);
        // book_id is static and shared across tests, so it is reset to 0 to prove the click sets
        // it to 101.
        Constant.book_id = 0;
        RecentlyBookMoreActivity recent = start(RecentlyBookMoreActivity.class);
        RecyclerView rv = recent.findViewById(R.id.recently_book_recycler_view);
        // The records arrive asynchronously, so the test waits for the single row before laying
        // out.
        await("the records", () -> rv.getAdapter().getItemCount() == 1);
        View row = laidOut(rv, 800).getChildAt(0);
        assertEquals("The Little Seed", ((TextView) row.findViewById(R.id.item_recently_title_tv)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.item_recently_read_count_tv)).getText().toString());
        row.findViewById(R.id.item_recently_continue_learn).performClick();
        assertEquals(101, Constant.book_id);
        assertEquals(2001, shadowOf(recent).getResultCode());
        assertTrue(recent.isFinishing());
    }

    @Test
    public void answersWithoutRecordsLeaveTheListEmpty() throws Exception {
        // Without signUp no user is stored, so this page gets no records. The second page then
        // gets an empty 200 body from pointAtAnswer.
        RecentlyBookMoreActivity noUser = start(RecentlyBookMoreActivity.class); // "no such user", no records
        pointAtAnswer(200, ""); // an empty body
        RecentlyBookMoreActivity empty = start(RecentlyBookMoreActivity.class);
        // Neither failure changes anything visible, so the test sleeps for the background requests
        // and drains the main looper instead of awaiting a condition.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, laidOut(noUser.findViewById(R.id.recently_book_recycler_view), 800).getAdapter().getItemCount());
        assertEquals(0, laidOut(empty.findViewById(R.id.recently_book_recycler_view), 800).getAdapter().getItemCount());
    }

    @Test
    public void popularBooksPageOnScrollAndOpenTheMiniProgram() {
        RecommendBookMoreActivity popular = start(RecommendBookMoreActivity.class);
        RecyclerView rv = popular.findViewById(R.id.recommend_book_recycler_view);
        Dialog loading = ShadowDialog.getLatestDialog();
        await("the first page", () -> !loading.isShowing());
        assertEquals(3, rv.getAdapter().getItemCount());

        // Scrolling a 200-pixel viewport by 2000 reaches the end of the list, which asks for the
        // next page and shows the loading dialog again.
        laidOut(rv, 200).scrollBy(0, 2000);
        assertTrue("the next page is asked for", loading.isShowing());
        await("the next page", () -> !loading.isShowing());
        // The count is still 3 after the next page arrives.
        assertEquals(3, rv.getAdapter().getItemCount());

        // The list is laid out again at 2000 pixels so the first row is a child. Its button makes
        // exactly one WeChat request whose fourth element is the book detail path with an id.
        laidOut(rv, 2000).getChildAt(0).findViewById(R.id.item_recommend_continue_learn).performClick();
        assertEquals(1, weChat.requests.size());
        assertEquals("launchWXMiniprogram", weChat.requests.get(0).get(0));
        assertTrue(weChat.requests.get(0).get(3).startsWith("pages/book/detail?id="));
    }
}
