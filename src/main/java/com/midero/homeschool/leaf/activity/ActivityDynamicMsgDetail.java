/*
 * Shows one class message in detail: a header with its title, author, time, text, voice clip, up
 * to nine pictures and unread/visibility entries, a list of replies below it, and an input
 * fragment for posting new replies. onCreate takes the MsgInfoData from the intent or the saved
 * state and starts the asynchronous detail request. It then builds the list, the header view and
 * the input fragment. The header is filled only when that request reports success or failure, and
 * the adapter reads replies from the returned MsgDetailData. Replies typed in FragmentInput come
 * back through send_replay_message, are published through Account, and are appended to that same
 * MsgDetailData. A class member list, taken from the account cache and then refreshed from the
 * network, lets taps on names and avatars open member details.
 */
package com.midero.homeschool.leaf.activity;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.AccountCenter.ICMTaskResultCallBack;
import com.midero.homeschool.AccountCenter.IPublishReplyCallBack;
import com.midero.homeschool.AccountCenter.MsgDetailData;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.AccountCenter.ReplyInfoData;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.R;
import com.midero.homeschool.classtab.MemberInfoActivity;
import com.midero.homeschool.classtab.callback.ClassMemberCallBack;
import com.midero.homeschool.leaf.activity.dynamic.FragmentInput;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.core.IntentUtil;
import com.midero.homeschool.leaf.util.ActivityHelper;
import com.midero.homeschool.leaf.util.c_audio_play;
import com.midero.homeschool.leaf.util.c_help_get_dynamic_msg_detail;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.leaf.util.c_time_view;
import com.midero.homeschool.util.ExpressionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class ActivityDynamicMsgDetail extends FragmentActivityBase implements
		FragmentInput.IFragmentInputCallBack {

	public static final String TagMessageId = "messageId";

	/**
	 * Inflated once in init_view and filled later by fill_listview_head; it holds the message
	 * body, the audio button and the picture grid.
	 */
	private View mListView_head;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	/**
	 * Null until the detail request succeeds or a first reply is published; the adapter, the
	 * unread row and the visibility button all treat null as having no data.
	 */
	private MsgDetailData mMsgDetailData;
	/**
	 * Required: init_data returns false without it, and every header field is read from it.
	 */
	private MsgInfoData mMsgInfoData;
	private ListView mListview;
	private c_adapter mAdapter;
	private ImageView imageview_audio;
	private TextView text_auido_play_time;

	// activity_title
	private String show_titile;

	/**
	 * Created before the data check in init_data, so onDestroy's stop_play call has an object even
	 * when init_data returns false.
	 */
	private c_audio_play mAudioPlay;
	private FragmentInput mFragmentInput;
	/**
	 * Passed to ExpressionUtil when reply content is rendered.
	 */
	private int mDensityDpi;
	/**
	 * Request code used for every MemberInfoActivity launch from a name or avatar tap.
	 */
	private final int REQUEST_CODE_MEMBER_INFO = 100;
	/**
	 * Flipped on each tap of the audio button and cleared by the completion listener; true means
	 * the next tap stops playback.
	 */
	private boolean b_playing_audio = false;

	// Account部分
	private ArrayList<ClassMemInfo> mMemberList = null;
	private Account mAccount;
	/**
	 * Holds the detail request so onDestroy can destroy it; the null check there covers runs where
	 * init_data failed and no request was started.
	 */
	private c_help_get_dynamic_msg_detail mHelpGetDynamicMsgDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps run only when init_data finds a message; otherwise only the content view is
		// shown. The detail request starts first, and its callbacks fill the header and refresh
		// mAdapter, both of which init_view creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_msg_detail);
		if (init_data(savedInstanceState) == true) {
			get_detali_reply_message();
			init_view();
			init_fragment();
			fill_view();
			init_event();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so that init_data can rebuild the title and message from the bundle when the
		// intent carries no message after recreation.
		outState.putString("show_title", show_titile);
		outState.putSerializable("MsgInfo", mMsgInfoData);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Stops the refresh timer and any playback so neither keeps updating views after the
		// activity is gone.
		super.onDestroy();
		// clean
		mTimeReflush.stop();
		mAudioPlay.stop_play();
		if (mHelpGetDynamicMsgDetail != null) {
			mHelpGetDynamicMsgDetail.destroy();
		}
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	@Override
	protected void exit() {
		finish();
		overridePendingTransition(R.anim.activity_finish_enter,
				R.anim.activity_finish_exit);
	}

	/**
	 * The intent is read first. The saved bundle is consulted only when the intent has no message,
	 * and then it also supplies the title. Returns false when neither source has a MsgInfoData.
	 */
	private boolean init_data(Bundle savedInstanceState) {
		mDensityDpi = c_helper.c_fun.get_densityDpi(this);
		mAudioPlay = new c_audio_play();
		mAccount = AccountCenter.GetInstance().GetCurAccount();
		show_titile = getIntent().getStringExtra("show_titile");
		mMsgInfoData = (MsgInfoData) IntentUtil.getData(getIntent());
		if (mMsgInfoData == null) {
			if (savedInstanceState == null) {
				return false;
			} else {
				show_titile = savedInstanceState.getString("show_title");
				mMsgInfoData = (MsgInfoData) savedInstanceState
						.getSerializable("MsgInfo");
				if (mMsgInfoData == null) {
					return false;
				}
			}
		}

		mImageLoader = ImageLoader.getInstance();
		// Shared by the author avatar, the pictures and the reply avatars: a placeholder icon for
		// empty, failing or loading URLs, rounded corners of 5, RGB_565 bitmaps, memory and disc
		// caching, and exact scaling.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_con_user).cacheOnDisc(true)
				.showImageOnFail(R.drawable.ic_con_user)
				.showImageOnLoading(R.drawable.ic_con_user)
				.displayer(new RoundedBitmapDisplayer(5))
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		// The cached list makes name and avatar lookups work at once; the network call replaces it
		// later if it succeeds.
		getMemberListFromCache();
		getMemberListFormNet();
		return true;
	}

	private void init_view() {
		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = new c_adapter();
		// Inflated with the list as parent but not attached, so its layout params fit a ListView;
		// addHeaderView attaches it.
		mListView_head = LayoutInflater
				.from(getApplicationContext())
				.inflate(R.layout.listview_item_detail_reply_head, mListview,
						false);
		this.text_auido_play_time = (TextView) mListView_head
				.findViewById(R.id.text_auido_play_time);
		// On older Android versions addHeaderView must come before setAdapter, so this order
		// matters.
		mListview.addHeaderView(mListView_head);
		mListview.setAdapter(mAdapter);
	}

	private void init_fragment() {
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		mFragmentInput = new FragmentInput();
		ft.replace(R.id.fragme_input, mFragmentInput);
		// commitAllowingStateLoss lets the transaction go through even if the activity state has
		// already been saved.
		ft.commitAllowingStateLoss();
	}

	private void fill_view() {
		((TextView) this.findViewById(R.id.tab_setting_titile))
				.setText(show_titile);
	}

	/**
	 * Called from the detail success and failure callbacks, so the header is filled once the
	 * detail request has finished.
	 */
	private void fill_listview_head() {
		((TextView) this.mListView_head.findViewById(R.id.text_kemu))
				.setText(mMsgInfoData.Title());
		TextView textName = (TextView)this.mListView_head.findViewById(R.id.text_name);
		textName.setText(this.mMsgInfoData.MsgAuthor());
		textName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Looks the author up by account id in mMemberList, which may have been replaced
				 // by the network result by the time of the tap.
				 MemberInfoActivity.startActivity(ActivityDynamicMsgDetail.this, getClassMemInfoFromMemList(mMsgInfoData.AuthorId()), REQUEST_CODE_MEMBER_INFO);
			}
		});
		((TextView) this.mListView_head.findViewById(R.id.text_time))
				.setText(c_helper.c_fun.change_chat_time(mMsgInfoData.MsgTime()));
		TextView text_content = ((TextView) this.mListView_head
				.findViewById(R.id.text_content));
		// An empty content string hides the text view instead of leaving a blank gap.
		if (mMsgInfoData.Content().isEmpty()) {
			text_content.setVisibility(View.GONE);
		} else {
			text_content.setVisibility(View.VISIBLE);
			text_content.setText(mMsgInfoData.Content());
		}
		ImageView authorHead = ((ImageView) this.mListView_head
				.findViewById(R.id.iamge_head));
		mImageLoader.displayImage(mMsgInfoData.AuthorIconUrl(), authorHead, options);
		authorHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 MemberInfoActivity.startActivity(ActivityDynamicMsgDetail.this, getClassMemInfoFromMemList(mMsgInfoData.AuthorId()), REQUEST_CODE_MEMBER_INFO);
			}
		});
		// 留言有声音需要播放的时候在启动播放按钮
		if (mMsgInfoData.Voice() != null && mMsgInfoData.Voice().Dur() != 0
				&& mMsgInfoData.Voice().VoiceUrl().isEmpty() == false) {
			// Reached only when the message has a voice clip with a nonzero duration and a
			// non-empty URL. The label shows the duration followed by a double quote, so 12 reads
			// 12".
			this.text_auido_play_time.setText(String.valueOf(mMsgInfoData
					.Voice().Dur()) + "\"");
			// Found through the ListView, whose search also covers the attached header view.
			imageview_audio = (ImageView) mListview
					.findViewById(R.id.imageview_audio);
			FrameLayout btnRecord = (FrameLayout) mListview
					.findViewById(R.id.relate_audio);
			btnRecord.setVisibility(View.VISIBLE);
			btnRecord.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap while playing stops both the icon animation and the player; the flag
					// is flipped at the end of the handler.
					if (b_playing_audio == true) {
						mTimeReflush.stop();
						mAudioPlay.stop_play();
					} else {
						// Starts the timer with 500 before playback begins, so the icon animation
						// and the elapsed-time label run alongside the clip.
						mTimeReflush.start(500,
								new c_time_view.i_time_callback() {

									@Override
									public void stop(int time, int times_count) {
										// Resets the icon to ic_sound_1 unless times_count is a
										// multiple of 3, then restores the full duration label.
										switch (times_count % 3) {
										case 0:
											break;
										default:
											imageview_audio
													.setImageResource(R.drawable.ic_sound_1);
											break;
										}
										text_auido_play_time
												.setText(String
														.valueOf(mMsgInfoData
																.Voice().Dur())
														+ "\"");
									}

									@Override
									public void reflush(int time, int times_count) {
										// The icon cycles through three images by times_count % 3:
										// a count of 4 gives 1 and shows ic_sound_2.
										switch (times_count % 3) {
										case 0:
											imageview_audio.setId(R.drawable.ic_sound_1);
											imageview_audio.setImageResource(R.drawable.ic_sound_1);
											break;
										case 1:
											imageview_audio.setId(R.drawable.ic_sound_2);
											imageview_audio.setImageResource(R.drawable.ic_sound_2);
											break;
										case 2:
											imageview_audio.setId(R.drawable.ic_sound_3);
											imageview_audio.setImageResource(R.drawable.ic_sound_3);
											break;
										default:
											break;
										}

										// The label changes on every second tick to times_count /
										// 2. A count of 6 gives 6 % 3 = 0, so ic_sound_1 is shown,
										// and 6 / 2 = 3, so the label reads 3".
										if (times_count % 2 == 0) {
											text_auido_play_time
													.setText(String
															.valueOf(times_count / 2)
															+ "\"");
										}

									}
								});

						// On completion the timer stops and the flag clears, so the next tap
						// starts playback again. Progress reported through time_play is ignored.
						mAudioPlay.play_audio(getApplicationContext(),
								mMsgInfoData.Voice().VoiceUrl(),
								new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										mTimeReflush.stop();
										b_playing_audio = false;
									}
								}, new c_audio_play.IAudioPlayTimeCallBack() {
									@Override
									public void time_play(int crreentplayTimesMs) {
									}
								});
					}
					// Flipped after either branch, so the flag records whether this tap started
					// playback.
					b_playing_audio = !b_playing_audio;
				}
			});
		} else {
			// Without a usable clip the audio button is hidden.
			this.mListview.findViewById(R.id.relate_audio).setVisibility(
					View.GONE);
		}

		// The picture row is shown only for a non-empty URL list.
		if (mMsgInfoData.ArrOfFileUrl() != null
				&& mMsgInfoData.ArrOfFileUrl().size() > 0) {
			LinearLayout linearlayout_pic_choose = ((LinearLayout) this.mListView_head
					.findViewById(R.id.linearlayout_pic_choose));
			linearlayout_pic_choose.setVisibility(View.VISIBLE);
			fill_listview_head_image(linearlayout_pic_choose);
		} else {
			this.mListView_head.findViewById(R.id.linearlayout_pic_choose)
					.setVisibility(View.GONE);
		}

		// The unread row and the partial-visibility button depend on mMsgDetailData, so they are
		// refreshed on every header fill.
		fill_listview_head_ex();
	}

	/**
	 * The unread row is hidden when there is no detail, when the unread list is null or empty, or
	 * when the current role is ROLETYPE_FATHER.
	 */
	private void fill_listview_head_ex() {
		// 已读未读相关显示隐藏功能
		if (mMsgDetailData == null
				|| mMsgDetailData.ArrNotReadPeople() == null
				|| mMsgDetailData.ArrNotReadPeople().size() <= 0
				|| AccountCenter
						.GetInstance()
						.GetCurAccount()
						.GetCurRole()
						.RoleType() == JxTongProto.RoleType.ROLETYPE_FATHER) {
			this.mListView_head.findViewById(R.id.relatelayout_no_read_people)
					.setVisibility(View.GONE);
		} else {
			String str_no_read = "";
			// Up to the first two names are joined with commas, and the trailing comma is then
			// dropped. Five people A to E give "A,B", and the second label shows the full count of
			// 5.
			for (int i = 0; i < 2 && i < mMsgDetailData.ArrNotReadPeople()
					.size(); i++) {
				str_no_read += mMsgDetailData.ArrNotReadPeople().get(i) + ",";
			}
			if (!str_no_read.isEmpty()) {
				str_no_read = str_no_read.substring(0,
						str_no_read.length() - 1);
			}

			((TextView) this.mListView_head
					.findViewById(R.id.text_user_name)).setText(str_no_read);
			((TextView) this.mListView_head
					.findViewById(R.id.text_user_no_read_name))
					.setText("等" + mMsgDetailData.ArrNotReadPeople().size()
							+ "人未读");
			this.mListView_head.findViewById(R.id.relatelayout_no_read_people)
					.setVisibility(View.VISIBLE);
		}

		// Attached even while the row is hidden; the current mMsgDetailData is passed at tap time.
		this.mListView_head.findViewById(R.id.relatelayout_no_read_people)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityHelper
								.enter_no_read_screen(
										ActivityDynamicMsgDetail.this, false,
										mMsgDetailData);
					}
				});

		// The button appears only when detail data exists and AllVisible is false.
		if (mMsgDetailData == null || mMsgDetailData.AllVisible() == true) {
			this.mListView_head.findViewById(R.id.btn_parts_people_visible)
					.setVisibility(View.GONE);
		} else {
			this.mListView_head.findViewById(R.id.btn_parts_people_visible)
					.setVisibility(View.VISIBLE);
			this.mListView_head.findViewById(R.id.btn_parts_people_visible)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityHelper
									.enter_parts_people_visible(
											ActivityDynamicMsgDetail.this,
											false, mMsgDetailData);
						}
					});

		}
	}

	private void fill_listview_head_image(
			LinearLayout linearlayout_pic_choose) {
		ImageView pic_image[] = {
				(ImageView) linearlayout_pic_choose
						.findViewById(R.id.pic_image1),
				(ImageView) linearlayout_pic_choose
						.findViewById(R.id.pic_image2),
				(ImageView) linearlayout_pic_choose
						.findViewById(R.id.pic_image3),
				(ImageView) linearlayout_pic_choose
						.findViewById(R.id.pic_image4),
				(ImageView) linearlayout_pic_choose
						.findViewById(R.id.pic_image5),
				(ImageView) linearlayout_pic_choose
						.findViewById(R.id.pic_image6),
				(ImageView) linearlayout_pic_choose
						.findViewById(R.id.pic_image7),
				(ImageView) linearlayout_pic_choose
						.findViewById(R.id.pic_image8),
				(ImageView) linearlayout_pic_choose
						.findViewById(R.id.pic_image9), };
		// Stops at the smaller of the URL count and the nine slots. With twelve URLs only nine are
		// shown, but the viewer still receives all twelve.
		for (int i = 0; i < mMsgInfoData.ArrOfFileUrl().size()
				&& i < pic_image.length; i++) {
			String str_path = ((String) mMsgInfoData.ArrOfFileUrl().get(i));
			pic_image[i].setVisibility(View.VISIBLE);
			// The slot index is stored in the tag and read back by
			// m_scan_picture_onclick_listener.
			pic_image[i].setTag(i);
			pic_image[i].setOnClickListener(m_scan_picture_onclick_listener);
			if (str_path.contains("http")) {
				mImageLoader.displayImage(str_path, pic_image[i], options);
			} else {
				mImageLoader.displayImage("file:///" + str_path,
						pic_image[i],
						options);
			}
		}
	}

	/**
	 * Shared by the audio tap handler, the completion listener and onDestroy.
	 */
	private c_time_view mTimeReflush = new c_time_view();

	/**
	 * Opens the picture viewer at the tapped index with a fresh list copied from the message's
	 * URLs.
	 */
	private View.OnClickListener m_scan_picture_onclick_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) (v.getTag());
			ArrayList<String> pathes = new ArrayList<String>();
			pathes.addAll(mMsgInfoData.ArrOfFileUrl());
			ActivityHelper.enter_picture_scan(
					ActivityDynamicMsgDetail.this, pathes, index);
		}
	};

	/**
	 * Rows come straight from mMsgDetailData's reply list; the header is not counted here because
	 * the ListView adds it.
	 */
	private class c_adapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Zero until the detail arrives or a reply is published.
			return mMsgDetailData != null
					&& mMsgDetailData.ArrReplyInfoData() != null ? mMsgDetailData
					.ArrReplyInfoData().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are not used; the item click handler reads replies from mMsgDetailData
			// by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			c_view_holder mholder;
			ReplyInfoData replyData = mMsgDetailData.ArrReplyInfoData()
					.get(position);
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				mholder = new c_view_holder();
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.listview_item_msg_datail_reply, null);
				mholder.text_name = (TextView) view
						.findViewById(R.id.text_name);
				mholder.text_reply_str = (TextView) view
						.findViewById(R.id.str_reply);
				mholder.text_reply_name = (TextView) view
						.findViewById(R.id.text_reply_name);
				mholder.text_reply_content = (TextView) view
						.findViewById(R.id.text_reply_content);
				mholder.text_time = (TextView) view
						.findViewById(R.id.text_time);
				mholder.iamge_head = (ImageView) view
						.findViewById(R.id.iamge_head);
				view.setTag(mholder);
				convertView = view;
			} else {
				mholder = (c_view_holder) convertView.getTag();
			}
			// Called for every row, recycled or not, so each field must be overwritten.
			fill_view(mholder, replyData);
			return convertView;
		}

		private void fill_view(c_view_holder mholder,final  ReplyInfoData replyData) {
			mImageLoader.displayImage(replyData.ReplyAuthorCustomIconUrl(),
					mholder.iamge_head, options);
			 mholder.iamge_head.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 MemberInfoActivity.startActivity(ActivityDynamicMsgDetail.this, getClassMemInfoFromMemList(replyData.ReplyAuthorId()), REQUEST_CODE_MEMBER_INFO);
					}
				});
			// The "reply to" label is shown only when there is a target role name and DiscussId is
			// not -1. Otherwise the row is a top-level comment and shows only its author.
			if (!TextUtils.isEmpty(replyData.RoleNameReplyTo())
					&& replyData.DiscussId() != -1) {
				mholder.text_name.setText(replyData.ReplyAuthor());
				mholder.text_reply_name.setText(replyData.RoleNameReplyTo());
				mholder.text_reply_str.setVisibility(View.VISIBLE);
			} else { // 代表是主评论不用显示回复
				mholder.text_name.setText(replyData.ReplyAuthor());
				mholder.text_reply_str.setVisibility(View.GONE);
			}
			mholder.text_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 MemberInfoActivity.startActivity(ActivityDynamicMsgDetail.this, getClassMemInfoFromMemList(replyData.ReplyAuthorId()), REQUEST_CODE_MEMBER_INFO);
				}
			});

			mholder.text_time.setText(c_helper.c_fun.change_chat_time(replyData
					.ReplyTime()));
			// Cleared first so that a recycled row does not keep earlier text if rendering throws.
			mholder.text_reply_content.setText("");
			// Matches tokens of the form /:w_N: for N from 0 to 104: /:w_7: fits the first
			// alternative, /:w_42: the second and /:w_103: the third, while /:w_105: fits none.
			String zhengze = "/:w_[0-9]{1}:|/:w_[1-9][0-9]:|/:w_10[0-4]:";
			// These three exceptions are logged, and the content stays empty for that row.
			try {
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(
								ActivityDynamicMsgDetail.this,
								replyData.Content(), zhengze, mDensityDpi);
				mholder.text_reply_content.setText(spannableString);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Caches one row's child views to avoid repeated findViewById calls.
		 */
		private class c_view_holder {
			public TextView text_name;
			public TextView text_reply_name;
			public TextView text_reply_str;
			public TextView text_reply_content;
			public TextView text_time;
			public ImageView iamge_head;
		}
	}

	/**
	 * Uses the current role's class id. Both callbacks fill the header; failure leaves
	 * mMsgDetailData as it was and shows a toast.
	 */
	private void get_detali_reply_message() {
		mHelpGetDynamicMsgDetail = new c_help_get_dynamic_msg_detail(mMsgInfoData, mAccount.GetCurRole().ClassId(), new c_help_get_dynamic_msg_detail.i_get_dymaic_msg_detail() {

			@Override
			public void success(MsgDetailData oMsgDetailData) {
				mMsgDetailData = oMsgDetailData;
				fill_listview_head();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void failed() {
				fill_listview_head();
				Toast.makeText(ActivityDynamicMsgDetail.this, "加载失败",
						Toast.LENGTH_SHORT).show();
			}
		});
		// The request starts only after its callback is in place.
		mHelpGetDynamicMsgDetail.start_get();
	}

	private void init_event() {
		this.findViewById(R.id.back_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exit();
					}
				});

		// A touch-down anywhere in the list hides the emotion panel; returning false lets the list
		// still scroll and handle clicks.
		this.mListview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mFragmentInput.switch_emotion_status(FragmentInput.enum_emotion.hide);
				}
				return false;
			}
		});

		this.mListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions include the header. With one header, position 1 becomes reply
						// 0, and a tap on the header gives -1 and returns.
						position -= mListview.getHeaderViewsCount();
						if (position < 0) {
							return;
						}
						ReplyInfoData replyData = mMsgDetailData
								.ArrReplyInfoData().get(position);
						// Hands the tapped reply's ids and author to the input fragment; its send
						// comes back through send_replay_message.
						mFragmentInput.reply_user(
								replyData,
								null,
								replyData.DiscussId(),
								replyData.ReplyInfoId(),
								replyData.ReplyAuthor(),
								replyData.ReplyAuthorId()
								);
					}
				});
	}

	@Override
	public void send_replay_message(ReplyInfoData ReplyeSrcData,
			ReplyInfoData ReplyeSrcDataParent, String strReplyContent,
			int nDiscussId, int root_discussid, String ReplyAuthodUserName,
			int ReplyAuthodId) {
		// Publishes under the current role's class and member id, with the message id and the
		// discussion ids supplied by FragmentInput.
		mAccount.Async_PublishClassReply(mAccount.GetCurRole().ClassId(),
				mMsgInfoData.MsgId(), nDiscussId, strReplyContent,
				ReplyAuthodUserName, root_discussid,
				mAccount.GetCurRole().MemberId(), new IPublishReplyCallBack() {
					@Override
					public void OnPublishFail(int nReqId,
							IPublishReplyCallBack.PublishReplyResult oResult) {
						Toast.makeText(ActivityDynamicMsgDetail.this, "评论失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void OnPublishSuc(int nReqId, ReplyInfoData oReply) {
						Toast.makeText(ActivityDynamicMsgDetail.this, "评论成功",
								Toast.LENGTH_SHORT).show();

						// For a first reply before any detail has loaded, an all-visible
						// MsgDetailData with an empty reply list is created, so the new reply has
						// a list to go into.
						if (mMsgDetailData == null) {
							ArrayList<ReplyInfoData> oArrReplyInfo = new ArrayList<ReplyInfoData>();
							mMsgDetailData = new MsgDetailData(mAccount
									.GetCurRole().ClassId(),
									mMsgInfoData.MsgId(), true, null, null,
									null, oArrReplyInfo);
						}
						// The published reply is appended locally at the end without refetching
						// the detail.
						mMsgDetailData.ArrReplyInfoData().add(oReply);
						// The input is cleared only on success, so a failed send keeps the typed
						// text.
						mFragmentInput.reset();
						mAdapter.notifyDataSetChanged();
					}
				});
	}
	
	/**
	 * Linear search by account id. It returns the first match, or null when no member matches or
	 * the list is empty.
	 */
	private ClassMemInfo getClassMemInfoFromMemList(int accountId) {
		ClassMemInfo classMemInfo = null;
		for (int i = 0; i < mMemberList.size(); i++) {
			ClassMemInfo memInfo = mMemberList.get(i);
			if (memInfo.AccountId() == accountId) {
				classMemInfo = memInfo;
				break;
			}
		}
		return classMemInfo;
	}
	
	private void getMemberListFromCache() {
		mMemberList = this.mAccount.GetClassMem(getCurrClassId());
		// A null cache result becomes an empty list, so getClassMemInfoFromMemList always has a
		// list to scan.
		if (null == mMemberList) {
			mMemberList = new ArrayList<ClassMemInfo>();
		}
	}
	
	public void getMemberListFormNet() {
		mAccount.Async_GetClassMember(getCurrClassId(),
				new ClassMemberCallBack() {

					@Override
					public void OnGetClassMemberResult(
							ICMTaskResultCallBack.GetMemberResult oResult, int nReqId, int nClassId) {
						// Replaced only on success and while the activity is not finishing; the
						// class id is read again from the current role rather than taken from
						// nClassId.
						if (oResult == ICMTaskResultCallBack.GetMemberResult.Get_suc && !isFinishing()) {
							mMemberList = mAccount.GetClassMem(getCurrClassId());
						}
					}
				});
	}
	
	protected int getCurrClassId() {
		RoleInfo roleInfo = this.mAccount.GetCurRole();
		// Returns 0 when the account has no current role.
		return (roleInfo != null ? roleInfo.ClassId() : 0);
	}
}
