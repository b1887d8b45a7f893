/*
 * Builds list rows for a homework book tree from the flat list of BaseBookBean items given to
 * setData. Each item's level picks its row layout: levels 1 to 4 are section headings, 5 is a
 * practice item with its answer, and 7 is the book header. On first use getView inflates a layout
 * and stores a holder of its child views as the view's tag. It then fills the row from the bean
 * and sets top and bottom padding from the item's head and last flags. Taps on a practice row's
 * unknown-count area go to the listener set by setOnClickUnKnownViewListener.
 */
package com.midero.homeschool.homework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.homework.bean.BaseBookBean;
import com.midero.homeschool.homework.bean.HomeworkHeadBean;
import com.midero.homeschool.homework.bean.PracticeBean;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeworkTreeAdapter extends BaseAdapter{
	private final String TAG = getClass().getSimpleName();
	private Context mContext = null;
	private List<BaseBookBean> mList = null;
	private LayoutInflater mInflater = null;
	/**
	 * Used with matches(), so the whole number text must be 1 to 3 digits, one character of the
	 * second class, or one character in the CJK ideograph range. For example "12" matches, while
	 * "12a" and "1234" do not; a match selects the compact number/answer pair in getView.
	 */
	private static Pattern pattern = Pattern.compile("^[0-9]{1,3}|^[a-zA-z]{1}|^[\u4e00-\u9fa5]{1}");

	public HomeworkTreeAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private OnClickUnKnownViewListener mListener;

	public void setOnClickUnKnownViewListener(OnClickUnKnownViewListener listener) {
		mListener = listener;
	}

	/**
	 * Called with the whole bean of the practice row whose unknown-count view was tapped.
	 */
	public interface OnClickUnKnownViewListener {
		public void onClick(BaseBookBean unKnownStudentNum);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The level is used directly as the view type, so ListView hands back only recycled rows of
	 * the same level. Android requires the value to lie in 0 to getViewTypeCount() - 1, here 0 to
	 * 10. The method reads mList directly, so it relies on setData having been called; with no
	 * list getCount() is 0 and no row is requested.
	 */
	@Override
	public int getItemViewType(int position) {
		BaseBookBean bean = mList.get(position);
		return bean.getLevel();
	}

	/**
	 * Must exceed the largest level any bean can carry; 11 covers levels 0 to 10, though getView
	 * builds rows only for levels 1 to 5 and 7.
	 */
	@Override
	public int getViewTypeCount() {
		return 11;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View1Holder holder1 = null;
		View2Holder holder2 = null;
		View3Holder holder3 = null;
		View4Holder holder4 = null;
		View5Holder holder5 = null;
		ViewHeadHolder headHolder = null;
		int type = getItemViewType(position);
		// A fresh row inflates its level's layout with no parent and stores a new holder as its
		// tag. A recycled row already carries a holder of the matching class, because it was built
		// for the same view type.
		if (null == convertView) {
			switch (type) {
				case 1:
					convertView = mInflater.inflate(R.layout.layout_homework_frist_level_item,
							null);
					holder1 = new View1Holder();
					holder1.title = (TextView) convertView
							.findViewById(R.id.homework_frist_level_title);
					holder1.divider1 = (TextView) convertView
							.findViewById(R.id.first_bottom_divider1);
					holder1.divider2 = (TextView) convertView
							.findViewById(R.id.first_bottom_divider2);
					holder1.page = (TextView) convertView
							.findViewById(R.id.homework_frist_level_subject_page_num);
					convertView.setTag(holder1);
					break;

				case 2:
					convertView = mInflater.inflate(R.layout.layout_homework_second_level_item,
							null);
					holder2 = new View2Holder();
					holder2.title = (TextView) convertView
							.findViewById(R.id.homework_second_level_title);
					holder2.divider1 = (TextView) convertView
							.findViewById(R.id.second_bottom_divider1);
					holder2.divider2 = (TextView) convertView
							.findViewById(R.id.second_bottom_divider2);
					holder2.page = (TextView) convertView
							.findViewById(R.id.homework_second_level_subject_page_num);
					convertView.setTag(holder2);
					break;

				case 3:
					convertView = mInflater.inflate(R.layout.layout_homework_thrid_level_item,
							null);
					holder3 = new View3Holder();
					holder3.title = (TextView) convertView
							.findViewById(R.id.homework_thrid_level_title);
					holder3.divider1 = (TextView) convertView
							.findViewById(R.id.thrid_bottom_divider1);
					holder3.divider2 = (TextView) convertView
							.findViewById(R.id.thrid_bottom_divider2);
					holder3.page = (TextView) convertView
							.findViewById(R.id.homework_thrid_level_subject_page_num);
					convertView.setTag(holder3);
					break;

				case 4:
					convertView = mInflater.inflate(
							R.layout.layout_homework_fourth_level_title_item, null);
					holder4 = new View4Holder();
					holder4.title = (TextView) convertView.findViewById(R.id.homework_subject_name);
					holder4.page = (TextView) convertView.findViewById(R.id.homework_forth_level_subject_page_num);
					holder4.divider1 = (TextView) convertView.findViewById(R.id.fourth_bottom_divider1);
					holder4.divider2 = (TextView) convertView.findViewById(R.id.fourth_bottom_divider2);
					convertView.setTag(holder4);
					break;

				case 5:
					convertView = mInflater.inflate(R.layout.layout_homework_last_level_title_item,
							null);
					// Practice rows get a minimum height of 63dp, converted to pixels by
					// ScreenUtil.dip2px.
					convertView.setMinimumHeight(ScreenUtil.dip2px(63));

					holder5 = new View5Holder();
					holder5.number = (TextView) convertView
							.findViewById(R.id.work_pracitice_num_big);
					holder5.answer = (TextView) convertView
							.findViewById(R.id.homework_answer_practice_content);

					holder5.unknowMark = (ImageView) convertView
							.findViewById(R.id.homework_unknow_mark);
					holder5.notebookMark = (ImageView) convertView
							.findViewById(R.id.homework_notebook_mark);

					holder5.unknowTitle = (TextView) convertView.findViewById(R.id.homework_unkonw_title);
					holder5.unknowTotal = (TextView) convertView.findViewById(R.id.homework_unknow_num);

					holder5.moreWordNum = (TextView) convertView.findViewById(R.id.homework_practice_num_small);
					holder5.moreWordAnswer = (TextView) convertView.findViewById(R.id.homework_practice_answer);

					holder5.numberAndAnswerView1 = (LinearLayout) convertView.findViewById(R.id.homework_practice_answer_view);
					holder5.numberAndAnswerView2 = (LinearLayout) convertView.findViewById(R.id.homework_more_word_practice_view);

					holder5.unknowView = (LinearLayout) convertView.findViewById(R.id.homework_unkonw_view);

					convertView.setTag(holder5);
					break;

				case 7:
					convertView = mInflater.inflate(R.layout.layout_homework_header_item, null);
					headHolder = new ViewHeadHolder();
					headHolder.bookName = (TextView) convertView
							.findViewById(R.id.homework_book_name);
					headHolder.bookPublisher = (TextView) convertView
							.findViewById(R.id.homework_book_publisher_name);
					headHolder.homeworkPlanTime = (TextView) convertView
							.findViewById(R.id.homework_plan_finish_time);
					convertView.setTag(headHolder);
					break;

				default:
					break;

			}
		} else {
			switch (type) {
				case 1:
					holder1 = (View1Holder) convertView.getTag();
					break;

				case 2:
					holder2 = (View2Holder) convertView.getTag();
					break;

				case 3:
					holder3 = (View3Holder) convertView.getTag();
					break;

				case 4:
					holder4 = (View4Holder) convertView.getTag();
					break;

				case 5:
					holder5 = (View5Holder) convertView.getTag();
					break;

				case 7:
					headHolder = (ViewHeadHolder) convertView.getTag();
					break;

				default:
					break;

			}
		}

		// The bean is final because the unknown-view click listener below captures it.
		final BaseBookBean bean = (BaseBookBean) getItem(position);
		switch (type) {
			case 1:
				holder1.title.setText(bean.getTitle());
				// Levels 1 to 3 share one rule. A node with children shows divider2, uses 14sp
				// title and 10sp page text, and shows the page label when a page is set. A node
				// without children hides the page and shows divider2 only when isIndex() is true.
				if(((PracticeBean)bean).isHasLeaf()){//存在子节点
					holder1.divider1.setVisibility(View.GONE);
					holder1.divider2.setVisibility(View.VISIBLE);

					holder1.title.setTextSize(14);
					holder1.page.setTextSize(10);
					// The page is formatted through the book_page string resource. An empty or
					// null page hides the label, so a recycled row does not show the previous
					// item's page.
					if(!StringUtil.isNullOrEmpty(((PracticeBean)bean).getPage())){
						holder1.page.setText(mContext.getString(R.string.book_page,((PracticeBean)bean).getPage()));
						holder1.page.setVisibility(View.VISIBLE);
					}else{
						holder1.page.setVisibility(View.GONE);
					}
				}else{
					holder1.divider1.setVisibility(View.GONE);
					holder1.page.setVisibility(View.GONE);

					if(!((PracticeBean)bean).isIndex()){
						holder1.divider2.setVisibility(View.GONE);
					}else{
						holder1.divider2.setVisibility(View.VISIBLE);
					}

				}
				break;

			case 2:
				holder2.title.setText(bean.getTitle());
				if(((PracticeBean)bean).isHasLeaf()){
					holder2.divider1.setVisibility(View.GONE);
					holder2.divider2.setVisibility(View.VISIBLE);

					holder2.title.setTextSize(14);
					holder2.page.setTextSize(10);
					if(!StringUtil.isNullOrEmpty(((PracticeBean)bean).getPage())){
						holder2.page.setText(mContext.getString(R.string.book_page,((PracticeBean)bean).getPage()));
						holder2.page.setVisibility(View.VISIBLE);
					}else{
						holder2.page.setVisibility(View.GONE);
					}
				}else{
					holder2.page.setVisibility(View.GONE);
					holder2.divider1.setVisibility(View.GONE);

					if(!((PracticeBean)bean).isIndex()){
						holder2.divider2.setVisibility(View.GONE);
					}else{
						holder2.divider2.setVisibility(View.VISIBLE);
					}
				}
				break;

			case 3:
				holder3.title.setText(bean.getTitle());
				if(((PracticeBean)bean).isHasLeaf()){
					holder3.divider2.setVisibility(View.VISIBLE);
					holder3.divider1.setVisibility(View.GONE);

					holder3.title.setTextSize(14);
					holder3.page.setTextSize(10);
					if(!StringUtil.isNullOrEmpty(((PracticeBean)bean).getPage())){
						holder3.page.setText(mContext.getString(R.string.book_page,((PracticeBean)bean).getPage()));
						holder3.page.setVisibility(View.VISIBLE);
					}else{
						holder3.page.setVisibility(View.GONE);
					}
				}else{
					holder3.page.setVisibility(View.GONE);
					holder3.divider1.setVisibility(View.GONE);

					if(!((PracticeBean)bean).isIndex()){
						holder3.divider2.setVisibility(View.GONE);
					}else{
						holder3.divider2.setVisibility(View.VISIBLE);
					}
				}
				break;

			case 4:
				holder4.title.setText(bean.getTitle());
				// The raw page text is set first and is replaced with the book_page format below
				// when the node has children and a non-empty page.
				holder4.page.setText(((PracticeBean)bean).getPage());
				if(((PracticeBean)bean).isHasLeaf()){
					holder4.divider1.setVisibility(View.GONE);
					holder4.divider2.setVisibility(View.VISIBLE);
					if(!StringUtil.isNullOrEmpty(((PracticeBean)bean).getPage())){
						holder4.page.setVisibility(View.VISIBLE);
						holder4.page.setText(mContext.getString(R.string.book_page,((PracticeBean)bean).getPage()));
					}
				}else{
					holder4.page.setVisibility(View.GONE);
					holder4.divider1.setVisibility(View.GONE);

					if(!((PracticeBean)bean).isIndex()){
						holder4.divider2.setVisibility(View.GONE);
					}else{
						holder4.divider2.setVisibility(View.VISIBLE);
					}
				}
				break;

			case 5:

				// Level 5 items must be PracticeBean, and getNum() must not return null because
				// Pattern.matcher throws on null input.
				PracticeBean tempBean = (PracticeBean)bean;

				String practiceNum = tempBean.getNum();
				Matcher m = pattern.matcher(practiceNum);
				String answer = tempBean.getAnswer();
				// An answer containing this marker text becomes the look_practice_answer string.
				// An empty answer, or one equal to the second marker, becomes temp_no_have.
				if (answer != null && answer.contains("图片")) {
					answer = mContext.getResources().getString(R.string.look_practice_answer);
				}
				if(StringUtil.isNullOrEmpty(answer)||"暂无".equals(answer)){
					answer = mContext.getString(R.string.temp_no_have);
				}
				// A short number such as "7" goes in the pair inside numberAndAnswerView1, and a
				// longer one such as "7(2)" uses the moreWord pair. The other container is hidden,
				// so a recycled row shows only one pair.
				if (m.matches()) {
					holder5.number.setText(practiceNum);
					holder5.answer.setText(answer);

					holder5.numberAndAnswerView1.setVisibility(View.VISIBLE);
					holder5.numberAndAnswerView2.setVisibility(View.GONE);

				} else {
					holder5.moreWordNum.setText(practiceNum);
					holder5.moreWordAnswer.setText(answer);

					holder5.numberAndAnswerView1.setVisibility(View.GONE);
					holder5.numberAndAnswerView2.setVisibility(View.VISIBLE);
				}

				// An unknown type of 0 or more shows the mark; a negative value hides it.
				if (tempBean.getUnknowType() >= 0) {
					holder5.unknowMark.setVisibility(View.VISIBLE);
				} else {
					holder5.unknowMark.setVisibility(View.GONE);
				}

				if (tempBean.isAddNote()) {
					holder5.notebookMark.setVisibility(View.VISIBLE);
				} else {
					holder5.notebookMark.setVisibility(View.GONE);
				}

				// With a positive count, the count view is shown and its click listener is
				// replaced with one bound to this row's bean. With zero or less the view is
				// INVISIBLE, so it keeps its space in the layout.
				if(tempBean.getUnknowStudentTotal()>0){
					holder5.unknowView.setVisibility(View.VISIBLE);
					holder5.unknowTotal.setText(""+tempBean.getUnknowStudentTotal());
					holder5.unknowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mListener != null){
								mListener.onClick(bean);
							}
						}
					});
				}else{
					holder5.unknowView.setVisibility(View.INVISIBLE);
				}
				break;
			case 7:
				// Level 7 items must be HomeworkHeadBean; the plan time is shown through its
				// string form by concatenation.
				HomeworkHeadBean head = (HomeworkHeadBean) bean;
				headHolder.bookName.setText(head.getBookName());

				if(TextUtils.isEmpty(head.getBookPublisher())){
					headHolder.bookPublisher.setVisibility(View.GONE);
				}else{
					headHolder.bookPublisher.setVisibility(View.VISIBLE);
					headHolder.bookPublisher.setText(head.getBookPublisher());
				}
				headHolder.homeworkPlanTime.setText(""+head.getHomeworkPlanTime());
				break;

			default:
				break;
		}

		// Padding is set for every PracticeBean, including the all-zero case, because a recycled
		// view keeps the padding of the row it showed before. Head items get 64dp above, last
		// items 64dp below, and an item that is both gets both.
		if(bean instanceof PracticeBean){
			if(((PracticeBean) bean).isHead()&&((PracticeBean) bean).isLast()){
				convertView.setPadding(0, ScreenUtil.dip2px(64), 0, ScreenUtil.dip2px(64));
			}else if(((PracticeBean) bean).isHead()){
				convertView.setPadding(0, ScreenUtil.dip2px(64), 0,0);
			}else if(((PracticeBean) bean).isLast()){
				convertView.setPadding(0,0, 0, ScreenUtil.dip2px(64));
			}else{
				convertView.setPadding(0, 0, 0, 0);
			}
		}

		return convertView;
	}

	/**
	 * The caller's list is kept by reference, so later edits to it appear only after another
	 * notifyDataSetChanged(). Passing null leaves the adapter with zero rows.
	 */
	public void setData(List<BaseBookBean> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Holds two alternative number/answer pairs: number and answer inside numberAndAnswerView1
	 * when the pattern matches, and moreWordNum and moreWordAnswer inside numberAndAnswerView2
	 * otherwise. unknowView wraps the unknown-student count.
	 */
	public static class View5Holder {
		private TextView number;
		private TextView answer;
		private TextView moreWordNum;
		private TextView moreWordAnswer;
		private ImageView notebookMark;
		private ImageView unknowMark;
		private TextView unknowTitle;
		private TextView unknowTotal;
		private LinearLayout numberAndAnswerView1,numberAndAnswerView2,unknowView;
	}

	/**
	 * Has the same four views as the level 1 to 3 holders, read from the level 4 layout's own ids.
	 */
	private class View4Holder {
		private TextView title;
		private TextView page;
		private TextView divider1;
		private TextView divider2;
	}

	private class View3Holder {
		private TextView title;
		private TextView page;
		private TextView divider1;
		private TextView divider2;
	}

	private class View2Holder {
		private TextView title;
		private TextView page;
		private TextView divider1;
		private TextView divider2;
	}

	private class View1Holder {
		private TextView title;
		private TextView page;
		private TextView divider1;
		private TextView divider2;
	}

	private class ViewHeadHolder{
		private TextView bookName = null;
		private TextView bookPublisher = null;
		private TextView homeworkPlanTime = null;
	}
}
