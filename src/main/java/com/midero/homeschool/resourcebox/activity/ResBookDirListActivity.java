/*
 * Shows one book's directory tree in an expandable list and opens a selected directory node in a
 * title screen. launch clears the shared ResBookDirTransfer holder and passes the book and student
 * id as extras. onCreate binds the views, reads the extras, attaches the adapter, then starts an
 * IO-thread status check and loads the directory. The loaded directory is pushed into both the
 * adapter and the transfer holder. A tap on a node that has a title stores that node in the same
 * holder before the title screen starts. If the status check reports failure, a dialog removes the
 * book, broadcasts an update and leaves the page.
 */
package com.midero.homeschool.resourcebox.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.eventbus.resbox.ResBoxUpdateMessage;
import com.midero.homeschool.eventbus.resbox.TopicStatusChangedMessage;
import com.midero.homeschool.resourcebox.adapter.ResBookDirAdapter;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;
import com.midero.homeschool.resourcebox.biz.HomeworkBookBiz;
import com.midero.homeschool.resourcebox.biz.ResBookDirTransfer;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 课本详情，显示目录列表
 *
 * 本页面被替换
 * 显示选中作业本内的目录结构
 */
@Deprecated
public class ResBookDirListActivity extends FoundationActivity implements OnChildClickListener, OnGroupClickListener, OnGroupCollapseListener, OnGroupExpandListener
{
  /**
   * Filled by ButterKnife.bind in onCreate, so both views are null before that call.
   */
  @BindView(R.id.root_view)
  LinearLayout mRootView;

  @BindView(R.id.book_dir_list_view)
  ExpandableListView mBookDirListView;

  private ResBookDirAdapter mResBookDirAdapter;

  /**
   * Read from the "book" extra; init reads its name and the status check reads its id, so callers
   * must go through launch with a non-null book.
   */
  private Book mBook;

  private String mStudentId;
  /**
   * Holds whichever directory was bound first; the subscriber's onNext checks it so a later
   * callback does not rebind over an existing one.
   */
  private BookDirectoryBean mBookDirectoryBean;

  /**
   * Clears the shared transfer holder first, so the new page starts empty until bindData and
   * openTitleList fill it again.
   */
  public static void launch(BaseActivity ctx, Book book, String student_id)
  {
    ResBookDirTransfer.free(); // 首先释放之前的数据对象

    Bundle b = new Bundle();
    b.putParcelable("book", book);
    b.putString("student_id", student_id);

    ActivityUtil.next(ctx, ResBookDirListActivity.class, b, 0, false);
    return;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // ButterKnife.bind must run after setContentView and before init, because init configures
    // mBookDirListView straight away.
    setContentView(R.layout.activity_homework_book_sel);
    ButterKnife.bind(this);
    init();
    initData();
  }

  private void init()
  {
    mBook = getIntent().getParcelableExtra("book");
    mStudentId = getIntent().getStringExtra("student_id");

    this.setTitle(mBook.bookName);

    //移除展开组的指示器(那个向下的箭头)
    mBookDirListView.setGroupIndicator(null);
    // The activity itself implements all four list callbacks.
    mBookDirListView.setOnChildClickListener(this);
    mBookDirListView.setOnGroupClickListener(this);
    mBookDirListView.setOnGroupCollapseListener(this);
    mBookDirListView.setOnGroupExpandListener(this);

    mResBookDirAdapter = new ResBookDirAdapter(this);
    mBookDirListView.setAdapter(mResBookDirAdapter);
  }

  /**
   * The status check runs first and on its own IO thread, so its result and the directory load can
   * arrive in either order.
   */
  private void initData()
  {
    // 先检测书籍状态
    checkBookStatus();

    // getBookDirectory can both return a directory now and deliver one to the subscriber later;
    // whichever path sees mBookDirectoryBean still null does the binding.
    mBookDirectoryBean = HomeworkBookBiz.getInstance().getBookDirectory(this, mBook.bookId, new SimpleSubscriber<BookDirectoryBean>(this)
    {
      @Override
      public void onNext(BookDirectoryBean o)
      {
        if (mBookDirectoryBean == null) {
          bindData(o);
        }
      }
    });
    if (mBookDirectoryBean != null) {
      bindData(mBookDirectoryBean);
    }
  }

