/*
 * Follows recognition from camera frames, or from answers passed in directly, to book info,
 * resource downloads and audio. recognizeLog writes each listener call into recognized as a short
 * string and returns intercept from onRecognizeSuccess, so a test can have the listener take an
 * answer. answer builds the recognition JSON for a page, nv21 builds frames from a text such as
 * book:101:page:2, and cameraOf reaches the Camera inside VTCameraCtrl by reflection so frames can
 * be pushed through its preview callback. The server state's reads and behaviors lists show what
 * the SDK reported.
 */
package com.talvilia.newmate.vtbrsdk;

import android.content.Context;
import android.hardware.Camera;

import com.dravaren.basesdk.service.basecloud.entity.BookInfoEntity;
import com.dravaren.basesdk.service.basecloud.entity.RecognizeEntity;
import com.dravaren.basesdk.service.loc.impl.alg.Point2f;
import com.dravaren.vtbrsdk.camera.VTCameraCtrl;
import com.dravaren.basesdk.common.DeviceConfig;
import com.dravaren.vtbrsdk.listener.IInitializeListener;
import com.dravaren.vtbrsdk.listener.IRecognizeListener;
import com.dravaren.vtbrsdk.model.VTBRBookDataModel;
import com.dravaren.vtbrsdk.recognize.VTRecognizeMgr;
import com.dravaren.vtbrsdk.utils.BehaviorTracker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.talvilia.newmate.QrCodeFrame.nv21;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C10: camera frames recognised by the cloud stand-in, then book info, resources, page and finger audio. */
public class SdkRecognizeTest extends SdkTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /** "page BOOK PAGE TYPE", "fail CODE", "book BOOK UPDATABLE", "bookFail CODE". */
    private final List<String> recognized = new CopyOnWriteArrayList<>();
    /**
     * Returned from onRecognizeSuccess; tests set it between answers, so it is not final.
     */
    private boolean intercept;
    private final IRecognizeListener recognizeLog = new IRecognizeListener() {
        @Override
        public boolean onRecognizeSuccess(VTBRBookDataModel model) {
            recognized.add("page " + model.bookId + " " + model.pageId + " " + model.pageType);
            return intercept;
        }

        @Override
        public void onRecognizeFail(int errCode, String errMsg) {
            recognized.add("fail " + errCode);
        }

        @Override
        public boolean onGetBookInfoSuccess(BookInfoEntity bookInfo, boolean isUpdatable) {
            recognized.add("book " + bookInfo.getBookId() + " " + isUpdatable);
            // Returning false leaves the SDK to go on with the book, which is what lets the
            // download and page audio follow in the first test.
            return false;
        }

        @Override
        public void onGetBookInfoFail(int errCode, String errMsg) {
            recognized.add("bookFail " + errCode);
        }
    };

    @Test
    public void framesFindTheBookThenItsResourcesPlayPageAndFingerAudio() throws Exception {
        sdk.setRecognizeListener(recognizeLog);
        sdk.setDownloadListener(downloadLog);
        VTCameraCtrl cameraCtrl = new VTCameraCtrl();
        sdk.openCamera(cameraCtrl);
        sdk.startRecognize();
        // The camera sits in private fields, so it is reached by reflection; its shadow then lets
        // the test feed frames and check preview and release.
        ShadowCamera camera = shadowOf(cameraOf(cameraCtrl));
        assertTrue(camera.isPreviewing());
        // The size before any reading is kept so the check after upload can look at the new upload
        // alone.
        int behaviors = server().state().getAsJsonArray("behaviors").size();

        camera.invokePreviewCallback(nv21(null, 640, 480)); // no book in view
        await("no page", () -> recognized.contains("fail 10007"));
        camera.invokePreviewCallback(nv21("book:101:page:2", 640, 480));
        await("resources", () -> downloadSteps().contains("unzipComplete 101 true"));
        // The empty frame gives a failure; the page frame gives the page and then the book info,
        // marked updatable because book 101 is not on disk yet.
        assertEquals(Arrays.asList("fail 10007", "page 101 2 5", "book 101 true"), recognized);
        assertEquals(Arrays.asList("prepare 101 true", "start 101 true", "end 101 true",
                "unzipStart 101 true", "unzipComplete 101 true"), downloadSteps());
        await("page audio", () -> audio.contains("start 2 2")); // the page asked for, no page turned
        // The page answer names page 2, yet page1.mp3 plays, so page ids and audio file numbers
        // are not the same.
        assertEquals(file("books/101/page1.mp3"), last(opened));
        int reads = server().state().getAsJsonArray("reads").size();

        camera.invokePreviewCallback(nv21("book:101:page:2:finger:0.3,0.3", 640, 480)); // a finger on the seed
        await("finger audio", () -> audio.contains("start 3 1"));
        assertEquals(file("books/101/p1_seed.mp3"), last(opened));
        camera.invokePreviewCallback(nv21("book:101:page:3", 640, 480)); // the next page
        await("page audio", () -> audio.contains("start 2 3"));
        assertEquals(file("books/101/page2.mp3"), last(opened));
        // Only one read is added across the finger frame and the next page, so the finger frame on
        // page 2 is not logged as another page read.
        assertEquals(reads + 1, server().state().getAsJsonArray("reads").size()); // the finger's frame is no new page

        BehaviorTracker.getInstance().uploadData(); // as the reading page does when it pauses
        await("behaviour", () -> server().state().getAsJsonArray("behaviors").size() == behaviors + 1);
        JsonArray pages = server().state().getAsJsonArray("behaviors").get(behaviors).getAsJsonObject()
                .getAsJsonArray("records");
        // The last record in the new upload is the page read last, page 3.
        JsonObject reading = pages.get(pages.size() - 1).getAsJsonObject(); // the page read last
        assertEquals(101, reading.get("bookId").getAsInt());
        assertEquals(3, reading.get("pageId").getAsInt());
        sdk.closeCamera();
        assertTrue(camera.isReleased());
    }

    @Test
    public void newBookAsksBookInfoNewPagePlaysSamePageDoesNothing() {
        VTRecognizeMgr mgr = new VTRecognizeMgr(app);
        mgr.setRecognizeListener(recognizeLog);
        mgr.setDownloadListener(downloadLog);
        mgr.startRecognize();
        // Book 101 is downloaded first, so the cover answer below finds it on disk and book info
        // reports false.
        mgr.downloadBookRes("NM0101"); // book 101 on disk beforehand
        await("resources", () -> downloads.contains("unzipComplete 101 false"));
        recognized.clear();

        mgr.onBrsRecognizeSuccess(answer(101, 1, 1), 0, 0); // the cover of a new book
        // The cover gives two entries, the page and then the book info; idleFor lets its page
        // audio start.
        await("book info", () -> recognized.size() == 2);
        idleFor(0);
        assertEquals(Arrays.asList("page 101 1 1", "book 101 false"), recognized);
        assertEquals(Arrays.asList("start 2 1"), audio);
        mgr.onBrsRecognizeSuccess(answer(101, 2, 5), 0, 0); // a new page: its audio at once
        idleFor(0);
        mgr.onBrsRecognizeSuccess(answer(101, 2, 5), 0, 0); // the same page: nothing more
        idleFor(0);
        assertEquals(Arrays.asList("start 2 1", "start 2 2"), audio);
        // reRecognize makes the SDK forget the last page, so the same page plays once more.
        mgr.reRecognize(); // the same page counts as new again
        mgr.onBrsRecognizeSuccess(answer(101, 2, 5), 0, 0);
        idleFor(0);
        assertEquals(Arrays.asList("start 2 1", "start 2 2", "start 2 2"), audio);
        // Five entries: the cover's page and book info, then three page answers, with no further
        // book info call for the same book.
        assertEquals(5, recognized.size());

        // A body page of a book that is not on disk still leads to book info and a download,
        // ending with book 102 on disk.
        mgr.onBrsRecognizeSuccess(answer(102, 2, 5), 0, 0); // a body page of a book not on disk
        await("download", () -> downloads.contains("unzipComplete 102 true"));
        assertEquals("book 102 true", last(recognized));
        assertTrue(mgr.checkBookResExists(102));
        mgr.stopRecognize();
    }

    @Test
    public void fingerPlaysTheFrameItHitsOnceOrAMissSound() {
        VTRecognizeMgr mgr = new VTRecognizeMgr(app);
        // Only this test calls init before recognition starts.
        mgr.init();
        mgr.setRecognizeListener(recognizeLog);
        mgr.setDownloadListener(downloadLog);
        mgr.startRecognize();
        mgr.downloadBookRes("NM0101");
        await("resources", () -> downloads.contains("unzipComplete 101 false"));
        mgr.onBrsRecognizeSuccess(answer(101, 1, 1), 0, 0);
        await("book info", () -> recognized.contains("book 101 false"));
        mgr.onBrsRecognizeSuccess(answer(101, 2, 5), 0, 0); // page 2: the seed (0.1-0.5) and the sun (0.5-0.9)
        idleFor(0);
        audio.clear();

        // The finger point is given in frame pixels and as a fraction of the frame: 192, 144 is
        // 0.3 of 640 by 480, inside the seed's 0.1 to 0.5 range.
        mgr.onFingerDetectSuccess(points(192, 144), points(0.3f, 0.3f));
        idleFor(0);
        assertEquals(file("books/101/p1_seed.mp3"), last(opened));
        int sources = opened.size();
        mgr.onFingerDetectSuccess(points(256, 192), points(0.4f, 0.4f)); // the seed again while it plays
        idleFor(0);
        // No new source is opened while the seed is still playing, so a second touch on the same
        // frame does nothing.
        assertEquals(sources, opened.size());
        // 448, 336 is 0.7 of the frame, inside the sun's 0.5 to 0.9 range.
        mgr.onFingerDetectSuccess(points(448, 336), points(0.7f, 0.7f));
        idleFor(0);
        assertEquals(Arrays.asList("start 3 1", "start 3 2"), audio);
        assertEquals(file("books/101/p1_sun.mp3"), last(opened));
        mgr.onFingerDetectSuccess(points(608, 24), points(0.95f, 0.05f)); // outside every frame
        idleFor(0);
        // The miss sound opens a source but logs no start, so the audio log stays at two entries.
        assertEquals(sources + 2, opened.size()); // the miss sound, beside the voice
        assertEquals(2, audio.size());
        mgr.stopRecognize();
    }

    private static Point2f[] points(float x, float y) {
        return new Point2f[]{new Point2f(x, y)};
    }

    @Test
    public void interceptedAnswersMoveOnAndFailuresReachTheListener() {
        VTRecognizeMgr mgr = new VTRecognizeMgr(app);
        mgr.setRecognizeListener(recognizeLog);
        mgr.setDownloadListener(downloadLog);
        mgr.startRecognize();
        intercept = true;
        // With intercept on, only the page entry is logged, and no book info follows.
        mgr.onBrsRecognizeSuccess(answer(101, 2, 5), 0, 0); // the page takes over: no book info
        intercept = false;
        mgr.onBrsRecognizeSuccess(answer(101, 2, 5), 0, 0); // the same page as far as the SDK knows
        mgr.onBrsRecognizeSuccess(answer(101, 3, 5), 0, 0); // a new page of that book, not a new book
        // An answer with empty data parses to zeros and is reported as page 0 0 0.
        mgr.onBrsRecognizeSuccess(new Gson().fromJson("{\"data\":{}}", RecognizeEntity.BrsBean.class), 0, 0);
        mgr.onBrsRecognizeSuccess(answer(999, 1, 1), 0, 0); // a book the cloud does not know
        await("book info", () -> recognized.contains("bookFail 40401"));
        // None of these answers played audio or started a download, and the unknown book ends in
        // bookFail.
        assertEquals(Arrays.asList("page 101 2 5", "page 101 2 5", "page 101 3 5", "page 0 0 0", "page 999 1 1",
                "bookFail 40401"), recognized);
        assertTrue(audio.isEmpty());
        assertTrue(downloads.isEmpty());

        // After the stop, neither the failure nor the success reaches the listener, and
        // playPageAudio returns false.
        mgr.stopRecognize(); // answers after the stop reach nobody
        mgr.onBrsRecognizeFail(122, "timeout");
        mgr.onBrsRecognizeSuccess(answer(102, 1, 1), 0, 0);
        assertEquals(6, recognized.size());
        assertFalse(mgr.playPageAudio(101, 2, 5));
    }

    @Test
    public void oneFrameAtATimeAndReRecognizeDropsTheOpenAnswer() throws Exception {
        // With intercept on, every answer stays with the listener, so this test sees only page
        // entries.
        intercept = true; // the page takes every answer: no book info, no download
        sdk.setRecognizeListener(recognizeLog);
        VTCameraCtrl cameraCtrl = new VTCameraCtrl(1280, 720); // a larger camera: frames are scaled down
        sdk.openCamera(cameraCtrl);
        sdk.startRecognize();
        ShadowCamera camera = shadowOf(cameraOf(cameraCtrl));
        int reads = server().state().getAsJsonArray("reads").size();
        try {
            camera.invokePreviewCallback(nv21("book:102:page:1", 1280, 720));
            // Sent while the first frame's request is still open, this frame is dropped and never
            // logged.
            camera.invokePreviewCallback(nv21("book:102:page:2", 1280, 720)); // while the first is out: dropped
            await("answer", () -> recognized.size() == 1);
            camera.invokePreviewCallback(nv21("book:103:page:1", 1280, 720));
            // The 103 page 1 request is still open; after reRecognize its answer is not logged,
            // though the server still records the read.
            sdk.reRecognize(); // the open request's answer no longer counts
            camera.invokePreviewCallback(nv21("book:103:page:2", 1280, 720));
            await("answer", () -> recognized.size() == 2);
            await("reads", () -> pagesReadSince(reads).containsAll(Arrays.asList("103:1", "103:2")));
            idleFor(0);
            assertEquals(Arrays.asList("page 102 1 1", "page 103 2 5"), recognized);
        } finally {
            // The larger camera changes DeviceConfig's custom preview size, so it is set back to
            // the getPreviewWidth and getPreviewHeight values for later tests.
            DeviceConfig.setCustomPreviewWidth(DeviceConfig.getPreviewWidth());
            DeviceConfig.setCustomPreviewHeight(DeviceConfig.getPreviewHeight());
        }
    }

    @Test
    public void licenceIsRefused() {
        List<String> init = new CopyOnWriteArrayList<>();
        // The licence is refused with code 70001, no open id is set, and the server logs the
        // licence that was sent.
        sdk.initialize("NM-LICENCE-0001", new IInitializeListener() {
            @Override
            public void onInitSuccess() {
                init.add("granted");
            }

            @Override
            public void onInitFail(int errCode, String errMsg) {
                init.add("refused " + errCode);
            }
        });
        await("licence", () -> !init.isEmpty());
        assertEquals(Arrays.asList("refused 70001"), init);
        assertNull(sdk.getOpenID());
        JsonArray asked = server().state().getAsJsonArray("licenceRequests");
        assertEquals("NM-LICENCE-0001", asked.get(asked.size() - 1).getAsJsonObject().get("license").getAsString());
    }

    /** "BOOK:PAGE" of the reads the server logged after the first n. */
    private static List<String> pagesReadSince(int n) {
        List<String> pages = new ArrayList<>();
        JsonArray reads = server().state().getAsJsonArray("reads");
        // Starts at index n so reads logged before the test are skipped; get returns a JsonElement
        // whose text is used, so numeric ids print as 103:1.
        for (int i = n; i < reads.size(); i++) {
            pages.add(reads.get(i).getAsJsonObject().get("book_id") + ":" + reads.get(i).getAsJsonObject().get("page_id"));
        }
        return pages;
    }

    /** A recognition answer for a page; covers carry their book, as the cloud sends them. */
    private static RecognizeEntity.BrsBean answer(int bookId, int pageId, int type) {
        // Only covers, type 1, carry a book object; its securityId is NM0 followed by the id, so
        // 101 gives NM0101 and 999 gives NM0999.
        String book = type == 1 ? ",\"book\":{\"securityId\":\"" + (bookId == 999 ? "NM0999" : "NM0" + bookId) + "\"}" : "";
        return new Gson().fromJson("{\"data\":{\"page\":{\"bookId\":" + bookId + ",\"pageId\":" + pageId + ",\"type\":"
                + type + ",\"extraData\":\"\"}" + book + "}}", RecognizeEntity.BrsBean.class);
    }

    /** The android.hardware.Camera the SDK's camera opened (VTCameraCtrl → VTCamera1). */
    private static Camera cameraOf(VTCameraCtrl ctrl) throws Exception {
        // VTCameraCtrl holds a camera object in mCamera1, and that object holds the Camera in
        // mCamera.
        return (Camera) field(field(ctrl, "mCamera1"), "mCamera");
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses, and
        // setAccessible lets a private field be read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
