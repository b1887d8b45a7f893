/*
 * Holds one user attribute for the customer-service profile; Gson writes the public fields under
 * their own names, so renaming a field changes its JSON key.
 */
package com.midero.homeschool.thirdparty.qiyucs;

public class QiyuUserInfoBean {
    public int index; //下标
    public String key; // 必传。 属性的唯一标识。英文
    public String label;//属性的中文名称
    public String value;//必传 value的值
    public String href;//选填
    public boolean hidden; //是否在详情中显示属性，默认为false

    public QiyuUserInfoBean(int index, String key, String label, String value, String href, boolean hidden) {
        this.label = label;
        this.key = key;
        this.value = value;
        this.index = index;
        this.href = href;
        this.hidden = hidden;
    }
}
