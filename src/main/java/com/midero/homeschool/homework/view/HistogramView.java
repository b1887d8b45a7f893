/*
 * A compound view with a label and a ProgressBar that together draw one histogram bar. initData
 * stores the percentage, capped at 100, and shows it as secondary progress. setSelected colours
 * the label and either fills the primary progress to the bar's height or clears it. Tapping the
 * label or the bar calls the optional listener and then selects this view. Nothing here deselects
 * other bars.
 */
package com.midero.homeschool.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midero.homeschool.R;

public class HistogramView extends LinearLayout
{
    public TextView mTvStatisticsName;
    private ProgressBar mPbStatistics;
    private int mPercentage;
    private OnViewClickListener mListener;
    /**
     * Offset added to every bar so that a 0% value still shows a sliver, e.g. 0 draws as 5 and 40
     * draws as 45.
     */
    private int minPercentage = 5;

    public interface OnViewClickListener
    {
        public void onClick();
    };

    public HistogramView(Context context)
    {
        super(context);
        initUI(context);
    }

    public HistogramView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI(context);
    }

    public void setOnViewClickListener(OnViewClickListener listener)
    {
        this.mListener = listener;
    }

    public void initUI(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.layout_histogram_view, this, true);
        mTvStatisticsName = (TextView) findViewById(R.id.tv_statistics_name);
        mTvStatisticsName.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    mListener.onClick();
                }
                // The listener runs before selection, so a listener that clears every bar does not
                // undo this one.
                HistogramView.this.setSelected(true);
            }
        });

        mPbStatistics = (ProgressBar) findViewById(R.id.pb_statistics);
        // With a max of 100, progress values map directly to percent.
        mPbStatistics.setMax(100);
        mPbStatistics.setProgress(0);
        mPbStatistics.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    mListener.onClick();
                }
                HistogramView.this.setSelected(true);
            }
        });
    }

    public void initData(int percentage, String statistics_name)
    {
        this.mPercentage = percentage;
        // The stored value is capped at 100, and getPercentage and setSelected use it.
        if (this.mPercentage > 100)
        {
            this.mPercentage = 100;
        }
        mPbStatistics.setSecondaryProgress(minPercentage + percentage);
        mTvStatisticsName.setText(statistics_name);
    }

    /**
     * Primary progress covers the secondary bar when selected and drops to 0 otherwise.
     */
    public void setSelected(boolean is_selected)
    {
        if (is_selected)
        {
        	mTvStatisticsName.setTextColor(getResources().getColor(R.color.text_light_blue_color));
            // Same offset as the secondary bar, e.g. 40 gives 45.
            mPbStatistics.setProgress(mPercentage + minPercentage);
        }
        else
        {
        	mTvStatisticsName.setTextColor(getResources().getColor(R.color.title_line_color));
            mPbStatistics.setProgress(0);
        }
    }

    public int getPercentage()
    {
        return mPercentage;
    }

}
