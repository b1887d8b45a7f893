/*
 * Robolectric tests for the pen audio package screen and the unzip helper it uses. The first test
 * logs in against the test server, registers okdownload's content provider, sets up the app's
 * environment paths and fakes free space under the sound folder, all before the activity is built,
 * since the download needs each of them. It then waits for the list, lays it out so a first row
 * exists, clicks download and checks that files landed under the package's folder. The second test
 * builds a zip in a temporary folder and unpacks it directly with ZipUtil.
 */
package com.midero.homeschool.bluetoothpen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.midero.homeschool.R;
import com.midero.homeschool.system.SystemConst;
import com.midero.homeschool.user.UserTestSupport;
import com.midero.toolkit.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AudioPackageActivityTest {
    /**
     * A fresh temporary directory for each test, deleted afterwards; only the zip test uses it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsThePenAudioPackagesAndDownloadsOne() throws Exception {
        UserTestSupport.INSTANCE.startServer();
        UserTestSupport.INSTANCE.loginAs("13900000203", "secret1");
        // Android creates the manifest's providers at the start (okdownload takes its context there); Robolectric doesn't
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.midero.homeschool.com.liulishuo.okdownload");
        // the paths the program's start sets up
        SystemConst.INSTANCE.initEnvironment(RuntimeEnvironment.getApplication(), () -> Unit.INSTANCE);
        // the device's free space, which okdownload checks before it writes (Robolectric's has none)
        ShadowStatFs.registerStats(SystemConst.INSTANCE.getSoundDir(), 1000, 1000, 1000);
        // setup() drives create, start and resume, so the screen's load of the package list has
        // begun before the list view is looked up.
        AudioPackageActivity activity = Robolectric.buildActivity(AudioPackageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lvAudioPackage);
        UserTestSupport.INSTANCE.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A RecyclerView makes no row views until it is measured and laid out; the 1000 by 2000
        // box gives getChildAt(0) a row to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals("小学英语三年级上册同步听力", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());

        // the package is fetched, its checksum compared, and it is unpacked into the sound folder
        row.findViewById(R.id.tvDownLoad).performClick();
        // The test waits on the row's downloaded marker, not on the click, because fetching,
        // checking and unpacking finish after the click returns.
        UserTestSupport.INSTANCE.waitFor(() -> row.findViewById(R.id.tvDownloaded).getVisibility() == View.VISIBLE);
        // list() gives null for a path that is not a directory, so a missing p1001 folder ends the
        // test with an exception rather than a failed assertion.
        assertTrue(new File(SystemConst.INSTANCE.getSoundDir(), "p1001").list().length > 0);
    }

    @Test
    public void unpacksAPackWhoseFilesLieInNestedFoldersWithoutFolderEntries() throws Exception {
        // The entry name has two folder levels but no entries of its own for p2002/ or
        // p2002/unit1/, so unzip has to create the parent folders itself.
        File pack = folder.newFile("p2002.zip");
        // Try-with-resources closes the stream, which writes the zip's central directory before
        // unzip reads the file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
            zip.putNextEntry(new ZipEntry("p2002/unit1/word.mp3"));
            zip.write(new byte[]{1, 2, 3});
        }

        ZipUtil.INSTANCE.unzip(pack.getPath(), folder.getRoot().getPath());

        // Three bytes were written, so a length of 3 shows the file was created under both missing
        // folders with its whole content.
        assertEquals(3, new File(folder.getRoot(), "p2002/unit1/word.mp3").length());
    }
}
