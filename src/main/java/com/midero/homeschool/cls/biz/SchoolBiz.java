/*
 * Sends a school search to the server and turns the raw reply into a list of School objects
 * through School.arrayClassInfoFromData. getInstance hands out one shared instance, held only
 * through a soft reference, so the collector may drop it and the next call builds a new one. The
 * request goes through HttpRequester.getSync and its result is returned directly, so the caller
 * waits on the network call.
 */
package com.midero.homeschool.cls.biz;

import android.app.Activity;

import com.midero.homeschool.cls.bean.School;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import xyz.talsadex.netlib.KeyValuePair;

public class SchoolBiz {
    private static SoftReference<SchoolBiz> _biz;
    private static final Object _lock = new Object();

    public static SchoolBiz getInstance() {
        synchronized (_lock) {
            // _biz is null before the first call, and get() returns null once the collector has
            // cleared the soft reference; either case builds and stores a new instance under the
            // lock.
            SchoolBiz _tmp_biz = _biz == null ? null : _biz.get();
            if (_tmp_biz == null) {
                _tmp_biz = new SchoolBiz();
                _biz = new SoftReference<SchoolBiz>(_tmp_biz);
            }
            return _tmp_biz;
        }
    }

    public ArrayList<School> searchSchoolInfo(Activity activity, String school_name,String city,Integer page) {
        List<KeyValuePair> paramList = new ArrayList<KeyValuePair>();
        // A null or empty school_name leaves the parameter out of the request entirely.
        if (!StringUtil.isNullOrEmpty(school_name))
            paramList.add(new KeyValuePair("school_name", school_name));
        // Concatenating with "" turns a null city into the four-letter text "null" rather than
        // omitting it.
        paramList.add(new KeyValuePair("city", city+""));
        // page is unboxed by toString, so a null page throws NullPointerException before any
        // request is sent.
        paramList.add(new KeyValuePair("page",page.toString()));
        String url = "v5/schools/search";
        String result = HttpRequester.getInstance().getSync(activity,url, null, paramList);
        LogUtil.i("school_name="+school_name +"---city="+city);
        LogUtil.i("school_result" + result);
        return School.arrayClassInfoFromData(result);
    }

}
