/*
 * Builds two picture-preview activities from three 8 by 8 PNG files in the app cache, starting at
 * index 1. The first test opens the media package's PicturePreviewActivity and checks its pager
 * and indicator after a layout pass. The second opens this package's activity: it checks the three
 * dots, pages to the last picture and sees the selected dot follow, then taps a page with a down
 * and up pair and expects the activity to finish.
 */
package com.midero.homeschool.picturepreview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.midero.homeschool.R;
import com.midero.homeschool.picturepreview.view.IndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Picture preview: the pictures page by page, the dot of the one on screen, a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class PicturePreviewActivityTest {

    @Test
    public void classMessagesPreviewShowsItsPictures() throws Exception {
        // J5's preview (class messages, picture choice) on its own layout: its pager and dots
        Intent intent = new Intent().putStringArrayListExtra("path_list", pictures()).putExtra("cur_index", 1);
        // The fully qualified name is needed because a class of the same name lives in this test's
        // package.
        android.app.Activity a = Robolectric.buildActivity(com.midero.homeschool.media.activity.PicturePreviewActivity.class, intent).setup().get();
        // Idling the main looper runs posted work, so the pager is populated before its current
        // item is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Views measure 0 until a layout pass, so layOut must come before the height checks.
        com.midero.homeschool.main.ui.activity.MainActivityTest.layOut(a);
        com.midero.homeschool.media.view.HackyViewPager pager = a.findViewById(R.id.vPagerPics);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1920, pager.getHeight());
        assertTrue(a.findViewById(R.id.indicator_view).getHeight() > 0);
    }

    /**
     * Writes p0.png to p2.png as 8 by 8 ARGB bitmaps compressed to PNG at quality 100.
     * Try-with-resources closes each stream before its path is used.
     */
    private static ArrayList<String> pictures() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    @Test
    public void pagesThroughPicturesAndClosesOnTap() throws Exception {
        ArrayList<String> paths = pictures();
        Intent intent = new Intent(Intent.ACTION_VIEW).putStringArrayListExtra("path_list", paths).putExtra("cur_index", 1);
        PicturePreviewActivity a = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        IndicatorView dots = a.findViewById(R.id.indicatorView);
        ViewPager pager = a.findViewById(R.id.vPagerPics);
        // Three paths give three dots, and cur_index 1 opens the middle picture.
        assertEquals(3, dots.getPointNumber());
        assertEquals(1, pager.getCurrentItem());
        // a layout pass: the picture takes the screen, its dots have a size
        com.midero.homeschool.main.ui.activity.MainActivityTest.layOut(a);
        assertEquals(1920, pager.getHeight());
        assertTrue(dots.getHeight() > 0);

        // After the page change, idling lets the indicator update; the selected dot must then be
        // 2.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, dots.getSelPointIndex());

        // in the viewing (download) mode a tap on the picture closes the preview
        android.view.View page = pager.getChildAt(0);
        // The down and up events share the point 4,4 and are 50 ms apart, so the pair reads as a
        // tap rather than a drag.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, 4, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 4, 4, 0));
        // Runs 400 ms of main-looper time, so tap handling posted with a delay runs before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(a.isFinishing());
    }
}
