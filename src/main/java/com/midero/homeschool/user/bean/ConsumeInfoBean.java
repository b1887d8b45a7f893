/*
 * Models a JSON payload with a user section and a product section, which Gson fills through the
 * SerializedName keys. Each array...FromData helper turns a JSON array string into a list of its
 * own type. The nested UserBean, its RecommendCardBean and ProductBean are Parcelable: each writes
 * its fields in a fixed order, and its Parcel constructor reads them back in that same order.
 * UserBean carries a whole RecommendCardBean inside its own parcel.
 */
package com.midero.homeschool.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConsumeInfoBean implements Parcelable {

    @SerializedName("user")
    public UserBean user;

    @SerializedName("product")
    public ProductBean product;

    /**
     * Parses a JSON array string such as [{"user":{...},"product":{...}}] into a list. The
     * anonymous TypeToken subclass captures ArrayList<ConsumeInfoBean> so Gson knows the element
     * type despite erasure. Gson returns null for null or empty input and throws
     * JsonSyntaxException on malformed JSON.
     */
    public static List<ConsumeInfoBean> arrayConsumeInfoBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<ConsumeInfoBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    protected ConsumeInfoBean(Parcel in) {
    }


    /**
     * Android finds this by the field name CREATOR when it rebuilds objects from a Parcel or sizes
     * arrays of them.
     */
    public static final Creator<ConsumeInfoBean> CREATOR = new Creator<ConsumeInfoBean>() {
        @Override
        public ConsumeInfoBean createFromParcel(Parcel in) {
            return new ConsumeInfoBean(in);
        }

        @Override
        public ConsumeInfoBean[] newArray(int size) {
            return new ConsumeInfoBean[size];
        }
    };

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * User section of the payload: a recharge count, an optional recommended card, notice text,
     * existValidCard as an int, and a coin count.
     */
    public static class UserBean implements Parcelable {

        @SerializedName("recharge_count")
        public int rechargeCount;
        @SerializedName("recommend_card")
        public RecommendCardBean recommendCard;

        @SerializedName("notice")
        public String notice;

        @SerializedName("exist_valid_card")
        public int existValidCard;
        @SerializedName("coins")
        public int coins;


        /**
         * Reads in exactly the order writeToParcel writes: int, card, string, int, int. Reordering
         * either side shifts every later read. The card is read with RecommendCardBean's class
         * loader so its CREATOR can be found, and it comes back null when null was written.
         */
        protected UserBean(Parcel in) {
            rechargeCount = in.readInt();
            recommendCard = in.readParcelable(RecommendCardBean.class.getClassLoader());
            notice = in.readString();
            existValidCard = in.readInt();
            coins = in.readInt();
        }

        public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel in) {
                return new UserBean(in);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };

        /**
         * Same TypeToken pattern as the outer helper, here for a bare JSON array of user objects.
         */
        public static List<UserBean> arrayUserBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<UserBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rechargeCount);
            // Writes the card's class name and then its own fields, so the reader needs a loader
            // that can load RecommendCardBean. The flags are passed on unchanged to the nested
            // object.
            dest.writeParcelable(recommendCard, flags);
            dest.writeString(notice);
            dest.writeInt(existValidCard);
            dest.writeInt(coins);
        }

        /**
         * Card with an integer id and four strings: title, type, value and unit, where the value
         * is kept as text next to a separate unit.
         */
        public static class RecommendCardBean implements Parcelable {

            @SerializedName("id")
            public int id;
            @SerializedName("card_title")
            public String cardTitle;
            @SerializedName("card_type")
            public String cardType;
            @SerializedName("card_value")
            public String cardValue;
            @SerializedName("unit")
            public String unit;


            /**
             * Must match writeToParcel: id first, then title, type, value and unit.
             */
            protected RecommendCardBean(Parcel in) {
                id = in.readInt();
                cardTitle = in.readString();
                cardType = in.readString();
                cardValue = in.readString();
                unit = in.readString();
            }

            public static final Creator<RecommendCardBean> CREATOR = new Creator<RecommendCardBean>() {
                @Override
                public RecommendCardBean createFromParcel(Parcel in) {
                    return new RecommendCardBean(in);
                }

                @Override
                public RecommendCardBean[] newArray(int size) {
                    return new RecommendCardBean[size];
                }
            };

            public static List<RecommendCardBean> arrayRecommendCardBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<RecommendCardBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(cardTitle);
                dest.writeString(cardType);
                dest.writeString(cardValue);
                dest.writeString(unit);
            }
        }
    }

    /**
     * Product section: payment method and purchased state as ints, a product id and name as
     * strings, and three integer prices.
     */
    public static class ProductBean implements Parcelable {

        @SerializedName("pay_method")
        public int payMethod;
        @SerializedName("purchased")
        public int purchased;
        @SerializedName("product_id")
        public String productId;
        @SerializedName("price")
        public int price;
        @SerializedName("selling_price")
        public int sellingPrice;
        @SerializedName("original_price")
        public int originalPrice;
        @SerializedName("product_name")
        public String productName;


        /**
         * Mirrors writeToParcel field for field: int, int, string, int, int, int, string. A new
         * field has to go in at the same position on both sides.
         */
        protected ProductBean(Parcel in) {
            payMethod = in.readInt();
            purchased = in.readInt();
            productId = in.readString();
            price = in.readInt();
            sellingPrice = in.readInt();
            originalPrice = in.readInt();
            productName = in.readString();
        }

        public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
            @Override
            public ProductBean createFromParcel(Parcel in) {
                return new ProductBean(in);
            }

            @Override
            public ProductBean[] newArray(int size) {
                return new ProductBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(payMethod);
            dest.writeInt(purchased);
            dest.writeString(productId);
            dest.writeInt(price);
            dest.writeInt(sellingPrice);
            dest.writeInt(originalPrice);
            dest.writeString(productName);
        }

        /**
         * Parses a JSON array of product objects with the same TypeToken approach as the other
         * helpers.
         */
        public static List<ProductBean> arrayProductBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ProductBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }
    }
}
