/*
 * Describes one attachment of a post: a type string from the ATTACHMENT_TYPE constants, a key, and
 * an AttData payload. AttData may carry a book outline as a tree of PublishCatalogueNode, where
 * each node holds PublishTitle groups of PublishTopic entries plus child nodes. Every class here
 * is mapped by Gson and is Parcelable, and each Parcel constructor must read fields in the order
 * its writeToParcel wrote them. resourceFileCheck tests whether the local files behind attachment
 * URIs still exist.
 */
package com.midero.homeschool.cls.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.util.data.GsonHelper;

import java.io.File;
import java.util.ArrayList;

public class PostAttachment implements Parcelable {
    /**
     * Lets lint flag type arguments, such as the one the typed constructor takes, that are not one
     * of the seven listed constants.
     */
    @StringDef(value = {ATTACHMENT_TYPE_IMG, ATTACHMENT_TYPE_AUDIO, ATTACHMENT_TYPE_EAGLE_TXT_IMG, ATTACHMENT_TYPE_HOMEWORK, ATTACHMENT_TYPE_LISTEN_HOMEWORK, ATTACHMENT_TYPE_ONLINE_HOMEWORK, ATTACHMENT_TYPE_NUMBER_LIST})
    public @interface AttTypeDef{

    }

    public final static String ATTACHMENT_TYPE_IMG = "img";
    public final static String ATTACHMENT_TYPE_AUDIO = "audio";
    public final static String ATTACHMENT_TYPE_EAGLE_TXT_IMG = "y_text_img";
    public final static String ATTACHMENT_TYPE_HOMEWORK = "homework";
    public final static String ATTACHMENT_TYPE_LISTEN_HOMEWORK = "listen_homework";
    public final static String ATTACHMENT_TYPE_ONLINE_HOMEWORK = "online_homework";
    public final static String ATTACHMENT_TYPE_NUMBER_LIST = "number_list";

    @SerializedName("type")
    public String type;

    @SerializedName("attach_key")
    public String attachKey;

    @SerializedName("data")
    public AttData data;

    /**
     * Used by Gson: type, attachKey and data stay null when the JSON omits them.
     */
    public PostAttachment(){

    }

    /**
     * Gives a new attachment an empty key and a non-null AttData, which sortAttList needs because
     * it reads data.index without a null check.
     */
    public PostAttachment(@AttTypeDef String type) {
        this.type = type;
        attachKey = "";
        data = new AttData();
    }

    @Override
    public String toString() {
        return GsonHelper.toJsonString(this);
    }

