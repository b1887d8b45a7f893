package com.midero.homeschool.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * 非RecyclerView 多次复用的view 负责创建 view和复用view <br/>
 * 在{@link #bind(Object)}方法里，操作需要变动的ChildView,然后告知ChildView 变动。<br/>
 * 同理在{@link #reset()}中重置所有变动过的ChildView<br/>
 * @param <T>
 */
public interface ItemBuilder<T> {

    /**
     * 这里是创建view 的地方 避免的频繁创建view 消耗内存
     * @param parent 父布局
     */
    View build(ViewGroup parent);


    /**
     * 绑定数据
     */
    void bind(T data);

    /**
     * 重置变动过的view
     */
    void reset();
}
