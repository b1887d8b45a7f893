/*
 * Holds one purchasable product, filled from JSON by Gson under the keys in its annotations and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor move
 * the six fields in the same fixed order. The price is a whole coin count, formatted for display
 * elsewhere.
 */
package com.midero.homeschool.user.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the class and its members from removal by code shrinking, which Gson's reflection and the
 * CREATOR lookup rely on.
 */
@Keep
public class ProductBean implements Parcelable {
    @SerializedName("tradeTitle")
    public String tradeTitle;
    @SerializedName("tradeDesc")
    public String tradeDesc;
    @SerializedName("tradePrice")
    public int tradePrice;
    @SerializedName("productId")
    public String productId;
    @SerializedName("catalog_id")
    public String catalog_id;
    @SerializedName("purchased")
    public String purchased;

    /**
     * Formatting is delegated, so the display rule for coins lives in one shared place.
     */
    public String getDisplayTradePrice() {
        return UserCoinAccount.formatDisplayCoins(tradePrice);
    }


    /**
     * Must read fields in the exact order writeToParcel writes them; adding a field means changing
     * both.
     */
    protected ProductBean(Parcel in) {
        tradeTitle = in.readString();
        tradeDesc = in.readString();
        tradePrice = in.readInt();
        productId = in.readString();
        catalog_id = in.readString();
        purchased = in.readString();
    }

    public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
        public ProductBean createFromParcel(Parcel source) {
            return new ProductBean(source);
        }

        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };

    /**
     * Expects a JSON array of products; Gson returns null for a null or empty string.
     */
    public static List<ProductBean> arrayGoodsBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<ProductBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tradeTitle);
        dest.writeString(tradeDesc);
        dest.writeInt(tradePrice);
        dest.writeString(productId);
        dest.writeString(catalog_id);
        dest.writeString(purchased);
    }


    /**
     * Gives an instance whose fields are all null or zero until set.
     */
    public ProductBean() {
    }
}
