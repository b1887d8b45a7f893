/*
 * Wraps one pre-product bean passed to the constructor, exposed as a public mutable field.
 */
package com.midero.homeschool.eventbus.pay;

import com.midero.homeschool.user.bean.PreProductBean;

/**
 * Description: 商品购买成功
 */

public class ProductBuySucceedMessage {
    public PreProductBean productBean;

    public ProductBuySucceedMessage(PreProductBean productBean) {
        this.productBean = productBean;
    }
}
