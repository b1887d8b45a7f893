/*
 * Renders a homework's book catalogue as one RecyclerView row per top-level PublishCatalogueNode,
 * building each row's nested content by inflating child views straight into the row's topic
 * layout. A node with children gets secondary directory rows, each followed by its title blocks;
 * otherwise a node with titles gets its title blocks directly, and each title block lists its
 * topics. bindData stores the homework and uses its bookData as the item list, and topic rows read
 * that homework and studentId to show report and review-book markers. Tapping a topic posts a
 * LookTopicDetailMessage on the event bus.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.eventbus.resbox.LookTopicDetailMessage;
import com.midero.homeschool.resourcebox.bean.HomeworkBean;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;

import java.util.ArrayList;

public class HwDetailNormalTopicListAdapter extends BaseRecyclerViewAdapter<PostAttachment.PublishCatalogueNode> {
	private BaseActivity activity;
	private User user;
	private HomeworkBean homework;
	private String studentId;

	public HwDetailNormalTopicListAdapter(BaseActivity activity) {
		this.activity = activity;
		user = UserBiz.getInstance().getLoginUser(activity);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same layout, so viewType is ignored.
		HwViewHolder hwViewHolder = createViewHolder(parent);
		return hwViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		HwViewHolder viewHolder = (HwViewHolder) holder;
		viewHolder.bind(mItemList.get(position));
	}

	public class HwViewHolder extends BaseViewHolder<PostAttachment.PublishCatalogueNode> {
		@BindView(R.id.catalogue_name_view)
		TextView catalogueNameView;
		@BindView(R.id.topic_layout)
		LinearLayout topicLayout;

		public HwViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@Override
		public void reset() {
			catalogueNameView.setText(null);
			// Clearing the children is required because bind only appends to topicLayout; without
			// it a recycled row would show the previous node's entries followed by the new ones.
			topicLayout.removeAllViews();
		}

		@Override
		public void bind(PostAttachment.PublishCatalogueNode data) {
			reset();
			catalogueNameView.setText(data.catalogue);
			// Children win: a node that has both children and titles shows only its children and
			// their titles, never its own topics list.
			if (data.hasChild()) {
				createSecondaryDirViews(topicLayout, data.next);
			}
			else if (data.hasTitle()) {
				createTitleViews(topicLayout, data.topics);
			}
		}

		/**
		 * 创建二级目录视图
		 * @param container 容器
		 * @param list 二级目录
		 */
		private void createSecondaryDirViews(ViewGroup container, ArrayList<PostAttachment.PublishCatalogueNode> list) {
			// Every secondary row and its title blocks go into the same flat container, so the
			// order is one directory, its titles, then the next directory and its titles.
			for (PostAttachment.PublishCatalogueNode node: list) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				View view = inflater.inflate(R.layout.hw_detail_list_item_dir_view, container, false);
				TextView catalogueNameView = (TextView) view.findViewById(R.id.catalogue_name_view);
				TextView catalogPageView = (TextView) view.findViewById(R.id.catalogue_page_view);
				catalogueNameView.setText(node.catalogue);
				catalogPageView.setText(node.page);
				container.addView(view);
				// 标题（模块）
				if (node.hasTitle()) {
					createTitleViews(container, node.topics);
				}
			}
		}

		/**
		 * 创建话题标题视图
		 */
		private void createTitleViews(ViewGroup container, ArrayList<PostAttachment.PublishTitle> topics) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			for (PostAttachment.PublishTitle pt: topics) {
				View view = inflater.inflate(R.layout.hw_detail_list_item_title_view, container, false);
				TextView titleNameView = (TextView) view.findViewById(R.id.title_name_view);
				titleNameView.setText(pt.tag);
				container.addView(view);
				// 标题接的知识点的列表
				LinearLayoutCompat topicDetailLayout = (LinearLayoutCompat) view.findViewById(R.id.topic_detail_layout);
				if (pt.hasTopic()) {
					// Topic views go into the title view's own topic_detail_layout rather than
					// into container, so they sit nested under their title.
					for (PostAttachment.PublishTopic tt: pt.data) {
						View topicDetailView = createTopicDetailView(topicDetailLayout, tt);
						topicDetailLayout.addView(topicDetailView);
					}
				}
			}
		}

		private View createTopicDetailView(ViewGroup container, PostAttachment.PublishTopic item) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			View topicDetailView = inflater.inflate(R.layout.hw_detail_list_item_topic_view, container, false);
			TextView topicNameView = (TextView) topicDetailView.findViewById(R.id.topic_name_view);
			// Teachers see a count of the ids stored for this topic in notUser, so three ids show
			// 3; other users instead see markers checked against studentId.
			if (user.isTeacher()) {
				ArrayList<String> cannotDoList = HwDetailNormalTopicListAdapter.findReportCannotDo(homework, item.topicId);
				final int count = cannotDoList.size();
				if (count > 0) {
					TextView canNotNumberView = (TextView) topicDetailView.findViewById(R.id.can_not_number_view);
					canNotNumberView.setVisibility(View.VISIBLE);
					// Appending an empty string turns the count into text; passing the int alone
					// would be read as a string resource id.
					canNotNumberView.setText(count + "");
				}
			}
			else {
				if (isReportCannotDo(homework, item.topicId, studentId)) {
					View reportLogoView = topicDetailView.findViewById(R.id.has_report_logo_view);
					reportLogoView.setVisibility(View.VISIBLE);
				}
				if (isAddReviewBook(item.topicId)) {
					View reportLogoView = topicDetailView.findViewById(R.id.add_reviewbook_logo_view);
					reportLogoView.setVisibility(View.VISIBLE);
				}
			}
			topicNameView.setText(item.topicTitle);
			// The topic is stored as the view's tag so the listener can take it back from the
			// clicked view.
			topicDetailView.setTag(item);
			topicDetailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PostAttachment.PublishTopic topic = (PostAttachment.PublishTopic) v.getTag();
					EventBusHelper.post(new LookTopicDetailMessage(topic));
				}
			});
			return topicDetailView;
		}
	}

	public void bindData(HomeworkBean data) {
		// The homework is stored before the list is set so any rows bound afterwards read this
		// homework's markers.
		homework = data;
		setItemList(data.bookData);
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public HwViewHolder createViewHolder(ViewGroup container) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View itemView = inflater.inflate(R.layout.hw_detail_list_item_view, container, false);
		return new HwViewHolder(itemView);
	}

	/**
	 * 查询回答不出的id
	 */
	public static ArrayList<String> findReportCannotDo(HomeworkBean hwBean, String topicId) {
		// Returns an empty list, never null, when the homework, its notUser map or the topic entry
		// is missing, or when the entry is not a JSON array; otherwise it returns each array
		// element as a string, so ["s1","s2"] gives two ids.
		ArrayList<String> list = new ArrayList<>();
		if (hwBean != null && hwBean.notUser != null) {
			JsonElement notUserEle = hwBean.notUser.get(topicId);
			if (notUserEle == null || notUserEle.isJsonNull() || !notUserEle.isJsonArray()) {
				return list;
			}
			JsonArray items = notUserEle.getAsJsonArray();
			int len = items == null ? 0 : items.size();
			for (int i = 0; i < len; i++) {
				JsonElement e = items.get(i);
				list.add(e.getAsString());
			}
		}
		return list;
	}

	/**
	 * 是否上报了知识点
	 */
	public static boolean isReportCannotDo(HomeworkBean hwBean, String topicId, String studentId) {
		// With no student id nothing can match, so the lookup is skipped.
		if (TextUtils.isEmpty(studentId)) {
			return false;
		}
		ArrayList<String> list = findReportCannotDo(hwBean, topicId);
		if (list != null && list.contains(studentId)) {
			return true;
		}
		return false;
	}

	public boolean isAddReviewBook(String topicId) {
		if (homework == null || homework.inReviewBookTopicIds == null || TextUtils.isEmpty(studentId)) {
			return false;
		}
		// A topic counts as added when inReviewBookTopicIds has a non-null entry for it; studentId
		// is only checked for being non-empty and is not matched against that entry.
		JsonElement jsonEle = homework.inReviewBookTopicIds.get(topicId);
		return !(jsonEle == null || jsonEle.isJsonNull()) && jsonEle.getAsJsonObject() != null;
	}
}
