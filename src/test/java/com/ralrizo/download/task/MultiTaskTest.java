/*
 * Tests MultiTask, which downloads a file in ranged parts into a temporary folder using an
 * executor of three threads. Each task runs on a thread of its own with a Looper prepared, and the
 * test joins that thread for up to 40 s. One test fetches a book's listening file from the
 * StubServer. The other two use a local HttpServer that either holds each range half-sent until
 * released, so a pause is recorded and then resumed by a new task, or breaks off its first answer
 * midway, so that part must be fetched again.
 */
package com.ralrizo.download.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;
import com.midero.homeschool.user.UserTestSupport;
import com.midero.stubserver.J5TestSupport;
import com.midero.stubserver.StubServer;
import com.ralrizo.download.record.RecordInfo;
import com.ralrizo.download.taskinfo.MultiTaskInfo;
import com.ralrizo.download.taskinfo.SingleTaskInfo;
import com.ralrizo.download.taskinfo.TaskInfo;
import com.ralrizo.download.threadpool.base.BaseThreadExecutor;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import xyz.talsadex.netlib.helper.HttpManger;

/** Downloading in parts: a book's file, and a large file paused, then resumed where its record left it after a restart. */
@RunWith(RobolectricTestRunner.class)
public class MultiTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every task saves into the rule's folder and runs on a BaseThreadExecutor named "down",
     * created with the arguments 3 and 3.
     */
    private MultiTask task(String url) {
        return new MultiTask(RuntimeEnvironment.getApplication(), url, folder.getRoot().getPath(),
                new BaseThreadExecutor("down", 3, 3));
    }

    /** Runs the task on a thread of its own, as its parts make handlers there. */
    private static Thread start(MultiTask task) {
        Thread t = new Thread(() -> {
            // Android handlers created on a thread need that thread's Looper, and constructing one
            // without it throws.
            Looper.prepare();
            task.run();
        });
        t.start();
        return t;
    }

    private static void end(Thread t) throws InterruptedException {
        // The join is bounded, so a stuck download fails the assertion instead of hanging the run.
        t.join(40000);
        assertFalse(t.isAlive());
    }

    @Test
    public void downloadsABookFileWithProgress() throws Exception {
        StubServer.start(0);
        // StubServer.start publishes its address in this system property, which is read here to
        // build the base URL.
        String base = System.getProperty(StubServer.PROPERTY) + "/j5/";
        String dir = new String(HttpManger.getInstance().getSync(base + "databox/rest/v1/book/package/book3",
                new HashMap<String, String>(), null).data, StandardCharsets.UTF_8);
        String url = BookDirectoryBean.from(dir).dirNodeList.get(0).titles.get(0).topicList.get(0).stemListeningUrl;
        // The bytes are fetched once directly, so the downloaded file can be compared with exactly
        // what the server sends.
        byte[] served = HttpManger.getInstance().getSync(url, new HashMap<String, String>(), null).data;
        MultiTask task = task(url);

        end(start(task));

        File file = new File(folder.getRoot(), url.substring(url.lastIndexOf('/') + 1));
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        assertEquals(TaskState.FINISH, task.getmTaskInfo().getTaskState());
        // The downloaded-size counter must equal the file's length, counting each byte once.
        assertEquals(served.length, ((MultiTaskInfo) task.getmTaskInfo()).getDownloadedSize().get());
    }

    /** Whether the record on disk holds each part paused halfway, where the server held its answer. */
    private static boolean pausedHalfway(File record) {
        // Any failure to read, such as a record not yet written or only partly written, counts as
        // not yet paused.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(record))) {
            for (TaskInfo part : ((RecordInfo) in.readObject()).getMultiTaskInfo().getSingeTaskInfoList()) {
                if (part.getTaskState() != TaskState.PAUSE
                        || ((SingleTaskInfo) part).getCurrentPosition() != ((SingleTaskInfo) part).getStartPosition() + 512000) {
                    return false;
                }
            }
            return true;
        } catch (IOException | ClassNotFoundException e) {
            return false;
        }
    }

    @Test
    public void aPausedDownloadResumesFromItsRecordAfterARestart() throws Exception {
        byte[] data = new byte[3 * 1024 * 1000];
        new Random(7).nextBytes(data);
        CountDownLatch rest = new CountDownLatch(1);
        // A TreeSet orders the ranges as strings, which is why "bytes=512000-…" sorts last in the
        // final check.
        Set<String> ranges = Collections.synchronizedSet(new TreeSet<>());
        // A file server that sends half of each range and waits, then the rest.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/big.bin", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // A request without a Range header gets only the length in the headers; no body is
            // written.
            if (range == null) {
                ex.sendResponseHeaders(200, data.length);
                ex.close();
                return;
            }
            ranges.add(range);
            // Six characters are dropped to remove the "bytes=" prefix; both ends of the range are
            // inclusive.
            String[] r = range.substring(6).split("-");
            int from = Integer.parseInt(r[0]);
            // The end is clamped to the last byte; for the third part, 3072000 becomes 3071999.
            int to = Math.min(data.length - 1, Integer.parseInt(r[1]));
            ex.sendResponseHeaders(206, to - from + 1);
            OutputStream os = ex.getResponseBody();
            // The flush makes the first half reach the client before the handler blocks.
            os.write(data, from, (to - from + 1) / 2);
            os.flush();
            try {
                rest.await();
            } catch (InterruptedException e) {
                ex.close();
                return;
            }
            // Sending length minus half covers the odd byte when a range has an odd length.
            os.write(data, from + (to - from + 1) / 2, to - from + 1 - (to - from + 1) / 2);
            os.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/big.bin";
        File record = new File(folder.getRoot(), "big.bin.cfg");
        File saved = new File(folder.getRoot(), "big.bin");
        MultiTask task = task(url);
        Thread run = start(task);
        MultiTaskInfo info = (MultiTaskInfo) task.getmTaskInfo();
        J5TestSupport.waitFor(() -> {
            // The wait continues until all three parts exist and each has received exactly its
            // first half.
            if (info.getSingeTaskInfoList().size() < 3) {
                return false;
            }
            for (TaskInfo part : info.getSingeTaskInfoList()) {
                if (((SingleTaskInfo) part).getCurrentPosition() != ((SingleTaskInfo) part).getStartPosition() + 512000) {
                    return false;
                }
            }
            return true;
        });

        // The pause is set while every part is blocked; releasing the latch afterwards lets the
        // reads return, so the parts stop at their paused state and the run ends.
        info.changePauseAndStopTaskState(TaskState.PAUSE);
        rest.countDown();
        end(run);
        UserTestSupport.waitFor(() -> pausedHalfway(record)); // the record is written every 10 s

        // A paused download has written nothing under the final file name.
        assertFalse(saved.exists());
        // Clearing the set leaves only the ranges that the resumed task asks for.
        ranges.clear();

        // A fresh task for the same URL acts as the restart and has only the record in the folder
        // to resume from.
        end(start(task(url)));

        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        // Each range now starts halfway through its part: 0 + 512000, 1024000 + 512000 and 2048000
        // + 512000.
        assertEquals("[bytes=1536000-2048000, bytes=2560000-3072000, bytes=512000-1024000]", ranges.toString());
        server.stop(0);
    }

    @Test
    public void aPartCutOffMidwayIsFetchedAgainFromWhereItBroke() throws Exception {
        byte[] data = new byte[600 * 1000];
        new Random(3).nextBytes(data);
        // The flag lets only the first ranged answer break.
        AtomicBoolean cut = new AtomicBoolean();
        // A file server whose first answer breaks off after half the range.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/part.bin", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range == null) {
                ex.sendResponseHeaders(200, data.length);
                ex.close();
                return;
            }
            String[] r = range.substring(6).split("-");
            int from = Integer.parseInt(r[0]);
            int to = Math.min(data.length - 1, Integer.parseInt(r[1]));
            // A length of 0 makes the server use chunked encoding, so a body that stops short is
            // not refused when written; the exception then ends the exchange partway.
            ex.sendResponseHeaders(206, 0);
            OutputStream os = ex.getResponseBody();
            if (!cut.getAndSet(true)) {
                os.write(data, from, (to - from + 1) / 2);
                os.flush();
                throw new IOException("connection lost"); // the server drops the connection
            }
            os.write(data, from, to - from + 1);
            os.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/part.bin";
        MultiTask task = task(url);

        end(start(task));

        // This confirms that the break really happened, so the rest of the checks cover the
        // refetch path.
        assertTrue(cut.get());
        assertArrayEquals(data, Files.readAllBytes(new File(folder.getRoot(), "part.bin").toPath()));
        assertEquals(TaskState.FINISH, task.getmTaskInfo().getTaskState());
        // The counter would exceed the length if the bytes received before the break were counted
        // again.
        assertEquals(data.length, ((MultiTaskInfo) task.getmTaskInfo()).getDownloadedSize().get());
        server.stop(0);
    }
}
