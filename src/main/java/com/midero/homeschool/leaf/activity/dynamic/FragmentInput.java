/*
 * Runs the reply input bar of a discussion screen: a text field, a send button and a paged
 * emoticon panel with page-indicator dots. The host activity calls reply_user to set the reply
 * target, which is kept in fields, changes the hint and raises the keyboard. Send hands the text
 * and those fields back to the activity through IFragmentInputCallBack. reset, also run shortly
 * after the back key reaches the text field, clears the text and the target. Tapping an emoticon
 * inserts a text token shown as its image, and the panel and keyboard are hidden when sending or
 * touching the field.
 */
package com.midero.homeschool.leaf.activity.dynamic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.ReplyInfoData;
import com.midero.homeschool.R;
import com.midero.homeschool.define.MsgDefine;
import com.midero.homeschool.leaf.adapter.c_adapter_emotion;
import com.midero.homeschool.leaf.base.FragmentModel;
import com.midero.homeschool.leaf.module.InputModel;
import com.midero.homeschool.leaf.util.c_bitmap;
import com.midero.homeschool.leaf.util.c_emotion_define;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.leaf.views.c_view_left_right_scroll;
import com.midero.homeschool.view.EditTextListenerKeyBack;

import java.util.ArrayList;

public class FragmentInput extends FragmentModel {




    /**
     * Custom field whose back-key listener is used to reset the reply state; its text, including
     * emoticon tokens, is what gets sent.
     */
    private EditTextListenerKeyBack mInputEdit = null;         // 输入框
    private Button btn_send = null;                            // 发送按钮
    private ImageButton btn_emotion = null;                 // 表情按钮
    private c_view_left_right_scroll emotion_layout = null;         // 表情界面
    /**
     * Screen density read in init_data and handed to every emoticon adapter, so it must be set
     * before init_emotion runs.
     */
    private float target_density = 0;
    // 表情预览圆点界面
    private LinearLayout emotion_small_pointer_layout = null;
    // 左右滑动圆点缓存
    private ArrayList<ImageView> pointer_array = new ArrayList<ImageView>();
    // 当前表情预览索引
    private int focus_index_pointer_emotion = 0;

    /**
     * Tracks whether the emoticon panel is open, so the emoticon button can toggle it;
     * switch_emotion_status is the only place that changes it.
     */
    private enum_emotion mEnum_emotion = enum_emotion.hide;// 表情开关换个按钮的标志

    /**
     * Taken from the host activity in onAttach; the send button reports through it.
     */
    private IFragmentInputCallBack mFragmentInputCallBack;
    // ===========================输入框回复内容===============================
    private int ReplyAuthodId = 0;
    private String ReplyAuthodUserName;
    private int root_discussid = 0;
    // 当前子回复的ID【针对已经存在的二级回复追加回复使用】
    private int nDiscussId = MsgDefine.INVALID_REPLY_INFO_ID;

    // 回复的父类
    private ReplyInfoData ReplyeSrcDataParent;
    // 回复源
    private ReplyInfoData ReplyeSrcData;

    // 表情界面
    private LinearLayout linearlayout_emotion;// 表情布局


    public static enum enum_emotion {
        show, hide
    }






    /**
     * The host activity must implement IFragmentInputCallBack; otherwise only an error is logged
     * and the callback stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IFragmentInputCallBack) {
            mFragmentInputCallBack = (IFragmentInputCallBack) activity;
        } else {
            Log.e("", "必须实现IFragmentInputCallBack接口");
        }
    }


    /**
     * Setup runs here rather than in onCreateView because init_view looks up views through
     * getView(), which only returns the layout once onCreateView has returned.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_p1_input, null);
    }

    /**
     * Supplies an InputModel as the base class's mModel.
     */
    @Override
    public void CreateModelDetegate() {
        mModel = new InputModel();

    }

    /**
     * Order matters: the density must exist before the emoticon adapters are built, and the views
     * must be found before listeners are attached to them.
     */
    private void init() {
        init_data();
        init_view();
        init_event();
    }

    private void init_data() {
        target_density = c_helper.c_fun.get_densityDpi(getActivity());

    }

    private void init_view() {
        linearlayout_emotion = (LinearLayout) getView().findViewById(R.id.linearlayout_emotion);
        emotion_layout = (c_view_left_right_scroll) getView().findViewById(R.id.emotion_layout);
        emotion_small_pointer_layout = (LinearLayout) getView().findViewById(R.id.emotion_small_pointer_layout);
        btn_emotion = (ImageButton) getView().findViewById(R.id.btn_emotion);
        btn_send = (Button) getView().findViewById(R.id.btn_send);
        mInputEdit = (EditTextListenerKeyBack) getView().findViewById(R.id.edit_input);


    }

