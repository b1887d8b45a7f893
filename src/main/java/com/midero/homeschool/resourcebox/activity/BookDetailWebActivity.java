/*
 * Shows a book's detail web page and adds native behaviour around it: a header button that steps
 * through a topic list, a floating media view toggled by vertical swipes, reactions to pay-result
 * and add-book messages, and a check whether the book is still on sale. The launch methods put the
 * url and topic data into intent extras. initData reads them, picks the current topic and starts
 * the status check, whose failure path can delete the book and leave the screen. responseToH5Array
 * and the inherited responseToH5 are shared by initData, loadNextTopic and checkBookStatus.
 */
package com.midero.homeschool.resourcebox.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseWebActivity;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.eventbus.pay.PayResultMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxAddBookMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxUpdateMessage;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.homeschool.widget.Headbar;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BookDetailWebActivity extends BaseWebActivity {
    private String homeUrl;
    private ArrayList<ResponseToH5> responseToH5Array;
    private String curTopicId;

    /**
     * No header menu is added here; the right header button is set up in initTitle instead.
     */
    @Override
    protected void setHeaderMenu() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl();
    }

    /**
     * A null or empty url falls back to the book details page under the resource box H5 base url,
     * which needs context to be a BaseActivity because of the cast. h is stored under response_h5
     * only when it is non-null.
     */
    public static void launch(Activity context, String url, ResponseToH5 h) {
        Bundle b = new Bundle();
        if (!StringUtil.isNullOrEmpty(url)) {
            b.putString("key_url", url);
        } else {
            String serverUrl = ApiConst.getResourceBoxH5Url((BaseActivity) context);
            String webHomePage = serverUrl + "/book-store/view/book-store-details.html";
            b.putString("key_url", webHomePage);
        }
        if (h != null) {
            b.putParcelable("response_h5", h);
        }
        ActivityUtil.next(context, BookDetailWebActivity.class, b, 0);
    }


    /**
     * Opens the page with a list of topics, but nothing is launched when url is empty or h5List is
     * null or empty. topicId names the starting topic and is matched in initData.
     */
    public static void launch(Activity context, String url, String topicId, ArrayList<ResponseToH5> h5List) {
        if (TextUtils.isEmpty(url) || h5List == null || h5List.size() == 0) return;
        Bundle b = new Bundle();
        b.putString("key_url", url);
        b.putString("topic_id", topicId);
        b.putParcelableArrayList("response_h5_array", h5List);
        ActivityUtil.next(context, BookDetailWebActivity.class, b, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showFloatMediaView();
    }

    /**
     * These hold the touch start and end points plus the application's floating_y at the start of
     * a gesture, for use in dispatchTouchEvent.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    float floatingY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //当手指按下的时候
            x1 = event.getX();
            y1 = event.getY();
            // Recording floating_y at touch down lets the up handler tell whether it changed
            // during the gesture.
            floatingY = ((HomeSchool) getApplication()).floating_y;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //当手指离开的时候
            x2 = event.getX();
            y2 = event.getY();
            // A gesture counts only when floating_y is unchanged and the vertical move exceeds 50
            // pixels. Down at y1 400 and up at y2 320 gives 80, an upward swipe that hides the
            // view, while up at 480 shows it.
            if (floatingY == ((HomeSchool) getApplication()).floating_y) {
                if (y1 - y2 > 50) {
                    hideFloatMediaView(false);
                } else if (y2 - y1 > 50) {
                    showFloatMediaView();
                }
            }
        }
        // The event is always passed on, so the web page still receives every touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void hideFloatMediaView(boolean showEndClose) {
        // Does nothing until floatingDragger exists; showEndClose is not consulted here.
        if (floatingDragger == null) {
            return;
        }

        floatingDragger.hideClose();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // The list form of launch sets topic_id and the single-item form does not, so single-item
        // launches skip this block.
        if (intent.hasExtra("topic_id")) {
            curTopicId = intent.getStringExtra("topic_id");
            responseToH5Array = intent.getParcelableArrayListExtra("response_h5_array");
            ResponseToH5 rth = findResponseToH5(curTopicId);
            h5DataHandlerHelper.setResponseToH5(rth);
            // The next-topic button appears only with a non-empty list, and the null check covers
            // next_topic not yet being assigned by initTitle.
            if (responseToH5Array != null && responseToH5Array.size() > 0 && next_topic != null) {
                next_topic.setVisibility(View.VISIBLE);
            }
        }
        checkBookStatus();
    }

    /**
     * Returns the first entry whose topic_info.topic_id equals topicId. It returns null when the
     * list is null or nothing matches, which includes a null topicId.
     */
    private ResponseToH5 findResponseToH5(String topicId) {
        if (responseToH5Array == null) {
            return null;
        }
        ResponseToH5 rth = null;
        for (int i = 0; i < responseToH5Array.size(); i++) {
            ResponseToH5 temp = responseToH5Array.get(i);
            if (temp.topic_info.topic_id.equals(topicId)) {
                rth = temp;
                break;
            }
        }
        return rth;
    }

    @Override
    public void init() {
        super.init();
        initTitle();
    }

    protected TextView next_topic;

    protected void initTitle() {
        Headbar headbar = getHeadbar();
        headbar.setRightBtnText(getString(R.string.next_topic_str));
        next_topic = (TextView) headbar.findView(R.id.define_btn_ok);
        next_topic.setTextColor(getResources().getColor(R.color.white));
        // throttleFirst passes the first click and drops the rest within the next 1000 ms, so a
        // fast double tap advances one topic, not two.
        RxView.clicks(next_topic).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new SimpleSubscriber<Void>(this) {
            @Override
            public void onNext(Void aVoid) {
                loadNextTopic();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void addBookDoneMessage(ResBoxAddBookMessage message) {
        // Closes the page once a message carrying a book arrives.
        if (message.book != null) finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void payResultMessage(PayResultMessage message) {
        boolean isSuccess = message.isSuccess;
        int code = message.code;
        // Codes 100 and -102 go to getActiveStatus whatever isSuccess holds; any other code shows
        // the pay success tips only when isSuccess is true.
        if (code != 100 && code != -102) {
            if (isSuccess){
                showPaySuccessTips();
            }
        } else {
            getActiveStatus(message.student_id);
        }
    }

    private void getActiveStatus(final String studentId) {
        // The map runs on an io thread and returns true, and onNext on the main thread passes that
        // value to updateActiveState.
        Observable.just(null).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                int userType = now_user.userType;
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Object>(this) {
                    @Override
                    public void onNext(Object obj) {
                        super.onNext(obj);
                        if (obj instanceof String) {
                            ToastHelper.showToast(BookDetailWebActivity.this, (String) obj);
                        } else if (obj instanceof Boolean) {
                            updateActiveState((Boolean) obj);
                        }
                    }
                });
    }

    private void updateActiveState(Boolean isActive) {
        if (isActive && !now_user.isTeacher()) {
            CustomDialog2.showCommonYesDialog(this, R.string.pay_success, R.string.privilege_opened
                    , R.string.good, null);
        }
    }
    private void showPaySuccessTips() {
        CustomDialog2.showCommonYesDialog(this, getString(R.string.privilege_opening), getString(R.string.pay_success_wait), getString(R.string.res_box)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ResBoxWebActivity.launch(BookDetailWebActivity.this, ApiConst.getResourceBoxH5Url(BookDetailWebActivity.this) + "/book-store/view/book-store-index.html", null);
                    }
                });
    }

    private void loadNextTopic() {
        if (responseToH5Array == null || responseToH5Array.size() == 0) return;
        // indexOf compares entries with ResponseToH5.equals, and a current entry that is not found
        // in the list stops here.
        int index = responseToH5Array.indexOf(responseToH5);
        if (index < 0) return;
        ++index;
        // With three topics and the current one at index 1, index 2 is loaded. At index 2 the step
        // gives 3, which equals the size, so the last-topic toast appears.
        if (index >= responseToH5Array.size()) {
            showToastMsg(getString(R.string.is_last_topic_str));
            return;
        }
        ResponseToH5 h = responseToH5Array.get(index);
        // The chosen topic is handed to h5DataHandlerHelper before loadUrl reloads the page.
        h5DataHandlerHelper.setResponseToH5(h);
        loadUrl();
    }

    private void checkBookStatus() {
        // The status request runs off the main thread, and its result is handled on the main
        // thread in handleBookStatusResult.
        Observable.just(null).map(new Func1<Object, ResponseBean>() {
            @Override
            public ResponseBean call(Object o) {
                return ResBoxBiz.getInstance().checkBookStatus(BookDetailWebActivity.this, responseToH5.book_id);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResponseBean>(BookDetailWebActivity.this) {
                    @Override
                    public void onNext(ResponseBean bean) {
                        super.onNext(bean);
                        handleBookStatusResult(bean);
                    }
                });
    }

    private void handleBookStatusResult(ResponseBean bean) {
        // A null bean shows the generic server error and a bean with an error shows that text;
        // either way nothing else happens.
        if (bean == null || bean.error != null) {
            ToastHelper.showToast(this, bean == null ? getString(R.string.net_server_exception) : bean.error);
            return;
        }
        if (!bean.isSuccess) { //图书已下架
            CustomDialog2.showCommonYesDialog(this, R.string.book_sold_out, R.string.book_sold_out_msg, R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming removes the book using responseToH5's book_id and student_id. On
                    // success a ResBoxUpdateMessage is posted before the page closes; otherwise
                    // the error is shown.
                    ResBoxBiz.getInstance().deleteBookFromBagOrRack(BookDetailWebActivity.this, responseToH5.book_id, responseToH5.student_id, new SimpleSubscriber<ResponseBean>(BookDetailWebActivity.this) {
                        @Override
                        public void onNext(ResponseBean bean) {
                            super.onNext(bean);
                            closeLoadingDialog();
                            if (StringUtil.isNullOrEmpty(bean.error)) {
                                EventBusHelper.post(new ResBoxUpdateMessage());
                                goBack();
                            } else {
                                ToastHelper.showToast(BookDetailWebActivity.this, bean.error);
                            }
                        }
                    });
                }
            });
        }
    }
}