    /**
     * Treats each non-empty data.uri as a file path and returns false at the first one that does
     * not exist. A null list, null entries and entries without data or uri all pass. Example: one
     * uri pointing at a deleted file gives false.
     */
    public static boolean resourceFileCheck(ArrayList<PostAttachment> list) {
        if(list != null) {
            for (PostAttachment attachment: list) {
                if(attachment != null && attachment.data != null && !TextUtils.isEmpty(attachment.data.uri) && !new File(attachment.data.uri).exists()){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.attachKey);
        // writeParcelable stores the class name with the content, so the constructor reads it back
        // with AttData's class loader. A null data round-trips as null.
        dest.writeParcelable(this.data, flags);
    }

    protected PostAttachment(Parcel in) {
        this.type = in.readString();
        this.attachKey = in.readString();
        this.data = in.readParcelable(AttData.class.getClassLoader());
    }

    public static final Creator<PostAttachment> CREATOR = new Creator<PostAttachment>() {
        @Override
        public PostAttachment createFromParcel(Parcel source) {
            return new PostAttachment(source);
        }

        @Override
        public PostAttachment[] newArray(int size) {
            return new PostAttachment[size];
        }
    };

    /**
     * One node of a book outline. topics holds its titles and next holds child nodes, so the tree
     * can nest to any depth.
     */
    @Keep
    public static class PublishCatalogueNode implements Parcelable{
        @SerializedName("catalogue")
        public String catalogue;

        @SerializedName("page")
        public String page;

        /**
         * Starts empty because Gson runs the no-arg constructor first. JSON can still set an
         * explicit null, which is why hasTitle and hasChild check for null.
         */
        @SerializedName("topics")
        public ArrayList<PublishTitle> topics = new ArrayList<>();

        @SerializedName("next")
        public ArrayList<PublishCatalogueNode> next = new ArrayList<>();

        public PublishCatalogueNode() {

        }

        /**
         * True only for a non-null, non-empty topics list.
         */
        public boolean hasTitle() {
            return (topics != null && topics.size() > 0);
        }

        public boolean hasChild() {
            return (next != null && next.size() > 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.catalogue);
            dest.writeString(this.page);
            // writeList writes each element with its class name, so readList needs a class loader
            // for the elements. Through next, the whole subtree is parceled recursively.
            dest.writeList(this.topics);
            dest.writeList(this.next);
        }

        protected PublishCatalogueNode(Parcel in) {
            this.catalogue = in.readString();
            this.page = in.readString();
            // The lists are recreated before readList fills them, so after unparceling they are
            // never null, even when null was written.
            this.topics = new ArrayList<>();
            in.readList(this.topics, PublishTitle.class.getClassLoader());
            this.next = new ArrayList<>();
            in.readList(this.next, PublishCatalogueNode.class.getClassLoader());
        }

        public static final Creator<PublishCatalogueNode> CREATOR = new Creator<PublishCatalogueNode>() {
            @Override
            public PublishCatalogueNode createFromParcel(Parcel source) {
                return new PublishCatalogueNode(source);
            }

            @Override
            public PublishCatalogueNode[] newArray(int size) {
                return new PublishCatalogueNode[size];
            }
        };
    }

    /**
     * Groups PublishTopic entries under one tag inside a catalogue node.
     */
    @Keep
    public static class PublishTitle implements Parcelable{
        @SerializedName("tag")
        public String tag;

        @SerializedName("data")
        public ArrayList<PublishTopic> data = new ArrayList<>();

        public PublishTitle() {

        }

        /**
         * True only for a non-null, non-empty data list.
         */
        public boolean hasTopic() {
            return (data != null && data.size() > 0 );
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tag);
            // Same writeList and readList pairing as the catalogue node, with the PublishTopic
            // class loader on the read side.
            dest.writeList(this.data);
        }

        protected PublishTitle(Parcel in) {
            this.tag = in.readString();
            this.data = new ArrayList<>();
            in.readList(this.data, PublishTopic.class.getClassLoader());
        }

        public static final Creator<PublishTitle> CREATOR = new Creator<PublishTitle>() {
            @Override
            public PublishTitle createFromParcel(Parcel source) {
                return new PublishTitle(source);
            }

            @Override
            public PublishTitle[] newArray(int size) {
                return new PublishTitle[size];
            }
        };
    }

    /**
     * A single outline entry with id, title, url and time, read from the JSON keys shown.
     */
    @Keep
    public static class PublishTopic implements Parcelable{
        @SerializedName("topic_title")
        public String topicTitle;

        @SerializedName("topic_id")
        public String topicId;

        @SerializedName("topic_url")
        public String topicUrl;

        @SerializedName("topic_time")
        public long topicTime;

        public PublishTopic() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes topicId before topicTitle, the reverse of the declaration order. The
            // constructor reads in the same order.
            dest.writeString(this.topicId);
            dest.writeString(this.topicTitle);
            dest.writeString(this.topicUrl);
            dest.writeLong(this.topicTime);
        }

        protected PublishTopic(Parcel in) {
            this.topicId = in.readString();
            this.topicTitle = in.readString();
            this.topicUrl = in.readString();
            this.topicTime = in.readLong();
        }

        public static final Creator<PublishTopic> CREATOR = new Creator<PublishTopic>() {
            @Override
            public PublishTopic createFromParcel(Parcel source) {
                return new PublishTopic(source);
            }

            @Override
            public PublishTopic[] newArray(int size) {
                return new PublishTopic[size];
            }
        };
    }

    /**
     * Payload mapped by Gson. Several Java names differ from their JSON keys: index is "number",
     * uri is "url", timeLength is "times".
     */
    @Keep
    public static class AttData implements Parcelable {
        @SerializedName("y_oid")
        public String y_oid;

        @SerializedName("book_id")
        public String bookId;

        @SerializedName("book_name")
        public String bookName;

        @SerializedName("book_portrait")
        public String bookPortrait;

        @SerializedName("online_homework_id")
        public String onlineHomeworkId;

