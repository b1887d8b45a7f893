/*
 * Renders one class post as a list row and handles the taps on it. bind() clears the recycled row,
 * then fills in the header, counts and send-state overlays. It groups the post's attachments by
 * type into lists cached on the Post, then appends the text, numbered items and attachment views
 * to postContentLayout in a fixed order. Taps either go to the OptListtener given at creation or
 * open dialogs built here: the creator's bottom sheet with forward, share and delete, and the
 * share sheet. Retry taps mark the post as loading, refresh this row and post a ResendPostMessage
 * on the event bus.
 */
package com.midero.homeschool.cls.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding.view.RxView;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.activity.PostTranspondActivity;
import com.midero.homeschool.cls.bean.LocalPostBean;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.cls.bean.PostListCache;
import com.midero.homeschool.cls.view.PostItemOptView;
import com.midero.homeschool.cls.view.ShowPostAttEagleShareView;
import com.midero.homeschool.cls.view.ShowPostAttHwView;
import com.midero.homeschool.cls.view.ShowPostAttImgView;
import com.midero.homeschool.cls.view.ShowPostAttRecordView;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.business.ContactOptBiz;
import com.midero.homeschool.eventbus.post.ResendPostMessage;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.share.ShareBusiness;
import com.midero.homeschool.share.ShareHelper;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.DateFormatHelper;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.AlertDialogStyleUtil;
import com.midero.homeschool.util.ui.ViewHelper;
import com.midero.homeschool.widget.AdmireTextView;
import com.midero.homeschool.widget.BottomSheetDialog;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.homeschool.widget.OperationFragmentDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 动态
 */

public class PostViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<Post> {

    /**
     * Hosting activity; used for inflation, resources, dialogs, the fragment manager and the
     * login-user checks.
     */
    private BaseActivity activity;

    @BindView(R.id.part_can_see_view)
    View partCanSeeView;
    @BindView(R.id.manager_name)
    TextView managerName;
    @BindView(R.id.post_time)
    TextView postTime;
    @BindView(R.id.more_opt_btn)
    ImageView moreOptBtn;
    @BindView(R.id.manager_head_layout)
    HeadImgView headImgView;
    @BindView(R.id.post_content_layout)
    LinearLayout postContentLayout;
    @BindView(R.id.comment_count_view)
    TextView commentCountView;
    @BindView(R.id.confirm_count_view)
    TextView confirmCountView;
    @BindView(R.id.feedback_opt_view)
    PostItemOptView feedbackOptView;

    @BindView(R.id.send_opt_layout)
    View sendOptLayout;
    @BindView(R.id.load_anim_layout)
    View loadAnimLyaout;
    @BindView(R.id.retry)
    View retryBtnView;
    /**
     * Fixed at construction and reused for every post bound into this holder.
     */
    private String classId;
    private String studentId;
    /**
     * Post currently bound; reset by each bind() and read by every click handler, including the
     * retry subscription made once in the constructor.
     */
    private Post post;
    /**
     * Pixel top margin put above every child appended to postContentLayout, the
     * unreadable-attachment view included.
     */
    private int topMargin;

    /**
     * When false, bindOptLayout() is never called, so the feedback view keeps the GONE state set
     * in createPostViewHolder().
     */
    private boolean showBottomOptLayout;
    private OptListtener optListtener;

    /**
     * Callbacks for the row's taps; every call site checks for null first, so a holder built
     * without a listener still renders and opens its own dialogs.
     */
    public interface OptListtener {
        void onPostHolderClick(View view, Post data);

        void onFeedbackOptViewClick(View v, Post post);

        void onCommentClick(View root, Post data);

        void onCheckStatusClick(View root, Post data);

        void onPostDeleted(RecyclerView.ViewHolder vh, String classId, Post data);
    }

