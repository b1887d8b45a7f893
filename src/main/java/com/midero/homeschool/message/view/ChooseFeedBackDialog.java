/*
 * Shows a two-option feedback picker. Tapping the no-feedback or sign-feedback area passes that
 * area's view id to the registered listener and then closes the dialog. A help area opens a help
 * screen and leaves the dialog open. The context given at construction is used for inflating, for
 * colors and as the Activity that starts the help screen, so it must be an Activity. onCreate
 * decides once, from mSelectLayoutId, which option appears highlighted.
 */
package com.midero.homeschool.message.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.user.activity.UseHelpActivity;
import com.midero.homeschool.util.ui.ActivityUtil;

/**
 * 选择反馈方式
 */
public class ChooseFeedBackDialog extends Dialog
{
    private Context mContext;

    private TextView mTvNoFeedback;
    private TextView mTvSingFeedback;

    private ImageView mIvNoFeedback;
    private ImageView mIvSingFeedback;

    private OnChoiceSelectedListener mListener;

    /**
     * Starts as the no-feedback id, for which onCreate keeps the layout's own styling; only the
     * sign-feedback id switches the highlight.
     */
    private int mSelectLayoutId = R.id.layout_no_feedback;

    public interface OnChoiceSelectedListener
    {
        void onSelect(int choice);
    }

    public ChooseFeedBackDialog(Context context)
    {
        super(context, R.style.Theme_dialog);
        mContext = context;
    }

    public void setOnChoiceSelectedListener(OnChoiceSelectedListener listener)
    {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mInflater.inflate(R.layout.layout_choose_feedback,
                null);
        mTvNoFeedback = (TextView) contentView
                .findViewById(R.id.tv_no_feedback);
        mTvSingFeedback = (TextView) contentView
                .findViewById(R.id.tv_sign_feedback);

        mIvNoFeedback = (ImageView) contentView
                .findViewById(R.id.iv_no_feedback);
        mIvSingFeedback = (ImageView) contentView
                .findViewById(R.id.iv_sign_feedback);

        // Greys out the no-feedback text and icon and shows the sign-feedback pair in blue with
        // its enabled icon, so the current choice stands out.
        if (mSelectLayoutId == R.id.layout_sign_feedback)
        {
            mTvNoFeedback.setTextColor(mContext.getResources().getColor(
                    R.color.text_light_gray));
            mIvNoFeedback.setImageResource(R.drawable.icon_no_fb_disable);
            mTvSingFeedback.setTextColor(mContext.getResources().getColor(
                    R.color.text_blue_color));
            mIvSingFeedback.setImageResource(R.drawable.icon_sign_fb_enable);
        }

        contentView.findViewById(R.id.layout_no_feedback)
                .setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        if (mListener != null)
                        {
                            // The id passed is the clicked layout's id, so callers compare it with
                            // R.id.layout_no_feedback or R.id.layout_sign_feedback; the listener
                            // runs before the dialog closes, and with no listener the tap only
                            // closes it.
                            mListener.onSelect(v.getId());
                        }
                        dismiss();
                    }
                });
        contentView.findViewById(R.id.layout_sign_feedback)
                .setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        if (mListener != null)
                        {

                            mListener.onSelect(v.getId());
                        }
                        dismiss();
                    }
                });

        contentView.findViewById(R.id.layout_about_sign_feedback)
                .setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // The help page address travels under the "url" key. mContext is cast to
                        // Activity here, so a non-Activity context would throw on this tap.
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://www.help-site.example/help/1");

                        ActivityUtil.next((Activity) mContext,
                                UseHelpActivity.class, bundle, 0);
                    }
                });

        setContentView(contentView);

        // Set after setContentView so the window spans the full screen width and is only as tall
        // as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
