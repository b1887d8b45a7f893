/*
 * A teacher's publish screen must send a notice that asks for confirmation, upload a picked
 * picture, merge rows when an emptied middle event row is deleted, and open a picked picture in
 * the preview. openPublish signs in with role 75, creates a class and starts
 * PublishMessageActivity with a ClassItem for it. pickAPicture writes a small JPEG to the cache
 * and makes it the one entry of the static picture selection, and both picture tests call it
 * before opening the screen. Published messages are observed through the publish-success event
 * listener and the local message cache.
 */
package com.midero.homeschool.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.media.activity.PicturePreviewActivity;
import com.midero.homeschool.media.bean.AttachmentGlobalObject;
import com.midero.homeschool.media.view.HackyViewPager;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.message.view.InputEventItemListView;
import com.midero.homeschool.message.view.InputEventItemView;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** A teacher publishes a notice that asks for confirmation; the parent gets it and confirms; the rate goes to 100. A picture message uploads its picture; a picked picture opens in the preview. */
@RunWith(RobolectricTestRunner.class)
public class PublishMessageActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    /** the publish screen of a new class, opened by its teacher */
    private static PublishMessageActivity openPublish(String phone, String className) throws Exception {
        // Role 75 is the account that creates the class and sends from this screen.
        H2TestSupport.signIn(phone, 75);
        ClassItem item = new ClassItem();
        item.classInfo = H2TestSupport.createClass(className);
        // The cast makes putExtra store the ClassItem as a Serializable extra under class_item.
        return Robolectric.buildActivity(PublishMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PublishMessageActivity.class).putExtra("class_item", (java.io.Serializable) item)).setup().get();
    }

    /** a picture in the cache, picked as the picture chooser leaves it */
    private static void pickAPicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "class.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 6 bitmap compressed at quality 90 is enough to leave a real image file on
            // disk.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The selection list is static, so clearing it first keeps earlier picks from turning into
        // extra pictures.
        AttachmentGlobalObject.mCurSelectPics.clear();
        AttachmentGlobalObject.mCurSelectPics.add(picture.getAbsolutePath());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void noticePublishedReachesTheParentWhoseConfirmationCounts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Object[] got = new Object[1];
        H2TestSupport.signIn("13800000701", 75);
        ClassInfo clazz = H2TestSupport.createClass("四年一班");
        H2TestSupport.signIn("13800000702", 25);
        H2TestSupport.joinClass(clazz.classId); // the creator lets him in

        // Signing back in with the first phone makes the class creator the sender again.
        H2TestSupport.signIn("13800000701", 75);
        ClassItem item = new ClassItem();
        item.classInfo = clazz;
        PublishMessageActivity publish = Robolectric.buildActivity(PublishMessageActivity.class,
                new Intent(context, PublishMessageActivity.class).putExtra("class_item", (java.io.Serializable) item)).setup().get();
        got[0] = null;
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE_PUBLISH_SUCCESS, (event, args) -> got[0] = args);
        ((EditText) publish.findViewById(R.id.et_message_content)).setText("#春游#明天带午饭");
        // This marks the notice as asking for signed feedback, which is read back later as
        // isNeedFeedback 1.
        publish.setSignFeedback();
        H2TestSupport.assertTappable(publish, R.id.layout_menu_feedback, "签名反馈");
        H2TestSupport.assertTappable(publish, R.id.tv_menu, "发送");
        publish.findViewById(R.id.tv_menu).performClick();
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        // A successful send both fires the event and closes the screen.
        assertTrue(publish.isFinishing());
        ClassMsgDataBaseHelper cache = DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);
        ClassMsg sent = null;
        // The loop keeps the last cached message titled 春游, because the text #春游#明天带午饭 was split
        // into that title and the content 明天带午饭.
        for (ClassMsg cached : cache.getClassMessages(0, 20, clazz.classId)) {
            sent = "春游".equals(cached.title) ? cached : sent;
        }
        assertEquals(1, sent.sendStatus);
        cache.deleteData(sent); // the parent's phone has no copy

        H2TestSupport.signIn("13800000702", 25);
        got[0] = null;
        // The cut-off is one second past now, so the just-sent notice is older and comes back;
        // only a type 531 callback stores its data.
        new ClassMessageBusiness(context).getHisClassMessages(clazz.classId, "", System.currentTimeMillis() + 1000,
                (type, data) -> got[0] = type == 531 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        ClassMsg msg = ((Group<ClassMsg>) got[0]).get(0);
        assertEquals("春游", msg.title);
        assertEquals("明天带午饭", msg.content);
        assertEquals(1, msg.isNeedFeedback);
        got[0] = null;
        // The parent signs with the feedback 收到, and the wait ends on the type 548 callback.
        new ClassMessageBusiness(context).sign(msg, "", "收到", (type, data) -> got[0] = type == 548 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));

        H2TestSupport.signIn("13800000701", 75);
        got[0] = null;
        // getSignRate writes into msg itself: one joined parent and one confirmation give a
        // confirmRate of 100.
        new ClassMessageBusiness(context).getSignRate(msg, (type, data) -> got[0] = type == 545 ? data : got[0]);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        assertEquals(100, msg.confirmRate);
    }

    @Test
    public void pictureMessageUploadsItsPictureToTheStandIn() throws Exception {
        pickAPicture();
        PublishMessageActivity publish = openPublish("13800000703", "四年二班");
        Object[] got = new Object[1];
        // This listener keeps the classMsg entry of the event bundle instead of the whole bundle.
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE_PUBLISH_SUCCESS, (event, args) -> got[0] = args.getSerializable("classMsg"));
        ((EditText) publish.findViewById(R.id.et_message_content)).setText("运动会照片");
        // a 1080x1920 layout pass: the text field below the notice keeps its height beside the picture
        H2TestSupport.assertTappable(publish, R.id.et_message_content, "运动会照片");
        // A positive height shows that the picture grid got space in the layout pass.
        assertTrue(publish.findViewById(R.id.gridview_select_pics).getHeight() > 0);
        publish.findViewById(R.id.tv_menu).performClick();
        assertTrue(H2TestSupport.waitFor(() -> got[0] != null));
        // the picture went to the stand-in's cloud store: the message holds the address of the key its upload answered
        assertTrue(((PictureAttachment) ((ClassMsg) got[0]).attachments.get(0)).url.matches("http://127\\.0\\.0\\.1:\\d+/j5/qiniu/files/[0-9a-f]{40}"));
    }

    @Test
    public void deletingAnEmptiedMiddleEventLeavesOneFieldInEachRow() throws Exception {
        PublishMessageActivity publish = openPublish("13800000704", "四年三班");
        ((EditText) publish.findViewById(R.id.et_message_content)).setText("带水\n带伞\n带帽子");
        // The event item menu turns the three text lines into event rows below a title row.
        publish.findViewById(R.id.layout_menu_event_item).performClick();
        InputEventItemListView events = publish.findViewById(R.id.list_event);
        // Tag 2 picks the row holding 带伞, which is then emptied.
        InputEventItemView second = (InputEventItemView) events.getViewByTag(2);
        ((EditText) second.findViewById(R.id.et_input)).setText("");
        // the DEL key on the emptied row (the key handler itself waits for an active input method, which a test has not)
        ((InputEventItemView.OnInputFinishListener) ReflectionHelpers.getField(second, "mListener")).onDelete();
        assertEquals(4, events.getChildCount()); // the title, 带水, 带帽子 and the empty row
        // Each row must hold one field; the delete must not leave two fields stacked in one row.
        for (int i = 0; i < events.getChildCount(); i++) {
            assertEquals(1, ((ViewGroup) events.getChildAt(i)).getChildCount());
        }
    }

    @Test
    public void thePickedPictureOpensInThePreviewWhenTapped() throws Exception {
        pickAPicture();
        PublishMessageActivity publish = openPublish("13800000704", "四年三班");
        ((GridView) publish.findViewById(R.id.gridview_select_pics)).performItemClick(null, 0, 0);
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup().get();
        // The preview pager has one page, for the single picked picture.
        assertEquals(1, ((HackyViewPager) preview.findViewById(R.id.vPagerPics)).getAdapter().getCount());
    }
}
