/*
 * Builds and shows a share sheet anchored to the bottom of the screen. The sheet sends a web page
 * (title, digest, cover image and link) to WeChat friends, WeChat Moments or QQ through
 * ShareHelper, copies the link, or opens class selection. showMenuOptDialog wires a fixed set of
 * buttons in a single call. Builder instead starts from build(), which inflates the sheet with
 * every target hidden, and each later call reveals one target before show() displays the sheet. On
 * both paths a share or copy tap runs its action, may log an analytics event, and then dismisses
 * the sheet.
 */
package com.midero.homeschool.share;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.fragment.ClassSelectFragment;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.widget.OperationFragmentDialog;

import java.util.HashMap;
import java.util.List;

public class ShareBusiness {

    /**
     * Overload with no window title and no share listener. Because the listener is null,
     * ShareHelper registers itself for callbacks and shows its own error toasts.
     */
    public static final void showMenuOptDialog(BaseActivity activity, String title, String digest, String coverUrl, String shareUrl, ClassSelectFragment.ResultHandler resultHandler) {
        showMenuOptDialog(activity, null, title, digest, coverUrl, shareUrl,resultHandler,null);
    }
    public static final void showMenuOptDialog(BaseActivity activity,String windowTitle, final String title, final String digest, final String coverUrl, final String shareUrl, ClassSelectFragment.ResultHandler resultHandler,ShareHelper.ShareActionListener shareActionListener) {
        // Full-width sheet in the same layout that Builder.build uses, placed at the bottom and
        // marked cancelable.
        final OperationFragmentDialog dialog = OperationFragmentDialog.build().setWidthScale(1f).setLayout(activity, R.layout.j5_dialog_operation_share_eagle_article);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setDialogCancelable(true);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves every button and switches on the view id. cancel_btn has no
                // case, so a cancel tap only reaches the dismiss below.
                switch (view.getId()) {
                    case R.id.share_to_wechat:
                        // getInstance returns the shared helper. Setting the listener here
                        // replaces any listener left by an earlier share, and a null listener
                        // makes the helper fall back to its own callbacks.
                        ShareHelper.getInstance(activity).shareActionListener(shareActionListener).shareWebpageToWechat(title, digest, coverUrl, shareUrl);
                        UmengEventConst.umengEvent(view.getContext(), "P_article_sharewechat");
                        break;
                    case R.id.share_to_wechat_zone:
                        ShareHelper.getInstance(activity).shareActionListener(shareActionListener).shareWebpageToWechatFriendZone(title, digest, coverUrl, shareUrl);
                        UmengEventConst.umengEvent(view.getContext(), "P_article_sharemoments");
                        break;
                    case R.id.share_to_qq:
                        ShareHelper.getInstance(activity).shareActionListener(shareActionListener).shareWebpageToQQ(title, digest, coverUrl, shareUrl);
                        UmengEventConst.umengEvent(view.getContext(), "P_article_shareqq");
                        break;
                    case R.id.copy_url_btn:
                        TelephoneUtil.copy(activity, shareUrl);
                        UmengEventConst.umengEvent(view.getContext(), "P_article_copy");
                        break;
                    case R.id.share_to_my_class:
                        // Opens the class picker inside root_view for the logged-in user and hands
                        // it resultHandler.
                        ClassSelectFragment.launch(activity,R.id.root_view, UserBiz.getInstance().getLoginUser(activity),resultHandler);
                        break;
                }
                // Every tap, including cancel and share-to-class, closes the sheet right after its
                // action starts.
                dialog.dismiss();
            }
        };

        TextView windowTitleView = (TextView) dialog.findView(R.id.share_window_title);
        // A null or empty windowTitle keeps whatever text the layout already defines.
        if (!TextUtils.isEmpty(windowTitle)) {
            windowTitleView.setText(windowTitle);
        }

        dialog.findView(R.id.share_to_wechat).setOnClickListener(clickListener);
        dialog.findView(R.id.share_to_wechat_zone).setOnClickListener(clickListener);
        dialog.findView(R.id.share_to_qq).setOnClickListener(clickListener);
        dialog.findView(R.id.copy_url_btn).setOnClickListener(clickListener);
        dialog.findView(R.id.cancel_btn).setOnClickListener(clickListener);
        View shareToMyClassBtn = dialog.findView(R.id.share_to_my_class);
        shareToMyClassBtn.setOnClickListener(clickListener);
        // With no handler there is nowhere to deliver a class choice, so the button is hidden even
        // though its listener was just set.
        if (null == resultHandler){
            shareToMyClassBtn.setVisibility(View.GONE);
        }
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * The title names the sender, the text comes from getMessageContent, the image is a fixed
     * remote logo, and the link is the web base from ApiConst followed by "/m/" and the post oid.
     */
    public static ShareContent generateClassMessageShareContent(BaseActivity activity, Post post){
        ShareContent content = new ShareContent();
        content.setTilte("【一起教】"+post.sendUserName+"发布了一条消息，请前去查看");
        content.setText(getMessageContent(post)+"");
        content.setImg_url("http://yqj-download.yiqijiao.cn/share-logo.png");
        content.setUrl(ApiConst.getApiWebUrl(activity)+"/m/"+post.oid);
        return content;
    }

    /**
     * Plain posts return post.content. A post with tmpItemsList instead gets a numbered list built
     * from the contents array of its first item, where the object at index i holds its text under
     * the key i+1. For example, [{"1":"a"},{"2":"b"}] gives "1、a\n2、b\n".
     */
    private static String getMessageContent(Post post){
        if (post.tmpItemsList != null && post.tmpItemsList.size()>0){
            StringBuffer contentBuffer = new StringBuffer();
            JsonArray contentArr = post.tmpItemsList.get(0).data.contents;
            int contentCount = contentArr == null ? 0 : contentArr.size();
            // A null or empty contents array yields "" and does not fall back to post.content.
            if (contentCount == 0) {
                return "";
            }
            String seqKey = null;
            for (int i = 0; i < contentCount; i++){
                // getAsJsonObject throws if an element is not a JSON object.
                JsonObject contentJobj = contentArr.get(i).getAsJsonObject();
                // The key is the 1-based position as a string, so index 0 reads key "1".
                seqKey = (i + 1) + "";

                //添加字报的序号编号
                contentBuffer.append(String.format("%s、", seqKey));

                //添加对应字报信息
                if (contentJobj.has(seqKey)) {
                    // When the key is missing this append is skipped, and the line holds only its
                    // number, such as "3、".
                    contentBuffer.append(contentJobj.get(seqKey).getAsString());
                }
                // Every entry ends with a newline, including the last one.
                contentBuffer.append("\n");
            }
            return contentBuffer.toString();
        }
        return post.content;
    }

    /**
     * Shows the sheet with WeChat, Moments, QQ, the caller's extra buttons and copy. The class
     * button stays hidden because toClass is never called. Any exception thrown while building or
     * showing is caught and dropped, so the caller gets no signal of it.
     */
    public static void showShareProductDialog(BaseActivity activity, String title, final String digest, final String shareUrl, final String coverUrl, List<Builder.DynamicFun> dynamicFunList) {
        try {
            new Builder()
                    .build(activity, title, digest, coverUrl, shareUrl)
                    .setShareActionListener(new ShareHelper.ShareActionListener<String>(""){

                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            handle(0);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            ShareHelper.showError(activity, throwable);
                            handle(1);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            handle(2);
                        }

                        private void handle(int opt) {
                            //0、成功,1、失败,2、取消
                        }
                    })
                    .toWechat()
                    .toWechatZone()
                    .toQq()
                    .showDynamicFun(dynamicFunList)
                    .copy()
                    .show();

        } catch (Exception e) {

        }
    }

    /**
     * Fluent builder for the share sheet. build() must come first, because every other method uses
     * the dialog or views it sets, and calling them earlier throws NullPointerException. Each
     * target stays hidden until its method is called, and show() displays the result.
     */
    public static class Builder{
        private BaseActivity activity;
        private OperationFragmentDialog dialog;
        private String title;
        private String digest;
        private String coverUrl;
        private String shareUrl;

        /**
         * Handed to ShareHelper on each platform tap; when null, the helper uses its own
         * callbacks.
         */
        private ShareHelper.ShareActionListener shareActionListener;

        private View shareToMyClass;
        private View copyUrlBtn;
        private View shareToWechat;
        private View shareToWechatZone;
        private View shareToQq;
        private TextView shareWindowTitle;
        private View dynamicFunLayout;
        private FlexboxLayout dynamicFunBtnListView;
        /**
         * Optional map of analytics event names; dialogClickListener shows which keys it reads and
         * their precedence.
         */
        private HashMap<String, String> umengKeyMap;

        public final Builder build(BaseActivity activity, String title, String digest, String coverUrl, String shareUrl) {
            this.activity = activity;
            this.title = title;
            this.digest = digest;
            this.coverUrl = coverUrl;
            this.shareUrl = shareUrl;
            // Same layout, width and bottom placement as showMenuOptDialog, so both entry points
            // look alike.
            this.dialog = OperationFragmentDialog.build().setWidthScale(1f).setLayout(activity, R.layout.j5_dialog_operation_share_eagle_article);
            this.dialog.setGravity(Gravity.BOTTOM);
            this.dialog.setDialogCancelable(true);

            shareWindowTitle = (TextView) dialog.findView(R.id.share_window_title);
            shareToWechat = dialog.findView(R.id.share_to_wechat);
            shareToWechatZone = dialog.findView(R.id.share_to_wechat_zone);
            shareToQq = dialog.findView(R.id.share_to_qq);
            copyUrlBtn = dialog.findView(R.id.copy_url_btn);
            shareToMyClass = dialog.findView(R.id.share_to_my_class);
            dynamicFunLayout = dialog.findView(R.id.dynamic_fun_layout);
            // The extra-function section stays hidden until showDynamicFun receives a non-empty
            // list.
            dynamicFunLayout.setVisibility(View.GONE);
            dynamicFunBtnListView = (FlexboxLayout) dialog.findView(R.id.dynamic_fun_btn_list_view);

            shareToWechat.setVisibility(View.GONE);
            shareToWechatZone.setVisibility(View.GONE);
            shareToQq.setVisibility(View.GONE);
            copyUrlBtn.setVisibility(View.GONE);
            shareToMyClass.setVisibility(View.GONE);

            // Cancel is the only button wired here. dialogClickListener is a field initializer, so
            // it is already set when build runs.
            dialog.findView(R.id.cancel_btn).setOnClickListener(dialogClickListener);

            return this;
        }

        /**
         * Must follow build, since shareWindowTitle is null before it.
         */
        public Builder setWindowTitle(String title) {
            shareWindowTitle.setText(title);
            return this;
        }

        public Builder setUmengKeyMap(HashMap<String, String> keyMap) {
            this.umengKeyMap = keyMap;
            return this;
        }

        public Builder toWechat() {
            shareToWechat.setVisibility(View.VISIBLE);
            // dialogClickListener reads title, digest, coverUrl and shareUrl at click time, so it
            // uses the values stored by build.
            shareToWechat.setOnClickListener(dialogClickListener);
            return this;
        }

        public Builder toWechatZone() {
            shareToWechatZone.setVisibility(View.VISIBLE);
            shareToWechatZone.setOnClickListener(dialogClickListener);
            return this;
        }

        public Builder toQq() {
            shareToQq.setVisibility(View.VISIBLE);
            shareToQq.setOnClickListener(dialogClickListener);
            return this;
        }

        /**
         * 加载动态功能按钮
         */
        public Builder showDynamicFun(List<DynamicFun> dynamicFunList) {
            // A null or empty list leaves the section hidden and adds nothing.
            if (null == dynamicFunList || dynamicFunList.size() <= 0) {
                return this;
            }
            dynamicFunLayout.setVisibility(View.VISIBLE);
            // Each call appends buttons in list order, so calling twice with the same list shows
            // duplicates.
            for (final DynamicFun dynamicFun : dynamicFunList) {
                // Inflated with the flex container as parent for layout params but not attached;
                // addView below attaches it.
                View layout = LayoutInflater.from(activity).inflate(R.layout.share_board_dynamic_fun_btn_view, dynamicFunBtnListView, false);
                ImageView icon = (ImageView) layout.findViewById(R.id.share_btn_icon);
                TextView name = (TextView) layout.findViewById(R.id.share_btn_name);
                icon.setImageResource(dynamicFun.iconId);
                name.setText(dynamicFun.name);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's action runs first and then the sheet closes; a DynamicFun
                        // with a null listener throws here.
                        dynamicFun.onClickListener.onClick(v);
                        dialog.dismiss();
                    }
                });
                dynamicFunBtnListView.addView(layout);
            }

            return this;
        }

        /**
         * Unlike the other targets, this button gets its own listener that captures the handler
         * instead of going through dialogClickListener. A null handler hides the button, which
         * also undoes an earlier call.
         */
        public Builder toClass(ClassSelectFragment.ResultHandler handler) {

            if (null == handler){
                shareToMyClass.setVisibility(View.GONE);
            }
            else {
                shareToMyClass.setVisibility(View.VISIBLE);
                shareToMyClass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens class selection in root_view for the logged-in user and closes the
                        // sheet.
                        ClassSelectFragment.launch(activity,R.id.root_view, UserBiz.getInstance().getLoginUser(activity), handler);
                        dialog.dismiss();
                    }
                });
            }
            return this;
        }

        public Builder copy() {
            copyUrlBtn.setVisibility(View.VISIBLE);
            copyUrlBtn.setOnClickListener(dialogClickListener);
            return this;
        }

        /**
         * Enables WeChat, Moments, QQ and copy, but not the class button or extra functions.
         */
        public Builder all() {
            toWechat();
            toWechatZone();
            toQq();
            copy();
            return this;
        }

        /**
         * Replaces the listener stored on the shared ShareHelper on every platform tap. A null
         * value lets the helper show its own error toasts.
         */
        public Builder setShareActionListener(ShareHelper.ShareActionListener actionListener) {
            this.shareActionListener = actionListener;
            return this;
        }
        
        /**
         * Does nothing if build() was never called, since dialog is still null.
         */
        public synchronized void show() {
            if (null != dialog) {
                dialog.show(activity.getSupportFragmentManager(), null);
            }
        }

        /**
         * Shared by the platform, copy and cancel buttons. For each action, a "p_u_" key in
         * umengKeyMap wins over the matching "t_u_" key, so at most one event is logged per tap.
         * With no map, or with neither key present, nothing is logged. Unmatched ids such as
         * cancel go straight to dismiss.
         */
        View.OnClickListener dialogClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.share_to_wechat:
                        ShareHelper.getInstance(activity).shareActionListener(shareActionListener).shareWebpageToWechat(title, digest, coverUrl, shareUrl);
                        if (null != umengKeyMap && umengKeyMap.containsKey("p_u_wechat_key")) {
                            UmengEventConst.umengEvent(view.getContext(), umengKeyMap.get("p_u_wechat_key"));
                        }
                        else if (null != umengKeyMap && umengKeyMap.containsKey("t_u_wechat_key")) {
                            UmengEventConst.umengEvent(view.getContext(), umengKeyMap.get("t_u_wechat_key"));
                        }
                        break;
                    case R.id.share_to_wechat_zone:
                        ShareHelper.getInstance(activity).shareActionListener(shareActionListener).shareWebpageToWechatFriendZone(title, digest, coverUrl, shareUrl);
                        if (null != umengKeyMap && umengKeyMap.containsKey("p_u_wechat_zone_key")) {
                            UmengEventConst.umengEvent(view.getContext(), umengKeyMap.get("p_u_wechat_zone_key"));
                        }
                        else if (null != umengKeyMap && umengKeyMap.containsKey("t_u_wechat_zone_key")) {
                            UmengEventConst.umengEvent(view.getContext(), umengKeyMap.get("t_u_wechat_zone_key"));
                        }
                        break;
                    case R.id.share_to_qq:
                        ShareHelper.getInstance(activity).shareActionListener(shareActionListener).shareWebpageToQQ(title, digest, coverUrl, shareUrl);
                        if (null != umengKeyMap && umengKeyMap.containsKey("p_u_qq_key")) {
                            UmengEventConst.umengEvent(view.getContext(), umengKeyMap.get("p_u_qq_key"));
                        }
                        else if (null != umengKeyMap && umengKeyMap.containsKey("t_u_qq_key")) {
                            UmengEventConst.umengEvent(view.getContext(), umengKeyMap.get("t_u_qq_key"));
                        }
                        break;
                    case R.id.copy_url_btn:
                        TelephoneUtil.copy(activity, shareUrl);
                        if (null != umengKeyMap && umengKeyMap.containsKey("p_u_copy_key")) {
                            UmengEventConst.umengEvent(view.getContext(), umengKeyMap.get("p_u_copy_key"));
                        }
                        else if (null != umengKeyMap && umengKeyMap.containsKey("t_u_copy_key")) {
                            UmengEventConst.umengEvent(view.getContext(), umengKeyMap.get("t_u_copy_key"));
                        }
                        break;
                }
                dialog.dismiss();
            }
        };

        /**
         * 动态功能项
         */
        public final static class DynamicFun {
            /**
             * Label shown under the icon.
             */
            public String name;

            /**
             * Drawable resource id passed to setImageResource.
             */
            public int iconId;

            /**
             * Runs on tap, before the sheet is dismissed.
             */
            public View.OnClickListener onClickListener;

            public DynamicFun(String name, int iconId, View.OnClickListener onClickListener) {
                this.name = name;
                this.iconId = iconId;
                this.onClickListener = onClickListener;
            }
        }
    }

}
