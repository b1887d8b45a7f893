/*
 * Holds a book as Gson fills it from several server spellings of each key. It is passed between
 * screens as a Parcelable and stored in a bookrack cache as its own JSON. toMiddUserBookrackCache
 * keys the cache entry by bookId and stores the JSON that toString produces, so the cached data
 * reflects every serialized field at the time of the call. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.midero.homeschool.resourcebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.midero.db.storer.bean.cache.MiddUserBookrackCache;
import com.midero.homeschool.util.data.GsonHelper;

@Deprecated
public class Book implements Parcelable {
    /**
     * value is the key used when writing, and each alternate is also accepted on read. For
     * example, "id" and "bookId" both fill bookId.
     */
    @SerializedName(value="book_id",alternate = {"id","bookId"})
    public String bookId;
    @SerializedName(value="book_name",alternate = {"bookName","name"})
    public String bookName;
    @SerializedName(value="book_type",alternate = {"bookType"})
    public String  bookType;
    @SerializedName(value="press",alternate = {"publisher","Publisher"})
    public String  press;
    @SerializedName(value = "cover_url",alternate = {"coverUrl","cover"})
    public String  coverUrl;
    @SerializedName(value="isbn",alternate = {"ISBN","Isbn"})
    public String isbn ;
    @SerializedName("has_analysis")
    public int hasAnalysis ;
    /**
     * This boolean is separate from the int has_analysis field above. Each maps to its own key,
     * and both are parcelled.
     */
    @SerializedName("hasAnalysis")
    public boolean HasAnalysis ;
    @SerializedName("has_listening")
    public int hasListening ;
    @SerializedName(value = "use_year",alternate = {"year","useYear"})
    public String useYear ;
    @SerializedName("created_at")
    public long createdAt ;
    @SerializedName("error")
    public String error ;
    @SerializedName("message")
    public String message ;

    public Book() {}

    public String pressWithPrefix() {
        // A null press gives the literal text null after the prefix, and the same holds for the
        // other two prefix methods.
        return String.format("出版社 %s",press);
    }

    public String useYearWithPrefix() {
        return String.format("版本 %s",useYear);
    }

    public String isbnWithPrefix() {
        return String.format("ISBN %s",isbn);
    }

    public final MiddUserBookrackCache toMiddUserBookrackCache() {
        MiddUserBookrackCache cache = new MiddUserBookrackCache();
        cache.bookId = bookId;
        // data is the full Gson JSON of this book, so adding a serialized field also changes what
        // is cached.
        cache.data = toString();
        return cache;
    }

    @Override
    public String toString(){
        return GsonHelper.toJsonString(this);
    }

    @Override
    public boolean equals(Object obj) {
        // A String argument is compared with bookId ignoring case, and a null bookId never
        // matches. Any other argument falls back to identity.
        if(obj instanceof String) {
            return bookId != null && bookId.equalsIgnoreCase((String)obj);
        }else{
            return super.equals(obj);
        }
    }
    //========================== Parcelable =============================================//

    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel source) {
            return new Book(source);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flats) {
        dest.writeString(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.bookType);
        dest.writeString(this.press);
        dest.writeString(this.coverUrl);
        dest.writeString(this.isbn);
        dest.writeInt(this.hasAnalysis);
        // The boolean is written as one byte and read back as true when that byte is non-zero.
        dest.writeByte(this.HasAnalysis ? (byte) 1 : (byte) 0);
        dest.writeInt(this.hasListening);
        dest.writeString(this.useYear);
        dest.writeLong(this.createdAt);
        dest.writeString(this.error);
        dest.writeString(this.message);
    }


    protected Book(Parcel in) {
        this.bookId = in.readString();
        this.bookName = in.readString();
        this.bookType = in.readString();
        this.press = in.readString();
        this.coverUrl = in.readString();
        this.isbn = in.readString();
        this.hasAnalysis = in.readInt();
        this.HasAnalysis = in.readByte() != 0;
        this.hasListening = in.readInt();
        this.useYear = in.readString();
        this.createdAt = in.readLong();
        this.error = in.readString();
        this.message = in.readString();
    }

}