  /**
   * Stores the bean for the null guard, gives it to the adapter and shares it through the
   * ResBookDirTransfer singleton.
   */
  private void bindData(BookDirectoryBean bookDirectoryBean)
  {
    mBookDirectoryBean = bookDirectoryBean;
    //绑定数据
    mResBookDirAdapter.setData(bookDirectoryBean);
    ResBookDirTransfer.getInstance().setBookDirectoryBean(bookDirectoryBean);
  }

  //打开二级目录
  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
  {
    BookDirectoryBean.DirNode dirNode = mResBookDirAdapter.getChild(groupPosition, childPosition);
    if (dirNode != null && dirNode.hasTitle()) {
      openTitleList(dirNode, mStudentId);
    }
    // Returning false leaves the click unconsumed, so the list still applies its default handling.
    return false;
  }

  //打开带二级目录的课本
  @Override
  public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
  {
    // Returning false below lets the list expand or collapse the group as usual, so a group with
    // children still toggles even when it also has a title.
    BookDirectoryBean.DirNode dirNode = mResBookDirAdapter.getGroup(groupPosition);
    if (dirNode != null && dirNode.hasTitle()) {
      openTitleList(dirNode, mStudentId);
    }
    return false;
  }

  @Override
  public void onGroupCollapse(int groupPosition)
  {

  }

  @Override
  public void onGroupExpand(int groupPosition)
  {

  }


  @Override
  protected void onResume()
  {
    super.onResume();

    // Redraws the rows each time the page returns to the foreground.
    if (mResBookDirAdapter != null) {
      mResBookDirAdapter.notifyDataSetChanged();
    }

    onTopicStatusChangedMessage(null);
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  final public void onTopicStatusChangedMessage(TopicStatusChangedMessage message)
  {
  }

  // 打开二级目录 -  作业本的内容列表界面指定目录， 显示二级目录详情
  private void openTitleList(BookDirectoryBean.DirNode dirNode, String studentId)
  {
    // The node goes through the shared holder; only the student id is passed to
    // ResBookTitleActivity.launch.
    ResBookDirTransfer.getInstance().setSelDirNode(dirNode); // 设置要展开的目录
    ResBookTitleActivity.launch(this, studentId);
  }

  private void checkBookStatus()
  {
    // just(null) only starts the chain: map makes the blocking status call on the IO scheduler,
    // and the result is delivered on the main thread.
    Observable.just(null).map(new Func1<Object, ResponseBean>() {
      @Override
      public ResponseBean call(Object o)
      {
        return ResBoxBiz.getInstance().checkBookStatus(ResBookDirListActivity.this,
                mBook.bookId);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ResponseBean>(this)
    {
      @Override
      public void onNext(ResponseBean o)
      {
        super.onNext(o);
        handleBookStatusResult(o);
      }
    });
  }

  /**
   * There are three outcomes: null or an error field shows a toast; no error with isSuccess false
   * shows the sold-out dialog; isSuccess true does nothing.
   */
  private void handleBookStatusResult(ResponseBean o)
  {
    if (o != null && o.error == null) {
      if (!o.isSuccess) // isSuccess 为 false
      {

        CustomDialog2.showCommonYesDialog(this, R.string.book_sold_out, R.string.book_sold_out_msg, R.string.ok, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialogInterface, int i)
          {
            // On OK the book is deleted using an empty third argument; success posts
            // ResBoxUpdateMessage and leaves the page, and failure shows the returned error.
            ResBoxBiz.getInstance().deleteBookFromBagOrRack(ResBookDirListActivity.this, mBook.bookId, "", new SimpleSubscriber<ResponseBean>(ResBookDirListActivity.this)
            {
              @Override
              public void onNext(ResponseBean o)
              {
                super.onNext(o);
                closeLoadingDialog();
                if (StringUtil.isNullOrEmpty(o.error)) {
                  EventBusHelper.post(new ResBoxUpdateMessage());
                  ResBookDirListActivity.this.goBack();
                }
                else {
                  // 清除操作失败
                  ToastHelper.showToast(ResBookDirListActivity.this, o.error);
                }
              }
            });
          }
        });
      }  // isSuccess 为 true
    }
    else {
      // A null response uses the net_server_exception text; otherwise the response's own error
      // text is shown.
      ToastHelper.showToast(ResBookDirListActivity.this, o == null ? getString(R.string.net_server_exception) : o.error);
    }
  }
}
