/*
 * Checks that taking a feedback photo uploads it to the test server and shows a tip that depends
 * on how the upload went. Each test presses the photo button and then pushes a preview frame
 * through the static camera that CameraUtils holds. The test then waits for the tip view. Success
 * is judged by the tip's text and by the server's "feedback" array, which each test counts before
 * acting so that entries already recorded do not matter.
 */
package com.talvilia.newmate.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.talvilia.newmate.QrCodeFrame;
import com.talvilia.newmate.R;
import com.talvilia.newmate.leadRead.ReadingTest;
import com.talvilia.newmate.utils.CameraUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** C5: the feedback photo goes to the base SDK's cloud, and the screen tells how it went. */
public class FeedBackActivityTest extends ReadingTest {

    /**
     * Grants the camera permission before each test, so pressing the photo button can open the
     * camera.
     */
    @Before
    public void cameraAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void uploadsEachPhotoAndShowsTheSuccessTip() {
        int before = server().state().getAsJsonArray("feedback").size();
        FeedBackActivity feedback = launch(FeedBackActivity.class);
        networkAvailable();
        // The two pages give two different frames; the md5 check at the end relies on this to
        // prove that two distinct photos were sent.
        for (String page : new String[]{"book:101:page:1", "book:101:page:2"}) {
            TextView tip = takePhoto(feedback, page);
            until("the tip", () -> tip.getVisibility() == View.VISIBLE);
            assertEquals(feedback.getString(R.string.feedback_success_tip), tip.getText().toString());
            // Waits until the tip hides again, so the wait on the next pass sees a fresh showing
            // and not the first tip still on screen.
            until("the tip gone", () -> tip.getVisibility() == View.GONE);
        }
        JsonArray sent = server().state().getAsJsonArray("feedback");
        assertEquals(before + 2, sent.size());
        // Different md5 values mean the server holds two separate photos, not one photo sent
        // twice.
        assertNotEquals(sent.get(before).getAsJsonObject().get("md5"), sent.get(before + 1).getAsJsonObject().get("md5"));
    }

    @Test
    public void offlineUploadsNothingAndShowsTheFailureTip() {
        int sent = server().state().getAsJsonArray("feedback").size();
        // The failure tip is asserted without any wait, so it must already be visible when
        // takePhoto returns.
        FeedBackActivity feedback = launch(FeedBackActivity.class); // no network has come up
        TextView tip = takePhoto(feedback, "feedback");
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(feedback.getString(R.string.feedback_failure_tip), tip.getText().toString());
        assertEquals(sent, server().state().getAsJsonArray("feedback").size());
    }

    @Test
    public void failedUploadShowsTheFailureTip() {
        FeedBackActivity feedback = launch(FeedBackActivity.class);
        networkAvailable();
        // Nothing listens on port 1 of localhost, so the upload fails to connect even though the
        // network is up.
        pointAt("http://127.0.0.1:1");
        TextView tip = takePhoto(feedback, "feedback");
        until("the tip", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals(feedback.getString(R.string.feedback_failure_tip), tip.getText().toString());
    }

    @Test
    public void aCameraOfTheGivenSizeSendsItsPhoto() {
        // The activity gets camera id 0 and a size of 320 by 240, and the frame pushed below is
        // built at the same size to match it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class).putExtra(FeedBackActivity.INTENT_KEY_CAMERA_ID, 0)
                .putExtra(FeedBackActivity.INTENT_KEY_CAMERA_WIDTH, 320).putExtra(FeedBackActivity.INTENT_KEY_CAMERA_HEIGHT, 240);
        ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class, intent).setup();
        networkAvailable();
        c.get().findViewById(R.id.tv_photo_feedback).performClick();
        Camera camera = ReflectionHelpers.getStaticField(CameraUtils.class, "mCamera");
        shadowOf(camera).invokePreviewCallback(QrCodeFrame.nv21("book:101:page:1", 320, 240));
        TextView tip = c.get().findViewById(R.id.tv_success_tip);
        until("the tip", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals(c.get().getString(R.string.feedback_success_tip), tip.getText().toString());
        // This controller was built here, so the test tears the activity down itself.
        c.pause().stop().destroy();
    }

    /** Taps "photo feedback"; the camera then hands over its next preview frame, showing the text's QR code. */
    private static TextView takePhoto(FeedBackActivity feedback, String text) {
        feedback.findViewById(R.id.tv_photo_feedback).performClick();
        // The click has opened the camera; it is read from CameraUtils' static field because the
        // test has no other reference to it.
        Camera camera = ReflectionHelpers.getStaticField(CameraUtils.class, "mCamera");
        shadowOf(camera).invokePreviewCallback(frame(text));
        return feedback.findViewById(R.id.tv_success_tip);
    }
}
