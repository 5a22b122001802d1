package com.talvilia.newmate.activity;

import android.Manifest;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.talvilia.newmate.R;
import com.talvilia.newmate.leadRead.ReadingTest;
import com.talvilia.newmate.utils.CameraUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** C5: the feedback photo goes to the base SDK's cloud, and the screen tells how it went. */
@Config(shadows = JpegYuvImage.class)
public class FeedBackActivityTest extends ReadingTest {

    @Before
    public void cameraAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void uploadsThePhotoAndShowsTheSuccessTip() {
        int sent = server().state().getAsJsonArray("feedback").size();
        FeedBackActivity feedback = launch(FeedBackActivity.class);
        networkAvailable();
        TextView tip = takePhoto(feedback);
        until("the tip", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals(feedback.getString(R.string.feedback_success_tip), tip.getText().toString());
        assertEquals(sent + 1, server().state().getAsJsonArray("feedback").size());
        until("the tip gone", () -> tip.getVisibility() == View.GONE);
    }

    @Test
    public void offlineUploadsNothingAndShowsTheFailureTip() {
        int sent = server().state().getAsJsonArray("feedback").size();
        FeedBackActivity feedback = launch(FeedBackActivity.class); // no network has come up
        TextView tip = takePhoto(feedback);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(feedback.getString(R.string.feedback_failure_tip), tip.getText().toString());
        assertEquals(sent, server().state().getAsJsonArray("feedback").size());
    }

    @Test
    public void failedUploadShowsTheFailureTip() {
        FeedBackActivity feedback = launch(FeedBackActivity.class);
        networkAvailable();
        pointAt("http://127.0.0.1:1");
        TextView tip = takePhoto(feedback);
        until("the tip", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals(feedback.getString(R.string.feedback_failure_tip), tip.getText().toString());
    }

    /** Taps "photo feedback"; the camera then hands over its next preview frame. */
    private static TextView takePhoto(FeedBackActivity feedback) {
        feedback.findViewById(R.id.tv_photo_feedback).performClick();
        Camera camera = ReflectionHelpers.getStaticField(CameraUtils.class, "mCamera");
        shadowOf(camera).invokePreviewCallback(frame("feedback"));
        return feedback.findViewById(R.id.tv_success_tip);
    }
}
