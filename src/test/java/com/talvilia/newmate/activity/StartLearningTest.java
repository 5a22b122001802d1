package com.talvilia.newmate.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.clickread.nobuylist.ExperienceImmediatelyActivity;
import com.talvilia.newmate.clickread.selectbook.BluetoothActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** E11 see more → a book's detail; start learning → the pen setup page → the pen introduction. */
public class StartLearningTest extends AppTest {

    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    @Test
    public void seeMoreRowOpensTheBookDetail() {
        SeeMoreActivity more = start(SeeMoreActivity.class);
        RecyclerView rv = laidOut(more.findViewById(R.id.see_more_rv));
        assertEquals(6, rv.getChildCount());
        rv.getChildAt(5).performClick();
        assertEquals(ExperienceImmediatelyActivity.class.getName(), nextStarted(more));
    }

    @Test
    public void courseLeadsThroughPenSetupToTheIntroduction() {
        // The setup page plays its prompt from the server stand-in.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server().port() + "/audio/lettersounds/ppt5.mp3"),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        StartLearningActivity learning = start(StartLearningActivity.class);
        laidOut(learning.findViewById(R.id.rv)).getChildAt(1).performClick();
        OpenBTActivity setup = start(OpenBTActivity.class, shadowOf(learning).getNextStartedActivity());
        setup.findViewById(R.id.next_step).performClick();
        IntroductionActivityOne intro = start(IntroductionActivityOne.class, shadowOf(setup).getNextStartedActivity());
        intro.findViewById(R.id.intro_next).performClick();
        assertEquals(BluetoothActivity.class.getName(), nextStarted(intro));
    }
}
