/*
 * Describes one parent of a student: name, portrait key, id, phone, identity label and a status
 * number. Gson fills it from server JSON, listFromData pulls a list out of a response's
 * parents_info value, and the Parcelable methods copy it between components.
 */
package com.midero.homeschool.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Parent implements Parcelable {

    //portrait_id 就返回的一个头像关键字
    @SerializedName(value = "user_name",alternate = {"name","userName"})
    public String user_name;

    /**
     * The alternate keys let payloads that name the portrait differently still fill this field on
     * read.
     */
    @SerializedName(value = "portrait",alternate = {"portrait_key","portrait_id"})
    public String portrait;

    @SerializedName(value = "parent_id",alternate = {"parentId","oid"})
    public String parent_id;
    @SerializedName(value = "phone",alternate = {"tel"})
    public String phone;
    @SerializedName(value = "identity_name",alternate = {"identityName","identity"})
    public String identity_name;
    @SerializedName(value = "user_status",alternate = {"status","userStatus"})
    public int user_status;

    public Parent() {

    }

    /**
     * Returns null when the response is not valid JSON or has no non-empty parents_info value.
     * Otherwise Gson parses that value as a list of Parent.
     */
    public static List<Parent> listFromData(String response){
        List<Parent> parents = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString yields an empty string for a missing key, so that case ends in the null
            // result below.
            String parents_info = jsonObject.optString("parents_info");

             if(!StringUtil.isNullOrEmpty(parents_info)){
                 parents = GsonHelper.objectArrayFromData(parents_info,new TypeToken<ArrayList<Parent>>(){});
             }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return parents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here differs from the order the fields are declared in. The Parcel
        // constructor reads in this same order, so the two must change together.
        dest.writeString(this.parent_id);
        dest.writeString(this.user_name);
        dest.writeString(this.phone);
        dest.writeString(this.portrait);
        dest.writeString(this.identity_name);
        dest.writeInt(this.user_status);
    }

    protected Parent(Parcel in) {
        this.parent_id = in.readString();
        this.user_name = in.readString();
        this.phone = in.readString();
        this.portrait = in.readString();
        this.identity_name = in.readString();
        this.user_status = in.readInt();
    }

    public static final Creator<Parent> CREATOR = new Creator<Parent>() {
        @Override
        public Parent createFromParcel(Parcel source) {
            return new Parent(source);
        }

        @Override
        public Parent[] newArray(int size) {
            return new Parent[size];
        }
    };
}
