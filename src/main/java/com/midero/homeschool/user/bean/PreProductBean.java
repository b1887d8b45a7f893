/*
 * Carries a pending purchase between screens as a Parcelable: the product id, the chosen SalePack
 * list, the source point, the toResult flag and a trade title. The protected Parcel constructor
 * must read the fields in exactly the order writeToParcel writes them: productId, salesPacks,
 * sourcePoint, toResult, tradeTitle. SalePack follows the same rule for its own five fields.
 * Adding a field means adding it at the same position on both sides.
 */
package com.midero.homeschool.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What a settlement starts from: the product, the sales packs asked for (with their catalogue
 * directories), where the purchase started and whether the result page follows.
 */
public class PreProductBean implements Parcelable {

    public String productId;
    public ArrayList<SalePack> salesPacks;
    /** where the purchase started (1 page, 2 audio player, 4 video player ...) */
    public int sourcePoint;
    /** 1: show the result page after paying */
    public int toResult;
    /**
     * Public with no accessors, but still parceled, last in order.
     */
    public String tradeTitle;

    public String getProductId() { return productId; }

    public void setProductId(String productId) { this.productId = productId; }

    public ArrayList<SalePack> getSalesPacks() { return salesPacks; }

    public void setSalesPacks(ArrayList<SalePack> salesPacks) { this.salesPacks = salesPacks; }

    public int getSourcePoint() { return sourcePoint; }

    public void setSourcePoint(int sourcePoint) { this.sourcePoint = sourcePoint; }

    /**
     * toResult has a setter but no getter; it is read only through needShowResultUi.
     */
    public void setToResult(int toResult) { this.toResult = toResult; }

    /**
     * Only 1 counts; the default 0, or any other value, means no result page.
     */
    public boolean needShowResultUi() { return toResult == 1; }

    public PreProductBean() {
    }

    protected PreProductBean(Parcel in) {
        productId = in.readString();
        // Pairs with writeTypedList below. A null list is written as -1 and comes back as null,
        // while an empty list comes back empty.
        salesPacks = in.createTypedArrayList(SalePack.CREATOR);
        sourcePoint = in.readInt();
        toResult = in.readInt();
        tradeTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeTypedList(salesPacks);
        dest.writeInt(sourcePoint);
        dest.writeInt(toResult);
        dest.writeString(tradeTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreProductBean> CREATOR = new Creator<PreProductBean>() {
        @Override
        public PreProductBean createFromParcel(Parcel in) {
            return new PreProductBean(in);
        }

        @Override
        public PreProductBean[] newArray(int size) {
            return new PreProductBean[size];
        }
    };

    public static class SalePack implements Parcelable {
        public String salesPackType;
        public ArrayList<String> catalogIds;
        public String name;
        public String detailName;
        /**
         * An int kept and parceled as given; nothing here derives it from the catalog ids.
         */
        public int totalPrice;

        public void setSalesPackType(String salesPackType) { this.salesPackType = salesPackType; }

        public SalePack() {
        }

        protected SalePack(Parcel in) {
            salesPackType = in.readString();
            // A null catalogIds list comes back as null through the writeStringList and
            // createStringArrayList pair.
            catalogIds = in.createStringArrayList();
            name = in.readString();
            detailName = in.readString();
            totalPrice = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(salesPackType);
            dest.writeStringList(catalogIds);
            dest.writeString(name);
            dest.writeString(detailName);
            dest.writeInt(totalPrice);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the outer class's createTypedArrayList to rebuild each pack in the list.
         */
        public static final Creator<SalePack> CREATOR = new Creator<SalePack>() {
            @Override
            public SalePack createFromParcel(Parcel in) {
                return new SalePack(in);
            }

            @Override
            public SalePack[] newArray(int size) {
                return new SalePack[size];
            }
        };
    }
}
