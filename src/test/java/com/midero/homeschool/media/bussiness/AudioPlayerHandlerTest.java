/*
 * Checks that tapping a post's audio attachment first downloads the file into the app's audio
 * cache and then plays that local copy. A teacher signs up, creates a class and posts a message
 * whose only attachment is a WAV on the stub server. A ShadowMediaPlayer info provider records
 * each data source handed to the player. PostDetailActivity opens on the post, its lists are laid
 * out so the nested recordings list has children, and the first recording is clicked. The test
 * then needs exactly one cached file, the player's first source equal to that file's path, and the
 * file's bytes equal to a fresh download of the URL.
 */
package com.midero.homeschool.media.bussiness;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.activity.PostDetailActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.view.ShowPostAttRecordView;
import com.midero.homeschool.media.view.AudioShowView;
import com.midero.homeschool.system.SystemConst;
import com.midero.homeschool.user.bean.User;
import com.midero.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xyz.talsadex.netlib.helper.HttpManger;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerHandlerTest {

    /**
     * A RecyclerView creates item views only after it is measured and laid out, so each list gets
     * an exact 900 by 3000 size, which leaves room for its first rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 900, 3000);
    }

    /** The post's list of recordings. */
    private static ShowPostAttRecordView find(View view) {
        if (view instanceof ShowPostAttRecordView) {
            return (ShowPostAttRecordView) view;
        }
        // Searches depth first, children in index order, and returns the first match. The
        // ViewGroup check in the loop condition ends the loop at once for leaf views, and null
        // comes back when the tree holds no such view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ShowPostAttRecordView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPostsAudioIsDownloadedThenPlayedFromTheLocalFile() throws Exception {
        SystemConst.initDir(RuntimeEnvironment.getApplication()); // as J5's start does
        User teacher = J5ClassTestSupport.signUp("13900001131", "孙老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "七小", "三年级1班");
        // StubServer.PROPERTY names the system property that holds the stub server's base address,
        // so the audio lives on that server.
        String url = System.getProperty(StubServer.PROPERTY) + "/j5/files/book3-u1-t1-q1.wav";
        // The body is form-encoded as "message=" plus the URL-encoded JSON, with one audio
        // attachment of 3000 times. The post id is the oid of the first entry in the reply's
        // messages array.
        String postId = call(teacher, "POST", "clazz_messages/" + clazz.get("oid").getAsString(), "message="
                + enc("{\"content\":\"听力\",\"attachment\":[{\"type\":\"audio\",\"data\":{\"url\":\"" + url + "\",\"times\":3000}}]}"))
                .getAsJsonArray("messages").get(0).getAsJsonObject().get("oid").getAsString();
        List<DataSource> played = new ArrayList<>();
        // The provider is asked for each data source the player is given. It records the source
        // and answers with a 3000 ms duration and no preparation delay, so playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });

        // The class extra is rebuilt by parsing {"clazzs":[clazz]} and taking its first entry.
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, new Intent()
                .putExtra("post", postId).putExtra("class_info",
                        ClassInfo.arrayClassInfoFromData("{\"clazzs\":[" + clazz + "]}").get(0))).setup().get();
        RecyclerView list = detail.findViewById(R.id.content_list);
        // The adapter can still be null or empty while the post loads, so both are polled.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        layout(list);
        // The outer list is laid out first, so the recordings view exists. Its first child is the
        // inner RecyclerView, which needs its own layout pass before it has an AudioShowView
        // child.
        RecyclerView recordings = (RecyclerView) find(list).getChildAt(0);
        layout(recordings);
        ((AudioShowView) recordings.getChildAt(0)).getChildAt(0).performClick();
        // Playing is polled because the download has to finish before the player starts.
        assertTrue(waitFor(() -> AudioPlayerHandler.getInstance().isPlaying()));

        // Exactly one file is expected: a second download, or a copy saved under another name,
        // would make two.
        File[] cached = new File(SystemConst.BASIC_AUDIO_CACHE_PATH).listFiles();
        assertEquals(1, cached.length);
        // The first source given to the player has to be the cached path, not the remote URL.
        assertEquals(DataSource.toDataSource(cached[0].getPath()), played.get(0));
        // The reference bytes come from a synchronous fetch of the same URL through HttpManger
        // with no extra headers.
        assertArrayEquals(HttpManger.getInstance().getSync(url, new HashMap<String, String>(), null).data,
                Files.readAllBytes(cached[0].toPath()));
    }
}
