/*
 * Groups review books under one owning record, read from the student_review_books array of a JSON
 * response. arrayStudentReviewBookFromData follows the same path as ReviewBook's parser but with a
 * fixed key, and Gson fills the nested review_books list from each element. Parcelling nests each
 * ReviewBook through its own CREATOR.
 */
package com.midero.homeschool.resourcebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentReviewBook implements Parcelable {
    @SerializedName("oid")
    public String oid;
    @SerializedName("name")
    public String name;
    @SerializedName("review_book_number")
    public int review_book_number;
    @SerializedName("review_books")
    public List<ReviewBook> review_books;

    /**
     * Returns null when student_review_books is missing or empty, or when str fails to parse as
     * JSON.
     */
    public static List<StudentReviewBook> arrayStudentReviewBookFromData(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String listArray = jsonObject.optString("student_review_books");
            if (StringUtil.isNullOrEmpty(listArray)) return null;
            LogUtil.i(listArray);
            return GsonHelper.objectArrayFromData(listArray, new
                    TypeToken<ArrayList<StudentReviewBook>>() {
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    protected StudentReviewBook(Parcel in) {
        oid = in.readString();
        name = in.readString();
        review_book_number = in.readInt();
        // createTypedArrayList pairs with writeTypedList below; a null review_books list is
        // written as a -1 length and read back as null, not as an empty list.
        review_books = in.createTypedArrayList(ReviewBook.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since Parcel stores values
     * without names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oid);
        dest.writeString(name);
        dest.writeInt(review_book_number);
        dest.writeTypedList(review_books);
    }

    public static final Creator<StudentReviewBook> CREATOR = new Creator<StudentReviewBook>() {
        @Override
        public StudentReviewBook createFromParcel(Parcel in) {
            return new StudentReviewBook(in);
        }

        @Override
        public StudentReviewBook[] newArray(int size) {
            return new StudentReviewBook[size];
        }
    };
}
