/*
 * Tests the user centre against the test server. After a user signs up and the baby info is
 * patched on the server, the page shows the name, the points text and each tab's task list. A task
 * row opens its page through an ACTION_VIEW intent. A second case points requests at a closed
 * port: the progress dialog ends, a toast appears and the tabs stay empty.
 */
package com.talvilia.newmate.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E5 the user centre: profile, five task tabs, rows open their url. */
public class UserCenterActivityTest extends AppTest {

    @Test
    public void showsProfileAndTasksByTab() {
        String id = signUp();
        // The PATCH runs before start so the page's first request already sees the name it must
        // show.
        ask("PATCH", "/babyInfo", "user_id", id, "baby_name", "Leo", "baby_sex", "1", "baby_date_of_birth", "2021-6-1");
        UserCenterActivity center = start(UserCenterActivity.class);
        TextView name = center.findViewById(R.id.new_user_name);
        // The profile loads asynchronously, so the test polls until the name text becomes the
        // patched value.
        await("the user centre", () -> "Leo".equals(name.getText().toString()));
        assertEquals("0积分", ((TextView) center.findViewById(R.id.new_user_integral)).getText().toString());
        ListView tasks = center.findViewById(R.id.mList_view_center);
        assertEquals("每日阅读", ((TextView) tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.item_book_title)).getText().toString());

        ((RadioButton) center.findViewById(R.id.ldhb)).setChecked(true);
        // Checking the ldhb tab swaps the list content, so a fresh row view is taken from the
        // adapter instead of the earlier one.
        View row = tasks.getAdapter().getView(0, null, tasks);
        assertEquals("邀请好友", ((TextView) row.findViewById(R.id.item_book_title)).getText().toString());
        row.findViewById(R.id.item_to_detail).performClick();
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("/pages/task_invite.html"));

        center.findViewById(R.id.new_icon_layout).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextStarted(center));
    }

    @Test
    public void failedRequestEndsTheProgressAndTabsStayEmpty() {
        signUp();
        // Nothing listens on port 1 of the loopback address, so the page's request fails.
        pointAt("http://127.0.0.1:1");
        UserCenterActivity center = start(UserCenterActivity.class);
        await("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        ((RadioButton) center.findViewById(R.id.ldhb)).setChecked(true);
        // After a failed load the tab's adapter has zero rows, even after switching tabs.
        assertEquals(0, ((ListView) center.findViewById(R.id.mList_view_center)).getAdapter().getCount());
    }
}
