package com.talvilia.newmate.clickread.selectbook;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.InstructionsActivity;
import com.talvilia.newmate.activity.OperationInstanceActivity;
import com.talvilia.newmate.activity.ScanCodeSelectActivity;
import com.talvilia.newmate.activity.UserInfoActivity;
import com.talvilia.newmate.clickread.startpage.LearningTargetActivity;
import com.talvilia.newmate.clickread.startpage.LearningTargetActivity3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1: click reading with the pen stand-in ("MP-BLE") against the server stand-in. */
public class BluetoothActivityTest extends AppTest {
    private final List<DataSource> played = new CopyOnWriteArrayList<>();
    private String base;

    @Before
    public void penAndPlayer() {
        base = "http://127.0.0.1:" + server().port();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    @After
    public void dropPen() {
        BleManager.getInstance().destroy();
    }

    private BluetoothActivity connected() {
        BluetoothActivity a = start(BluetoothActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bluetooth_on).getVisibility());
        return a;
    }

    private void push(byte[] frame) {
        assertTrue(BleManager.getInstance().pushNotify(frame));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean played(String path) {
        return played.contains(DataSource.toDataSource(base + path));
    }

    private static RecyclerView courses(Activity a) {
        RecyclerView rv = a.findViewById(R.id.class_RecyclerView);
        rv.measure(0, 0);
        rv.layout(0, 0, 600, 1200);
        return rv;
    }

    @Test
    public void bookCodeShowsBookAndCoursesThenTouchCodePlaysAndRowOpensLesson() {
        BluetoothActivity a = connected();
        push(pen(0xAE, 0xA5, 0xA5, 0xA5, 0x11, 90));
        assertEquals(R.mipmap.p100, shadowOf(((ImageView) a.findViewById(R.id.iv_battery)).getDrawable()).getCreatedFromResId());

        push(code(46001));
        await("the course list", () -> courses(a).getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_main_book).getVisibility());
        assertTrue(played("/media/books/101/title.mp3"));
        assertEquals("The Little Seed 课程", ((TextView) a.findViewById(R.id.ble_course_name)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        push(code(1013));
        assertTrue(played("/Audio/0/9787500000101/p3_a.mp3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(played("/Audio/0/9787500000101/p3_b.mp3"));

        courses(a).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent lesson = shadowOf(a).getNextStartedActivity();
        assertEquals(LearningTargetActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(base + "/rules/c301-2.json", lesson.getStringExtra("rule"));
        assertEquals(7, lesson.getIntExtra("pages", 0));
        assertEquals("The Little Seed 课程", lesson.getStringExtra("learnTitle"));
    }

    @Test
    public void languageCodesSwitchTheSoundsLanguage() {
        BluetoothActivity a = connected();
        push(code(46001));
        await("the book", () -> played("/media/books/101/title.mp3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        push(code(1));
        await("the language voice", () -> played("/media/lang/chinese.mp3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        push(code(1011));
        assertTrue(played("/Audio/1/9787500000101/p1_text.mp3"));

        // An OID3 language code (491000 + index) and a language the book lacks (index 5: 404).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        push(oid3(491000));
        await("the first language's voice", () -> played("/media/lang/english.mp3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        push(code(5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        played.clear();
        push(code(1012));
        assertTrue(played("/Audio/0/9787500000101/p2_text.mp3"));
    }

    @Test
    public void oid3CodeOfAnotherBookLoadsItAndItsQuestionLesson() {
        BluetoothActivity a = connected();
        push(oid3(1022));
        await("the course list", () -> courses(a).getAdapter().getItemCount() == 1);
        assertTrue(played("/media/books/102/title.mp3"));
        courses(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent lesson = shadowOf(a).getNextStartedActivity();
        assertEquals(LearningTargetActivity3.class.getName(), lesson.getComponent().getClassName());
        assertEquals(base + "/rules/c302-1.json", lesson.getStringExtra("rule"));
    }

    @Test
    public void scanButtonLooksTheBookUpByIsbn() {
        BluetoothActivity a = connected();
        a.findViewById(R.id.scan_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ScanCodeSelectActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("code", "9787500000103"));
        await("the book", () -> played("/media/books/103/title.mp3"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_main_book).getVisibility());
        // Book 103 has no course: the panel says so.
        await("the no-course answer", () -> a.findViewById(R.id.ble_no_course_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.class_RecyclerView).getVisibility());
    }

    @Test
    public void messageDialogAndExampleButtons() {
        BluetoothActivity a = connected();
        a.findViewById(R.id.iv_message).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount()); // no WeChat app to sign in with

        prefs().putString("user_id", "7");
        a.findViewById(R.id.iv_message).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextStarted(a));

        ShadowDialog.getLatestDialog().findViewById(R.id.check_solution).performClick();
        assertEquals(InstructionsActivity.class.getName(), nextStarted(a));

        findText(a.getWindow().getDecorView(), "操作示例").performClick();
        assertEquals(OperationInstanceActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void unknownBookCodeLeavesTheScreenAndRowsNeedThePen() {
        BluetoothActivity a = connected();
        push(code(50000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_main_book).getVisibility());

        push(code(46001));
        await("the course list", () -> courses(a).getAdapter().getItemCount() == 2);
        BleManager.getInstance().disconnectAllDevice();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bluetooth).getVisibility());
        courses(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bluetooth_on).getVisibility());
    }

    @Test
    public void bluetoothOffStopsAndOnScansAgain() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BluetoothActivity a = start(BluetoothActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bluetooth).getVisibility());
        assertFalse(BleManager.getInstance().pushNotify(code(46001)));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bluetooth_on).getVisibility());

        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bluetooth).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_battery).getVisibility());
    }

    // ---- pen frames (layout in BleManager's top comment) ----

    static byte[] pen(int b0, int b1, int b2, int b3, int b4, int v) {
        return new byte[]{(byte) b0, (byte) b1, (byte) b2, (byte) b3, (byte) b4,
                (byte) ((v >> 16) & 0x0F), (byte) (v >> 8), (byte) v};
    }

    static byte[] code(int v) {
        return pen(0, 0, 0, 0, 0, v);
    }

    static byte[] oid3(int v) {
        return pen(0, 0, 0, 0x01, 0xFF, v);
    }
}
