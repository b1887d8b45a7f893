/*
 * Runs the combined book search and builds the flat row list that the search view binds. It also
 * provides two static helpers that style search text. searchAllCategory sends the keyword, plus
 * the login user's grade and first subject when present, to the data box API named in the cached
 * config. It parses the category list from the response, then flattens each category into a title
 * row, its book rows and an optional more row, and ends the list with one end row. The blocking
 * request and the parsing run on the io scheduler, while the loading dialog and view binding
 * happen on the main thread.
 */
package com.midero.homeschool.main.presenter;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.main.view.ISearchAllBookView;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.bean.OnlineBookSearchBean;
import com.midero.homeschool.resourcebox.bean.OnlineBookSearchItemBean;
import com.midero.homeschool.thirdparty.qiyucs.QiyuCSBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.AdmireTextView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class SearchAllBookPresenter {

    private BaseActivity baseActivity;
    private ISearchAllBookView searchAllBookView;

    public static volatile String keyWord;

    public SearchAllBookPresenter(BaseActivity baseActivity, ISearchAllBookView searchAllBookView) {
        this.baseActivity = baseActivity;
        this.searchAllBookView = searchAllBookView;
    }

    /**
     * Shows the loading dialog before subscribing; it is closed in onNext or onCompleted. Any null
     * returned by the first step becomes an empty list in the second. So a blank keyword, a
     * missing config, an empty response or empty data still reach the view as an empty list.
     */
    public void searchAllCategory(final BaseActivity activity, String keyword) {
        activity.showLoadingDialog();
        Observable.just(keyword).map(new Func1<String, ArrayList<OnlineBookSearchBean>>() {
            @Override
            public ArrayList<OnlineBookSearchBean> call(String keyword) {

                // A null or whitespace-only keyword skips the request entirely.
                if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
                    return null;
                }
                List<KeyValuePair> optList = new ArrayList<>();

                optList.add(new KeyValuePair("key", keyword));
                User loginUser = UserBiz.getInstance().getLoginUser(activity);
                if (loginUser != null) {
                    String grade = null;
                    // A grade of 0 is treated as unset and not sent. Only the first entry of
                    // subjectType is sent as the subject.
                    if (loginUser.grade != 0) {
                        grade = loginUser.grade + "";
                    }
                    String subject = null;
                    if (loginUser.subjectType != null && loginUser.subjectType.size() > 0) {
                        subject = loginUser.subjectType.get(0);
                    }
                    if (!TextUtils.isEmpty(grade)) {
                        optList.add(new KeyValuePair("grade", grade));
                    }
                    if (!TextUtils.isEmpty(subject)) {
                        optList.add(new KeyValuePair("subject", subject));
                    }
                }
                ConfigBean configBean = ConfigBiz.getInstance().getConfig(activity, null);
                // Without a config holding a common section there is no API base to call, so the
                // search yields nothing.
                if (configBean == null || configBean.common == null) {
                    return null;
                }
                String dataBoxApi = configBean.common.getDataBoxApi();
                String data = HttpRequester.getInstance().getSync(activity, dataBoxApi, "/app/products/multi", null, optList.size() == 0 ? null : optList);
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                // The response is unwrapped with findOptMessage and the list is read from its info
                // field. An empty data string ends the search with null.
                String dataStr = HttpRequester.findOptMessage(data).getDataStr();
                if (TextUtils.isEmpty(dataStr)) {
                    return null;
                }
                ArrayList<OnlineBookSearchBean> searchBookList = GsonHelper.objectArrayFromData("info", dataStr, new TypeToken<ArrayList<OnlineBookSearchBean>>() {
                });
                return searchBookList;
            }
        }).map(new Func1<ArrayList<OnlineBookSearchBean>, ArrayList<OnlineBookSearchItemBean>>() {
            @Override
            public ArrayList<OnlineBookSearchItemBean> call(ArrayList<OnlineBookSearchBean> onlineBookSearchBeen) {
                // Each category with at least one book becomes a run of rows told apart by type: 1
                // for the title, 2 for each non-null book, and 4 for a more row when the
                // category's count exceeds 3. For example, a category with count 10 and three
                // books yields a title, three book rows and a more row, five rows in all. A
                // category with no books adds nothing.
                ArrayList<OnlineBookSearchItemBean> totalList = new ArrayList<OnlineBookSearchItemBean>();
                if (onlineBookSearchBeen != null) {
                    for (OnlineBookSearchBean onlineBookSearchBean : onlineBookSearchBeen) {
                        //如果一本书都没有就不显示了
                        if (onlineBookSearchBean.onlineBookListSize() == 0) {
                            continue;
                        }
                        OnlineBookSearchItemBean categoryTitle = new OnlineBookSearchItemBean();
                        categoryTitle.type = 1;
                        categoryTitle.categoryId = onlineBookSearchBean.categoryId;
                        categoryTitle.categoryName = onlineBookSearchBean.categoryName;
                        totalList.add(categoryTitle);

                        for (OnlineBookBean book : onlineBookSearchBean.onlineBookList) {
                            if (book == null) {
                                continue;
                            }
                            OnlineBookSearchItemBean bookItem = new OnlineBookSearchItemBean();
                            bookItem.type = 2;
                            bookItem.onlineBookBean = book;
                            bookItem.categoryId = onlineBookSearchBean.categoryId;
                            bookItem.categoryName = onlineBookSearchBean.categoryName;

                            totalList.add(bookItem);
                        }
                        if (onlineBookSearchBean.count > 3) {
                            OnlineBookSearchItemBean moreItem = new OnlineBookSearchItemBean();
                            moreItem.type = 4;
                            moreItem.count = onlineBookSearchBean.count;
                            moreItem.categoryId = onlineBookSearchBean.categoryId;
                            moreItem.categoryName = onlineBookSearchBean.categoryName;
                            totalList.add(moreItem);
                        }
                    }

                    // The single type 8 row is appended only when at least one category produced
                    // rows, so an empty result stays an empty list.
                    if (totalList.size() > 0) {
                        //outro
                        OnlineBookSearchItemBean endItem = new OnlineBookSearchItemBean();
                        endItem.type = 8;
                        totalList.add(endItem);
                    }
                }
                return totalList;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ArrayList<OnlineBookSearchItemBean>>(activity) {
                    @Override
                    public void onNext(ArrayList<OnlineBookSearchItemBean> onlineBookSearchBen) {
                        activity.closeLoadingDialog();
                        if (searchAllBookView != null) {
                            searchAllBookView.bindBookList(onlineBookSearchBen);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        activity.closeLoadingDialog();
                    }
                });
    }

    /**
     * Colours every non-overlapping occurrence of key in str, matching case-sensitively with
     * String.indexOf. After each match the search resumes past it, so str "aaaa" with key "aa"
     * gets spans at 0 to 2 and 2 to 4, but not at 1. An empty str or key returns the text with no
     * spans.
     */
    public static final SpannableString generateKeyLightStr(CharSequence str, String key, int color) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(key)) {
            return new SpannableString(str);
        }
        int length = key.length();
        int idx = 0;
        ArrayList<Integer> startIdxList = new ArrayList<Integer>();
        while ((idx = str.toString().indexOf(key, idx)) >= 0) {
            startIdxList.add(idx);
            idx += length;
        }
        SpannableString ss = new SpannableString(str);
        for (Integer i : startIdxList) {
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            ss.setSpan(span, i, i.intValue() + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Fills the hint view with the not-found text and turns part of it into a link drawn in the
     * primary colour. Setting LinkMovementMethod is what lets that span receive taps.
     */
    public static final void bindSearchNotFoundHint(TextView tv_hint) {
        Resources resources = tv_hint.getContext().getResources();
        int partColor = resources.getColor(R.color.bg_color_primary);
        String onlineServiceStr = resources.getString(R.string.search_not_found_hint_str);
        StringBuilder sb = new StringBuilder();
        sb.append(onlineServiceStr);
        SpannableString ss = new SpannableString(sb);
        AdmireTextView.CustomClickableSpan clickableSpanEnd = new AdmireTextView.CustomClickableSpan(partColor, new AdmireTextView.CustomClickableSpan.OptListener() {
            @Override
            public void onClick(View v) {
                QiyuCSBiz.toCustomerServiceCentre(v.getContext(), "", "搜索", "商品搜索");
            }
        });
        // The clickable span covers the four characters from length minus 7 to length minus 3 of
        // the resource string. The string must therefore be at least 7 characters long, with the
        // link text at that position. A click opens customer service with fixed labels.
        ss.setSpan(clickableSpanEnd, sb.length() - 7, sb.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_hint.setText(ss);
        tv_hint.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
