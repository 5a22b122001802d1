/*
 * Covers resource downloads from a book code to an unzipped book folder. VTRecognizeMgr fetches a
 * book by its code; NewDownloader splits one URL into byte ranges and reports size, progress,
 * completion or error through a DownloadCallback; DownloadMgr reports fetch and unzip results per
 * task id; ZipUtils unzips with one or several threads. The failure cases use serve, a local
 * socket server that answers in one of three faulty ways, while log turns callbacks into strings
 * and assertProgress checks that progress stays within 0 to 100 and never drops.
 */
package com.talvilia.newmate.vtbrsdk;

import android.content.Context;

import com.dravaren.vtbrsdk.download.DownloadMgr;
import com.dravaren.vtbrsdk.download.DownloaderInfo;
import com.dravaren.vtbrsdk.download.NewDownloader;
import com.dravaren.vtbrsdk.download.ZipUtils;
import com.dravaren.vtbrsdk.download.listener.DownloadCallback;
import com.dravaren.vtbrsdk.download.listener.IVTDownloadListener;
import com.dravaren.vtbrsdk.recognize.VTRecognizeMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** C9: a book's resource zip fetched in byte ranges by several threads, with progress, then unzipped. */
public class SdkDownloadTest extends SdkTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void bookResourcesAreDownloadedAndUnzippedIntoTheBookFolder() throws Exception {
        VTRecognizeMgr mgr = new VTRecognizeMgr(app);
        mgr.setDownloadListener(downloadLog);
        mgr.startRecognize();
        // Book 101 has no resources before the download, so the true from checkBookResExists at
        // the end can only come from this download.
        assertFalse(mgr.checkBookResExists(101));