    /**
     * Inflates with the parent only for layout params (attachToRoot false), since the RecyclerView
     * attaches the row itself. The feedback view's first visibility comes from the flag; when the
     * flag is true, bindOptLayout() may hide it again per post.
     */
    public static PostViewHolder createPostViewHolder(BaseActivity activity, ViewGroup parent, boolean showBottomOptLayout, String classId, String studentId, OptListtener optListtener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_post, parent, false);
        if (showBottomOptLayout) {
            view.findViewById(R.id.feedback_opt_view).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.feedback_opt_view).setVisibility(View.GONE);
        }
        return new PostViewHolder(activity, showBottomOptLayout, classId, studentId, view, optListtener);
    }

    public PostViewHolder(BaseActivity activity, boolean showBottomOptLayout, final String classId, final String studentId, View itemView, OptListtener optListtener) {
        super(itemView);
        this.activity = activity;
        this.optListtener = optListtener;
        this.classId = classId;
        this.studentId = studentId;
        this.showBottomOptLayout = showBottomOptLayout;
        // Must run before the lines below, which use the bound views; before it they are null.
        ButterKnife.bind(this, itemView);
        topMargin = activity.getResources().getDimensionPixelSize(R.dimen.space_28px);
        ViewHelper.disableTouch(sendOptLayout);
        ViewHelper.disableTouch(loadAnimLyaout);
        // Subscribed once per holder. throttleFirst drops taps that come within 2000 ms of an
        // accepted one, so a burst of taps sends one resend.
        RxView.clicks(retryBtnView)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new SimpleSubscriber<Void>(activity) {
                    @Override
                    public void onNext(Void aVoid) {
                        // Setting isLoading before notifyItemChanged makes the rebind show the
                        // loading animation and hide the retry layout. The message then asks
                        // another component to resend.
                        post.localPostBean.isLoading = true;
                        getRecyclerView().getAdapter().notifyItemChanged(getAdapterPosition());
                        EventBusHelper.post(new ResendPostMessage(post));
                    }
                });

    }

    /**
     * Clears only what bind() may leave unset: texts, the head image, every appended content view
     * and the three overlays. The more button and feedback view are not touched because bind()
     * sets them every time.
     */
    @Override
    public void reset() {
        managerName.setText(null);
        postTime.setText(null);
        commentCountView.setText(null);
        confirmCountView.setText(null);
        headImgView.reset();
        postContentLayout.removeAllViews();
        loadAnimLyaout.setVisibility(View.GONE);
        sendOptLayout.setVisibility(View.GONE);
        partCanSeeView.setVisibility(View.GONE);
    }

    @Override
    public void bind(Post data) {
        post = data;
        // Without this, a recycled holder would keep the previous post's content views, and the
        // new ones would stack under them.
        reset();
        LocalPostBean localPostBean = data.localPostBean;
        // Only posts that carry a LocalPostBean show an overlay: the loading animation while
        // isLoading, otherwise the retry layout.
        if (null != localPostBean) {
            if (data.localPostBean.isLoading) {
                loadAnimLyaout.setVisibility(View.VISIBLE);
                sendOptLayout.setVisibility(View.GONE);
            } else {
                loadAnimLyaout.setVisibility(View.GONE);
                sendOptLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadAnimLyaout.setVisibility(View.GONE);
            sendOptLayout.setVisibility(View.GONE);
        }
        // reset() hid the view, so it shows only for posts that are not visible to everyone.
        if (!data.isAllShow()) {
            partCanSeeView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(data.sendUserName)) {
            managerName.setText(data.sendUserName);
            BindUserHeadImageBiz.getInstance().bindUserHeadImage(activity, data.sendUserName, null, headImgView);
        }
        postTime.setText(DateFormatHelper.dateFormat(data.longCreatedAt));
        // Appending "" turns the int into text; TextView.setText(int) would read it as a resource
        // id.
        commentCountView.setText(data.commentsCount + "");
        confirmCountView.setText(data.lookStudentCount + "");
        // Matches showBottomSheetDialog(), whose items apart from cancel are all for the creator.
        moreOptBtn.setVisibility(data.isCreator(activity) ? View.VISIBLE : View.GONE);
        bindHeadImage(data);
        showTxt(data.content);

        // A null list counts as zero attachments and skips the grouping entirely.
        List<PostAttachment> attachmentList = data.attachmentList;
        int attachmentSize = attachmentList == null ? 0 : attachmentList.size();
        int invalidAttCount = 0;
        // Grouping runs once per Post object; the lists stay on the Post, so later binds reuse
        // them instead of adding the same attachments again. Example: img, audio and an unknown
        // type give tmpImgList 1, tmpRecordList 1 and invalidAttCount 1.
        if (attachmentSize > 0 && !data.hasInitTmpList()) {
            for (int index = 0; index < attachmentSize; index++) {
                PostAttachment att = attachmentList.get(index);
                if ("homework".equals(att.type) || "listen_homework".equals(att.type) || "online_homework".equals(att.type)) {
                    if (data.tmpHwList == null) {
                        data.tmpHwList = new ArrayList<>();
                    }
                    data.tmpHwList.add(att);
                } else if ("audio".equals(att.type)) {
                    if (data.tmpRecordList == null) {
                        data.tmpRecordList = new ArrayList<>();
                    }
                    data.tmpRecordList.add(att);
                } else if ("img".equals(att.type)) {
                    if (data.tmpImgList == null) {
                        data.tmpImgList = new ArrayList<>();
                    }
                    data.tmpImgList.add(att);
                } else if("number_list".equals(att.type)) {
                    if (data.tmpItemsList == null) {
                        data.tmpItemsList = new ArrayList<>();
                    }
                    data.tmpItemsList.add(att);
                } else if("y_text_img".equals(att.type)) {
                    if (data.tmpEagleShareList == null) {
                        data.tmpEagleShareList = new ArrayList<>();
                    }
                    data.tmpEagleShareList.add(att);
                } else {
                    invalidAttCount += 1;
                }
            }
            // Only the image group is sorted. Because this runs inside the one-time grouping, the
            // order is kept on the Post.
            Post.sortAttList(data.tmpImgList);
        } else if (attachmentSize > 0) {
            // A rebind reuses the grouped lists, so the unrecognised count is what they leave out.
            invalidAttCount = attachmentSize - sizeOf(data.tmpHwList) - sizeOf(data.tmpRecordList)
                    - sizeOf(data.tmpImgList) - sizeOf(data.tmpItemsList) - sizeOf(data.tmpEagleShareList);
        }
        // Numbered items are shown even when other attachments are unreadable; the remaining
        // groups render only when every attachment matched a known type.
        showItemAtt(data.tmpItemsList);
        if (invalidAttCount == 0) {
            showRecordAtt(data.tmpRecordList);
            showImgAtt(data.tmpImgList);
            showHwAtt(data.tmpHwList);
            showEagleShareListAtt(data.tmpEagleShareList);
        } else {
            // One unknown attachment replaces all the record, image, homework and share views with
            // a single placeholder.
            showInvalidAtt();
        }
        if (showBottomOptLayout) {
            bindOptLayout();
        }
    }

    /**
     * In MainActivity the creator's head image is found through PostListCache by sendUserOid;
     * elsewhere the image is bound from sendUserOid alone.
     */
    private void bindHeadImage(Post data) {
        if (activity instanceof MainActivity) {
            BindUserHeadImageBiz.getInstance().bindUserHeadImage(activity, data.sendUserName, PostListCache.getInstance().findCreaterHeadImage(activity, data.sendUserOid), headImgView);
        } else {
            BindUserHeadImageBiz.getInstance().bindUserHeadImage(activity, data.sendUserOid, headImgView);
        }
    }

    /**
     * A list that was never created during grouping counts as zero.
     */
    private static int sizeOf(List<PostAttachment> list) {
        return list == null ? 0 : list.size();
    }

    private void bindOptLayout() {
        // Status 0 or 4 hides the feedback view. The post is still handed to it, so its state
        // follows the current post either way.
        if (post.confirmStatus == 0 || 4 == post.confirmStatus) {
            feedbackOptView.setVisibility(View.GONE);
        } else {
            feedbackOptView.setVisibility(View.VISIBLE);
        }
        feedbackOptView.setPostData(post);
    }

    /**
     * 显示文本内容信息
     *
     * @param txt txt信息
     */
    private void showTxt(String txt) {
        // Null or empty text adds no view, so the attachments start at the top of the content
        // layout.
        if (TextUtils.isEmpty(txt)) {
            return;
        }

        // With a null root the attachToRoot argument is ignored, and the view stays unattached
        // until addAttView().
        final AdmireTextView txtView = (AdmireTextView) LayoutInflater.from(activity).inflate(R.layout.post_content_txt, null, true);
        txtView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        txtView.setAdmireText(txt);
        txtView.setBackgroundResource(R.drawable.btn_selector_bottom_menu_item);
        txtView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = AlertDialogStyleUtil.createBuilder(activity);
                builder.setCancelable(true);
                // There is one item, so which is not checked. The copy uses the view's displayed
                // text at the time of the tap.
                builder.setItems(new String[]{activity.getString(R.string.copy)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TelephoneUtil.copy(activity, txtView.getText().toString());
                    }
                });
                builder.show();
                // Returning true consumes the long press.
                return true;
            }
        });
        addAttView(txtView);
    }

    /**
     * 显示录音信息
     */
    private void showRecordAtt(ArrayList<PostAttachment> attachmentList) {
        // Each non-empty group becomes one view that holds the whole list.
        if (attachmentList == null || attachmentList.size() == 0) {
            return;
        }
        ShowPostAttRecordView attView = new ShowPostAttRecordView(activity);
        attView.setData(attachmentList);
        addAttView(attView);
    }

    /**
     * Only the first number_list attachment in the list is drawn. Its contents array holds one
     * object per row, keyed by the row's 1-based position.
     */
    private void showItemAtt(ArrayList<PostAttachment> attachmentList) {
        if (attachmentList == null || attachmentList.size() == 0) {
            return;
        }
        PostAttachment itemsAtt = attachmentList.get(0);
        JsonArray contentArray = itemsAtt.data.contents;
        int size = contentArray == null ? 0 : contentArray.size();
        if (size == 0) {
            return;
        }
        final LinearLayout itemsLayout = new LinearLayout(activity);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundResource(R.drawable.btn_selector_bottom_menu_item);
        for (int index = 0; index < size; index++) {
            // getAsJsonObject() throws if an element is not a JSON object.
            JsonObject job = contentArray.get(index).getAsJsonObject();
            View itemLayout = LayoutInflater.from(activity).inflate(R.layout.list_item_item_layout, null, false);
            TextView indexTxt = (TextView) itemLayout.findViewById(R.id.item_index_view);
            AdmireTextView contentTxt = (AdmireTextView) itemLayout.findViewById(R.id.item_content_view);
            indexTxt.setText(String.format("%s.", (index + 1) + ""));
            // Example: contents [{"1":"Read"},{"2":"Write"}] gives rows "1." Read and "2." Write.
            // A row without its key shows only the number.
            if (job.has(index + 1 + "")) {
                contentTxt.setAdmireText(job.get(index + 1 + "").getAsString());
            }
            itemsLayout.addView(itemLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        itemsLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = AlertDialogStyleUtil.createBuilder(activity);
                builder.setItems(new String[]{activity.getString(R.string.copy)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows are read from the views, not the JSON. Example: two rows copy as
                        // "1.Read\r\n2.Write", with no break after the last row.
                        int count = itemsLayout.getChildCount();
                        StringBuilder sb = new StringBuilder();
                        for (int index = 0; index < count; index++) {
                            View child = itemsLayout.getChildAt(index);
                            TextView index_txt = (TextView) child.findViewById(R.id.item_index_view);
                            TextView item_txt = (TextView) child.findViewById(R.id.item_content_view);
                            sb.append(index_txt.getText());
                            sb.append(item_txt.getText());
                            if (count != (index + 1)) {
                                sb.append("\r\n");
                            }
                        }
                        TelephoneUtil.copy(activity, sb.toString());
                    }
                });
                builder.show();
                return true;
            }
        });
        addAttView(itemsLayout);
    }

    /**
     * 显示图片信息
     */
    private void showImgAtt(ArrayList<PostAttachment> attachmentList) {
        if (attachmentList == null || attachmentList.size() == 0) {
            return;
        }

        ShowPostAttImgView attView = new ShowPostAttImgView(activity);
        attView.setData(attachmentList);
        addAttView(attView);
    }

    /**
     * 显示作业信息
     */
    private void showHwAtt(ArrayList<PostAttachment> attachmentList) {
        // Homework views also get the student id and the owning post, which the other attachment
        // views don't receive.
        if (attachmentList == null || attachmentList.size() == 0) {
            return;
        }
        ShowPostAttHwView attView = new ShowPostAttHwView(activity);
        attView.setData(attachmentList);
        attView.setStudentId(studentId);
        attView.setBelongPost(post);
        addAttView(attView);
    }

    private void showEagleShareListAtt(ArrayList<PostAttachment> attachmentList) {
        if (attachmentList == null || attachmentList.size() == 0) {
            return;
        }
        ShowPostAttEagleShareView attView = new ShowPostAttEagleShareView(activity);
        attView.setData(attachmentList);
        addAttView(attView);
    }


    /**
     * 显示不能解析的附件信息
     */
    private void showInvalidAtt() {
        // Inflating against postContentLayout without attaching gives LinearLayout params, which
        // makes the cast below valid.
        View invalidView = LayoutInflater.from(activity).inflate(R.layout.invalid_post_attachment_view, postContentLayout, false);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) invalidView.getLayoutParams();
        lp.topMargin = topMargin;
        invalidView.setLayoutParams(lp);
        postContentLayout.addView(invalidView);
        invalidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the placeholder starts the app version check.
                ConfigBiz.checkAppVersion(activity);
            }
        });
    }

    /**
     * 附件统一在此方法添加的附件列表后面
     */
    private void addAttView(View view) {
        // Every call appends below the existing children, full width, with the shared top margin.
        // Call order in bind() fixes the visual order.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        view.setLayoutParams(lp);
        postContentLayout.addView(view);
    }

    /**
     * Any value set here lasts only until the next bind(), which sets the layout's visibility
     * again.
     */
    public void setSendOptLayoutVisibility(int visibility) {
        sendOptLayout.setVisibility(visibility);
    }

    /**
     * ButterKnife sends clicks on these ids here; the retry button is handled by the constructor's
     * subscription instead.
     */
    @OnClick({R.id.root_view, R.id.manager_head_layout, R.id.more_opt_btn, R.id.feedback_opt_view, R.id.comment_digest_layout, R.id.check_digest_layout, R.id.delete})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_digest_layout: {
                if (null != optListtener) {
                    optListtener.onCheckStatusClick(v, post);
                }
                // The check and comment taps record analytics only for teachers. The feedback tap
                // records a teacher or a parent event.
                if (UserBiz.getInstance().getLoginUser(activity).isTeacher()) {
                    UmengEventConst.umengEvent(activity, "T_class_consulted");
                }
                break;
            }
            case R.id.comment_digest_layout: {
                if (null != optListtener) {
                    optListtener.onCommentClick(v, post);
                }
                if (UserBiz.getInstance().getLoginUser(activity).isTeacher()) {
                    UmengEventConst.umengEvent(activity, "T_class_comment");
                }
                break;
            }
            case R.id.feedback_opt_view: {
                if (null != optListtener) {
                    optListtener.onFeedbackOptViewClick(v, post);
                }
                if (UserBiz.getInstance().getLoginUser(activity).isTeacher()) {
                    UmengEventConst.umengEvent(v.getContext(), "T_classfeeds_feedbackpraise");
                } else {
                    UmengEventConst.umengEvent(v.getContext(), "P_classfeeds_feedbackpraise");
                }
                break;
            }
            case R.id.more_opt_btn:
                showBottomSheetDialog(post);
                break;
            // This id calls onPostDeleted straight away; the bottom sheet's delete item asks for
            // confirmation first.
            case R.id.delete:
                if (null != optListtener) {
                    optListtener.onPostDeleted(this, classId, post);
                }
                break;
            // Opens the sender's contact page for this class directly, without the listener.
            case R.id.manager_head_layout:
                ContactOptBiz.goContactInfo(activity, classId, post.sendUserOid, null);
                break;
            case R.id.root_view:
                if (null != optListtener) {
                    optListtener.onPostHolderClick(v, post);
                }
                break;
        }
    }

    /**
     * Forward needs both creator rights and a post visible to everyone. Share and delete need only
     * creator rights. Cancel is always added as the bottom button. Each MenuItem's data field is
     * the Post passed back into its onClick.
     */
    public void showBottomSheetDialog(final Post data) {
        UmengEventConst.umengEvent(activity, "T_classfeeds_more");
        final BottomSheetDialog dialog = BottomSheetDialog.build(activity);
        if (data.isCreator(activity) && data.isAllShow()) {
            BottomSheetDialog.MenuItem<Post> zfItem = new BottomSheetDialog.MenuItem<Post>() {
                @Override
                public void onClick(Post data) {
                    // The sheet is dismissed before any follow-up screen or dialog opens.
                    dialog.dismiss();
                    PostTranspondActivity.launch(activity, data, classId);
                    UmengEventConst.umengEvent(activity, "T_classfeeds_forward");
                }
            };
            zfItem.text = activity.getString(R.string.transpond_post_label_str);
            zfItem.data = data;
            dialog.addItem(zfItem);
        }
        if (data.isCreator(activity)) {
            BottomSheetDialog.MenuItem<Post> shareItem = new BottomSheetDialog.MenuItem<Post>() {
                @Override
                public void onClick(Post data) {
                    dialog.dismiss();
                    showShareSheetDialog(data);
                    UmengEventConst.umengEvent(activity, "T_classfeeds_share");
                }
            };
            shareItem.text = activity.getString(R.string.share_post_label_str);
            shareItem.data = data;
            dialog.addItem(shareItem);
        }
        if (data.isCreator(activity)) {
            BottomSheetDialog.MenuItem<Post> deleteItem = new BottomSheetDialog.MenuItem<Post>() {
                @Override
                public void onClick(final Post data) {
                    dialog.dismiss();
                    CustomDialog2.Builder builder = new CustomDialog2.Builder(activity);
                    builder.setTitle(R.string.del_post_label_str);
                    builder.setMessage(R.string.confirm_del_post_label_str);
                    builder.setNegativeButton(R.string.cancel, null);
                    // Deletion goes through the listener only after the positive button; cancel
                    // has no handler.
                    builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != optListtener) {
                                optListtener.onPostDeleted(PostViewHolder.this, classId, data);
                            }
                        }
                    });
                    CustomDialog2 customDialog2 = builder.create();
                    // The positive button is styled after create(), then outside touches are
                    // turned off so only the buttons close the dialog.
                    builder.getBtnPositive().setBackgroundResource(R.drawable.btn_selector_light_orange);
                    customDialog2.setCanceledOnTouchOutside(false);
                    customDialog2.show();
                    UmengEventConst.umengEvent(activity, "T_classfeeds_delete");
                }
            };
            deleteItem.text = activity.getString(R.string.del_post_label_str);
            deleteItem.data = data;
            deleteItem.textColor = activity.getResources().getColor(R.color.bg_color_tertiary);
            dialog.addItem(deleteItem);
        }
        BottomSheetDialog.MenuItem<Object> cancelItem = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
            }

            @Override
            public void onDialogDismiss() {

            }
        };
        cancelItem.text = activity.getString(R.string.cancel);
        dialog.setBottomBtnItem(cancelItem);
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Full-width sheet at the bottom of the screen. One listener serves every button, and each tap
     * ends in dismiss(), cancel and ids with no case included.
     */
    public void showShareSheetDialog(final Post post) {
        final OperationFragmentDialog dialog = OperationFragmentDialog.build()
                .setWidthScale(1.0f).setLayout(activity, R.layout.j5_dialog_operation_share_eagle_article);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setDialogCancelable(true);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_to_wechat: {
                        // The share content is rebuilt from the post on every tap.
                        ShareHelper.getInstance(activity).shareWebpageToWechat(ShareBusiness.generateClassMessageShareContent(activity, post));
                        UmengEventConst.umengEvent(activity, "T_classfeeds_sharewechat");
                    }
                    break;
                    case R.id.share_to_wechat_zone: {
                        ShareHelper.getInstance(activity).shareWebpageToWechatFriendZone(ShareBusiness.generateClassMessageShareContent(activity, post));
                        UmengEventConst.umengEvent(activity, "T_classfeeds_sharemoments");
                    }
                    break;
                    case R.id.share_to_qq: {
                        ShareHelper.getInstance(activity).shareWebpageToQQ(ShareBusiness.generateClassMessageShareContent(activity, post));
                        UmengEventConst.umengEvent(activity, "T_classfeeds_shareqq");
                    }
                    break;
                    case R.id.copy_url_btn: {
                        TelephoneUtil.copy(activity, "http://www.homeschool-site.example");
                    }
                    break;
                }
                dialog.dismiss();
            }
        };
        dialog.findView(R.id.share_to_wechat).setOnClickListener(onClickListener);
        dialog.findView(R.id.share_to_wechat_zone).setOnClickListener(onClickListener);
        dialog.findView(R.id.share_to_qq).setOnClickListener(onClickListener);
        // The copy and my-class buttons are hidden, so their handling here is not reached from the
        // sheet.
        dialog.findView(R.id.copy_url_btn).setVisibility(View.GONE);
        dialog.findView(R.id.cancel_btn).setOnClickListener(onClickListener);
        View shareToMyClassView = dialog.findView(R.id.share_to_my_class);
        shareToMyClassView.setOnClickListener(onClickListener);
        shareToMyClassView.setVisibility(View.GONE);
        dialog.show(activity.getSupportFragmentManager(), null);
    }
}
