/*
 * Shows homework attachments of a post as a vertical list, one inflated card per attachment.
 * createHolder gives each AttHolder a listener that reads this view's belongPost, mAttAdapter and
 * studentId at call time, so a student id set later through setStudentId is seen by holders
 * already created. bind fills the title, subtitle and cover, and for online practice also a
 * confirmed-of-needed count and a button label chosen from the login user's role. It then sets a
 * top background from getDrawable, keyed by attachment type. onItemClick branches on type, role
 * and post state to open a report, open a web practice page, or show a toast.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.homework.online.biz.OnlineHomeworkBiz;
import com.midero.homeschool.resourcebox.activity.HwOnlinePracticeWebActivity;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

public class ShowPostAttHwView extends ShowAttView<PostAttachment> {

    private LinearLayoutManager mLayoutManager;
    /**
     * Passed to the personal report and the practice URL; stays null until setStudentId is called.
     */
    private String studentId;

    public ShowPostAttHwView(Context context) {
        this(context, null);
    }

    public ShowPostAttHwView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowPostAttHwView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    @Override
    protected void init() {
        super.init();
        mLayoutManager = new AdmireListView.FullyLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvView.setLayoutManager(mLayoutManager);
        // Spacing argument 8 for the list decoration, the same value the grid view passes to its
        // decoration.
        mRvView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(getContext(), 8));
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent only supplies layout params and the RecyclerView
        // adds the card itself.
        View holderView = LayoutInflater.from(getContext()).inflate(R.layout.view_hw_item, parent, false);
        // Each method reads the enclosing view's field when called rather than keeping a copy, so
        // later changes to belongPost, the adapter or studentId reach existing holders.
        return new AttHolder(holderView, new AttHolder.AttHolderListener() {
            @Override
            public Post getBelongPost() {
                return belongPost;
            }

            @Override
            public GradientDrawable getGradientDrawable(String type) {
                return getDrawable(type);
            }

            @Override
            public AttAdapter getAttAdapter() {
                return mAttAdapter;
            }

            @Override
            public String getStudentId() {
                return studentId;
            }
        });
    }

    /**
     * Created lazily, one per branch of getDrawable, and shared by every card of this view that
     * has the same type category.
     */
    private GradientDrawable listenGradientDrawable, onlineGradientDrawable, gradientDrawable;

    /**
     * Example: the first call with "listen_homework" creates the listen drawable, so colors is
     * non-null and the corners are set up; a second call returns the same instance with colors
     * null, so the setup is skipped. Any other type, including null and "homework", gets the
     * default drawable.
     */
    public synchronized GradientDrawable getDrawable(String type) {
        int[] colors = null;
        GradientDrawable h = null;
        if ("listen_homework".equals(type)) {
            if (listenGradientDrawable == null) {
                colors = new int[]{0xFFF5BE8D, 0xFFF6AA74, 0xFFFA985C};  //分别为开始颜色，中间夜色，结束颜色
                listenGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);//创建drawable
            }
            h = listenGradientDrawable;
        } else if ("online_homework".equals(type)) {
            if (onlineGradientDrawable == null) {
                colors = new int[]{0xFFA3E995, 0xFF62E597, 0xFF26E19C};  //分别为开始颜色，中间夜色，结束颜色
                onlineGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);//创建drawable
            }
            h = onlineGradientDrawable;
        } else {
            if (gradientDrawable == null) {
                colors = new int[]{0xFF47DED5, 0xFF31D1D8, 0xFF1EC6DB};  //分别为开始颜色，中间夜色，结束颜色
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);//创建drawable
            }
            h = gradientDrawable;
        }
        // colors is only non-null on the call that created the drawable, so the shape and radii
        // are applied once per instance.
        if (colors != null) {
            int radius = ScreenUtil.dpToPx(getContext(), 4);
            // Two values per corner (x and y radius): the top corners get the 4dp radius and the
            // bottom corners stay square.
            final float[] roundRadiusArray = new float[]{radius, radius,
                    radius, radius, 0.0F, 0.0F, 0.0F, 0.0F}; // 注意：对应左上、右上、右下、左下的顺序
            h.setCornerRadii(roundRadiusArray);//设置4个角的弧度
            h.setShape(GradientDrawable.RECTANGLE); //设置drawable的形状
        }

        return h;
    }


    /**
     * Card for one homework attachment; all of its data comes from the attachment passed to bind
     * and from the listener.
     */
    public static class AttHolder extends AttBaseHolder<PostAttachment> {

        private View hwItemView;
        public TextView titleView;
        public TextView subTitleView;
        public TextView promptView;
        public AdmireImageView bookCover;
        public AdmireImageView bookSlogan;
        public RelativeLayout bgTopView;
        public TextView seeReportBtnView;
        /**
         * attachment and user are stored by bind and read by onItemClick, so a click relies on
         * bind having run first.
         */
        private PostAttachment attachment;
        private User user;
        private AttHolderListener attHolderListener;

        public AttHolder(View itemView, AttHolderListener attHolderListener) {
            super(itemView);
            this.hwItemView = itemView;
            this.attHolderListener = attHolderListener;
            titleView = itemView.findViewById(R.id.title_view);
            subTitleView = itemView.findViewById(R.id.sub_title_view);
            promptView = itemView.findViewById(R.id.prompt_view);
            bookCover = itemView.findViewById(R.id.hw_logo_img);
            bookSlogan = itemView.findViewById(R.id.book_slogan);
            bgTopView = itemView.findViewById(R.id.bg_top);
            seeReportBtnView = itemView.findViewById(R.id.see_report);
        }

        @Override
        public void reset() {
            // Clears every text, both images and the background so a recycled card shows nothing
            // of its previous item; bind calls this first.
            titleView.setText(null);
            subTitleView.setText(null);
            promptView.setText(null);
            bookCover.reset();
            bookSlogan.reset();
            seeReportBtnView.setText(null);
            // "homework" matches neither named type in getDrawable, so this is the default
            // gradient.
            bgTopView.setBackground(attHolderListener.getGradientDrawable("homework"));
        }

        @Override
        public void bind(final PostAttachment data) {
            reset();
            // Looked up on each bind, so the teacher check follows the current login.
            user = UserBiz.getInstance().getLoginUser(itemView.getContext());
            attachment = data;
            subTitleView.setText(data.data.bookName);
            bookCover.setImage(data.data.bookPortrait);
            // Only homework, listen_homework and online_homework set a title; any other type
            // leaves it empty after reset.
            if ("homework".equals(data.type)) {
                titleView.setText(new StringBuilder().append("参考资料").append("(")
                        .append(itemView.getResources().getString(R.string.hw_time_prompt_label_str, data.data.topicCount))
                        .append(")"));
            } else if ("listen_homework".equals(data.type)) {
                bookSlogan.setImage(R.mipmap.listening_book_icon);
                titleView.setText(new StringBuilder().append("听力训练").append("(")
                        .append(itemView.getResources().getString(R.string.hw_time_prompt_label_str, data.data.topicCount))
                        .append(")"));
            } else if ("online_homework".equals(data.type)) {
                if (attHolderListener.getBelongPost() != null) {
                    // Left-justifies the confirmed count in at least three characters plus a
                    // space. Example: 5 confirmed of 30 gives "5   " (length 4), then "5   / 30
                    // 人", and the green span covers characters 0 to 4.
                    String confirmCount = String.format("%1$-3d ", attHolderListener.getBelongPost().confirmStudentsCount);
                    int confirmNum = confirmCount.length();
                    SpannableString promptText = new SpannableString(confirmCount + "/ " +
                            attHolderListener.getBelongPost().needConfirmStudentsCount + " 人");
                    // The span starts inclusive and ends exclusive, so only the padded count is
                    // colored and the rest of the prompt keeps the default color.
                    promptText.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor
                            (R.color.bg_color_green)), 0, confirmNum, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    promptView.setText(promptText);
                }
                titleView.setText(new StringBuilder().append("在线练习").append("(")
                        .append(itemView.getResources().getString(R.string.hw_time_prompt_label_str, data.data.topicCount))
                        .append(")"));
                // A teacher always sees the report label; anyone else sees it only once the post
                // is feedbacked, and the start-practice label before that.
                if (user.isTeacher()) {
                    seeReportBtnView.setText(itemView.getContext().getString(R.string.see_report_str));
                } else {
                    if (attHolderListener.getBelongPost() != null && (attHolderListener.getBelongPost().isFeedbacked())) {
                        seeReportBtnView.setText(itemView.getContext().getString(R.string.see_report_str));
                    } else {
                        seeReportBtnView.setText("开始练习");
                    }
                }
            }
            // Set after the type branches so the strip always matches data.type, replacing the
            // default set by reset.
            bgTopView.setBackground(attHolderListener.getGradientDrawable(data.type));
        }

        @Override
        public void onItemClick(final View v) {
            final Post belongPost = attHolderListener.getBelongPost();
            // Only online practice opens anything; every other type only shows the
            // hw_expired_hint_2_str toast.
            if ("online_homework".equals(attachment.type)) {
                if (user.isTeacher()) {
                    OnlineHomeworkBiz.getInstance().toOnlineHwReport((BaseActivity) itemView.getContext(), attachment.data
                            .onlineHomeworkId);
                    // The teacher branch opens the class report and logs the teacher analytics
                    // event.
                    UmengEventConst.umengEvent(v.getContext(), "T_classfeeds_onlinereport");
                } else {
                    // 在线作业过了有效期就不能练习了
                    if (belongPost != null && belongPost.messageConfirmStatus < 0) {
                        ToastHelper.showToast(v.getContext(), v.getContext().getString(R.string.hw_expired_hint_str));
                    } else if (belongPost != null && belongPost.isFeedbacked()) {
                        OnlineHomeworkBiz.getInstance().loadPersonalReport((BaseActivity) itemView.getContext(), attachment
                                .data.onlineHomeworkId, attHolderListener.getStudentId());
                        // Logs the parent report event after starting the personal report load.
                        UmengEventConst.umengEvent(v.getContext(), "P_classfeeds_newreport");
                    } else {
                        // Base URL plus path, with onlineHomeworkId as the first argument and the
                        // student id as the second; a null student id is formatted as the text
                        // "null".
                        String url = String.format(ApiConst.getResourceBoxH5Url((BaseActivity) itemView.getContext()) +
                                        "/static/find/onlinework?onlineHomeworkId=%1$s&studentId=%2$s",
                                attachment.data.onlineHomeworkId, attHolderListener.getStudentId());
                        // The cast requires the view to be hosted in a BaseActivity, as do the
                        // other report calls above.
                        HwOnlinePracticeWebActivity.launch((BaseActivity) itemView.getContext(), url, attHolderListener
                                .getBelongPost(), attHolderListener.getStudentId());
                    }
                }
            } else {
                ToastHelper.showToast(v.getContext(), v.getContext().getString(R.string.hw_expired_hint_2_str));
            }
        }

        /**
         * Adds the per-type background lookup to the post, adapter and student id methods of
         * HolderListener.
         */
        public interface AttHolderListener extends HolderListener {
            GradientDrawable getGradientDrawable(String type);
        }
    }


}