        @SerializedName("topic_ids")
        public String topicIds;

        @SerializedName("press")
        public String press;

        @SerializedName("use_time")
        public int useTime;

        @SerializedName("homework_id")
        public String homeworkId;

        @SerializedName("topic_count")
        public int topicCount;

        @SerializedName("book_data")
        public ArrayList<PublishCatalogueNode> bookData = new ArrayList<>();

        /**
         * The sort key used by Post.sortAttList.
         */
        @SerializedName("number")
        public int index;

        @SerializedName("book_type")
        public String bookType;

        /**
         * Keeps "amr" when the JSON omits format, because Gson runs the no-arg constructor, and
         * with it this initializer, before filling fields.
         */
        @SerializedName("format")
        public String format = "amr";

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        @SerializedName("times")
        public long timeLength;

        @SerializedName("file_size")
        public long fileSize = 0;

        @SerializedName("image_id")
        public String imageId;

        @SerializedName("key")
        public String key;

        @SerializedName("url")
        public String uri;

        @SerializedName("title")
        public String title;

        @SerializedName("author")
        public String author;

        @SerializedName("coverUrl")
        public String coverUrl;

        @SerializedName("digest")
        public String digest;

        @SerializedName("detailUrl")
        public String detailUrl;

        /**
         * Holds raw Gson JSON. JsonArray is not Parcelable, so writeToParcel passes it as a
         * string.
         */
        @SerializedName("contents")
        public JsonArray contents = new JsonArray();

        public AttData() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the Parcel constructor field by field. Adding a new field at
            // the same position in both methods keeps them aligned.
            dest.writeString(this.bookId);
            dest.writeString(this.bookName);
            dest.writeString(this.bookPortrait);
            dest.writeString(this.onlineHomeworkId);
            dest.writeString(this.topicIds);
            dest.writeString(this.press);
            dest.writeInt(this.useTime);
            dest.writeString(this.homeworkId);
            dest.writeInt(this.topicCount);
            dest.writeTypedList(this.bookData);
            dest.writeString(this.bookType);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.imageId);
            dest.writeInt(this.index);
            dest.writeString(this.format);
            dest.writeLong(this.fileSize);
            dest.writeLong(this.timeLength);
            dest.writeString(this.uri);
            dest.writeString(this.key);
            dest.writeString(this.y_oid);

            dest.writeString(this.title);
            dest.writeString(this.author);
            dest.writeString(this.coverUrl);
            dest.writeString(this.digest);
            dest.writeString(this.detailUrl);
            // A null contents is written as "[]" so the reader gets parseable text.
            String contentStr = (contents == null ? "[]" : contents.toString());
            dest.writeString(contentStr);
        }

        protected AttData(Parcel in) {
            this.bookId = in.readString();
            this.bookName = in.readString();
            this.bookPortrait = in.readString();
            this.onlineHomeworkId = in.readString();
            this.topicIds = in.readString();
            this.press = in.readString();
            this.useTime = in.readInt();
            this.homeworkId = in.readString();
            this.topicCount = in.readInt();
            // Mirrors writeTypedList above; a list written as null comes back null.
            this.bookData = in.createTypedArrayList(PublishCatalogueNode.CREATOR);
            this.bookType = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.imageId = in.readString();
            this.index = in.readInt();
            this.format = in.readString();
            this.fileSize = in.readLong();
            this.timeLength = in.readLong();
            this.uri = in.readString();
            this.key = in.readString();
            this.y_oid = in.readString();

            this.title = in.readString();
            this.author = in.readString();
            this.coverUrl = in.readString();
            this.digest = in.readString();
            this.detailUrl = in.readString();

            // Only a non-empty string is parsed. Otherwise contents keeps the empty array set by
            // its field initializer, which runs in this constructor too.
            String contentStr = in.readString();
            if(!TextUtils.isEmpty(contentStr)) {
                contents = new JsonParser().parse(contentStr).getAsJsonArray();
            }
        }

        public static final Parcelable.Creator<AttData> CREATOR = new Parcelable.Creator<AttData>() {
            @Override
            public AttData createFromParcel(Parcel source) {
                return new AttData(source);
            }

            @Override
            public AttData[] newArray(int size) {
                return new AttData[size];
            }
        };
    }
}