    private void init_event() {
        btn_emotion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 切换表情开关
                if (mEnum_emotion == enum_emotion.hide) {
                    switch_emotion_status(enum_emotion.show);
                } else {
                    switch_emotion_status(enum_emotion.hide);
                }
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sending always closes the emoticon panel and the keyboard first, even when the
                // text is empty and nothing is sent.
                switch_emotion_status(enum_emotion.hide);

                if (TextUtils.isEmpty(mInputEdit.getText().toString())) {
                    Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text is sent exactly as entered, so emoticons travel as their "/:w_<id>:"
                // tokens; the field is not cleared here.
                mFragmentInputCallBack.send_replay_message(ReplyeSrcData, ReplyeSrcDataParent,
                        mInputEdit.getText().toString(), nDiscussId,
                        root_discussid, ReplyAuthodUserName, ReplyAuthodId);

            }
        });

        mInputEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch of a gesture closes the panel; returning false lets the
                // field still handle the touch itself (focus and cursor).
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch_emotion_status(enum_emotion.hide);
                }
                return false;
            }
        });

        mInputEdit.setOnkeybackEventLisener(new EditTextListenerKeyBack.IEditTextBackListener() {

            @Override
            public void onKeyBack() {

                // The reset runs 400 ms later, and only if the activity still exists and is not
                // finishing, since the fragment may have left the screen by then.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (getActivity() != null &&
                                !getActivity().isFinishing()) {
                            reset();
                        }


                    }
                }, 400);
            }
        });

        // Only the first tab's seven pages are ever built here.
        init_emotion(0);

    }

    /**
     * Shows or hides the emoticon panel and stores the new state; the keyboard is hidden in both
     * cases, so the panel and keyboard never stay open together.
     */
    public void switch_emotion_status(enum_emotion mEnum) {
        mEnum_emotion = mEnum;
        if (mEnum == enum_emotion.show) {
            linearlayout_emotion.setVisibility(View.VISIBLE);
        } else {
            linearlayout_emotion.setVisibility(View.GONE);
        }

        c_helper.c_fun.input_method_hide_ex(getActivity(), mInputEdit);
    }


    /**
     * Refills the paging container with one grid per emoticon list, seven for tab 0 (lists 1 to 7)
     * and two for tab 1 (lists 4 and 5), then rebuilds one indicator dot per page. Any other tab
     * leaves no pages.
     */
    private void init_emotion(int tab) {
        // add all emotion to emotion_layout
        emotion_layout.removeAllViews();

        if (tab == 0) {
            for (int i = 0; i < 7; i++) {
                GridView mgridview = (GridView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.emotion_gridview_layout, null);
                c_adapter_emotion emtion = null;
                if (i == 0) {
                    emtion = new c_adapter_emotion(getActivity(),
                            c_emotion_define.getinstance().emotion_id_list1, null, target_density);
                } else if (1 == i) {
                    emtion = new c_adapter_emotion(getActivity(),
                            c_emotion_define.getinstance().emotion_id_list2, null, target_density);
                } else if (2 == i) {
                    emtion = new c_adapter_emotion(getActivity(),
                            c_emotion_define.getinstance().emotion_id_list3, null, target_density);
                } else if (3 == i) {
                    emtion = new c_adapter_emotion(getActivity(),
                            c_emotion_define.getinstance().emotion_id_list4, null, target_density);
                } else if (4 == i) {
                    emtion = new c_adapter_emotion(getActivity(),
                            c_emotion_define.getinstance().emotion_id_list5, null, target_density);
                } else if (5 == i) {
                    emtion = new c_adapter_emotion(getActivity(),
                            c_emotion_define.getinstance().emotion_id_list6, null, target_density);
                } else if (6 == i) {
                    emtion = new c_adapter_emotion(getActivity(),
                            c_emotion_define.getinstance().emotion_id_list7, null, target_density);
                }

                mgridview.setAdapter(emtion);

                // This touch listener returns false, so it consumes nothing and the grid handles
                // the touch normally.
                mgridview.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Each item view carries its emoticon id as its tag; the id matching the
                        // cross drawable acts as a backspace key instead of inserting anything.
                        int emotion_id = (Integer) view.getTag();
                        if (c_emotion_define.getinstance().get_id_by_Resoure(R.drawable.chat_emotion_cross) == emotion_id) {
                            // A simulated DEL key press removes whatever sits before the cursor,
                            // just as a real backspace would.
                            mInputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        } else {
                            emotion_notify(emotion_id);
                        }
                    }
                });
                emotion_layout.addView(mgridview);
            }
        } else if (1 == tab) {
            for (int i = 0; i < 2; i++) {
                GridView mgridview = (GridView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.emotion_gridview_layout, null);
                c_adapter_emotion emtion = null;
                if (i == 0) {
                    emtion = new c_adapter_emotion(getActivity(),
                            c_emotion_define.getinstance().emotion_id_list4, null, target_density);
                } else if (1 == i) {
                    emtion = new c_adapter_emotion(getActivity(),
                            c_emotion_define.getinstance().emotion_id_list5, null, target_density);
                }
                mgridview.setAdapter(emtion);

                mgridview.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        int emotion_id = (Integer) view.getTag();
                        if (c_emotion_define.getinstance().get_id_by_Resoure(R.drawable.chat_emotion_cross) == emotion_id) {
                            mInputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        } else {
                            emotion_notify(emotion_id);
                        }
                    }
                });
                emotion_layout.addView(mgridview);
            }
        }
        // When the pager lands on another page, the previously focused dot goes back to normal and
        // the new page's dot is highlighted; the size check skips page numbers that have no dot.
        emotion_layout.SetOnViewChangeListener(new c_view_left_right_scroll.i_view_change_listener() {
            @Override
            public void OnViewChange(int view) {
                if (view < pointer_array.size()) {
                    pointer_array.get(focus_index_pointer_emotion)
                            .setBackgroundResource(R.drawable.emotion_pointe);
                    focus_index_pointer_emotion = view;
                    pointer_array.get(view).setBackgroundResource(
                            R.drawable.emotion_pointe_focus);
                }
            }

            @Override
            public void onClickListener(int view) {
            }
        });
        // Clearing the old dots and resetting the focus index keeps pointer_array in step with the
        // pages just added.
        emotion_small_pointer_layout.removeAllViews();
        pointer_array.clear();
        focus_index_pointer_emotion = 0;
        for (int i = 0; i < emotion_layout.getChildCount(); i++) {
            LinearLayout layout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView point = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(param);
            // Every dot except the first gets a 10 px left gap, so for 7 pages there are six gaps
            // between seven dots.
            if (i != 0) {
                lp.leftMargin = 10;
            }
            point.setLayoutParams(lp);
            point.setBackgroundResource(R.drawable.emotion_pointe);
            pointer_array.add(point);
            layout.addView(point);
            emotion_small_pointer_layout.addView(layout);
        }

        focus_index_pointer_emotion = 0;
        // The first page starts focused; this assumes at least one page was added.
        pointer_array.get(0).setBackgroundResource(
                R.drawable.emotion_pointe_focus);

    }

    /**
     * 表情处理
     *
     * @param emotion_id
     */
    public void emotion_notify(int emotion_id) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                c_emotion_define.getinstance().get_Resoure_by_id(emotion_id));
        // 表情大小显示处理
        Bitmap bitmapx = c_bitmap.zoom(bitmap, 1.0f);
        // The original bitmap is freed only when zoom returned a different object, so the bitmap
        // still used by the span is never released.
        if (!bitmap.equals(bitmapx)) {
            c_bitmap.free(bitmap);
        }
        ImageSpan imageSpan = new ImageSpan(getActivity(), bitmapx);
        String tx = "/:w_" + String.valueOf(emotion_id) + ":";
        SpannableString spannableString = new SpannableString(tx);
        spannableString.setSpan(imageSpan, 0, tx.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inserts at the cursor start, so an emoticon can go in the middle of existing text.
        mInputEdit.getText().insert(mInputEdit.getSelectionStart(),
                spannableString);
    }

    /**
     * Called by the host to aim the next send at a reply; the values are held until the next send
     * or reset.
     */
    public void reply_user(ReplyInfoData ReplyeSrcData, ReplyInfoData ReplyeSrcDataParent, int root_discussid,
                           int nDiscussId, String ReplyAuthodUserName, int ReplyAuthodId) {
        this.ReplyeSrcData = ReplyeSrcData;
        this.ReplyeSrcDataParent = ReplyeSrcDataParent;
        this.root_discussid = root_discussid;
        this.nDiscussId = nDiscussId;
        this.ReplyAuthodUserName = ReplyAuthodUserName;
        this.ReplyAuthodId = ReplyAuthodId;
        // For a user named "Tom" the hint becomes "回复Tom:".
        mInputEdit.setHint("回复" + ReplyAuthodUserName + ":");
        c_helper.c_fun.input_method_show(getActivity(), mInputEdit);
    }

    /**
     * Restores the plain input state: default hint, empty text and no reply target. Safe to call
     * before the view exists because the field is checked for null.
     */
    public void reset() {
        if (mInputEdit != null) {

            mInputEdit.setHint(getString(R.string.input_hint));
            mInputEdit.setText("");
        }
        nDiscussId = -1;
        root_discussid = 0;
        ReplyeSrcData = null;
        ReplyeSrcDataParent = null;
        ReplyAuthodUserName = "";
        ReplyAuthodId = 0;
    }

    /**
     * Implemented by the host activity to receive the text and reply-target values when send is
     * pressed.
     */
    public interface IFragmentInputCallBack {
        void send_replay_message(ReplyInfoData ReplyeSrcData, ReplyInfoData ReplyeSrcDataParent,
                                 String content, int nDiscussId,
                                 int root_discussid, String ReplyAuthodUserName, int ReplyAuthodId);
    }
}
