/*
 * Lists the chapters of the selected online book and opens the question list for the chapter the
 * user picks. On start it fetches the catalog for the book held in OnlineHwTransfer, stores the
 * result back in that singleton and fills the adapter. Chapter taps arrive as HwOpenDirMessage
 * events on the main thread, and a chapter without topic pages is redirected to the next chapter
 * that has some. Leaving while topics are selected asks for confirmation first.
 */
package com.midero.homeschool.resourcebox.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eventbus.resbox.HwOpenDirMessage;
import com.midero.homeschool.resourcebox.adapter.HwOnlineBookDirAdapter;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.bean.OnlineBookDirBean;
import com.midero.homeschool.resourcebox.biz.HwOnlineBookBiz;
import com.midero.homeschool.resourcebox.biz.OnlineHwTransfer;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HwOnlineDirListAct extends FoundationActivity {
    @BindView(R.id.book_dir_list_view)
    public AdmireListView mDirListView;
    @BindView(R.id.book_name_view)
    public TextView mBookNameView;
    private HwOnlineBookDirAdapter mDirAdapter;

    public static void launch(BaseActivity activity) {
        Bundle bundle = new Bundle();
        ActivityUtil.next(activity, HwOnlineDirListAct.class, bundle, 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_online_dir_list);
        setTitle(getString(R.string.dir_str));
        // Binding must follow setContentView so the views exist, and must precede init, which uses
        // them.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mDirListView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(this, 0.5f).enableSpanLine());
        mDirAdapter = new HwOnlineBookDirAdapter();
        mDirListView.setAdapter(mDirAdapter);
        // Assumes a book is already selected in the singleton; its title and id drive the header
        // and the catalog request.
        OnlineBookBean onlineBookBean = OnlineHwTransfer.getInstance().getSelBookBean();
        mBookNameView.setText(onlineBookBean.basicInfo.title);

        // The dialog is closed in both onNext and onCompleted, so it goes away once data arrives
        // or the stream ends.
        showLoadingDialog();
        HwOnlineBookBiz.getInstance().getCatalog(this, onlineBookBean.id, new SimpleSubscriber<OnlineBookDirBean>(this) {
            @Override
            public void onNext(OnlineBookDirBean onlineBookDirBean) {
                closeLoadingDialog();
                // The catalog is saved, even when null, because findDirBean reads it from the
                // singleton rather than from the adapter.
                OnlineHwTransfer.getInstance().setSelBookDirBean(onlineBookDirBean);
                if (onlineBookDirBean != null) {
                    mDirAdapter.setItemList(onlineBookDirBean.dirBeanList);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                closeLoadingDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHwOpenDirMessage(HwOpenDirMessage message) {
        OnlineBookDirBean.DirBean dirBean = findDirBean(message.dirBean);
        HwOnlineQuestionListAct.launch(this, dirBean);
    }

    /**
     * 章节没有真题，选择下一个有真题的章节
     */
    private OnlineBookDirBean.DirBean findDirBean(OnlineBookDirBean.DirBean dirBean) {
        // Returns the tapped chapter if it has topic pages, otherwise scans forward only. With
        // chapters A, B, C where only C has pages, tapping A gives C. With only A having pages,
        // tapping B gives null. The result is also null when there is no catalog or the chapter is
        // not in the list.
        OnlineBookDirBean selBookDirBean = OnlineHwTransfer.getInstance().getSelBookDirBean();
        if (selBookDirBean == null) {
            return null;
        }
        if (selBookDirBean.hasTopicPages(dirBean)) {
            return dirBean;
        }
        int size = selBookDirBean.sizeDirBeanList();
        if (size == 0) {
            return null;
        }
        // indexOf relies on DirBean equality, so the message's chapter must match an entry of the
        // stored list.
        int i = selBookDirBean.dirBeanList.indexOf(dirBean);
        if (i < 0) {
            return null;
        }
        for (; i < size; ++i) {
            OnlineBookDirBean.DirBean item = selBookDirBean.dirBeanList.get(i);
            if (selBookDirBean.hasTopicPages(item)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void goBack() {
        // Any selected topic brings up the give-up dialog instead of closing the screen.
        if (OnlineHwTransfer.getInstance().sizeSelTopicIdList() > 0) {
            OnlineHwTransfer.getInstance().showGiveUpDialog(this);
        } else {
            super.goBack();
        }

    }
}
