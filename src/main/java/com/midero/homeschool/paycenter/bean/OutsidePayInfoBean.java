/*
 * Carries one outside payment request that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. It holds an integer amount, an external order id, a goods name and a
 * source id. The parcel constructor and writeToParcel must keep the same field order.
 * getDisplayAmount turns the integer amount into a two-decimal string.
 */
package com.midero.homeschool.paycenter.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Keep
public class OutsidePayInfoBean implements Parcelable {

    @SerializedName("amount")
    public int amount;
    @SerializedName("ext_order_id")
    public String extOrderId;
    @SerializedName("goods_name")
    public String goodsName;
    @SerializedName("from_id")
    public String fromId;


    private OutsidePayInfoBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value into the wrong field.
     */
    protected OutsidePayInfoBean(Parcel in) {
        amount = in.readInt();
        extOrderId = in.readString();
        goodsName = in.readString();
        fromId = in.readString();
    }

    public static final Creator<OutsidePayInfoBean> CREATOR = new Creator<OutsidePayInfoBean>() {
        @Override
        public OutsidePayInfoBean createFromParcel(Parcel in) {
            return new OutsidePayInfoBean(in);
        }

        @Override
        public OutsidePayInfoBean[] newArray(int size) {
            return new OutsidePayInfoBean[size];
        }
    };

    /**
     * 将json串转换成List<OutsidePayInfoBean>
     *
     * @param jsonStr
     * @return
     */
    public static List<OutsidePayInfoBean> arrayOutsidePayInfoBeanFromData(String jsonStr) {

        // The anonymous TypeToken subclass keeps the ArrayList element type at runtime, so Gson
        // builds OutsidePayInfoBean objects rather than generic maps; a null input string gives a
        // null list.
        Type listType = new TypeToken<ArrayList<OutsidePayInfoBean>>() {
        }.getType();

        List<OutsidePayInfoBean> infos = new Gson().fromJson(jsonStr, listType);
        return infos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(amount);
        dest.writeString(extOrderId);
        dest.writeString(goodsName);
        dest.writeString(fromId);
    }

    /**
     * 根据amount返回显示金额
     *
     * @return
     */
    public String getDisplayAmount() {
        DecimalFormat df = new DecimalFormat("0.00");
        // Divides in float by 100, so 1234 becomes 12.34 and 5 becomes 0.05 once the 0.00 pattern
        // pads two decimals.
        float fa = amount / (float) (100);
        return df.format(fa);
    }
}
