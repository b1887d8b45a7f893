/*
 * Models a class post that is read from server JSON, cached as a ClassPost row holding the post's
 * own JSON, or built from a LocalPostBean before it has an oid. arrayPostFromData unpacks a server
 * response. toMiddClassPostCache and the from overloads for ClassPost and Cursor convert to and
 * from the cache, and both directions go through Gson via toString. writeToParcel and the Parcel
 * constructor carry the post between components and must stay in the same field order.
 * localPostBean is set only by from(LocalPostBean), and isCreator relies on it for posts that have
 * no oid yet.
 */
package com.midero.homeschool.cls.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.db.green.cache.bean.ClassPost;
import com.midero.db.green.cache.dao.ClassPostDao;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.annotate.ObjectFieldExclude;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Post implements Parcelable {

    @SerializedName("oid")
    public String oid;

    @SerializedName("content")
    public String content;

    @SerializedName("confirm_status")
    public int confirmStatus;

    /**
     * Gson accepts the primary key or either alternate. When it writes, it uses clazzOid, so
     * server payloads and the cached JSON both fill this field.
     */
    @SerializedName(value = "clazzOid", alternate = {"clazz_id","clazz_oid"})
    public String clazzOid;

    @SerializedName("comments_count")
    public int commentsCount;

    @SerializedName("need_confirm_students_count")
    public int needConfirmStudentsCount;

    @SerializedName("confirm_students_count")
    public int confirmStudentsCount;

    @SerializedName("look_student_count")
    public int lookStudentCount;

    @SerializedName("message_key")
    public String messageKey;

    @SerializedName("send_user_name")
    public String sendUserName;

    /**
     * Accepts the same three kinds of key as clazzOid: the primary name when reading back cached
     * JSON, the snake_case alternates from server payloads.
     */
    @SerializedName(value = "sendUserOid", alternate = {"send_user_oid","send_user_id"})
    public String sendUserOid;

    @SerializedName("long_created_at")
    public long longCreatedAt;

    @SerializedName("all_show")
    public int allShow;

    @SerializedName("send_user_type")
    public int sendUserType;

    @SerializedName("remind_number")
    public int remindNumber;

    @SerializedName("attachment")
    public List<PostAttachment> attachmentList;

    @SerializedName("look_student_ids")
    public  List<String> lookStudentIds;

    @SerializedName("select_object_ids")
    public  List<String> selectObjectIds;

    @SerializedName("message_confirm_status")
    public int messageConfirmStatus;

    @ObjectFieldExclude
    public ArrayList<PostAttachment> tmpRecordList;
    @ObjectFieldExclude
    public ArrayList<PostAttachment> tmpImgList;
    @ObjectFieldExclude
    public ArrayList<PostAttachment> tmpHwList;
    @ObjectFieldExclude
    public ArrayList<PostAttachment> tmpItemsList;
    /**
     * The only tmp list that writeToParcel leaves out, so it is null after a parcel round trip.
     */
    @ObjectFieldExclude
    public ArrayList<PostAttachment> tmpEagleShareList;

    @SerializedName("top_list")
    public List<StudentInfo> topStuList;

    public Post() {

    }

    /**
     * Expects an object whose "messages" member holds the post array. optString yields an empty
     * string for a missing key, so null comes back for empty input, a missing or empty "messages"
     * value, or malformed JSON (postList is never reassigned). Example: {"messages":[{"oid":"a"}]}
     * gives a one-element list.
     */
    public static ArrayList<Post> arrayPostFromData(String data) {
        if (TextUtils.isEmpty(data)) return null;

        ArrayList<Post> postList = null;

        try {
            JSONObject obj = new JSONObject(data);
            String str = obj.optString("messages");
            if(TextUtils.isEmpty(str)) return null;
            return GsonHelper.objectArrayFromData(str, new TypeToken<ArrayList<Post>>() {});
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postList;
    }

    /**
     * Two posts are equal when they share a non-empty oid or, failing that, a non-empty
     * messageKey, so posts that have no oid can still match through messageKey. A String argument
     * is compared against oid only.
     */
    @Override
    public boolean equals(Object obj) {
        if(null == obj){
            return false;
        }
        if(obj instanceof Post){
            Post post = (Post)obj;
            if(!TextUtils.isEmpty(oid) && oid.equals(post.oid)){
                return true;
            }
            if(!TextUtils.isEmpty(messageKey) && messageKey.equals(post.messageKey)){
                return true;
            }
        }
        else if(obj instanceof String){
            String postId = (String)obj;
            return !TextUtils.isEmpty(oid) && oid.equals(postId);
        }
        return false;
    }

    /**
     * A post with no oid but with a localPostBean came from from(LocalPostBean) and counts as the
     * current user's own. Otherwise the activity's login user is compared with sendUserOid.
     */
    public final boolean isCreator(BaseActivity mActivity) {
        if (TextUtils.isEmpty(oid) && null != localPostBean) {
            return true;
        }
        return UserBiz.getInstance().getLoginUser(mActivity).isSamePerson(sendUserOid);
    }

    /**
     * Only the value 1 means feedback was given, which is the value setFeedbacked stores. Any
     * other value, including the default 0, reads as not fed back.
     */
    public final boolean isFeedbacked() {
        return 1 == messageConfirmStatus;
    }

    public final void setFeedbacked() {
        messageConfirmStatus = 1;
    }

    /**
     * Only 1 means true, so the default 0 from missing JSON reads as false.
     */
    public final boolean isAllShow(){
        return 1 == allShow;
    }

    public boolean hasInitTmpList(){
        return (tmpImgList != null || tmpRecordList != null || tmpHwList != null || tmpItemsList != null || tmpEagleShareList != null);
    }

    /**
     * 按序号对附件列表排序
     * @param list  需要排序的附件列表
     */
    public static void sortAttList(ArrayList<PostAttachment> list) {
        // One element needs no sort, and an empty list goes through Collections.sort unchanged.
        // Every element must have non-null data, because the comparator reads data.index.
        if (list == null || 1 == list.size()) {
            return;
        }
        Collections.sort(list, new Comparator<PostAttachment>() {
            @Override
            public int compare(PostAttachment o1, PostAttachment o2) {
                // Ascending by data.index (JSON key "number"): indexes 3, 1, 2 end as 1, 2, 3. The
                // explicit comparisons cannot overflow the way a subtraction of two ints could.
                return o1.data.index == o2.data.index ? 0 : (o1.data.index < o2.data.index ? -1 : 1);
            }
        });
    }

    @Override
    public String toString() {
        // This Gson JSON is what toMiddClassPostCache stores, so changing toString changes the
        // cache format read back by both from methods.
        return GsonHelper.toJsonString(this);
    }

    /**
     * Copies oid, creation time and class id into their own columns and the full JSON into data.
     * The from methods rebuild the post from that JSON alone.
     */
    public final ClassPost toMiddClassPostCache() {
        ClassPost middCachePost = new ClassPost();
        middCachePost.setPostId(oid);
        middCachePost.setCreatedAt(longCreatedAt);
        middCachePost.setData(toString());
        middCachePost.setClassId(clazzOid);
        return middCachePost;
    }

    public final static Post from(final ClassPost classPost) {
        // Returns null for a null row or one with empty data.
        if(null != classPost && !TextUtils.isEmpty(classPost.getData())){
            final String dataStr = classPost.getData();
            return GsonHelper.objectFromData(Post.class, dataStr);
        }
        return null;
    }

    /**
     * Returns null only for a null cursor; otherwise it returns a list, which is empty when there
     * are no rows. Rows with empty data are skipped.
     */
    public final static ArrayList<Post> from(final Cursor cursor) {
        ArrayList<Post> listData = null;
        try{
            if(null != cursor) {
                listData = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        int colIndex = cursor.getColumnIndex(ClassPostDao.Properties.Data.columnName);
                        String dataStr = cursor.getString(colIndex);
                        if (!TextUtils.isEmpty(dataStr)) {
                            listData.add(GsonHelper.objectFromData(Post.class, dataStr));
                        }
                    } while (cursor.moveToNext());
                }
            }
        }
        finally {
            // Closes the cursor whether or not parsing throws, so callers must not use it after
            // this call.
            if(null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return listData;
    }

    /**
     * Not written by writeToParcel, so it is null after a parcel round trip.
     */
    public LocalPostBean localPostBean;

    /**
     * Builds a post that has not been sent: oid and every count keep their defaults. localPostBean
     * must be non-null, and its selectStudentIds string is split on commas into selectObjectIds.
     */
    public static Post from(final LocalPostBean localPostBean){
        Post post = new Post();
        post.content = localPostBean.content;
        post.confirmStatus = localPostBean.confirmStatus;
        post.selectObjectIds = StringUtil.listFromString(",", localPostBean.selectStudentIds);
        post.messageKey = localPostBean.messageKey;
        post.attachmentList = localPostBean.attachment;
        post.localPostBean = localPostBean;
        post.clazzOid = localPostBean.belongClassId;
        return post;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.oid);
        dest.writeString(this.content);
        dest.writeInt(this.confirmStatus);
        dest.writeString(this.clazzOid);
        dest.writeInt(this.commentsCount);
        dest.writeInt(this.needConfirmStudentsCount);
        dest.writeInt(this.confirmStudentsCount);
        dest.writeInt(this.lookStudentCount);
        dest.writeString(this.messageKey);
        dest.writeString(this.sendUserName);
        dest.writeString(this.sendUserOid);
        dest.writeLong(this.longCreatedAt);
        dest.writeInt(this.allShow);
        dest.writeInt(this.sendUserType);
        dest.writeInt(this.remindNumber);
        dest.writeTypedList(this.attachmentList);
        dest.writeStringList(this.lookStudentIds);
        dest.writeStringList(this.selectObjectIds);
        dest.writeInt(this.messageConfirmStatus);
        dest.writeTypedList(this.tmpRecordList);
        dest.writeTypedList(this.tmpImgList);
        dest.writeTypedList(this.tmpHwList);
        dest.writeTypedList(this.tmpItemsList);
        dest.writeTypedList(this.topStuList);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A list written as null comes back null from
     * createTypedArrayList.
     */
    protected Post(Parcel in) {
        this.oid = in.readString();
        this.content = in.readString();
        this.confirmStatus = in.readInt();
        this.clazzOid = in.readString();
        this.commentsCount = in.readInt();
        this.needConfirmStudentsCount = in.readInt();
        this.confirmStudentsCount = in.readInt();
        this.lookStudentCount = in.readInt();
        this.messageKey = in.readString();
        this.sendUserName = in.readString();
        this.sendUserOid = in.readString();
        this.longCreatedAt = in.readLong();
        this.allShow = in.readInt();
        this.sendUserType = in.readInt();
        this.remindNumber = in.readInt();
        this.attachmentList = in.createTypedArrayList(PostAttachment.CREATOR);
        this.lookStudentIds = in.createStringArrayList();
        this.selectObjectIds = in.createStringArrayList();
        this.messageConfirmStatus = in.readInt();
        this.tmpRecordList = in.createTypedArrayList(PostAttachment.CREATOR);
        this.tmpImgList = in.createTypedArrayList(PostAttachment.CREATOR);
        this.tmpHwList = in.createTypedArrayList(PostAttachment.CREATOR);
        this.tmpItemsList = in.createTypedArrayList(PostAttachment.CREATOR);
        this.topStuList = in.createTypedArrayList(StudentInfo.CREATOR);
    }

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
