/*
 * Runs the network side of the feedback flow and can close the flow's screens. Loading labels
 * takes up to two synchronous HTTP calls and a JSON parse, chained in RxJava. They run on an io
 * thread and the result is delivered on the main thread to the caller's subscriber. Committing
 * sends the form fields in one POST the same way. exitFAQFeedback is static and works on the app's
 * tracked activity stack.
 */
package com.midero.homeschool.feedbackcenter.biz;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.feedbackcenter.activity.FAQFeedbackAct;
import com.midero.homeschool.feedbackcenter.activity.FAQFeedbackEditAct;
import com.midero.homeschool.feedbackcenter.bean.FAQCommitBean;
import com.midero.homeschool.feedbackcenter.bean.FAQLabelBean;
import com.midero.homeschool.feedbackcenter.bean.FAQPreBean;
import com.midero.homeschool.feedbackcenter.bean.FAQProductInfo;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class FAQFeedbackBiz {
  private static final Object _lock = new Object();
  /**
   * Only a weak reference is held, so the instance lives only while a caller keeps it. After it is
   * collected, getInstance builds a new one.
   */
  private static WeakReference<FAQFeedbackBiz> _biz;

  public static FAQFeedbackBiz getInstance() {
    // The lock makes the read, the null check and the creation one step, so two threads cannot
    // each create an instance.
    synchronized (_lock) {
      FAQFeedbackBiz biz = _biz == null ? null : _biz.get();
      if (biz == null) {
        biz = new FAQFeedbackBiz();
        _biz = new WeakReference<FAQFeedbackBiz>(biz);
      }
      return biz;
    }
  }

  /**
   * 结束整个问题反馈流程
   */
  public static final void exitFAQFeedback() {
    Stack<Activity> list = ActivityUtil.getActivityList();
    if (list == null || list.isEmpty()) {
      return;
    }
    // An explicit iterator is used because removing through the stack itself during the loop would
    // throw ConcurrentModificationException.
    Iterator<Activity> iterator = list.iterator();
    while (iterator.hasNext()) {
      Activity activity = iterator.next();
      // Only the list and edit screens are matched; the help page is not, so it finishes itself
      // afterwards.
      if (activity instanceof FAQFeedbackEditAct
          || activity instanceof FAQFeedbackAct) {
        iterator.remove();
        activity.finish();
      }
    }
  }

  /**
   * 问题反馈获取标签列表
   */
  public void getFaqLabels(final BaseActivity activity, FAQPreBean faqPreBean, SimpleSubscriber<ArrayList<FAQLabelBean>> sub) {
    // The chain optionally fills in product details, then requests the labels, then parses them.
    // Any exception thrown in a map step reaches the subscriber's onError instead of crashing.
    Observable.just(faqPreBean).map(new Func1<FAQPreBean, FAQPreBean>() {
      @Override
      public FAQPreBean call(FAQPreBean faqPreBean) {
        // The bean passed in is changed in place, so the caller sees the filled productName,
        // grades and subjectType afterwards.
        if (faqPreBean.needGetProductInfo()) {
          List<KeyValuePair> path = new ArrayList<KeyValuePair>();
          path.add(new KeyValuePair("id", faqPreBean.productId));
          List<KeyValuePair> params = new ArrayList<KeyValuePair>();
          params.add(new KeyValuePair("salesPackType", faqPreBean.salesPackType));
          String returnData = HttpRequester.getInstance().getSync(activity, ApiConst.getResourceBoxApiUrl(activity),
              "/app/v2/products/{id}/bought-status", path, params);
          FAQProductInfo obj = GsonHelper.objectFromData(FAQProductInfo.class, returnData, "data");
          // When the response lacks any level of product info, the existing bean values are left
          // as they were and still used for the label request.
          if (obj != null && obj.product != null && obj.product.basicInfo != null) {
            faqPreBean.productName = obj.product.basicInfo.title;
            faqPreBean.grades = obj.product.basicInfo.getGradeString();
            faqPreBean.subjectType = obj.product.basicInfo.getSubjectStr();
          }
        }
        return faqPreBean;
      }
    }).map(new Func1<FAQPreBean, String>() {
      @Override
      public String call(FAQPreBean faqPreBean) {
        List<KeyValuePair> params = new ArrayList<KeyValuePair>();
        // Appending "" turns each value into the string that the query parameter needs.
        params.add(new KeyValuePair("input_type", faqPreBean.inputType + ""));
        params.add(new KeyValuePair("show_type", faqPreBean.showType + ""));
        params.add(new KeyValuePair("subject_type", faqPreBean.subjectType));
        params.add(new KeyValuePair("grades", faqPreBean.grades));
        return HttpRequester.getInstance().getSync(activity, ApiConst.getServerUrl(activity), "v5/tracker_issue/labels", null, params);
      }
    }).map(new Func1<String, ArrayList<FAQLabelBean>>() {
      @Override
      public ArrayList<FAQLabelBean> call(String s) {
        // The array is read from the "labels" entry of the response.
        return GsonHelper.objectArrayFromData("labels", s, new TypeToken<ArrayList<FAQLabelBean>>() {
        });
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(sub);
  }

  /**
   * 提交问题反馈
   */
  public void faqFeedbackCommit(final BaseActivity activity, FAQCommitBean faqCommitBean, SimpleSubscriber<String> sub) {
    Observable.just(faqCommitBean).map(new Func1<FAQCommitBean, String>() {
      @Override
      public String call(FAQCommitBean faqCommitBean) {
        List<KeyValuePair> params = new ArrayList<KeyValuePair>();
        // Every field is sent, even when it is null or empty; only metadata is optional.
        params.add(new KeyValuePair("product_id", faqCommitBean.product_id));
        params.add(new KeyValuePair("product_name", faqCommitBean.product_name));
        params.add(new KeyValuePair("label_id", faqCommitBean.label_id));
        params.add(new KeyValuePair("input_type", faqCommitBean.input_type));
        params.add(new KeyValuePair("device", faqCommitBean.device));
        params.add(new KeyValuePair("topic_id", faqCommitBean.topic_id));
        params.add(new KeyValuePair("account", faqCommitBean.account));
        params.add(new KeyValuePair("account_id", faqCommitBean.account_id));
        params.add(new KeyValuePair("cell_name", faqCommitBean.cell_name));
        params.add(new KeyValuePair("topic_number", faqCommitBean.topic_number));
        params.add(new KeyValuePair("input_image_key", faqCommitBean.input_image_key));
        params.add(new KeyValuePair("input_text", faqCommitBean.input_text));
        params.add(new KeyValuePair("input_contact", faqCommitBean.input_contact));
        // Metadata is sent only when it is non-empty, so an empty string leaves the parameter out
        // of the request entirely.
        if (!TextUtils.isEmpty(faqCommitBean.metadata)) {
          params.add(new KeyValuePair("metadata", faqCommitBean.metadata));
        }
        // Unlike the label requests, this call passes no base URL, only the relative path.
        return HttpRequester.getInstance().postSync(activity, "v5/tracker_issue/commit", null, params);
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(sub);
  }


}
