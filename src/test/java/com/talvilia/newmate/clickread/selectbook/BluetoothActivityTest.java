/*
 * Tests the pen reading screen. Codes pushed through the PenTest helpers make it look books up on
 * the test server, play their sounds and list their courses. A course row starts a lesson page
 * with the rule url, page count and title as extras. Book codes start a look-up with a progress
 * dialog. Other codes play the current book's clips in their listed order, from the language
 * folder picked by language codes. Other cases cover the F1 key reading from the fifo_service
 * binder, ISBN scanning, the message dialog, losing Bluetooth or the pen, and error answers that
 * leave the loaded book in place. played is cleared between steps so a check sees only later
 * sounds.
 */
package com.talvilia.newmate.clickread.selectbook;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.IFifoService;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.talvilia.newmate.PenTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.stubwechat.WeChatApp;
import com.talvilia.newmate.activity.InstructionsActivity;
import com.talvilia.newmate.activity.OperationInstanceActivity;
import com.talvilia.newmate.activity.ScanCodeSelectActivity;
import com.talvilia.newmate.activity.UserInfoActivity;
import com.talvilia.newmate.clickread.startpage.LearningTargetActivity;
import com.talvilia.newmate.clickread.startpage.LearningTargetActivity3;
import com.talvilia.newmate.db.BookDetailTable;
import com.talvilia.newmate.db.BookInfoTable;
import com.talvilia.newmate.db.DatabaseHelper;
import com.talvilia.newmate.utils.BlueCons;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1: click reading with the pen stand-in ("MP-BLE") against the server stand-in. */
public class BluetoothActivityTest extends PenTest {

    @Test
    public void bookCodeShowsBookAndCoursesThenTouchCodePlaysAndRowOpensLesson() {
        BluetoothActivity a = connectedPenScreen();
        // Pins the screen's BlueCons UUID constants, so a change to either one fails here.
        assertEquals("0000fff0-0000-1000-8000-00805f9b34fb", BlueCons.uuid_server); // the pen's fff1 characteristic, for the lessons
        assertEquals("0000fff1-0000-1000-8000-00805f9b34fb", BlueCons.uuid_chara);
        // A battery packet of 90 shows the p100 image.
        push(battery(90));
        assertEquals(R.mipmap.p100, shadowOf(((ImageView) a.findViewById(R.id.iv_battery)).getDrawable()).getCreatedFromResId());

        // Book code 46001 loads book 101. Its title clip plays and two courses are listed.
        push(code(46001));
        await("the course list", () -> courseRows(a).getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_main_book).getVisibility());
        assertTrue(played("/media/books/101/title.mp3"));
        assertEquals("The Little Seed 课程", ((TextView) a.findViewById(R.id.ble_course_name)).getText().toString());

        idle(200);
        // Code 1013 maps to two clips of book 101. p3_a plays at once, and p3_b plays after
        // another 200 ms.
        push(code(1013));
        assertTrue(played("/Audio/0/9787500000101/p3_a.mp3"));
        idle(200);
        assertTrue(played("/Audio/0/9787500000101/p3_b.mp3"));

