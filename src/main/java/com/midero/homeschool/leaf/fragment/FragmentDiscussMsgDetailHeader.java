/*
 * Renders the header of a discussion message: title, author name and avatar, time, text, an
 * optional voice clip, up to nine pictures and an entry for restricted visibility. The host must
 * call setMsgInfoData, setActivity and setMsgDetailData before onActivityCreated, because
 * init_data and init_view read those fields once; if the message or the current account is
 * missing, the view stays unfilled. Taps on the author post an event, taps on a picture open the
 * picture viewer at that index, and taps on the voice area toggle playback while mTimeReflush
 * cycles the speaker icon. onDestroy stops the icon timer if playback is flagged and stops the
 * player.
 */
package com.midero.homeschool.leaf.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.MsgDetailData;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.leaf.bean.c_bean_go2userinfo;
import com.midero.homeschool.leaf.util.ActivityHelper;
import com.midero.homeschool.leaf.util.c_audio_play;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.leaf.util.c_time_view;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FragmentDiscussMsgDetailHeader extends BaseFragment {

	private final int REQUEST_CODE_MEMBER_INFO = 100;

	private Activity mContext;
	private MsgInfoData mMsgInfoData;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	/**
	 * True between a tap that starts playback and either a second tap or the player's completion
	 * callback; it decides whether the next tap starts or stops playback, and whether onDestroy
	 * stops the timer.
	 */
	private boolean b_playing_audio = false;
	private c_audio_play mAudioPlay;
	private ImageView imageview_audio;
	private TextView text_reply_num;

	private MsgDetailData mMsgDetailData;
	private Account mAccount;
	
	private TextView text_auido_play_time;
	
	/**
	 * Shared by every picture view; each view's tag holds its position in ArrOfFileUrl, so the
	 * viewer opens at the tapped picture. The URL list is copied into a fresh ArrayList before it
	 * is handed over.
	 */
	private View.OnClickListener m_scan_picture_onclick_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int index = (int) v.getTag();
			ArrayList<String> the_list = new ArrayList<String>();
			the_list.addAll(mMsgInfoData.ArrOfFileUrl());
			ActivityHelper.enter_picture_scan(mContext, the_list, index);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init_data fails when setMsgInfoData was not called or no account is current; then the
		// inflated layout keeps its default contents.
		if (init_data()) {
			init_view();
			init_event();
		} else {
			Log.e("", "MsgInfoData is null");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The timer is stopped only while playback is flagged as running; the player is stopped
		// whenever it was created, that is, whenever init_data succeeded.
		if (b_playing_audio) {
			mTimeReflush.stop();
		}
		if (mAudioPlay != null) {
			mAudioPlay.stop_play();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_discuss_msg_detail_header,
				container, false);
	}

	public void setMsgInfoData(MsgInfoData o) {
		mMsgInfoData = o;
	}
	
	public void setMsgDetailData(MsgDetailData msgDetailData){
		mMsgDetailData = msgDetailData;
	}

	/**
	 * mContext is used for the picture viewer and the visible-members screen, while playback and
	 * audio length use getActivity().
	 */
	public void setActivity(Activity oActivity) {
		mContext = oActivity;
	}

	/**
	 * Returns false without creating the player or loader when either the message or the current
	 * account is missing. The options show ic_con_user while loading, on failure and for an empty
	 * URI, round corners with radius 5, decode in RGB_565 and cache in memory and on disc; the
	 * avatar and the pictures share them.
	 */
	private boolean init_data() {
		mAccount = AccountCenter.GetInstance().GetCurAccount();
		if (mMsgInfoData == null || mAccount == null) {
			return false;
		}
		mAudioPlay = new c_audio_play();
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_con_user)
				.showImageOnFail(R.drawable.ic_con_user)
				.showImageOnLoading(R.drawable.ic_con_user)
				.displayer(new RoundedBitmapDisplayer(5))
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		return true;
	}

	private void init_view() {
		TextView text_kemu = (TextView) this.getView().findViewById(R.id.text_kemu);
		text_kemu.setText(mMsgInfoData.Title()); 
		
		TextView text_name = (TextView) this.getView().findViewById(R.id.text_name);
		text_name.setText(mMsgInfoData.MsgAuthor());
		text_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(
						new c_bean_go2userinfo(mMsgInfoData.AuthorId()));
			}
		});
		
		TextView text_time = (TextView) this.getView().findViewById(R.id.text_time);
		text_time.setText(c_helper.c_fun.change_chat_time(mMsgInfoData.MsgTime()));
		
		TextView text_content = (TextView) this.getView().findViewById(R.id.text_content);
		// Content() is used without a null check, so it has to return a string; an empty one hides
		// the text view entirely.
		if (mMsgInfoData.Content().isEmpty()) {
			text_content.setVisibility(View.GONE);
		}else {
			text_content.setVisibility(View.VISIBLE);
			text_content.setText(mMsgInfoData.Content());
		}

		// 图像
		ImageView authorHead = (ImageView) this.getView().findViewById(R.id.iamge_head);
		mImageLoader.displayImage(mMsgInfoData.AuthorIconUrl(), authorHead,
				options);
		
		authorHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(
						new c_bean_go2userinfo(mMsgInfoData.AuthorId()));
			}
		});
		
		// 语音信息
		if (mMsgInfoData.Voice() != null 
				&& mMsgInfoData.Voice().Dur()!=0 
				&& !mMsgInfoData.Voice().VoiceUrl().isEmpty()) {
			// The voice area appears only when a clip exists, its Dur() is non-zero and its URL is
			// non-empty. The label comes from getaudio_time on the URL, not from Dur(); a result
			// of 12 shows as 12".
			int times = c_helper.c_fun.getaudio_time(getActivity(), mMsgInfoData.Voice().VoiceUrl());
			text_auido_play_time = (TextView) this.getView().findViewById(R.id.text_auido_play_time);
			text_auido_play_time.setText(String.valueOf(times) + "\"");
			imageview_audio = (ImageView) this.getView().findViewById(
					R.id.imageview_audio);
			final FrameLayout btnRecord = (FrameLayout) this.getView()
					.findViewById(R.id.relate_audio);
			btnRecord.setVisibility(View.VISIBLE);
			btnRecord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// When playing, a tap stops the icon timer and the player; otherwise it starts
					// the timer with 500 as its first argument and then starts playback.
					if (b_playing_audio) {
						mTimeReflush.stop();
						mAudioPlay.stop_play();
					} else {
						mTimeReflush.start(500,
								new c_time_view.i_time_callback() {

									@Override
									public void reflush(int time, int times_count) {
										// The count picks the icon in a cycle of three: counts 0,
										// 1 and 2 show ic_sound_1, ic_sound_2 and ic_sound_3, and
										// count 3 returns to ic_sound_1. Each case also sets the
										// view's id to the drawable id.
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

										default:
											break;
										}
									}

									@Override
									public void stop(int time, int times_count) {
										// When times_count is not a multiple of three, the icon is
										// reset to ic_sound_1.
										if (times_count % 3 != 0) {
											imageview_audio.setImageResource(R.drawable.ic_sound_1);
										}
									}
								});
						mAudioPlay.play_audio(getActivity(),
								mMsgInfoData.Voice().VoiceUrl(),
								new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										// When the clip ends on its own, the timer stops and the
										// flag is cleared, so the next tap starts playback again
										// instead of stopping it.
										mTimeReflush.stop();
										b_playing_audio = false;
									}
								}, new c_audio_play.IAudioPlayTimeCallBack() {
									
									@Override
									public void time_play(int times) {
									}
								});
					}
					// The flag flips after both branches: a starting tap leaves it true, and a
					// stopping tap leaves it false.
					b_playing_audio = !b_playing_audio;
				}
			});

		} else {
			this.getView().findViewById(R.id.relate_audio)
					.setVisibility(View.GONE);
		}

		// 有无 配图
		if (mMsgInfoData.ArrOfFileUrl() != null && mMsgInfoData.ArrOfFileUrl().size() > 0) {
			// Pictures are laid out only when ArrOfFileUrl is non-null and non-empty; otherwise
			// the picture row is hidden.
			LinearLayout linearlayout_pic_choose = (LinearLayout) this
					.getView().findViewById(R.id.linearlayout_pic_choose);
			linearlayout_pic_choose.setVisibility(View.VISIBLE);
			fill_listview_head_image(linearlayout_pic_choose);
		} else {
			this.getView().findViewById(R.id.linearlayout_pic_choose)
					.setVisibility(View.GONE);
		}
		//添加部分人可见入口
		if (mMsgInfoData != null && !mMsgInfoData.AllPeopleVisible()) {
			// A message not visible to everyone gets a button that opens the visible-members
			// screen with the MsgDetailData given through setMsgDetailData.
			getView().findViewById(R.id.btn_parts_people_visible).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.btn_parts_people_visible).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityHelper.enter_parts_people_visible(mContext, false, mMsgDetailData);
				}
			});
		} else {
			getView().findViewById(R.id.btn_parts_people_visible).setVisibility(View.GONE);
		}
	}

	private void fill_listview_head_image(LinearLayout linearlayout_pic_choose) {
		ImageView pic_image1 = (ImageView) linearlayout_pic_choose
				.findViewById(R.id.pic_image1);
		ImageView pic_image2 = (ImageView) linearlayout_pic_choose
				.findViewById(R.id.pic_image2);
		ImageView pic_image3 = (ImageView) linearlayout_pic_choose
				.findViewById(R.id.pic_image3);
		ImageView pic_image4 = (ImageView) linearlayout_pic_choose
				.findViewById(R.id.pic_image4);
		ImageView pic_image5 = (ImageView) linearlayout_pic_choose
				.findViewById(R.id.pic_image5);
		ImageView pic_image6 = (ImageView) linearlayout_pic_choose
				.findViewById(R.id.pic_image6);
		ImageView pic_image7 = (ImageView) linearlayout_pic_choose
				.findViewById(R.id.pic_image7);
		ImageView pic_image8 = (ImageView) linearlayout_pic_choose
				.findViewById(R.id.pic_image8);
		ImageView pic_image9 = (ImageView) linearlayout_pic_choose
				.findViewById(R.id.pic_image9);
		ImageView[] pic_image = { pic_image1, pic_image2, pic_image3,
				pic_image4, pic_image5, pic_image6, pic_image7, pic_image8,
				pic_image9 };

		// The loop stops at whichever is shorter, the URL list or the nine views. A tenth URL and
		// any later ones are not shown, and views without a URL keep their layout visibility.
		for (int i = 0; i < mMsgInfoData.ArrOfFileUrl().size() && i < pic_image.length; i++) {
			String str_path = mMsgInfoData.ArrOfFileUrl().get(i);
			pic_image[i].setVisibility(View.VISIBLE);
			// m_scan_picture_onclick_listener reads this index back to open the viewer at this
			// picture.
			pic_image[i].setTag(i);
			pic_image[i].setOnClickListener(m_scan_picture_onclick_listener);
			if (str_path.contains("http")) {
				mImageLoader.displayImage(str_path, pic_image[i], options);
			} else {
				mImageLoader.displayImage("file:///" + str_path,
						pic_image[i], options);
			}
		}
	}

	private void init_event() {
	}

	/**
	 * Created with the fragment, before onActivityCreated, so the audio click handler, its
	 * completion listener and onDestroy all work on this one timer instance.
	 */
	private c_time_view mTimeReflush = new c_time_view();

}
