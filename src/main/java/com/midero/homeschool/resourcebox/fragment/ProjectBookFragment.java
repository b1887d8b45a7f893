/*
 * Shows the user's project books as a three-column grid, or an empty layout with a zero count when
 * there are none. updateDatas loads the list on an IO thread, then applies it on the main thread,
 * where updateProjectBooks refills the shared list and builds the RecyclerView setup on first use.
 * Main-thread EventBus handlers react to messages: an edit message toggles the adapter's edit
 * mode, a delete message updates the count text, and an update message reloads. Each load posts an
 * EditStateMessage telling listeners whether any books exist to edit.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.eventbus.resbox.EditStateMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxDeleteMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxEditMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxUpdateMessage;
import com.midero.homeschool.resourcebox.activity.AddOrRenameBookActivity;
import com.midero.homeschool.resourcebox.adapter.ProjectBooksGridAdapter;
import com.midero.homeschool.resourcebox.bean.ProjectBook;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.util.common.NoFalshItemAnimator;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProjectBookFragment extends BaseFragment {

	@BindView(R.id.iv_add)
	ImageView ivAdd;
	@BindView(R.id.tv_info)
	TextView tv_info;
	@BindView(R.id.rec_project_book)
	RecyclerView rec_project_book;

	@BindView(R.id.ll_books)
	LinearLayout ll_books;
	@BindView(R.id.ll_empty)
	LinearLayout ll_empty;
	@BindView(R.id.tv_edit)
	TextView tvEdit;
	@BindView(R.id.line)
	View line;
	@BindView(R.id.rl_title_root)
	RelativeLayout rlTitleRoot;
	/**
	 * Format string given a single integer count, for example String.format(project_book_info, 5)
	 * for five books.
	 */
	@BindString(R.string.project_book_info)
	String project_book_info;

	/**
	 * Refilled in place rather than replaced, and this same instance is the one passed to the
	 * adapter's setItemList.
	 */
	private ArrayList<ProjectBook> project_books = new ArrayList<>();
	/**
	 * Null until the first non-empty load, and reset to null when the view or fragment goes away;
	 * updateProjectBooks treats null as "configure the RecyclerView and create the adapter".
	 */
	private ProjectBooksGridAdapter projectBooksGridAdapter;

	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.project_book_fragment_layout, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	protected void init() {
		super.init();
		// Starts an asynchronous load, so the title setup below runs before any result arrives.
		updateDatas();
		ivAdd.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		tvEdit.setVisibility(View.GONE);
		rlTitleRoot.setBackgroundColor(Color.parseColor("#f0f5f5"));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void editProjectBooks(ResBoxEditMessage resBoxEditMessage) {
		// An edit message can arrive before any books have been loaded; with no adapter there is
		// nothing to redraw.
		if (projectBooksGridAdapter != null) {
			projectBooksGridAdapter.setEdit(resBoxEditMessage.isEdit);
			// Rebinds every row from 0 to the item count so each visible item redraws in the new
			// edit state.
			projectBooksGridAdapter.notifyItemRangeChanged(0, projectBooksGridAdapter.getItemCount());
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deleteProjectBooks(ResBoxDeleteMessage resBoxDeleteMessage) {
		// new_size is the count left after the delete: 4 shows the text formatted with 4, while 0
		// switches to the empty layout.
		if (resBoxDeleteMessage.new_size > 0) {
			tv_info.setText(String.format(project_book_info, resBoxDeleteMessage.new_size));
		} else {
			updateEmptyState();
		}
	}


	/**
	 * Posts EditStateMessage(false) so listeners turn editing off, shows a zero count and the
	 * empty layout, and hides the grid with INVISIBLE, which keeps its layout space.
	 */
	private void updateEmptyState() {
		EventBus.getDefault().post(new EditStateMessage(false));
		tv_info.setText(String.format(project_book_info, 0));
		ll_empty.setVisibility(View.VISIBLE);
		rec_project_book.setVisibility(View.INVISIBLE);
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateProjectBooks(ResBoxUpdateMessage resBoxUpdateMessage) {
		updateDatas();
	}


	/**
	 * Casts the host to BaseActivity, so the fragment must be hosted by one or a
	 * ClassCastException is thrown.
	 */
	public void updateDatas() {
		loadProjectBooks((BaseActivity) getActivity());
	}

	private void loadProjectBooks(final BaseActivity baseActivity) {
		// just(null) only triggers the chain; subscribeOn moves the map's blocking query onto the
		// IO scheduler and observeOn returns the result to the main thread.
		Observable.just(null).map(new Func1<Object, List<ProjectBook>>() {
			@Override
			public List<ProjectBook> call(Object o) {
				return ResBoxBiz.getInstance().getProjectBooks((BaseActivity) getActivity());
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<List<ProjectBook>>(baseActivity) {

			@Override
			public void onNext(List<ProjectBook> projectBooks) {
				super.onNext(projectBooks);
				// A null list and an empty list both lead to the empty state.
				if (projectBooks != null && projectBooks.size() > 0) {
					ll_empty.setVisibility(View.GONE);
					rec_project_book.setVisibility(View.VISIBLE);
					tv_info.setText(String.format(project_book_info, projectBooks.size()));
					EventBus.getDefault().post(new EditStateMessage(true));
					updateProjectBooks(projectBooks);
				} else {
					updateEmptyState();
				}
			}
		});


	}

	/**
	 * The first call configures the grid and creates the adapter; later calls reuse it, switch
	 * edit mode off and redraw the whole data set.
	 */
	private void updateProjectBooks(List<ProjectBook> projectBooks) {
		project_books.clear();
		project_books.addAll(projectBooks);
		if (projectBooksGridAdapter == null) {
			int space_divider = getResources().getDimensionPixelSize(R.dimen.space_242px);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			// Wrap-content width with horizontal centering keeps the grid in the middle of its
			// parent.
			rec_project_book.setLayoutParams(layoutParams);
			rec_project_book.setHasFixedSize(true);
			rec_project_book.setNestedScrollingEnabled(false);
			rec_project_book.setLayoutManager(new GridLayoutManager(getActivity(), 3));

			rec_project_book.setItemAnimator(new NoFalshItemAnimator());

			double density = ScreenUtil.getScreenDensity(mActivity);
			// Spacing picked by screen density, for example 2.0 gives 16, 2.75 gives 24 and 3.5
			// gives 32, then passed to the 3-column spacing decoration.
			int v_spacing = density <= 2 ? 16 : (density <= 3 ? 24 : 32);
			rec_project_book.addItemDecoration(new BaseRecyclerView.GridSpacingItemDecoration(mActivity, 3, v_spacing, true));
			projectBooksGridAdapter = new ProjectBooksGridAdapter(mActivity);
			projectBooksGridAdapter.setItemList(project_books);
			rec_project_book.setAdapter(projectBooksGridAdapter);
		} else {
			// A reload always leaves edit mode off, even if it was on before.
			projectBooksGridAdapter.setEdit(false);
			projectBooksGridAdapter.notifyDataSetChanged();
		}

	}


	@OnClick(R.id.iv_add)
	public void onClick() {
		//跳转 添加资源夹页面
		ActivityUtil.next(getActivity(), AddOrRenameBookActivity.class, null, -1);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the adapter makes the next load rebuild the grid setup from scratch.
		projectBooksGridAdapter = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A recreated view has a new RecyclerView with no adapter or layout manager; nulling the
		// adapter makes updateProjectBooks configure that new instance.
		projectBooksGridAdapter = null;
	}
}
