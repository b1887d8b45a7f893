/*
 * Shows a list of hot search words as clickable chips in a flexbox, and posts a
 * SearchHotWordMessage carrying the word when one is tapped. Loading starts after global layout
 * and runs on an IO thread. It first shows the words already cached for the current user. It then
 * fetches fresh data from the server and stores it in that user's general cache under key 3. Back
 * on the main thread it reads the cache again and rebuilds the chips. The cache is the only
 * channel between fetching and display: the Rx chain itself carries no list.
 */
package com.midero.homeschool.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserCacheDbProvider;
import com.midero.db.green.cache.bean.GeneralCache;
import com.midero.db.storer.cache.GeneralCacheImpl;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.eventbus.SearchHotWordMessage;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HotSearchFragment extends BaseFragment {
    @BindView(R.id.hot_word_list)
    FlexboxLayout hotWordList;
    /**
     * Replaced as a whole by loadCacheHotWords, possibly on the IO thread, and read by the
     * runnable that bindData posts.
     */
    protected List<String> hotWords;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_hot_search, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * Builds one chip: a CardView holding a centred, 34dp-tall TextView with 8dp side padding,
     * appended with wrap-content size. The word is kept as the TextView's tag, so the listener
     * posts exactly the text that was shown.
     */
    private void createItemView(FlexboxLayout wordList, String word) {
        CardView itemView = new CardView(mActivity);
        TextView tv = new TextView(mActivity);
        tv.setBackgroundResource(R.drawable.cell_selector);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(ScreenUtil.dpToPx(mActivity, 8), 0, ScreenUtil.dpToPx(mActivity, 8), 0);
        tv.setText(word);
        tv.setTextColor(mActivity.getResources().getColor(R.color.black));
        itemView.addView(tv, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(mActivity, 34)));
        wordList.addView(itemView, new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTag(word);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusHelper.post(new SearchHotWordMessage((String) v.getTag()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Loading is started from this callback, not from init or onResume.
     */
    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        loadHotWords();
    }

    public void loadHotWords() {
        // The seed string is ignored. It only starts the chain, so both map steps run on the
        // scheduler set by subscribeOn.
        Observable.just("").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // Shows the previously cached words before the network call. This runs off the UI
                // thread, which is why bindData hands view work to mHandler.
                loadCacheHotWords();
                return null;
            }
        }).map(new Func1<String, List<String>>() {
            @Override
            public List<String> call(String s) {
                // This is a blocking GET of the hotwords path on the resource-box API base. An
                // empty response ends the step with no cache write, so the old words stay.
                String respStr = HttpRequester.getInstance().getSync(mActivity, ApiConst.getResourceBoxApiUrl(mActivity), "/app/products/hotwords", null, null);
                if (TextUtils.isEmpty(respStr)) {
                    return null;
                }
                // An empty data payload also skips the write, leaving the cached words in place.
                String strData = HttpRequester.findOptMessage(respStr).getDataStr();
                if (TextUtils.isEmpty(strData)) {
                    return null;
                }
                // The raw data string is stored as is in this user's cache slot 3, the same key
                // that loadCacheHotWords reads. Parsing happens only on read.
                GeneralCacheImpl storer = (GeneralCacheImpl) UserCacheDbProvider.getInstance(UserBiz.getInstance().getUserId(mActivity)).getGeneralCacheStorer(mActivity);
                if (storer != null) {
                    GeneralCache cache = new GeneralCache();
                    cache.setKey(3);
                    cache.setData(strData);
                    storer.insert(cache);
                }
                // The result is always null. The list reaches the UI by re-reading the cache in
                // onNext, not through the chain.
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<List<String>>(mActivity) {
            @Override
            public void onNext(List<String> strings) {
                loadCacheHotWords();
            }
        });
    }

    /**
     * Posts to mHandler so that view work leaves the calling thread. The null check covers a post
     * that runs after unbind has cleared hotWordList. The list is cleared first, so each bind
     * replaces the chips instead of appending; a null hotWords leaves it empty.
     */
    private final void bindData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hotWordList == null) {
                    return;
                }
                hotWordList.removeAllViews();
                if (hotWords != null) {
                    for (String word : hotWords) {
                        createItemView(hotWordList, word);
                    }
                }
            }
        });
    }

    /**
     * Does nothing if there is no storer, no entry under key 3, or empty data; hotWords and the
     * chips then stay as they were. Otherwise it passes the data and the field name "words" to
     * GsonHelper to get a string list, then rebinds.
     */
    private void loadCacheHotWords() {
        GeneralCacheImpl storer = (GeneralCacheImpl) UserCacheDbProvider.getInstance(UserBiz.getInstance().getUserId(mActivity)).getGeneralCacheStorer(mActivity);
        if (storer != null) {
            GeneralCache cache = storer.find(3);
            if (cache != null && !TextUtils.isEmpty(cache.getData())) {
                hotWords = GsonHelper.objectArrayFromData("words", cache.getData(), new TypeToken<ArrayList<String>>() {
                });
                bindData();
            }
        }
    }
}
