/*
 * Holds a book's catalogue as Gson reads it: a list of DirBean nodes, a list of page strings that
 * hasTopicPages checks begin pages against, and a list of all topic ids, all carried as a
 * Parcelable. Each DirBean has a level, leaf and tail flags, a begin page, an int online code and
 * a list of ContentBean entries. Each ContentBean is a quiz or column reference whose Quiz holds
 * only an id. Nested lists are written with writeTypedList and rebuilt from each type's CREATOR,
 * so every nested class must keep its write and read orders matched. OnlineStatus turns a node's
 * online code into a flag and a label.
 */
package com.midero.homeschool.resourcebox.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringDef;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class OnlineBookDirBean implements Parcelable {
  @SerializedName("catalogs")
  public ArrayList<DirBean> dirBeanList;
  @SerializedName("pages")
  public List<String> pages;
  @Expose
  public List<String> allTopicIdList;

  /**
   * Tests by string equality whether the node's beginPage appears in pages. For example, pages
   * ["3","5"] with beginPage "5" gives true. A null pages list gives false, and so does a null
   * beginPage unless pages holds a null.
   */
  public final boolean hasTopicPages(DirBean dirBean) {
    return null != pages && pages.contains(dirBean.beginPage);
  }

  /**
   * Counts 0 for a missing catalogue list, so callers can loop without a null check.
   */
  public final int sizeDirBeanList() {
    return null == dirBeanList ? 0 : dirBeanList.size();
  }


  /**
   * Writes the three lists in the order the Parcel constructor reads them back. Null lists survive
   * as null.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(this.dirBeanList);
    dest.writeStringList(this.pages);
    dest.writeStringList(this.allTopicIdList);
  }

  @Override public int describeContents() {
    return 0;
  }

  public OnlineBookDirBean() {
  }

  protected OnlineBookDirBean(Parcel in) {
    this.dirBeanList = in.createTypedArrayList(DirBean.CREATOR);
    this.pages = in.createStringArrayList();
    this.allTopicIdList = in.createStringArrayList();
  }

  public static final Parcelable.Creator<OnlineBookDirBean> CREATOR = new Creator<OnlineBookDirBean>() {
    @Override
    public OnlineBookDirBean createFromParcel(Parcel source) {
      return new OnlineBookDirBean(source);
    }

    @Override
    public OnlineBookDirBean[] newArray(int size) {
      return new OnlineBookDirBean[size];
    }
  };

  /**
   * One catalogue node. Its content entries are parceled as a typed list of ContentBean, and its
   * online code feeds getOnlineStatus.
   */
  public static class DirBean implements Parcelable {
    @SerializedName("_id")
    public String id;
    @SerializedName("product")
    public String product;
    @SerializedName("name")
    public String name;
    @SerializedName("page")
    public String page;
    @SerializedName("qualified")
    public boolean qualified;
    @SerializedName("level")
    public int level;
    @SerializedName("isLeaf")
    public boolean isLeaf;
    @SerializedName("isTail")
    public boolean isTail;
    @SerializedName("serialLvl1")
    public int serialLvl1;
    @SerializedName("content")
    public List<ContentBean> content;
    @SerializedName("beginPage")
    public String beginPage;
    @SerializedName("online")
    public int online;

    public final int sizeContent() {
      return null == content ? 0 : content.size();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public DirBean() {
    }

    /**
     * Builds a fresh OnlineStatus on every call from the current online code. Nothing is cached,
     * so later changes to online show up on the next call.
     */
    public OnlineStatus getOnlineStatus() {
      return new OnlineStatus(online);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.id);
      dest.writeString(this.product);
      dest.writeString(this.name);
      dest.writeString(this.page);
      // Booleans travel as single bytes, 1 for true and 0 for false, and the constructor reads
      // them back as nonzero tests.
      dest.writeByte(this.qualified ? (byte) 1 : (byte) 0);
      dest.writeInt(this.level);
      dest.writeByte(this.isLeaf ? (byte) 1 : (byte) 0);
      dest.writeByte(this.isTail ? (byte) 1 : (byte) 0);
      dest.writeInt(this.serialLvl1);
      // Written between serialLvl1 and beginPage. The constructor must read content at the same
      // point, through ContentBean.CREATOR.
      dest.writeTypedList(this.content);
      dest.writeString(this.beginPage);
      dest.writeInt(this.online);
    }

    protected DirBean(Parcel in) {
      this.id = in.readString();
      this.product = in.readString();
      this.name = in.readString();
      this.page = in.readString();
      this.qualified = in.readByte() != 0;
      this.level = in.readInt();
      this.isLeaf = in.readByte() != 0;
      this.isTail = in.readByte() != 0;
      this.serialLvl1 = in.readInt();
      this.content = in.createTypedArrayList(ContentBean.CREATOR);
      this.beginPage = in.readString();
      this.online = in.readInt();
    }

    public static final Parcelable.Creator<DirBean> CREATOR = new Creator<DirBean>() {
      @Override
      public DirBean createFromParcel(Parcel source) {
        return new DirBean(source);
      }

      @Override
      public DirBean[] newArray(int size) {
        return new DirBean[size];
      }
    };

  }

  public static class ContentBean implements Parcelable {
    @SerializedName("_id")
    public String id;
    @SerializedName("type")
    public String type;
    @SerializedName("quiz")
    public Quiz quiz;
    @SerializedName("column")
    public String column;

    /**
     * Compares without regard to case, so "quiz" and "QUIZ" both count. A null type gives false.
     */
    public final boolean isQuiz() {
      return (TYPE_QUIZ.equalsIgnoreCase(type));
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(id);
      dest.writeString(type);
      // Stores the Quiz with its class name. The constructor reads it back using Quiz's class
      // loader, and a null quiz stays null.
      dest.writeParcelable(quiz, flags);
      dest.writeString(column);
    }

    public ContentBean() {
    }

    protected ContentBean(Parcel in) {
      id = in.readString();
      type = in.readString();
      quiz = in.readParcelable(Quiz.class.getClassLoader());
      column = in.readString();
    }

    public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
      @Override
      public ContentBean createFromParcel(Parcel in) {
        return new ContentBean(in);
      }

      @Override
      public ContentBean[] newArray(int size) {
        return new ContentBean[size];
      }
    };

    public static final String TYPE_QUIZ = "quiz";
    public static final String TYPE_COLUMN = "column";

    @Override public int describeContents() {
      return 0;
    }

    /**
     * Source-retention StringDef: lint checks it only where it is applied, and it leaves no trace
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_QUIZ, TYPE_COLUMN})
    public @interface TYPE {
    }
  }

  public static class Quiz implements Parcelable {
    public Quiz() {
    }

    @Override public int describeContents() {
      return 0;
    }

    /**
     * Only the id is parceled, since id is the single field Quiz has.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(id);
    }

    @SerializedName("_id")
    public String id;

    protected Quiz(Parcel in) {
      id = in.readString();
    }

    public static final Creator<Quiz> CREATOR = new Creator<Quiz>() {
      @Override
      public Quiz createFromParcel(Parcel in) {
        return new Quiz(in);
      }

      @Override
      public Quiz[] newArray(int size) {
        return new Quiz[size];
      }
    };
  }

  /**
   * Plain view of a node's online code, built by DirBean.getOnlineStatus.
   */
  public static final class OnlineStatus {
    public boolean online;
    public String labelStr;

    public OnlineStatus(int onlineStatus) {
      // Only the exact value STATUS_ONLINE (2) counts as online. A code of 1 (STATUS_WAIT_ONLINE),
      // 0 or any other number makes online false.
      this.online = OnlineBookBean.STATUS_ONLINE == onlineStatus;
      if (!this.online) {
        // The waiting-to-go-online label is set only for nodes that are not online. For code 2,
        // labelStr stays null.
        labelStr = "待上线";
      }
    }
  }
}
