/*
 * Drives the home screen's chain of binding popups past the WeChat and mobile steps to the baby
 * popup, fills it in, and checks what the server's state then holds for the signed-in user.
 * startHome opens the activity, babyPopup skips the earlier popups in their order, and user reads
 * that user's record from the server state by the id kept in preferences. One test saves a date
 * picked in the dialog; the other types free text into the birth field and expects the save to be
 * refused with nothing stored.
 */
package com.talvilia.newmate.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.main.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talvilia.newmate.main.HomeActivityTest.popup;
import static com.talvilia.newmate.main.HomeActivityTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** B4: the baby's name, sex and birth date saved on the server. */
public class BindBabyViewTest extends AppTest {

    /**
     * The popups come one after another, so the WeChat popup must be skipped before the mobile one
     * is shown, and the mobile one before the baby one.
     */
    private static BindBabyView babyPopup(HomeActivity home) {
        popup(home, BindWechatView.class).findViewById(R.id.iv_wechatignore).performClick();
        popup(home, BindMobileView.class).findViewById(R.id.iv_bmignore).performClick();
        return popup(home, BindBabyView.class);
    }

    private static JsonObject user(String userId) {
        return server().state().getAsJsonObject("users").getAsJsonObject(userId);
    }

    @Test
    public void savesNameSexAndPickedBirthDate() {
        HomeActivity home = startHome();
        // The id is read from preferences before any popup is touched, and user(userId) later uses
        // it to find the record the save wrote.
        String userId = prefs().getString("user_id", "");
        BindBabyView popup = babyPopup(home);
        ((EditText) popup.findViewById(R.id.tv_bbname)).setText("小米");
        popup.findViewById(R.id.iv_boy).performClick();
        popup.findViewById(R.id.bt_datepicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March and the field is expected to read
        // 2020-3-5.
        picker.updateDate(2020, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the picker's result has reached the birth field before the field
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2020-3-5", ((EditText) popup.findViewById(R.id.tv_bbbirth)).getText().toString());

        popup.findViewById(R.id.iv_babyfinish).performClick();
        // The save finishes after the click returns, so the test waits for the success toast
        // before it reads the server state.
        await("the save", () -> ShadowToast.showedToast("保存成功"));
        assertEquals("小米", user(userId).get("baby_name").getAsString());
        assertEquals("1", user(userId).get("baby_sex").getAsString());
        assertEquals("2020-3-5", user(userId).get("baby_birth").getAsString());
    }

    @Test
    public void aTypedBirthDateTheServerCannotReadIsNotSaved() {
        HomeActivity home = startHome();
        String userId = prefs().getString("user_id", "");
        BindBabyView popup = babyPopup(home);
        ((EditText) popup.findViewById(R.id.tv_bbname)).setText("小米");
        ((EditText) popup.findViewById(R.id.tv_bbbirth)).setText("去年春天");
        popup.findViewById(R.id.iv_babyfinish).performClick();
        await("the refusal", () -> ShadowToast.showedToast("保存失败，请稍后再试"));
        // Not even the name was stored, so a refused save leaves the user's record without any
        // baby field.
        assertFalse(user(userId).has("baby_name"));
    }
}
