/*
 * Survey screen about a class member whose name comes from the intent extra "class_member_name".
 * Each of the four checkboxes colors its label and writes "1" or "0" under its own key in
 * mMobClickMap. Tapping a whole row flips its checkbox, and that runs the same listener. Submit
 * requires at least one checked option. It then sends the map as the "feedback" analytics event,
 * opens FeedBackSuccessActivity and closes the survey.
 */
package com.midero.homeschool.clazz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.AHeadCommonBaseActivity;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 用户调研
 *
 */
public class UserSurveyActivity extends AHeadCommonBaseActivity implements View.OnClickListener {
    private CheckBox mCbCall;
    private CheckBox mCbSendMessage;
    private CheckBox mCbLookClassIn;
    private CheckBox mCbLookChildGrow;
    private TextView mTvCall;
    private TextView mTvSendMessage;
    private TextView mTvLookClassIn;
    private TextView mTvLookChildGrow;
    private TextView mTvSurvey;
    private String mClassMemberName;
    /**
     * Four feedback_* keys whose "1" or "0" values follow the checkbox states; sent with the
     * feedback event.
     */
    private HashMap<String, String> mMobClickMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_survey);
        // initData must run before setView, because setView uses the member name that initData
        // reads.
        initView();
        initData();
        setView();
    }


    @Override
    public void initView() {
        mCbCall = (CheckBox) findViewById(R.id.cb_call);
        mTvCall = (TextView) findViewById(R.id.tv_call);

        mCbSendMessage = (CheckBox) findViewById(R.id.cb_send_message);
        mTvSendMessage = (TextView) findViewById(R.id.tv_send_message);

        mCbLookClassIn = (CheckBox) findViewById(R.id.cb_look_the_class_he_in);
        mTvLookClassIn = (TextView) findViewById(R.id.tv_look_the_class_he_in);

        mCbLookChildGrow = (CheckBox) findViewById(R.id.cb_look_the_chid_growup);
        mTvLookChildGrow = (TextView) findViewById(R.id.tv_look_the_chid_growup);

        mTvSurvey = (TextView) findViewById(R.id.tv_survey_to_tell);
    }

    @Override
    public void initData() {
        // 取出传来的参数
        mClassMemberName = getIntent().getStringExtra("class_member_name");
        // All four keys start at "0", so the event always carries every option, even ones never
        // touched.
        mMobClickMap = new HashMap<String, String>();
        mMobClickMap.put("feedback_phone", "0");
        mMobClickMap.put("feedback_msg", "0");
        mMobClickMap.put("feedback_classin", "0");
        mMobClickMap.put("feedback_growup", "0");
    }

    @Override
    public void setView() {


        // Checked turns the phone label green and stores "1" under feedback_phone; unchecked turns
        // it light gray and stores "0". This runs both for direct taps and for row taps through
        // setChecked.
        mCbCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    mTvCall.setTextColor(getResources().getColor(
                            R.color.text_green));
                    mMobClickMap.put("feedback_phone","1");
                } else {
                    mTvCall.setTextColor(getResources().getColor(
                            R.color.text_light_gray));
                    mMobClickMap.put("feedback_phone","0");
                }

            }
        });
        // Same pattern for the message option, using the feedback_msg key.
        mCbSendMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    mTvSendMessage.setTextColor(getResources().getColor(
                            R.color.text_green));
                    mMobClickMap.put("feedback_msg","1");
                } else {
                    mTvSendMessage.setTextColor(getResources().getColor(
                            R.color.text_light_gray));
                    mMobClickMap.put("feedback_msg","0");
                }

            }
        });
        // Same pattern for the class option, using the feedback_classin key.
        mCbLookClassIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    mTvLookClassIn.setTextColor(getResources().getColor(
                            R.color.text_green));
                    mMobClickMap.put("feedback_classin","1");
                } else {
                    mTvLookClassIn.setTextColor(getResources().getColor(
                            R.color.text_light_gray));
                    mMobClickMap.put("feedback_classin","0");
                }

            }
        });
        // Same pattern for the growth option, using the feedback_growup key.
        mCbLookChildGrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    mTvLookChildGrow.setTextColor(getResources().getColor(
                            R.color.text_green));
                    mMobClickMap.put("feedback_growup","1");
                } else {
                    mTvLookChildGrow.setTextColor(getResources().getColor(
                            R.color.text_light_gray));
                    mMobClickMap.put("feedback_growup","0");
                }

            }
        });

        // The commit button and the four row layouts are handled by this activity's onClick.
        this.findViewById(R.id.tv_commit_feedback).setOnClickListener(this);
        this.findViewById(R.id.layout_call).setOnClickListener(this);
        this.findViewById(R.id.layout_send_message).setOnClickListener(this);
        this.findViewById(R.id.layout_look_the_class_he_in).setOnClickListener(this);
        this.findViewById(R.id.layout_look_the_chid_growup).setOnClickListener(this);
        // The header title and the survey prompt both show the member name from the intent extra.
        this.setTitle(mClassMemberName);
        mTvSurvey.setText("我想给" + mClassMemberName + "：");
    }

    @Override
    public void release() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_call:
                // Always flips the state, so the checkbox listener fires and updates both the
                // label color and the map.
                mCbCall.setChecked(mCbCall.isChecked() ? false : true);
                break;
            case R.id.layout_send_message:
                mCbSendMessage.setChecked(mCbSendMessage.isChecked() ? false : true);
                break;
            case R.id.layout_look_the_class_he_in:
                mCbLookClassIn.setChecked(mCbLookClassIn.isChecked() ? false : true);
                break;
            case R.id.layout_look_the_chid_growup:
                mCbLookChildGrow.setChecked(mCbLookChildGrow.isChecked() ? false : true);
                break;
            case R.id.tv_commit_feedback:
                // If nothing is checked, a toast appears and the screen stays open. Otherwise the
                // feedback is sent.
                if (!mCbCall.isChecked() && !mCbSendMessage.isChecked() && !mCbLookClassIn.isChecked() && !mCbLookChildGrow.isChecked()) {
                    showToastMsg(getString(R.string.commit_feedback_erro_notice));
                } else {
                    // The map holds all four keys with their current values.
                    MobclickAgent.onEvent(getContext(), "feedback", mMobClickMap);
                    ActivityUtil.next(getContext(), FeedBackSuccessActivity.class);
                    // The survey is closed so that going back from the success screen does not
                    // return to it.
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

}
