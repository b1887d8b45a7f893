/*
 * Plugs a custom message list adapter into the RongCloud conversation screen by overriding the
 * fragment's adapter hook.
 */
package com.midero.homeschool.thirdparty.im.custom;

import android.content.Context;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * 描述：自定义的ConversationFragment，用于重新为列表提供自定义的Adapter适配器
 */
public class MyConversationFragment extends ConversationFragment {

    @Override
    public MessageListAdapter onResolveAdapter(Context mContext) {
        // Each call returns a new adapter built with the given context.
        return new MyMessageListAdapter(mContext);
    }
}