        courseRows(a).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent lesson = shadowOf(a).getNextStartedActivity();
        assertEquals(LearningTargetActivity.class.getName(), lesson.getComponent().getClassName());
        // The second course row carries rule c301-2 and 7 pages, with the course title as
        // learnTitle.
        assertEquals(base() + "/rules/c301-2.json", lesson.getStringExtra("rule"));
        assertEquals(7, lesson.getIntExtra("pages", 0));
        assertEquals("The Little Seed 课程", lesson.getStringExtra("learnTitle"));
    }

    @Test
    public void theClipsOfACodePlayInTheirListedOrder() {
        // A cached book whose code 2001 names its clips out of alphabetical order.
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Code 46901 reaches book 901 only through these rows inserted into the local database.
        // The detail row lists z.mp3 before a.mp3.
        db.insertBookInfo(new BookInfoTable(0, 901, 46901, "9787500000901", 0));
        db.insertBookDetail(new BookDetailTable(0, base() + "/media/books/101/title.mp3", "", 901, "9787500000901", "2001", "z.mp3/a.mp3", 0));
        connectedPenScreen();
        push(code(46901));
        idle(200);
        // Clearing after the book's title clip leaves only the clips of code 2001. They must play
        // z then a, not in sorted order.
        played.clear();
        push(code(2001));
        idle(200);
        assertEquals(Arrays.asList(DataSource.toDataSource(base() + "/Audio/0/9787500000901/z.mp3"),
                DataSource.toDataSource(base() + "/Audio/0/9787500000901/a.mp3")), played);
    }

    @Test
    public void backFromALessonThePenReadsOnThisScreenAgain() {
        // The screen is built with a controller instead of start so the test can pause, stop and
        // restart it around the lesson.
        ActivityController<BluetoothActivity> screen = Robolectric.buildActivity(BluetoothActivity.class).setup();
        BluetoothActivity a = screen.get();
        idle(1000);
        push(code(46001));
        await("the course list", () -> courseRows(a).getAdapter().getItemCount() == 2);
        courseRows(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<LearningTargetActivity> lesson =
                Robolectric.buildActivity(LearningTargetActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        // The screen is stopped while the lesson runs and plays its page clip, as it would be when
        // the lesson covers it.
        screen.pause().stop();
        await("the lesson", () -> played("/media/courses/301/l1/p6.mp3"));
        lesson.pause().stop().destroy();
        // After the lesson is destroyed and the screen resumes, code 1012 must again play book
        // 101's clip, so the screen is reading pen codes again.
        screen.restart().start().resume();

        played.clear();
        push(code(1012));
        assertTrue(played("/Audio/0/9787500000101/p2_text.mp3"));
    }

    @Test
    public void f1KeyReadsTheCodeFromTheVendorPenService() {
        // The binder registered as fifo_service returns the bytes of code 46002. Pressing F1 makes
        // the screen read from it and load book 102 with its single course.
        ShadowServiceManager.addBinderService("fifo_service", IFifoService.class, new IFifoService.Stub() {
            @Override
            public byte[] fifoRecv() {
                return code(46002);
            }
        });
        BluetoothActivity a = start(BluetoothActivity.class);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        await("the course list", () -> courseRows(a).getAdapter().getItemCount() == 1);
        assertTrue(played("/media/books/102/title.mp3"));
    }

    @Test
    public void languageCodesSwitchTheSoundsLanguage() {
        BluetoothActivity a = connectedPenScreen();
        push(code(46001));
        await("the book", () -> played("/media/books/101/title.mp3"));
        idle(200);
        // Code 1 selects a language and plays its voice. The next content code then plays from
        // folder 1 instead of 0.
        push(code(1));
        await("the language voice", () -> played("/media/lang/chinese.mp3"));
        idle(200);
        push(code(1011));
        assertTrue(played("/Audio/1/9787500000101/p1_text.mp3"));

        // An OID3 language code (491000 + index) and a language the book lacks (index 5: 404).
        idle(200);
        // Index 0 as an OID3 code selects the first language and plays the English voice.
        push(oid3(491000));
        await("the first language's voice", () -> played("/media/lang/english.mp3"));
        idle(200);
        // Index 5 is a language the book lacks. After that 404, code 1012 still plays from folder
        // 0, which the OID3 code chose.
        push(code(5));
        idle(1000);
        played.clear();
        push(code(1012));
        assertTrue(played("/Audio/0/9787500000101/p2_text.mp3"));
    }

    @Test
    public void errorAnswersLeaveTheBookAndItsCourses() throws Exception {
        BluetoothActivity a = connectedPenScreen();
        push(code(46001));
        await("the course list", () -> courseRows(a).getAdapter().getItemCount() == 2);
        idle(200);
        // From here every request gets a 500 with an empty body. The repeated book code and the
        // language code both fail, and the list keeps its two courses.
        pointAtAnswer(500, "");
        push(code(46001)); // the cached book asks for its courses again
        idle(200);
        push(code(1)); // a language code
        // A sleep followed by idle(0) gives the failing requests time to finish and lets their
        // callbacks run on the main looper.
        Thread.sleep(1000);
        idle(0);
        assertEquals(2, courseRows(a).getAdapter().getItemCount());
    }

    @Test
    public void oid3CodeOfAnotherBookLoadsItAndItsQuestionLesson() {
        BluetoothActivity a = connectedPenScreen();
        // OID3 code 1022 belongs to book 102, which is not loaded yet. The code loads that book
        // and its single course, whose lesson uses LearningTargetActivity3.
        push(oid3(1022));
        await("the course list", () -> courseRows(a).getAdapter().getItemCount() == 1);
        assertTrue(played("/media/books/102/title.mp3"));
        courseRows(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent lesson = shadowOf(a).getNextStartedActivity();
        assertEquals(LearningTargetActivity3.class.getName(), lesson.getComponent().getClassName());
        assertEquals(base() + "/rules/c302-1.json", lesson.getStringExtra("rule"));
    }

    @Test
    public void scanButtonLooksTheBookUpByIsbn() {
        BluetoothActivity a = connectedPenScreen();
        a.findViewById(R.id.scan_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ScanCodeSelectActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result's code extra is an ISBN. The screen looks the book up by it and plays
        // book 103's title.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("code", "9787500000103"));
        await("the book", () -> played("/media/books/103/title.mp3"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_main_book).getVisibility());
        // Book 103 has no course: the panel says so.
        await("the no-course answer", () -> a.findViewById(R.id.ble_no_course_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.class_RecyclerView).getVisibility());
    }

    @Test
    public void messageDialogAndExampleButtons() {
        BluetoothActivity a = connectedPenScreen();
        a.findViewById(R.id.iv_message).performClick(); // no user yet: the WeChat sign-in
        assertEquals(WeChatApp.PACKAGE, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

        // With a user id stored, the same icon opens the user info page.
        prefs().putString("user_id", "7");
        a.findViewById(R.id.iv_message).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextStarted(a));

        // The latest dialog's solution button opens the instructions page.
        ShadowDialog.getLatestDialog().findViewById(R.id.check_solution).performClick();
        assertEquals(InstructionsActivity.class.getName(), nextStarted(a));

        findText(a.getWindow().getDecorView(), "操作示例").performClick();
        assertEquals(OperationInstanceActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void codeRangesTellBookCodesFromSoundCodes() throws IOException {
        BluetoothActivity a = connectedPenScreen();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1)); // no vendor pen service: nothing read
        // An open ServerSocket that never answers keeps each book look-up pending, so its progress
        // dialog is still showing when checked. Each dialog is dismissed before the next code.
        ServerSocket silent = new ServerSocket(0);
        pointAt("http://127.0.0.1:" + silent.getLocalPort()); // book look-ups wait for an answer, their progress dialog up
        // The book values sit at the ends of four ranges: 46000 to 48999, 50000 to 51999, 52700 to
        // 52819 and 60000 to 63999. Most of the sound values lie one past an end.
        for (int book : new int[]{46000, 48999, 50000, 51999, 52700, 52819, 60000, 63999}) {
            push(code(book));
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(book + " is a book code", progress.isShowing());
            progress.dismiss();
        }
        for (int sound : new int[]{10, 45999, 49000, 52699, 52820, 59999, 64000}) {
            push(code(sound));
            assertFalse(sound + " is no book code", ShadowDialog.getLatestDialog().isShowing());
        }
        // No book is loaded, so no sound code played anything and the book image stays invisible.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_main_book).getVisibility());
        assertTrue(played.isEmpty());
        silent.close();
    }

    @Test
    public void courseRowsNeedThePen() {
        BluetoothActivity a = connectedPenScreen();
        push(code(46001));
        await("the course list", () -> courseRows(a).getAdapter().getItemCount() == 2);
        // Dropping the pen shows tv_bluetooth, and a course row click then starts nothing. A
        // second later tv_bluetooth_on is visible.
        BleManager.getInstance().disconnectAllDevice();
        idle(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bluetooth).getVisibility());
        courseRows(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(1000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bluetooth_on).getVisibility());
    }

    @Test
    public void bluetoothOffDropsThePenAndOnConnectsItAgain() {
        BluetoothActivity a = connectedPenScreen();
        push(code(50001));
        await("the book", () -> played("/media/books/103/title.mp3"));
        idle(200);

        // Turning Bluetooth off shows a toast, shows tv_bluetooth and hides the battery.
        bluetooth(a, false);
        assertEquals("请打开蓝牙", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bluetooth).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_battery).getVisibility());
        // The code goes straight through BleManager, and with Bluetooth off its clip does not
        // play.
        BleManager.getInstance().pushNotify(code(1031));
        idle(200);
        assertFalse(played("/Audio/0/9787500000103/moon.mp3"));

        // After Bluetooth is turned back on and 3 seconds pass, no dialog is left showing,
        // tv_bluetooth_on is visible and the same code plays.
        bluetooth(a, true);
        idle(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bluetooth_on).getVisibility());
        push(code(1031));
        assertTrue(played("/Audio/0/9787500000103/moon.mp3"));
    }

    /** The phone's Bluetooth goes on or off: the system tells the registered receivers. */
    private static void bluetooth(Activity a, boolean on) {
        // The adapter state is set before the broadcast, so a receiver that queries it sees the
        // new value. The main looper is then drained so the receivers run.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        idle(0);
    }
}
