/*
 * Walks the three-page guide: the back button on the last page moves to page 2 (index 1), and the
 * start button stores isLoad as true, starts HomeActivity and finishes the guide.
 */
package com.talvilia.newmate.main;

import android.support.v4.view.ViewPager;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A2: three guide pages; the last one's way out marks the guide seen and goes home. */
public class GuideActivityTest extends AppTest {

    @Test
    public void lastPageStoresIsLoadAndGoesHome() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the third and last page; it is set again after the back tap, because that tap
        // left the pager on index 1.
        pager.setCurrentItem(2);
        guide.findViewById(R.id.guide_three_pre).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        guide.findViewById(R.id.guide_start).performClick();
        assertTrue(prefs().getBoolean("isLoad", false));
        assertEquals(HomeActivity.class.getName(), nextStarted(guide));
        assertTrue(guide.isFinishing());
    }
}
