package com.talvilia.newmate.activity;

import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** E9 coin details: the consumption and recharge tabs, and a failed request. */
public class ConsumerDetailsActivityTest extends AppTest {

    private static String row(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void consumptionAndRechargeTabs() {
        String id = signUp();
        ask("POST", "/course", "user_id", id, "course_id", "301");
        ConsumerDetailsActivity details = start(ConsumerDetailsActivity.class);
        ListView used = details.findViewById(R.id.list_view);
        await("the consumption", () -> used.getAdapter().getCount() == 1);
        assertEquals("课程名称：The Little Seed 课程", row(used, R.id.class_name));

        ((RadioButton) details.findViewById(R.id.recharge_sheet_rb)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        ListView recharged = details.findViewById(R.id.mList_view);
        await("the recharges", () -> recharged.getAdapter().getCount() == 1);
        assertEquals("购买酷币：100枚", row(recharged, R.id.ku_num));
        assertFalse(((RadioButton) details.findViewById(R.id.consumer_detail_rb)).isChecked());
    }

    @Test
    public void serverDownShowsTheFailure() {
        pointAt("http://127.0.0.1:1");
        ConsumerDetailsActivity details = start(ConsumerDetailsActivity.class);
        await("the failure toast", () -> ShadowToast.shownToastCount() == 1);
        assertFalse(details.isFinishing());
    }
}
