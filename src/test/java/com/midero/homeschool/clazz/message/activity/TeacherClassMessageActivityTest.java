/*
 * Robolectric tests that drive the teacher's class message screen against the server that the
 * H2TestSupport rule runs around each test. A test signs in and creates classes, then calls open,
 * which fetches the class list, clears and seeds the cached messages for the class, and builds the
 * screen. open stores the screen's controller and message list in fields, and notice and the test
 * bodies read them afterwards, so open must run before either is used. Other helpers follow the
 * screen to the activity it starts, or wait on the screen's own pending request, so that the tests
 * can check notifications, counts, navigation, sending, revoking and input limits.
 */
package com.midero.homeschool.clazz.message.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.ABaseActivity;
import com.midero.homeschool.clazz.activity.ClassMemberListActivity;
import com.midero.homeschool.clazz.activity.CreatorClassInfoActivity;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.ClassMsgHomework;
import com.midero.homeschool.clazz.message.bean.ClassMsgNote;
import com.midero.homeschool.clazz.message.bean.ClassMsgNotify;
import com.midero.homeschool.clazz.message.bean.ClassMsgPicture;
import com.midero.homeschool.clazz.message.bean.ClassMsgTips;
import com.midero.homeschool.clazz.message.bean.MsgCommentBean;
import com.midero.homeschool.clazz.message.business.ClassMessageBusiness;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.homework.activity.BookListFilterActivity;
import com.midero.homeschool.homework.activity.HomeworkDetailActivity;
import com.midero.homeschool.invite.activity.GetInviteLinkNoOtherClassActivity;
import com.midero.homeschool.media.activity.AlbumListActivity;
import com.midero.homeschool.media.activity.ChoosePictureActivity;
import com.midero.homeschool.media.bean.AttachmentGlobalObject;
import com.midero.homeschool.message.activity.PublishMessageActivity;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.notify.activity.NotifyConfirmRateActivity;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.TeacherClassInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageInfoData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The teacher's class screen, opened from his main screen's class list: its entries, a text note, a picture, a notice's read and confirm counts, comments, revoke. */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassMessageActivityTest {
    /**
     * JUnit creates a new instance of the class for each test, so each test method gets its own
     * server rule wrapped around it.
     */
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    /**
     * The Robolectric application context, used for the business classes, the notification service
     * and the content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by each call to open, so it always refers to the list of the screen opened most
     * recently; the picture test calls open twice and then searches the second screen's list.
     */
    private ListView list;
    /**
     * Kept so that a test can move the latest screen through pause and stop, which is how leaving
     * the class is simulated.
     */
    private ActivityController<TeacherClassMessageActivity> opened;

    /** The signed-in teacher's class list comes in and he opens the class, his phone holding these messages of it. */
    private TeacherClassMessageActivity open(String classId, ClassMsg... held) throws Exception {
        // A one-slot array, because the callback lambda cannot assign to a local variable.
        Object[] got = new Object[1];
        // Only a reply of type 218 stores its data; any other type writes got[0] back unchanged,
        // so the wait below ends only on that reply.
        new ClassBusiness(context).teacherGetClassList((type, data) -> got[0] = type == 218 ? data : got[0]);
        // The class list has to be in the cache before findClassItem reads it; otherwise item
        // would come back missing.
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        // The item carries the member id that the deletion and the seeded messages both use.
        ClassItem item = DataBaseHelper.getInstance().getDAO(TeacherClassInfoData.class).findClassItem(classId);
        // a fresh device: the app's database outlives a test, and the next test's server gives the same ids
        DataBaseHelper.getInstance().getDAO(TeacherClassMessageInfoData.class).deleteMemeberClassMsg(classId, item.classInfo.getMemberId());
        // Each seeded message is tied to this class and to the teacher's member id before it is
        // stored; with no held messages the loop does nothing and the screen starts empty.
        for (ClassMsg message : held) {
            message.setClassId(classId);
            message.setMemberId(item.classInfo.getMemberId());
            DataBaseHelper.getInstance().getDAO(TeacherClassMessageInfoData.class).addMessage(message);
        }
        // frames only as the clock moves: the list's smooth scroll to its footer would otherwise reschedule itself without end
        ShadowChoreographer.setPaused(true);
        // setup runs create, start and resume, so the screen has already started its first fetch
        // when this call returns.
        opened = Robolectric.buildActivity(TeacherClassMessageActivity.class, new Intent(context, TeacherClassMessageActivity.class)
                .putExtra("class_item", item)).setup();
        // Reassigned on each open, which is why notice must come after the open it refers to.
        list = opened.get().findViewById(R.id.class_message_list);
        return opened.get();
    }

    /** The position of the notice with this text, once it came in. */
    private int notice(String content) throws Exception {
        // The assignment inside the condition records the position at the moment the wait
        // succeeds, so the list is not searched a second time.
        int[] at = new int[1];
        assertTrue(H2TestSupport.waitFor(() -> (at[0] = H2TestSupport.position(list, H2TestSupport.isNotice(content))) >= 0));
        // Reached only when the notice was found; if it never arrives, assertTrue fails first.
        return at[0];
    }

    @Test
    public void theOpenClassScreenListsItsOwnNoticesUnnotifiedAndTheNextPollCountsOnlyTheNewOne() throws Exception {
        // The number passed here selects the role, and the class is created under this account.
        H2TestSupport.signIn("13800001709", 1); // the teacher's role as H2's sign-in gives it
        ClassInfo clazz = H2TestSupport.createClass("五年级");
        ClassInfo other = H2TestSupport.createClass("六年级");
        open(clazz.classId);
        // One poll carries notices for two classes, the open class and another one, to show how
        // each is handled.
        H2TestSupport.polled(clazz.classId, "周五春游", other.classId, "周六补课");
        notice("周五春游");
        // The other class's notice must not appear in the list, because the screen shows only the
        // class it was opened on.
        assertEquals(-1, H2TestSupport.position(list, H2TestSupport.isNotice("周六补课")));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the class id as its tag and by id 11, so each class has
        // its own slot.
        assertTrue(H2TestSupport.waitFor(() -> shadowOf(notifications).getNotification(other.classId, 11) != null));
        assertNull(shadowOf(notifications).getNotification(clazz.classId, 11)); // the open class: neither the poll nor the screen's fetch on it notifies

        // pushed: the open class's notice comes in unnotified, the other class's is notified
        notifications.cancelAll();
        // Pushed rather than polled; the open class's notice must reach the list with no
        // notification.
        H2TestSupport.pushed(clazz.classId, "周日返校");
        notice("周日返校");
        // The other class's push comes second, so the null check below is made after both pushes
        // have been handled.
        H2TestSupport.pushed(other.classId, "周日休息");
        assertTrue(H2TestSupport.waitFor(() -> shadowOf(notifications).getNotification(other.classId, 11) != null));
        assertNull(shadowOf(notifications).getNotification(clazz.classId, 11));

        // he leaves the class, all read: the next poll counts its one new notice alone
        opened.pause().stop();
        // After stop the screen no longer counts as the open class, so this poll produces a
        // notification even for that class.
        H2TestSupport.polled(clazz.classId, "下周考试");
        assertTrue(H2TestSupport.waitFor(() -> shadowOf(notifications).getNotification(clazz.classId, 11) != null));
        // The count is 1: the notices seen while the screen was open are treated as read, and only
        // the newest one is counted.
        assertEquals("五年级有1新消息", shadowOf(shadowOf(notifications).getNotification(clazz.classId, 11)).getContentTitle().toString());
    }

    @Test
    public void joinTipsHoursApartStayApartWhenTheClassOpens() throws Exception {
        H2TestSupport.signIn("13800001719", 1);
        ClassInfo clazz = H2TestSupport.createClass("五年级");
        // The first tip is 3 × 60 × 60 × 1000 = 10,800,000 ms, that is three hours, earlier than
        // the second.
        long now = System.currentTimeMillis();
        // Both tips are seeded into the cache before the screen opens.
        open(clazz.classId, joinTip("小明加入<五年级>", now - 3 * 60 * 60 * 1000), joinTip("小红加入<五年级>", now));
        StringBuilder tips = new StringBuilder();
        // Reads the first 20 cached messages after the screen has opened; type 0 marks a tip, and
        // every other type adds nothing to the string.
        for (ClassMsg message : DataBaseHelper.getInstance().getDAO(TeacherClassMessageInfoData.class).getClassMessage(0, 20, clazz.classId)) {
            tips.append(message.getMsgType() == 0 ? ((ClassMsgTips) message.getData()).getContent() + "|" : "");
        }
        // Both tips must still be there, oldest first, each followed by a separator: tips three
        // hours apart are not merged into one.
        assertEquals("小明加入<五年级>|小红加入<五年级>|", tips.toString());
    }

    /** A tip that someone joined the class, at that time. */
    private static ClassMsg joinTip(String content, long time) {
        // Builds only the cached form of the message; open fills in the class id and member id
        // before it is stored.
        ClassMsgTips tip = new ClassMsgTips();
        tip.setContent(content);
        ClassMsg message = new ClassMsg();
        // A random UUID gives each tip its own message id.
        message.setMessageId(java.util.UUID.randomUUID().toString());
        // Type 0 is the type the join-tip test filters on, matching the ClassMsgTips data.
        message.setMsgType(0);
        message.setMsgTime(time);
        message.setData(tip);
        return message;
    }

    @Test
    public void teacherSeesWhoReadAndConfirmedTheNotice() throws Exception {
        H2TestSupport.signIn("13800001701", 75);
        ClassInfo clazz = H2TestSupport.createClass("四年级");
        // The published notice's id is kept, because the parent's confirmation must name it.
        String msgId = H2TestSupport.publish(clazz.classId, "明天春游", 1).messageId;

        // a parent confirms the notice for his child, as the confirm button of his list does
        H2TestSupport.signIn("13800001702", 25);
        H2TestSupport.joinWithChild(clazz.classId, "小明");
        Object[] got = new Object[1];
        // Confirms the notice through the business call, not through a parent's screen; the
        // callback keeps only the type it receives.
        new ClassMessageBusiness(context).addNoticeMsgSign("13800001702", msgId, clazz.classId, "", 0, (type, data) -> got[0] = type);
        // The confirmation counts as done only once a reply of type 548 arrives.
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null && (Integer) got[0] == 548));

        // Signing in as the teacher again makes open fetch his class list, not the parent's.
        H2TestSupport.signIn("13800001701", 75);
        open(clazz.classId);
        // The row view is built once; the wait below reads the same view while its counts are
        // filled in asynchronously.
        View item = list.getAdapter().getView(notice("明天春游"), null, list);
        // Both texts must change: one reader shown as having viewed it, and a confirm rate
        // starting at 100%, since the only parent confirmed.
        assertTrue(H2TestSupport.waitFor(() -> "1人已查看".equals(((TextView) item.findViewById(R.id.tv_known_state_notify)).getText().toString())
                && ((TextView) item.findViewById(R.id.tv_signing_rate)).getText().toString().startsWith("确认率100%")));
    }

    /** The screen the class screen started, opened as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Takes the intent that the given screen started most recently and checks that it targets
        // the expected class before building that screen.
        Intent intent = H2TestSupport.nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the started intent passes its extras through, as Android would when it
        // starts the screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void classScreenOpensItsInfoMembersInviteHomeworkPictureAndStatistics() throws Exception {
        H2TestSupport.signIn("13800001706", 75);
        ClassInfo clazz = H2TestSupport.createClass("二年级");
        H2TestSupport.publish(clazz.classId, "带雨伞", 1);
        H2TestSupport.publish(clazz.classId, "口算", 0, H2TestSupport.homework("5002111"));
        TeacherClassMessageActivity screen = open(clazz.classId);
        H2TestSupport.assertTappable(screen, R.id.layout_class_member, "班级成员");
        H2TestSupport.assertTappable(screen, R.id.layout_invite_member, "邀请");
        screen.findViewById(R.id.layout_title_info).performClick();
        // The info screen shows the class name it received from the class screen.
        assertEquals("二年级", ((TextView) next(screen, CreatorClassInfoActivity.class).findViewById(R.id.tv_class_name)).getText().toString());
        screen.findViewById(R.id.layout_class_member).performClick();
        next(screen, ClassMemberListActivity.class);
        screen.findViewById(R.id.layout_invite_member).performClick();
        next(screen, GetInviteLinkNoOtherClassActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input_panel).getVisibility()); // a teacher's box opens on the send panel
        assertEquals("布置作业", ((TextView) screen.findViewById(R.id.layout_publish_homework)).getText().toString());
        screen.findViewById(R.id.layout_publish_homework).performClick();
        next(screen, BookListFilterActivity.class);
        // A tap on the notice's body opens its confirm-rate screen.
        list.getAdapter().getView(notice("带雨伞"), null, list).findViewById(R.id.layout_notify).performClick();
        next(screen, NotifyConfirmRateActivity.class);
        int[] hw = new int[1];
        // Waits for the homework entry, found by the type of its data rather than by text, then
        // clicks its homework area.
        assertTrue(H2TestSupport.waitFor(() -> (hw[0] = H2TestSupport.position(list, o -> o instanceof ClassMsg && ((ClassMsg) o).getData() instanceof ClassMsgHomework)) >= 0));
        list.getAdapter().getView(hw[0], null, list).findViewById(R.id.layout_homework).performClick();
        // The detail screen's title comes from the homework that was published with the given book
        // id.
        assertEquals("数学 三年级 上册", ((TextView) next(screen, HomeworkDetailActivity.class).findViewById(R.id.tv_title_name)).getText().toString());
    }

    @Test
    public void teacherSendsAPictureFromTheClassScreen() throws Exception {
        H2TestSupport.signIn("13800001708", 75);
        ClassInfo clazz = H2TestSupport.createClass("一年二班");
        TeacherClassMessageActivity screen = open(clazz.classId);
        screen.findViewById(R.id.layout_publish_picture).performClick();
        ChoosePictureActivity chooser = next(screen, ChoosePictureActivity.class);
        // An 8 × 6 bitmap written as a JPEG at quality 90 to the cache directory gives the upload
        // a real image file.
        File picture = new File(context.getCacheDir(), "class.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The selected-picture list is static and outlives a test, so it is cleared before the one
        // path is added.
        AttachmentGlobalObject.mCurSelectPics.clear();
        AttachmentGlobalObject.mCurSelectPics.add(picture.getAbsolutePath()); // picked in the chooser's grid
        chooser.findViewById(R.id.tv_menu).performClick();
        PublishMessageActivity publish = next(chooser, PublishMessageActivity.class);
        Object[] got = new Object[1];
        // The listener is registered before the publish tap, so the success event cannot arrive
        // before anything is listening.
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE_PUBLISH_SUCCESS, (event, args) -> got[0] = args.getSerializable("classMsg"));
        ((EditText) publish.findViewById(R.id.et_message_content)).setText("运动会照片");
        publish.findViewById(R.id.tv_menu).performClick();
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        // the picture went to the stand-in's cloud store, and the class lists the message with it
        String url = ((PictureAttachment) ((com.midero.homeschool.message.bean.ClassMsg) got[0]).attachments.get(0)).url;
        // The uploaded picture's address must point at the local server's file path and end in
        // forty lowercase hex digits.
        assertTrue(url.matches("http://127\\.0\\.0\\.1:\\d+/j5/qiniu/files/[0-9a-f]{40}"));
        // open clears the cached messages of this class first, so the row matched below is loaded
        // again and not carried over from the first screen.
        open(clazz.classId);
        int[] at = new int[1];
        assertTrue(H2TestSupport.waitFor(() -> (at[0] = H2TestSupport.position(list, o -> o instanceof ClassMsg && ((ClassMsg) o).getData() instanceof ClassMsgPicture
                && url.equals(((ClassMsgPicture) ((ClassMsg) o).getData()).getPictures().get(0).getUrl()))) >= 0));
        // The caption typed on the publish screen is shown on the picture's row.
        assertEquals("运动会照片", ((TextView) list.getAdapter().getView(at[0], null, list).findViewById(R.id.tv_content_pic)).getText().toString());
    }

    @Test
    public void aPhotoTakenFromTheChooserOpensThePublishScreenWithIt() throws Exception {
        // Must run before the chooser builds the camera intent, so that the output address is made
        // against this run's storage.
        freshStorage();
        H2TestSupport.signIn("13800001714", 75);
        ClassInfo clazz = H2TestSupport.createClass("一年四班");
        TeacherClassMessageActivity screen = open(clazz.classId);
        screen.findViewById(R.id.layout_publish_picture).performClick();
        ChoosePictureActivity chooser = next(screen, ChoosePictureActivity.class);
        AttachmentGlobalObject.mCurSelectPics.clear();
        GridView grid = chooser.findViewById(R.id.gridview_imgs);
        // The first cell of the grid holds the camera button.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.layout_camera).performClick();
        // as the camera app: Android 7 and later let it write only to a content address it is granted
        Intent camera = shadowOf(chooser).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output must be a content address, not a file path.
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
        // The write grant has to be set on the intent, otherwise the camera app could not write to
        // that address.
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Writing four known bytes through the resolver does what the camera app would do.
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // Hands the camera's result back to the chooser, which then opens the publish screen.
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
        // the publish screen opens with the photo among its pictures
        PublishMessageActivity publish = next(chooser, PublishMessageActivity.class);
        String photo = (String) ((GridView) publish.findViewById(R.id.gridview_select_pics)).getAdapter().getItem(0);
        // The file at the publish screen's first picture path must hold exactly the bytes written
        // through the content address.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(photo).toPath()));
    }

    /** The app's picture folder and the FileProviders' roots on this test's storage, as a new process has them (both are kept from the first test of the class). */
    private static void freshStorage() throws Exception {
        // Points the app's image folder at this run's external storage directory.
        com.midero.homeschool.data.SystemConst.BASIC_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + "yiqijiao" + File.separator + "image";
        // Both FileProvider classes keep resolved roots in a static map named sCache; clearing it
        // makes the next call resolve them against the current storage.
        for (Class<?> provider : new Class<?>[]{android.support.v4.content.FileProvider.class, androidx.core.content.FileProvider.class}) {
            Field cache = provider.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        }
    }

    @Test
    public void theChoosersBackListsTheAlbumsWhoseSpacesAboveAndBelowOpenNothing() throws Exception {
        H2TestSupport.signIn("13800001711", 75);
        ClassInfo clazz = H2TestSupport.createClass("一年三班");
        TeacherClassMessageActivity screen = open(clazz.classId);
        screen.findViewById(R.id.layout_publish_picture).performClick();
        ChoosePictureActivity chooser = next(screen, ChoosePictureActivity.class);
        // the device's storage is there, and its picture index holds no picture
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers NoPictures under the media authority, so the album screen's query finds no
        // images.
        Robolectric.buildContentProvider(NoPictures.class).create(MediaStore.AUTHORITY);
        chooser.findViewById(R.id.layout_back).performClick();
        AlbumListActivity albums = next(chooser, AlbumListActivity.class);
        ListView folders = albums.findViewById(R.id.album_list);
        // The adapter is set asynchronously, so the count is read only once it exists.
        assertTrue(H2TestSupport.waitFor(() -> folders.getAdapter() != null));
        // the list: the space above, the camera's album, the space below
        assertEquals(3, folders.getCount());
        folders.performItemClick(null, 0, 0);
        folders.performItemClick(null, 2, 0);
        // Neither spacer row may start anything.
        assertNull(shadowOf(albums).getNextStartedActivity());
        folders.performItemClick(null, 1, 0);
        // Only the middle row opens the chooser again.
        assertEquals(ChoosePictureActivity.class.getName(), shadowOf(albums).getNextStartedActivity().getComponent().getClassName());
    }

    /** A picture index with no picture in it. */
    public static class NoPictures extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns an empty cursor with just the image data column, whatever the query asks
            // for.
            return new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void teacherSendsATextNote() throws Exception {
        H2TestSupport.signIn("13800001707", 75);
        ClassInfo clazz = H2TestSupport.createClass("三年级");
        TeacherClassMessageActivity screen = open(clazz.classId);
        EditText input = screen.findViewById(R.id.et_input_content);
        // A DOWN event at (0, 0) with zero times stands for the tap that puts the field into text
        // input before text is set.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // a tap on the field: text input
        input.setText("今天表现很好");
        // A send state of 1 is what the wait below looks for as sent, and it must be on a note
        // with this exact text.
        screen.findViewById(R.id.layout_send).performClick();
        // the server kept it: the note is marked sent
        assertTrue(H2TestSupport.waitFor(() -> H2TestSupport.position(list, o -> o instanceof ClassMsg && ((ClassMsg) o).getMsgSendState() == 1
                && ((ClassMsg) o).getData() instanceof ClassMsgNote && "今天表现很好".equals(((ClassMsgNote) ((ClassMsg) o).getData()).getContent())) >= 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void teacherCommentsOnTheNotice() throws Exception {
        H2TestSupport.signIn("13800001703", 75);
        ClassInfo clazz = H2TestSupport.createClass("五年级");
        H2TestSupport.publish(clazz.classId, "下周考试", 1);
        TeacherClassMessageActivity screen = open(clazz.classId);
        int at = notice("下周考试");
        View card = H2TestSupport.layOutRow(list.getAdapter().getView(at, null, list));
        H2TestSupport.assertShows(card.findViewById(R.id.notify_comment_btn_view), "评论");
        // The comment button on the card sends the input box's next text as a comment on this
        // notice.
        card.findViewById(R.id.notify_comment_btn_view).performClick();
        ((EditText) screen.findViewById(R.id.et_input_content)).setText("请带好文具");
        screen.findViewById(R.id.layout_send).performClick();

        // the comment reached the server: the message's comments, as the list item loads them
        Object[] got = new Object[1];
        // Asks the server for the notice's comments with the same call the list item uses, not
        // reading the cache.
        ClassMessageBusiness.getAllCommentByMsgId(context, ((ClassMsg) list.getAdapter().getItem(at)).getMessageId(), 0, (type, data) -> got[0] = data);
        // Exactly one comment, with the text typed, must come back.
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null && ((List<MsgCommentBean>) got[0]).size() == 1
                && "请带好文具".equals(((List<MsgCommentBean>) got[0]).get(0).getContent())));
    }

    @Test
    public void teacherRevokesTheNotice() throws Exception {
        H2TestSupport.signIn("13800001704", 75);
        ClassInfo clazz = H2TestSupport.createClass("六年级");
        H2TestSupport.publish(clazz.classId, "发错了", 1);
        TeacherClassMessageActivity screen = open(clazz.classId);
        int at = notice("发错了");
        // A long press on the notice opens the dialog with its operations.
        list.getAdapter().getView(at, null, list).findViewById(R.id.layout_notify).performLongClick();
        ViewGroup operations = ShadowDialog.getLatestDialog().findViewById(R.id.layout_operations);
        // Clicks every text view in the dialog whose label matches; any other child is skipped.
        for (int i = 0; i < operations.getChildCount(); i++) {
            if (operations.getChildAt(i) instanceof TextView && "撤回".equals(((TextView) operations.getChildAt(i)).getText().toString())) {
                operations.getChildAt(i).performClick();
            }
        }
        // the notice is shown again while the revoke's answer is already on its way: its own replies (looks, confirm rate, comments) come after it
        answerOnItsWay(screen);
        // Rebinding this row while the revoke's reply is queued makes its own requests go out
        // after the revoke.
        list.getAdapter().getView(at, null, list);
        // The row must become a tip, meaning the notice was replaced by a revoke notice.
        assertTrue(H2TestSupport.waitFor(() -> list.getAdapter().getItem(at) instanceof ClassMsg && ((ClassMsg) list.getAdapter().getItem(at)).getData() instanceof ClassMsgTips));

        // the server holds it revoked: a comment on it is refused as on a message that is gone
        MsgCommentBean comment = new MsgCommentBean();
        comment.setMsgId(((ClassMsg) list.getAdapter().getItem(at)).getMessageId());
        comment.setContent("还在吗");
        Object[] got = new Object[1];
        // Only a reply of type 541 stores its response; others leave the slot unchanged.
        ClassMessageBusiness.sendMsgComment(context, comment, (type, data) -> got[0] = type == 541 ? data : got[0]);
        // Status 40104 is the refusal for a comment on a message that is gone.
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null && ((Response) got[0]).getStatus() == 40104));
    }

    /** Waits, without running the screen's main loop, until the screen's latest request is answered and its reply is queued for the screen. */
    private static void answerOnItsWay(ABaseActivity screen) throws Exception {
        // Reflection reads the screen's private request list and the future inside each NetCore.
        Field nets = ABaseActivity.class.getDeclaredField("mNets");
        Field future = NetCore.class.getDeclaredField("future");
        nets.setAccessible(true);
        future.setAccessible(true);
        List<?> requests = (List<?>) nets.get(screen);
        ((Future<?>) future.get(requests.get(requests.size() - 1))).get(60, TimeUnit.SECONDS);
    }

    /** the notice at {@code at} is revoked from his other device, then he comments on it */
    private void commentOnRevoked(TeacherClassMessageActivity screen, int at) throws Exception {
        Object[] got = new Object[1];
        // The revoke goes through a business call, not through the screen, so the screen still
        // shows the notice.
        new ClassMessageBusiness(screen).revokeClassMsg(((ClassMsg) list.getAdapter().getItem(at)).getMessageId(), (type, data) -> got[0] = type);
        // Waits for the type 540 reply before the comment is sent.
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null && (Integer) got[0] == 540));

        // The comment button is on the row of the notice that is now gone on the server.
        list.getAdapter().getView(at, null, list).findViewById(R.id.notify_comment_btn_view).performClick();
        ((EditText) screen.findViewById(R.id.et_input_content)).setText("补充一下");
        screen.findViewById(R.id.layout_send).performClick();
    }

    @Test
    public void commentOnANoticeRevokedElsewhereDropsIt() throws Exception {
        H2TestSupport.signIn("13800001705", 75);
        ClassInfo clazz = H2TestSupport.createClass("一年级");
        H2TestSupport.publish(clazz.classId, "旧通知", 1);
        TeacherClassMessageActivity screen = open(clazz.classId);
        commentOnRevoked(screen, notice("旧通知"));
        // Both a not-exist toast and a list with no notice left must hold.
        assertTrue(H2TestSupport.waitFor(() -> screen.getString(R.string.message_not_exit).equals(ShadowToast.getTextOfLatestToast())
                && H2TestSupport.position(list, o -> o instanceof ClassMsg && ((ClassMsg) o).getData() instanceof ClassMsgNotify) < 0));
    }

    @Test
    public void aGoneLastNoticeLeavesHisHomeworkAsTheClassSummary() throws Exception {
        H2TestSupport.signIn("13800001710", 75);
        ClassInfo clazz = H2TestSupport.createClass("三年级");
        // The homework is published first, so it comes before the notice in time.
        H2TestSupport.publish(clazz.classId, "口算", 0, H2TestSupport.homework("5002111"));
        H2TestSupport.publish(clazz.classId, "新通知", 1);
        TeacherClassMessageActivity screen = open(clazz.classId);
        commentOnRevoked(screen, notice("新通知"));
        assertTrue(H2TestSupport.waitFor(() -> screen.getString(R.string.message_not_exit).equals(ShadowToast.getTextOfLatestToast())));
        // Once the notice is dropped, the cached class summary falls back to the homework, the
        // latest message left.
        assertTrue(DataBaseHelper.getInstance().getDAO(TeacherClassInfoData.class).findClassItem(clazz.classId)
                .classMsgState.last_msg_content.endsWith("老师布置了新的练习：数学 三年级 上册"));
    }

    @Test
    public void aCommentPastItsLimitIsCutToSeventy() throws Exception {
        H2TestSupport.signIn("13800001712", 75);
        ClassInfo clazz = H2TestSupport.createClass("四年级");
        H2TestSupport.publish(clazz.classId, "明天春游", 1);
        TeacherClassMessageActivity screen = open(clazz.classId);
        View card = H2TestSupport.layOutRow(list.getAdapter().getView(notice("明天春游"), null, list));
        card.findViewById(R.id.notify_comment_btn_view).performClick();
        EditText input = screen.findViewById(R.id.et_input_content);
        // 80 characters are typed, and the field keeps only the first 70.
        input.setText("好".repeat(80));
        assertEquals("好".repeat(70), input.getText().toString());
    }
}
