package com.midero.homeschool;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.midero.homeschool.util.FileUtil;
import com.midero.stubserver.StubServer;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * For the P1 tests: starts the stand-in server and writes the SD-card config that points
 * ServerConfig at its /p1/ handler; waits for the app's background work.
 */
public final class P1TestSupport {
    private static StubServer server;

    private P1TestSupport() {
    }

    /** the stand-in server (started once), with the config file written for this test's SD card */
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        URL base = new URL(System.getProperty(StubServer.PROPERTY));
        File config = new File(FileUtil.getConfigFile());
        config.getParentFile().mkdirs();
        FileWriter w = new FileWriter(config);
        // ServerConfig builds http://IP:Port/ from these attributes: the port carries the handler's path
        w.write("<config><ServerConfig IP=\"" + base.getHost() + "\" Port=\"" + base.getPort() + "/p1\"/></config>");
        w.close();
    }

    /** runs the main looper until the condition holds (at most 10 s) */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
