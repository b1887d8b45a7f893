package com.midero.homeschool.user.bean;

import java.util.ArrayList;

/**
 * What a settlement starts from: the product, the sales packs asked for (with their catalogue
 * directories), where the purchase started and whether the result page follows.
 */
public class PreProductBean {

    public String productId;
    public ArrayList<SalePack> salesPacks;
    /** where the purchase started (1 page, 2 audio player, 4 video player ...) */
    public int sourcePoint;
    /** 1: show the result page after paying */
    public int toResult;
    public String tradeTitle;

    public String getProductId() { return productId; }

    public void setProductId(String productId) { this.productId = productId; }

    public ArrayList<SalePack> getSalesPacks() { return salesPacks; }

    public void setSalesPacks(ArrayList<SalePack> salesPacks) { this.salesPacks = salesPacks; }

    public int getSourcePoint() { return sourcePoint; }

    public void setSourcePoint(int sourcePoint) { this.sourcePoint = sourcePoint; }

    public void setToResult(int toResult) { this.toResult = toResult; }

    public boolean needShowResultUi() { return toResult == 1; }

    public static class SalePack {
        public String salesPackType;
        public ArrayList<String> catalogIds;
        public String name;
        public String detailName;
        public int totalPrice;

        public void setSalesPackType(String salesPackType) { this.salesPackType = salesPackType; }
    }
}
