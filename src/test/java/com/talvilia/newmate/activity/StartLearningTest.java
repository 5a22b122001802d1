/*
 * Drives three screen flows on the PenTest base. A row on the see-more list opens a book's detail.
 * A course row leads through the pen setup page and the introduction page to the Bluetooth screen.
 * The pen switch on the setup page disconnects the pen and then turns it on again. Each step
 * clicks a view and starts the next screen from the intent the previous screen launched, so the
 * steps must run in this order.
 */
package com.talvilia.newmate.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.clj.fastble.BleManager;
import com.talvilia.newmate.PenTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.clickread.nobuylist.ExperienceImmediatelyActivity;
import com.talvilia.newmate.clickread.selectbook.BluetoothActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E11 see more → a book's detail; start learning → the pen setup page → the pen introduction. */
public class StartLearningTest extends PenTest {

    /**
     * Measures and lays out the list at 480 by 4000 pixels so its rows exist as children that
     * getChildAt and performClick can reach. The tall height leaves room for every row.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    @Test
    public void seeMoreRowOpensTheBookDetail() {
        SeeMoreActivity more = start(SeeMoreActivity.class);
        RecyclerView rv = laidOut(more.findViewById(R.id.see_more_rv));
        // Six rows fit in the 4000-pixel layout, and the click goes to the last one, index 5.
        assertEquals(6, rv.getChildCount());
        rv.getChildAt(5).performClick();
        assertEquals(ExperienceImmediatelyActivity.class.getName(), nextStarted(more));
    }

    @Test
    public void courseLeadsThroughPenSetupToTheIntroduction() {
        StartLearningActivity learning = start(StartLearningActivity.class);
        // Clicks the second course row. Its started intent is then passed to start so the setup
        // page runs with the extras it was given.
        laidOut(learning.findViewById(R.id.rv)).getChildAt(1).performClick();
        OpenBTActivity setup = start(OpenBTActivity.class, shadowOf(learning).getNextStartedActivity());
        setup.findViewById(R.id.next_step).performClick();
        IntroductionActivityOne intro = start(IntroductionActivityOne.class, shadowOf(setup).getNextStartedActivity());
        intro.findViewById(R.id.intro_next).performClick();
        assertEquals(BluetoothActivity.class.getName(), nextStarted(intro));
    }

    /**
     * Returns the resource id the image view's drawable was created from, which tells which mipmap
     * is on screen.
     */
    private static int shown(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void penSwitchDisconnectsThePenThenTurnsOn() {
        connectedPenScreen(); // the pen is connected
        OpenBTActivity setup = start(OpenBTActivity.class);
        // With the pen connected, the first click leaves no connected device and shows the off and
        // normal images. The second click shows the on image and the pressed next-step image.
        setup.findViewById(R.id.cb).performClick();
        assertTrue(BleManager.getInstance().getAllConnectedDevice().isEmpty());
        assertEquals(R.mipmap.off, shown(setup, R.id.cb));
        assertEquals(R.mipmap.open_bt_normal, shown(setup, R.id.next_step));
        setup.findViewById(R.id.cb).performClick();
        assertEquals(R.mipmap.on, shown(setup, R.id.cb));
        assertEquals(R.mipmap.open_bt_next_pressed, shown(setup, R.id.next_step));
    }
}