        mgr.downloadBookRes("NM0101"); // book info from the cloud, then its zip
        await("unzip", () -> downloads.stream().anyMatch(e -> e.startsWith("unzipComplete") || e.startsWith("unzipError")));
        assertEquals(Arrays.asList("prepare 101 false", "start 101 false", "end 101 false",
                "unzipStart 101 false", "unzipComplete 101 false"), downloadSteps());
        assertProgress(downloads);
        File book = new File(app.getFilesDir(), "books/101");
        assertTrue(new File(book, "unzip.txt").isFile());
        assertTrue(new String(Files.readAllBytes(new File(book, "book.json").toPath()), StandardCharsets.UTF_8)
                .contains("\"timestamp\":1600000000"));
        assertTrue(new File(book, "p1_seed.mp3").length() > 0);
        // The download folder is left empty, so the zip is removed once its contents are in
        // books/101.
        assertEquals(0, new File(app.getFilesDir(), "download").list().length); // the zip is gone
        assertTrue(mgr.checkBookResExists(101));
        mgr.stopRecognize();
    }

    @Test
    public void rangesFromSeveralThreadsMakeTheWholeFile() throws Exception {
        String url = base() + "/brs/res/101-2.zip";
        byte[] whole;
        // The whole file is fetched with one plain request so the ranged result can be compared
        // with it byte for byte.
        try (InputStream in = new URL(url).openStream()) {
            whole = in.readAllBytes();
        }
        File dir = new File(app.getFilesDir(), "ranges");
        List<String> events = new CopyOnWriteArrayList<>();
        // The first argument is the task id echoed in every callback; the argument to start is the
        // number of ranges.
        NewDownloader downloader = new NewDownloader(7, url, dir.getPath(), "r.zip");
        downloader.setDownloadCallback(log(events));
        downloader.start(7); // 7 ranges: the last one takes the remainder
        await("complete", () -> events.stream().anyMatch(e -> e.startsWith("complete") || e.startsWith("error")));
        // The size event comes first and completion last, with any progress events in between.
        assertEquals("size " + whole.length, events.get(0));
        assertEquals("complete 7", events.get(events.size() - 1));
        assertProgress(events);
        assertArrayEquals(whole, Files.readAllBytes(new File(dir, "r.zip").toPath()));
        // No r.zip.tmp is left beside the finished r.zip.
        assertFalse(new File(dir, "r.zip.tmp").exists());
    }

    @Test
    public void cutShortResetOrUnsizedDownloadsFail() throws Exception {
        // Each faulty answer gets its own server, folder and event list, so one case cannot leak
        // into the next.
        for (String answer : new String[]{"cut", "reset", "unsized"}) {
            List<String> events = new CopyOnWriteArrayList<>();
            try (ServerSocket server = serve(answer, new byte[4000])) {
                NewDownloader downloader = new NewDownloader(8, "http://127.0.0.1:" + server.getLocalPort() + "/b.zip",
                        new File(app.getFilesDir(), answer).getPath(), "b.zip");
                downloader.setDownloadCallback(log(events));
                // All three faulty servers must end in an error for task 8, never in a completion.
                downloader.start(1);
                await(answer, () -> events.stream().anyMatch(e -> e.startsWith("complete") || e.startsWith("error")));
            }
            // Only the last event is checked, so size or progress events before the error are
            // allowed.
            assertEquals(answer, "error 8", last(events));
        }
    }

    /** A server that answers a range request with half its body, then closes ("cut") or resets ("reset") the connection; or ("unsized") with no length. */
    private static ServerSocket serve(String answer, byte[] body) throws IOException {
        // Port 0 takes any free port, and binding to loopback keeps the server local; the test
        // reads the port back with getLocalPort.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    boolean range = false;
                    // Reads request lines up to the blank line that ends the headers, noting
                    // whether any of them was a Range header.
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                        range |= line.startsWith("Range");
                    }
                    boolean sized = !answer.equals("unsized");
                    OutputStream out = s.getOutputStream();
                    // Content-Length is sent with the full body size except in the unsized case,
                    // where the body is sent with no length at all.
                    out.write(("HTTP/1.1 200 OK\r\n" + (sized ? "Content-Length: " + body.length + "\r\n" : "")
                            + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    // For a range request with a length, only half of a 4000-byte body, 2000
                    // bytes, is sent though 4000 were promised; otherwise the whole body is sent.
                    out.write(body, 0, range && sized ? body.length / 2 : body.length);
                    out.flush();
                    // SO_LINGER on with a time of 0 makes the close send a TCP reset instead of a
                    // normal close, and only the reset answer to a range request uses it.
                    s.setSoLinger(range && answer.equals("reset"), 0);
                } catch (Exception e) {
                    // the next connection, or the server is closed
                }
            }
        }).start();
        return server;
    }

    /**
     * Turns each callback into "progress N", "complete ID", "error ID" or "size N", the strings
     * the tests above look for.
     */
    private static DownloadCallback log(List<String> events) {
        return new DownloadCallback() {
            @Override
            public void onProgress(int taskId, int progress) {
                events.add("progress " + progress);
            }

            @Override
            public void onComplete(int taskId) {
                events.add("complete " + taskId);
            }

            @Override
            public void onError(int taskId, int error) {
                events.add("error " + taskId);
            }

            @Override
            public void onFileSize(int taskId, long size) {
                events.add("size " + size);
            }
        };
    }

    /**
     * Kept in a field so the listener built inside the test can start a new download on the same
     * manager.
     */
    private DownloadMgr mgr;

    @Test
    public void failedFetchAndBrokenZipAreReported() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        String dir = new File(app.getFilesDir(), "download").getPath();
        mgr = new DownloadMgr(app, new IVTDownloadListener() {
            @Override
            public void onStart(int taskId, int fileType) {
            }

            @Override
            public void onProgress(int taskId, int progress, int fileType) {
            }

            @Override
            public void onComplete(int taskId, DownloaderInfo downloaderInfo, int fileType) {
                events.add("complete " + taskId);
            }

            @Override
            public void onError(int taskId, int errorCode, DownloaderInfo downloaderInfo, int fileType) {
                events.add("error " + taskId);
            }

            @Override
            public void onFileSize(int taskId, long totalSize, int fileType) {
            }

            @Override
            public void onUnzipStart(int taskId, DownloaderInfo downloaderInfo, int fileType) {
                // Starting 999 from inside the unzip callback checks that a new task can begin
                // while 101 is being unzipped; it fails again, which is why the last wait is for
                // six events.
                if (taskId == 101) { // the next book's download starts while this one is unzipped
                    mgr.startDownload(base() + "/brs/res/999-1.zip", DownloadMgr.TAG_FW, dir, 999);
                }
            }

            @Override
            public void onUnzipComplete(int taskId, DownloaderInfo downloaderInfo, int fileType) {
                events.add("unzipComplete " + taskId);
            }

            @Override
            public void onUnzipError(int taskId, String error, DownloaderInfo downloaderInfo, int fileType) {
                events.add("unzipError " + taskId);
            }
        });
        mgr.startDownload(base() + "/brs/res/999-1.zip", DownloadMgr.TAG_FW, dir, 999); // no such book
        // Waiting also for hasCurrentTask to turn false makes sure the manager has dropped task
        // 999 before the next start.
        await("error", () -> !events.isEmpty() && !mgr.hasCurrentTask(999));
        assertEquals(Arrays.asList("error 999"), events);

        // A PNG downloads fine but cannot be unzipped, so it logs complete and then unzipError,
        // and no unzip.txt is written.
        mgr.startDownload(base() + "/media/books/103/cover.png", DownloadMgr.TAG_FW, dir, 103); // not a zip
        await("unzip", () -> events.size() == 3 && !mgr.hasCurrentTask(103));
        assertEquals(Arrays.asList("error 999", "complete 103", "unzipError 103"), events);
        assertFalse(new File(app.getFilesDir(), "books/103/unzip.txt").exists());

        mgr.startDownload(base() + "/brs/res/101-2.zip", DownloadMgr.TAG_FW, dir, 101);
        await("both", () -> events.size() == 6 && !mgr.hasCurrentTask(999));
        assertTrue(events.contains("unzipComplete 101"));
        assertTrue(new File(app.getFilesDir(), "books/101/unzip.txt").exists());
        assertFalse(new File(app.getFilesDir(), "books/999/unzip.txt").exists());
    }

    @Test
    public void unzipKeepsFoldersAndRefusesEntriesOutsideTheTarget() throws Exception {
        File zip = new File(app.getFilesDir(), "t.zip");
        writeZip(zip, "5/book.json", "5/a/b/c.mp3");
        File out = new File(app.getFilesDir(), "out");
        List<Integer> percents = new CopyOnWriteArrayList<>();
        // Threads alive before the call are recorded so the wait below looks only at new threads
        // named pool-, the default name for executor threads.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        new ZipUtils().unzipMultiThread(zip.getPath(), out.getPath(), percents::add);
        assertEquals("5/book.json", Files.readString(new File(out, "5/book.json").toPath()));
        assertEquals("5/a/b/c.mp3", Files.readString(new File(out, "5/a/b/c.mp3").toPath()));
        assertEquals(100, (int) percents.get(percents.size() - 1));
        await("the unzip threads end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("pool-")));

        File single = new File(app.getFilesDir(), "single");
        // writeZip adds file entries only, so the folders 5/a/b must be made from the entry's
        // path.
        ZipUtils.unzipSingleThread(zip.getPath(), single.getPath(), null); // no folder entries
        assertEquals("5/a/b/c.mp3", Files.readString(new File(single, "5/a/b/c.mp3").toPath()));
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // Keeping half the bytes drops the central directory at the end of the archive, so the
        // single-threaded unzip must throw ZipException.
        Files.write(zip.toPath(), Arrays.copyOf(bytes, bytes.length / 2)); // cut off before its directory
        try {
            ZipUtils.unzipSingleThread(zip.getPath(), single.getPath(), null);
            fail("a broken archive was unzipped");
        } catch (ZipException expected) {
        }

        // An entry named ../escaped.txt would land beside out; the unzip must throw and write
        // neither it nor the other entry, 6/book.json.
        writeZip(zip, "6/book.json", "../escaped.txt");
        try {
            new ZipUtils().unzipMultiThread(zip.getPath(), out.getPath(), null);
            fail("an entry outside the target was unzipped");
        } catch (ZipException expected) {
        }
        assertFalse(new File(app.getFilesDir(), "escaped.txt").exists());
        assertFalse(new File(out, "6/book.json").exists());
    }

    /**
     * Each entry's content is its own name in UTF-8, so the checks above can compare a file's text
     * with its path.
     */
    private static void writeZip(File file, String... names) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    /** Progress, where reported, is a percentage that never goes back. */
    private static void assertProgress(List<String> events) {
        // Starts at 0, so a negative first value fails; 10, 40, 40, 100 passes, while 10, 40, 30
        // fails at 30.
        int last = 0;
        for (String e : events) {
            if (e.startsWith("progress ")) {
                int p = Integer.parseInt(e.substring(9));
                assertTrue(e, p >= last && p <= 100);
                last = p;
            }
        }
    }
}
