/*
 * Tests picking a school by city. pickCity drives the city list that a school screen starts: it
 * searches a city by pinyin, takes the single match, and feeds the city screen's result back to
 * the screen that asked for it. One test picks an existing school of the chosen city and checks
 * result code 2001, with the school and its city's province in the result intent. The other
 * chooses a city with no school, creates one, and checks that the same code now carries the new
 * school.
 */
package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.assertShows;
import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.layOut;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.bean.City;
import com.midero.homeschool.cls.bean.School;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchoolListActivityTest {

    /** Clicks the one row the list shows. */
    private static void clickOnlyRow(RecyclerView rec) throws Exception {
        // Instead of laying the list out, a view holder is created and bound for position 0 by
        // hand and its item view clicked, so no measure pass is needed.
        assertTrue(waitFor(() -> rec.getAdapter() != null && rec.getAdapter().getItemCount() == 1));
        RecyclerView.ViewHolder row = rec.getAdapter().createViewHolder(rec, rec.getAdapter().getItemViewType(0));
        rec.getAdapter().bindViewHolder(row, 0);
        click(row.itemView);
    }

    /** The city list (from city.db) that the screen opened: the city searched by its pinyin and taken. */
    private static void pickCity(Activity screen, String pinyin) throws Exception {
        // The intent is taken before the city screen is built and reused at the end to route its
        // result back to the caller.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
        click(cities.findViewById(R.id.ll_search_tip));
        RecyclerView rec = cities.findViewById(R.id.rec_city);
        // Waits for more than 30 rows before the search narrows the list.
        assertTrue(waitFor(() -> rec.getAdapter() != null && rec.getAdapter().getItemCount() > 30));
        View assort = cities.findViewById(R.id.assort);
        // The letter index is given a height of 2700, so each of 27 letters takes 100 pixels. A
        // touch at y 850 falls in the band from 800 to 900, which is index 8, the ninth letter.
        assort.layout(0, 0, 40, 2700);
        assort.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 850, 0)); // the 9th of 27 letters
        // The letter shown during the touch appears in a popup window, read from the application's
        // latest popup.
        View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("H", ((TextView) tip.findViewById(R.id.tv_sort_name)).getText().toString());
        // The touch is released at the same point to end the gesture before the search.
        assort.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 850, 0));
        ((EditText) cities.findViewById(R.id.et_search)).setText(pinyin);
        clickOnlyRow(rec);
        // Robolectric does not deliver results between activities, so the city screen's result
        // code and intent are handed to the caller by hand.
        shadowOf(screen).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }

    @Test
    public void teacherPicksACityAndASchoolOfIt() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000922", "韩老师", User.ROLE_TYPE_TEACHER);
        // A class is created with this school name and create_city, so that school exists in that
        // city before the screen opens.
        J5ClassTestSupport.call(teacher, "POST", "clazzs", "school_name=" + enc("西湖小学") + "&clazz_name=" + enc("一年级1班")
                + "&join_year=2020&clazz_serial_no=1&default_portrait_no=0&is_must_create=1&create_city=" + enc("杭州市"));

        SchoolListActivity schools = Robolectric.buildActivity(SchoolListActivity.class).setup().get();
        // Right after setup no view with the listview id is found, so the school list is reached
        // through the school_list_view field.
        assertNull(schools.findViewById(R.id.listview));
        click(schools.findViewById(R.id.rl_location));
        pickCity(schools, "hangzhou");
        assertEquals("杭州市", ((TextView) schools.findViewById(R.id.tv_city)).getText().toString());
        clickOnlyRow(schools.school_list_view.getAdmireListView());
        // Both tests expect result code 2001 once a school is chosen.
        assertEquals(2001, shadowOf(schools).getResultCode());
        Intent result = shadowOf(schools).getResultIntent();
        assertEquals("西湖小学", ((School) result.getParcelableExtra(IntentKey.SCHOOL)).getSchool_name());
        // The city in the result carries its province as well as its name.
        assertEquals("浙江省", ((City) result.getParcelableExtra(IntentKey.CITY)).getProvince_name());
    }

    @Test
    public void teacherCreatesASchoolWhereTheCityHasNone() throws Exception {
        J5ClassTestSupport.signUp("13900000923", "曹老师", User.ROLE_TYPE_TEACHER);

        SchoolListActivity schools = Robolectric.buildActivity(SchoolListActivity.class).setup().get();
        click(schools.findViewById(R.id.rl_location));
        pickCity(schools, "xian");
        // With no school in the chosen city, the create layout must become visible.
        assertTrue(waitFor(() -> schools.findViewById(R.id.ll_create).getVisibility() == View.VISIBLE));
        click(schools.findViewById(R.id.btn_create_school));
        Intent create = shadowOf(schools).getNextStartedActivity();
        CreateSchoolActivity school = Robolectric.buildActivity(CreateSchoolActivity.class, create).setup().get();
        // The content view is laid out before assertShows checks the two labels.
        layOut(school.findViewById(android.R.id.content));
        assertShows(school.findViewById(R.id.rl_location), "所在城市");
        assertShows(school.findViewById(R.id.btn_ok), "确定");
        ((EditText) school.findViewById(R.id.et_school_name)).setText("雁塔小学");
        click(school.findViewById(R.id.rl_location));
        // The create screen picks its city the same way, through its own city list.
        pickCity(school, "xian");
        // OK must be enabled once both a name and a city are set.
        assertTrue(school.findViewById(R.id.btn_ok).isEnabled());
        click(school.findViewById(R.id.btn_ok));
        // The create screen's result is fed back to the school list, which must pass the new
        // school on with the same 2001 code.
        shadowOf(schools).receiveResult(create, shadowOf(school).getResultCode(), shadowOf(school).getResultIntent());
        assertEquals(2001, shadowOf(schools).getResultCode());
        assertEquals("雁塔小学", ((School) shadowOf(schools).getResultIntent().getParcelableExtra(IntentKey.SCHOOL)).getSchool_name());
    }
}
