/*
 * Lets the user pick a course for the current class, or type a new one, and hands the chosen name
 * back to the activity that opened this screen. onCreate wires the title bar, list and empty-state
 * layout, then starts an asynchronous request for the class's free courses. GetCourseHandler fills
 * the list when the reply arrives. Picking a row and confirming the input dialog end the same way:
 * the name goes into a result intent under the result code RESULT_COURSE, and the activity
 * finishes.
 */
package com.midero.homeschool.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.CourseHelper;
import com.midero.homeschool.AccountCenter.ICourseCallBack;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.dialog.InputDialog;
import com.midero.homeschool.dialog.LoadingDialog;
import com.midero.homeschool.model.JoinClasssModel;
import com.midero.homeschool.model.PublicParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChooseCourseActivity extends BaseActivity {
    private SimpleAdapter mAdapter;
    private TextView m_btnOfTitleBack;
    private TextView m_btnOfTitleGo;
    private ListView mListView;
    private RelativeLayout layout_no_message_tips;
    /**
     * Holds only the course names that passed the null or empty filter, in the same order as the
     * adapter rows, so a clicked position can index it directly.
     */
    private ArrayList<String> mCourseList;
    private Account oCurAccount;
    /**
     * Shown just before the course request is sent and dismissed when OnGetCourseResult runs.
     */
    protected LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_fist_year);
        this.m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
        this.m_btnOfTitleBack.setText(R.string.ChooseCourseTitle);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        this.m_btnOfTitleGo = (TextView) findViewById(R.id.text_right);
        this.m_btnOfTitleGo.setVisibility(View.VISIBLE);
        this.m_btnOfTitleGo.setText(R.string.AddCourse);
        this.m_btnOfTitleGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddCourseDialog();

            }

        });
        mListView = (ListView) findViewById(R.id.lv_first_year);
        mListView.setOnItemClickListener(mOnItemClickListener);
        layout_no_message_tips =
                (RelativeLayout) findViewById(R.id.layout_no_message_tips);
        // The list starts visible and the empty-state tips hidden; they swap only when the fetched
        // reply contains no usable course names.
        layout_no_message_tips.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mCourseList= new ArrayList<String>();
        // The account must be set before getCourseListFormNet runs, because that method sends the
        // request through it.
        oCurAccount= AccountCenter.GetInstance().GetCurAccount();
        getCourseListFormNet();
    }
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                 int position, long id) {
            // Position lines up with mCourseList because both lists are built in the same loop and
            // skip the same entries. If the reply is "Math", "", "Art", the rows are Math and Art,
            // so position 1 gives "Art".
            String Course = mCourseList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString(PublicParams.SEARCH_COURSE, Course);
            Intent intent = new Intent(getApplicationContext(),
                    CreateClassActivity.class);
            intent.putExtras(bundle);
            // setResult does not start CreateClassActivity. The intent only carries the chosen
            // name back under SEARCH_COURSE to whichever activity started this one.
            ChooseCourseActivity.this.setResult(
                    PublicParams.RESULT_COURSE, intent);
            finish();

        }
    };
    private void getCourseListFormNet()
    {
        mLoadingDialog = LoadingDialog.show(this, null,
                getString(R.string.please_waiting));
        // Asks for free courses of the class id held in the shared JoinClasssModel; the reply
        // arrives in GetCourseHandler.OnGetCourseResult.
        oCurAccount.Async_GetClassCourse(JoinClasssModel.getInstance().mClassId, CourseHelper.enumCourseType.COURSE_FREE, new GetCourseHandler());

    }
    public class GetCourseHandler implements ICourseCallBack
    {
        /**
         * Adding and deleting courses are not done from this screen, so those callbacks do
         * nothing.
         */
        @Override
        public void OnAddCourseResult(CourseReqResult oResult, int nClassId, String strCourse) {

        }

        @Override
        public void OnGetCourseResult(CourseReqResult oResult, int nClassId, ArrayList<String> oArrCourse) {
            // The loading dialog is closed first, so it goes away whatever the reply contains.
            mLoadingDialog.dismiss();
            ArrayList<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();
            for (String oCourseName:oArrCourse)
            {
                // Null or empty names get no row and are not added to mCourseList, which keeps row
                // positions and mCourseList indexes matched.
                if (oCourseName!=null && !oCourseName.isEmpty())
                {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(PublicParams.SEARCH_COURSE, oCourseName);
                    mDataList.add(map);
                    mCourseList.add(oCourseName);
                }
            }

            mAdapter = new SimpleAdapter(getApplicationContext(), mDataList, R.layout.area_list_item, new String[] { PublicParams.SEARCH_COURSE },
                    new int[] { R.id.tv_area_list_item });
            mListView.setAdapter(mAdapter);
            // An empty mCourseList means every returned name was filtered out or none came back,
            // so the tips replace the list.
            if (mCourseList.isEmpty())
            {
                layout_no_message_tips.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

        }

        @Override
        public void OnDelCourseResult(CourseReqResult oResult, int nClassId, String strCourse) {

        }
    }
    private void showAddCourseDialog() {
        new InputDialog(this, getString(R.string.AddCourse), "",
                getString(R.string.AddCourseDialogHint),
                new InputDialog.OnInputListener() {

                    @Override
                    public void onInput(String inputText) {
                        // Typed text goes back under the same key and result code as a picked row,
                        // so the caller handles both the same way.
                        Bundle bundle = new Bundle();
                        bundle.putString(PublicParams.SEARCH_COURSE, inputText);
                        Intent intent = new Intent(getApplicationContext(),
                                CreateClassActivity.class);
                        intent.putExtras(bundle);
                        ChooseCourseActivity.this.setResult(
                                PublicParams.RESULT_COURSE, intent);
                        finish();

                    }
                }).show();
    }
}
