/*
 * Tests netlib's DownloadManager by downloading the first listening file of book3 from the
 * StubServer into a temporary folder, and by requesting a file the server does not hold. A small
 * DownloadBean subclass names the local file after the URL's last path segment. A helper starts
 * the download and blocks on a latch until the listener reports completion or an error, keeping
 * the last progress value it reported.
 */
package xyz.talsadex.netlib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;
import com.midero.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import xyz.talsadex.netlib.download.DownloadBean;
import xyz.talsadex.netlib.http.HttpResponse;

/** Downloading a book's listening file through the netlib queue, as the resource box does. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static String base;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void server() throws Exception {
        // A server is started only if none has published its address yet, so test classes running
        // in the same JVM share one.
        if (System.getProperty(StubServer.PROPERTY) == null) {
            StubServer.start(0);
        }
        base = System.getProperty(StubServer.PROPERTY) + "/j5/";
    }

    static class FileBean extends DownloadBean {
        FileBean(String path, String url) {
            super(path, url);
        }

        @Override
        protected void init() {
            // The name is the text after the last slash, so ".../x.wav" gives "x.wav".
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
    }

    private static String firstListeningUrl() {
        HttpResponse<byte[]> dir = HttpManger.getInstance().getSync(base + "databox/rest/v1/book/package/book3",
                new HashMap<String, String>(), null);
        // Checking the status first makes a missing directory fail here, not as a parse error.
        assertEquals(200, dir.code);
        BookDirectoryBean book = BookDirectoryBean.from(new String(dir.data, StandardCharsets.UTF_8));
        return book.dirNodeList.get(0).titles.get(0).topicList.get(0).stemListeningUrl;
    }

    private static boolean download(DownloadBean bean, AtomicLong progress) throws InterruptedException {
        // The latch opens on either outcome, and only completion sets the flag, which lets the
        // caller tell the two apart.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean ok = new AtomicBoolean();
        DownloadManager.getInstance().download(bean, new DownloadTaskListener() {
            @Override
            public void onDownloadCompleted(DownloadBean downloadBean) {
                ok.set(true);
                done.countDown();
            }

            @Override
            public void onProgressChanged(long currentLen, long length) {
                // Only the latest value is kept, and the test compares it with the final file
                // size.
                progress.set(currentLen);
            }

            @Override
            public void onError() {
                done.countDown();
            }
        });
        // A listener that is never called fails the test after 10 s instead of blocking it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return ok.get();
    }

    @Test
    public void downloadsTheFileOfABookTopicWithProgress() throws Exception {
        String url = firstListeningUrl();
        FileBean bean = new FileBean(folder.getRoot().getPath(), url);
        AtomicLong progress = new AtomicLong();

        assertTrue(download(bean, progress));

        File file = new File(bean.getLocalPath());
        assertTrue(bean.isLocalExist());
        // The last progress report must equal the saved length, so progress reached the whole
        // file.
        assertEquals(file.length(), progress.get());
        assertTrue(file.length() > 44);
    }

    @Test
    public void aMissingFileIsAnErrorAndLeavesNothing() throws Exception {
        // The server holds no file at this path, so the download must end in onError.
        FileBean bean = new FileBean(folder.getRoot().getPath(), base + "files/none.wav");

        assertFalse(download(bean, new AtomicLong()));
        // A failed download leaves no file at the local path.
        assertFalse(bean.isLocalExist());
    }
}
