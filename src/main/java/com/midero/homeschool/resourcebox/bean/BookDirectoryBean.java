/*
 * Models a book catalogue parsed from a JSON envelope whose result member holds the book. The
 * catalogue is a tree: DirNode entries nest through childs and carry Title lists, and each Title
 * carries Topic entries. Every level keeps a selection status of none, partial or all. The from
 * factories return null for a null directory record, empty data or malformed JSON, so callers must
 * check for null.
 */
package com.midero.homeschool.resourcebox.bean;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.midero.db.storer.bean.MiddBookDirectory;
import com.midero.homeschool.util.data.GsonHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDirectoryBean {

    /**
     * Parses the JSON text stored in the record's data field.
     */
    public static BookDirectoryBean from(MiddBookDirectory bookDirectory) {
        if(bookDirectory == null) return null;
        return from(bookDirectory.data);
    }

    public static BookDirectoryBean from(String data) {
        if(TextUtils.isEmpty(data)) return null;
        BookDirectoryBean result = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Only the result member is turned into the bean, and the other envelope members are
            // ignored. Malformed JSON is logged, and the method then returns null.
            result =GsonHelper.objectFromData(BookDirectoryBean.class,jsonObject.optString("result"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Checked only at compile time, and restricts bookType arguments to the two constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({BOOK_TYPE_LISTENING,BOOK_TYPE_TEACHING_AUXILIARY})
    public @interface BookType {}
    public static final String BOOK_TYPE_LISTENING = "TEXT_BOOK_LISTENING";
    public static final String BOOK_TYPE_TEACHING_AUXILIARY = "TEACHING_AUXILIARY";

    /**
     * The three selection states shared by DirNode, Title and Topic. PARTIAL marks a node where
     * some but not all children are selected.
     */
    public static final int SEL_STATUS_NO_SEL = 0;
    public static final int SEL_STATUS_PARTIAL_SEL = 1;
    public static final int SEL_STATUS_ALL_SEL = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SEL_STATUS_NO_SEL,SEL_STATUS_PARTIAL_SEL,SEL_STATUS_ALL_SEL})
    public @interface STATUS {}

    /**
     * The JSON key is onlinedVersion even though the field is named version.
     */
    @SerializedName("onlinedVersion")
    public int version ;
    @SerializedName("id")
    public String bookId ;
    @SerializedName("bookName")
    public String bookName ;
    @SerializedName("bookType")
    public String bookType ; // {@link BookType}
    @SerializedName("publisher")
    public String press ;
    @SerializedName("coverUrl")
    public String coverUrl ;

    @SerializedName("catalogues")
    public ArrayList<DirNode> dirNodeList;


    /**
     * An empty or null bookType never matches, and the comparison ignores case.
     */
    public final boolean bookTypeEquals(@BookType String _bookType) {
        return (!TextUtils.isEmpty(bookType)) && bookType.equalsIgnoreCase(_bookType);
    }

    /**
     * False both for a null list and for an empty one.
     */
    public final boolean hasCatalogue() {
        return (dirNodeList!= null && dirNodeList.size() > 0);
    }

    public static class Topic {
        @SerializedName("id")
        public String id ;
        @SerializedName("stemTxt")
        public String stemTxt ;
        @SerializedName("stemListeningUrl")
        public String stemListeningUrl ;
        @SerializedName("stemListeningDuration")
        public long stemListeningDuration ;

        /**
         * Each topic starts unselected, and the getter and setter carry the same STATUS
         * constraint.
         */
        @STATUS
        private int selStatus = SEL_STATUS_NO_SEL;
        @STATUS
        public int getSelStatus() {
            return selStatus;
        }
        public void setSelStatus(@STATUS int selStatus) {
            this.selStatus = selStatus;
        }
    }

    public static class Title {
        @SerializedName("id")
        public String id ;
        @SerializedName("title")
        public String title ;
        @SerializedName("topics")
        public ArrayList<Topic> topicList ;

        @STATUS
        public int selStatus;

        /**
         * The no-argument constructor sets the unselected default for every new Title.
         */
        public Title() {
            selStatus = SEL_STATUS_NO_SEL;
        }

        public final boolean hasTopic() {
            return (topicList != null) && (topicList.size() > 0);
        }
    }

    /**
     * One catalogue node. It can hold child nodes, titles or both, and the two has methods treat a
     * null list the same as an empty one.
     */
    public static class DirNode {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name ;
        @SerializedName("page")
        public String page ;
        @SerializedName("titles")
        public ArrayList<Title> titles;
        @SerializedName("childs")
        public ArrayList<DirNode> childNode ;

        @STATUS
        public int selStatus = SEL_STATUS_NO_SEL;

        public final boolean hasChild() {
            return (childNode != null) && (childNode.size() > 0);
        }

        public final boolean hasTitle() {
            return (titles != null) && (titles.size() > 0);
        }
    }
}
