/*
 * Lets the user enter a school name and pick a city, then returns a new School with result code
 * 2001. The city comes from CityListActivity through onActivityResult. textChanged keeps the
 * confirm button enabled only while both the name and the city text are non-empty, and it runs on
 * each edit and again after a city is set.
 */
package com.midero.homeschool.cls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.bean.City;
import com.midero.homeschool.cls.bean.School;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.util.ui.ActivityUtil;

public class CreateSchoolActivity extends FoundationActivity {

    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.rl_location)
    RelativeLayout rl_location;
    @BindView(R.id.btn_ok)
    Button btn_ok;
    @BindView(R.id.et_school_name)
    EditText et_school_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_school);
        ButterKnife.bind(this);
        this.setTitle(R.id.navigation_bar_back_tv, R.string.create_school);
    }

    public static void launch(BaseActivity curActivity) {
        ActivityUtil.next(curActivity, CreateSchoolActivity.class, false);
    }

    @OnClick({R.id.rl_location, R.id.btn_ok, R.id.navigation_bar_back_ib})
    void click(View v) {
        switch (v.getId()) {
            case R.id.rl_location:
                // Request code 1002. The reply is matched by result code 2002 in onActivityResult.
                ActivityUtil.next(this, CityListActivity.class, null, 1002);
                break;
            case R.id.btn_ok:
                resultSchool();
                break;
            case R.id.navigation_bar_back_ib:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The returned School carries only the typed name; the chosen city is shown on screen but is
     * not put in the bundle.
     */
    private void resultSchool() {
        School school = new School();
        school.setSchool_name(et_school_name.getText().toString());
        Bundle bundle = new Bundle();
        bundle.putParcelable(IntentKey.SCHOOL, school);
        ActivityUtil.goBackWithResult(this, 2001, bundle);
    }

    /**
     * Called from the text watcher and from onActivityResult, because a city that arrives after
     * the name is typed must also re-check the button.
     */
    @OnTextChanged(R.id.et_school_name)
    void textChanged() {
        boolean notEmpty = et_school_name.getText().toString().length() > 0
                && tv_location.getText().toString().length() > 0;
        btn_ok.setEnabled(notEmpty);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode only. Any other code, including a cancelled city pick, leaves the
        // location text as it was.
        switch (resultCode) {
            case 2002:
                City city = data.getParcelableExtra(IntentKey.CITY);
                tv_location.setText(city.getCity_name());
                textChanged();
                break;
            default:
                break;
        }
    }


}
