/*
 * Checks two plain pages on the AppTest base. Clicking two rows on the settings page starts
 * nothing and leaves the page open. The purchase notes page and the privacy policy page each show
 * their title text somewhere in the window's view tree.
 */
package com.talvilia.newmate.activity;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** E6 the settings page, E10 the purchase notes and privacy policy pages. */
public class StaticPagesTest extends AppTest {

    @Test
    public void settingsRowsStayOnThePage() {
        SetActivity set = start(SetActivity.class);
        set.findViewById(R.id.baby_icon_layout).performClick();
        set.findViewById(R.id.set_about_us_layout).performClick();
        // A null from nextStarted means neither row click started another activity.
        assertNull(nextStarted(set));
        assertFalse(set.isFinishing());
    }

    @Test
    public void notesAndPolicyShowTheirText() {
        assertNotNull(findText(start(PurchaseNotesActivity.class).getWindow().getDecorView(), "购买须知"));
        assertNotNull(findText(start(PrivacyPolicyActivity.class).getWindow().getDecorView(), "隐私政策"));
    }
}
