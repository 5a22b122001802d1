package com.talvilia.newmate.vtbrsdk;

import android.net.Uri;
import android.os.Looper;

import com.dravaren.vtbrsdk.VTBRSDKManager;
import com.dravaren.vtbrsdk.listener.IAudioStateListener;
import com.dravaren.vtbrsdk.listener.IDownloadListener;
import com.talvilia.newmate.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The reading SDK as a page joins it: a VTBRSDKManager that is set up (init starts the audio engine)
 * with an audio-state listener. Every media source prepares at once and plays for one second.
 */
public abstract class SdkTest extends AppTest {
    static final int MEDIA_MS = 1000;
    /** "start TYPE ID" / "complete TYPE ID" as the audio engine reported them. */
    final List<String> audio = new CopyOnWriteArrayList<>();
    /** The data sources the players opened, in order. */
    final List<DataSource> opened = new CopyOnWriteArrayList<>();
    /** "prepare|start|end|fail|unzipStart|unzipComplete|unzipError TASK FOREGROUND" and "progress P". */
    final List<String> downloads = new CopyOnWriteArrayList<>();
    final IDownloadListener downloadLog = new IDownloadListener() {
        @Override
        public void onDownloadPrepare(int taskId, boolean isForeground) {
            downloads.add("prepare " + taskId + " " + isForeground);
        }

        @Override
        public void onDownloadStart(int taskId, boolean isForeground) {
            downloads.add("start " + taskId + " " + isForeground);
        }

        @Override
        public void onDownloading(int progress, int taskId, boolean isForeground) {
            downloads.add("progress " + progress);
        }

        @Override
        public void onDownloadEnd(int taskId, boolean isForeground) {
            downloads.add("end " + taskId + " " + isForeground);
        }

        @Override
        public void onDownloadFail(int taskId, boolean isForeground) {
            downloads.add("fail " + taskId + " " + isForeground);
        }

        @Override
        public void onUnzipStart(int taskId, boolean isForeground) {
            downloads.add("unzipStart " + taskId + " " + isForeground);
        }

        @Override
        public boolean onUnzipComplete(int taskId, boolean isForeground) {
            downloads.add("unzipComplete " + taskId + " " + isForeground);
            return false;
        }

        @Override
        public void onUnzipError(int taskId, String error, boolean isForeground) {
            downloads.add("unzipError " + taskId + " " + isForeground);
        }
    };
    VTBRSDKManager sdk;

    @Before
    public void startSdk() {
        // Assets open as a descriptor of the package file: name them by their offset in it.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0);
        });
        sdk = new VTBRSDKManager(RuntimeEnvironment.getApplication());
        sdk.init();
        sdk.setAudioStateListener(new IAudioStateListener() {
            @Override
            public void onAudioStart(int type, int id) {
                audio.add("start " + type + " " + id);
            }

            @Override
            public void onAudioComplete(int type, int id) {
                audio.add("complete " + type + " " + id);
            }

            @Override
            public void onPlayAudio(String url) {
            }
        });
    }

    @After
    public void exitSdk() {
        sdk.stopRecognize();
        sdk.closeCamera();
        sdk.stopAllAudio();
        sdk.exit();
        idleFor(0);
    }

    /** The download events without the progress ones. */
    List<String> downloadSteps() {
        List<String> steps = new java.util.ArrayList<>(downloads);
        steps.removeIf(e -> e.startsWith("progress"));
        return steps;
    }

    /** The data source of a file under the app's files folder. */
    static DataSource file(String path) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), path)));
    }

    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    static String base() {
        return "http://127.0.0.1:" + server().port();
    }

    /** Lets the main looper's clock run on by ms (media playing, timed items). */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
