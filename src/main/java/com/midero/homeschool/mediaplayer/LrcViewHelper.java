/*
 * Drives a lyrics panel: it loads lyric rows from a file through LrcParse, highlights the row that
 * matches a play time, and slides the panel in and out by animating its top margin. init must run
 * after the panel has been measured, because it stores the measured height and pushes the panel
 * down by that amount; open and close then animate the margin between that height and 0. The close
 * button does not hide the panel itself and only notifies the OptListener.
 */
package com.midero.homeschool.mediaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.mediaplayer.lrc.LrcInfo;
import com.midero.homeschool.mediaplayer.lrc.LrcParse;
import com.midero.homeschool.mediaplayer.lrc.LrcView;
import com.midero.homeschool.util.ui.ViewHelper;

public class LrcViewHelper {
    private Context context;

    private View lrcBoardView;
    private LrcView lrcListView;
    /**
     * Tracks the state requested by the last open or close call, set before the animation runs
     * rather than when it ends.
     */
    private volatile boolean lrcSwitchStatus = false;
    /**
     * Row timings used by lrcIndex; the list view gets its rows from a separate parse call.
     */
    private LrcInfo lrcInfo;
    private int lrcBoardHeight;
    private TextView lrcContentTitleView;

    private OptListener optListener;

    public LrcViewHelper(View lrcBoard) {
        lrcBoardView = lrcBoard;
        context = lrcBoard.getContext();
        ViewHelper.disableTouch(lrcBoard);
        lrcListView = (LrcView) lrcBoard.findViewById(R.id.lrc_list_view);
        lrcContentTitleView = (TextView) lrcBoard.findViewById(R.id.lrc_content_title_view);
        lrcListView.setTextColor(context.getResources().getColor(R.color.font_color_azure), context.getResources().getColor(
                R.color.black));
        lrcBoard.findViewById(R.id.nav_lrc_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (optListener != null) {
                    optListener.close();
                }
            }
        });
    }

    public void init() {
        // Before layout the measured height is 0, so calling this too early leaves the panel
        // visible and makes open and close animate nothing.
        lrcBoardHeight = lrcBoardView.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lrcBoardView.getLayoutParams();
        params.topMargin = lrcBoardHeight;
        lrcBoardView.setLayoutParams(params);

    }

    public void setOptListener(OptListener lis) {
        optListener = lis;
    }

    public void setTitle(String name) {
        lrcContentTitleView.setText(name);
    }

    public void setLrc(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            // An empty name clears the displayed rows but keeps the previous lrcInfo, so syncLrc
            // still computes indices from the old timings.
            lrcListView.setLrcList(null);
        } else {
            LrcParse lrcParse = new LrcParse(fileName);
            lrcInfo = lrcParse.readLrc();
            lrcListView.setLrcList(lrcParse.parse());
        }

    }

    /**
     * Called with the play position in milliseconds; the list view highlights the resulting row.
     */
    public void syncLrc(long timeMil) {
        int mIndex = lrcIndex(timeMil);
        lrcListView.setIndex(mIndex);
    }

    /**
     * Scans every row and keeps the one whose start time is at or before currentTime and whose
     * next row starts after it; the last row wins once its own time is reached. With rows at 0,
     * 5000 and 9000 ms, 6000 gives 1, 9500 gives 2, and a time before the first row or a missing
     * list gives 0.
     */
    private int lrcIndex(long currentTime) {
        if (lrcInfo == null || lrcInfo.lrcRows == null) {
            return 0;
        }
        int i = 0;
        int index = 0;
        while (i < lrcInfo.lrcRows.size()) {
            if (i < lrcInfo.lrcRows.size() - 1) {
                if (currentTime < lrcInfo.lrcRows.get(i).currentTime && i == 0) {
                    index = i;
                }
                if (currentTime >= lrcInfo.lrcRows.get(i).currentTime && currentTime < lrcInfo.lrcRows.get(i + 1).currentTime) {
                    index = i;

                }
            }
            if (i == lrcInfo.lrcRows.size() - 1 && currentTime >= lrcInfo.lrcRows.get(i).currentTime) {
                index = i;
            }
            i++;
        }
        return index;

    }

    public boolean isLrcBoardOpened() {
        return lrcSwitchStatus;
    }

    public void openLrcBoard() {
        lrcSwitchStatus = true;
        // Slides from off-screen (top margin equal to the height) to fully shown (margin 0).
        lrcBoardSmoothScrollTo(lrcBoardHeight, 0);
    }

    public void closeLrcBoard() {
        lrcSwitchStatus = false;
        lrcBoardSmoothScrollTo(0, lrcBoardHeight);
    }

    /**
     * Animates the top margin over 300 ms with an accelerate-decelerate curve, relaying out the
     * panel on every frame.
     */
    private void lrcBoardSmoothScrollTo(int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the interpolated value back into the layout params, since
                // changing topMargin only takes effect through setLayoutParams.
                int value = (int) animation.getAnimatedValue();
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lrcBoardView.getLayoutParams();
                params.topMargin = value;
                lrcBoardView.setLayoutParams(params);
            }

        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        valueAnimator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * Lets the owner decide how to react when the panel's close button is tapped, for example by
     * calling closeLrcBoard.
     */
    public interface OptListener {
        void close();
    }
}
