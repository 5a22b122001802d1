/*
 * Checks the full-screen picture page, which reacts to two broadcasts. "changeImg" loads the
 * picture at the given URL, and "finishBigImage" closes the page. The back image closes it at
 * once.
 */
package com.talvilia.newmate.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** D6: the big picture follows the lessons' changeImg and closes on finishBigImage. */
public class FullScreenActivityTest extends AppTest {

    @Test
    public void followsChangeImgAndFinishBigImage() {
        FullScreenActivity big = start(FullScreenActivity.class);
        ImageView image = big.findViewById(R.id.big_image);
        // No "imgUrl" extra was given, so no picture shows until the broadcast arrives.
        assertNull(image.getDrawable());

        String url = "http://127.0.0.1:" + server().port() + "/media/courses/301/l1/p7.png";
        big.sendBroadcast(new Intent("changeImg").putExtra("url", url));
        await("the picture", () -> image.getDrawable() != null);
        // Changing the picture must not close the page.
        assertFalse(big.isFinishing());

        big.sendBroadcast(new Intent("finishBigImage"));
        await("the close", big::isFinishing);
    }

    @Test
    public void backImageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra("imgUrl", "http://127.0.0.1:" + server().port() + "/media/courses/301/l1/p6.png");
        FullScreenActivity big = start(FullScreenActivity.class, intent);
        ImageView image = big.findViewById(R.id.big_image);
        await("the picture", () -> image.getDrawable() != null);
        big.findViewById(R.id.back_window_mode_img).performClick();
        // The back click closes the page right away, so no await is needed here.
        assertTrue(big.isFinishing());
    }
}
