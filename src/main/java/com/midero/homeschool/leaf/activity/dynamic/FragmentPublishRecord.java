/*
 * Runs a small voice-recording panel with four states: idle, recording, stopped and playing back.
 * Each state has its own layout, and switch_record_status hides all four layouts, shows one and
 * starts that state's side effects. Recording starts c_audio_record and a 500 ms Timer whose task
 * posts messages to c_my_handler. The handler, together with the recorder's callbacks, animates
 * the indicator, shows elapsed time and handles the recorder's timeout. Playback uses c_audio_play
 * on the saved file and returns to the stopped state when it completes. get_record_path and
 * get_record_time report the result, or "" and 0 before any recording.
 */
package com.midero.homeschool.leaf.activity.dynamic;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.leaf.util.c_audio_play;
import com.midero.homeschool.leaf.util.c_audio_record;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentPublishRecord extends BaseFragment
{
	private LinearLayout mLayout_record_none;
	private LinearLayout mLayout_recording;
	private LinearLayout mLayout_record_stop;
	private LinearLayout mLayout_record_playing;
	private c_audio_record mAudioRecord;
	private c_audio_play mAudioPlay;


	private ImageButton mImagebutton_delete;
	private ImageView mIamge_recording_tip;
	private TextView mText_recording;
	private TextView mText_record_time;
	private TextView mText_play_audio_time;

	private Timer mTimerRecord;
	private TimerTask mTimeTaskRecord;
	private c_my_handler mHandler;
	/**
	 * The four UI states; each maps to one layout and one change2* method.
	 */
	private enum enum_type_record
	{
		record_none, recording, record_stop, record_play;
	}
 
	/**
	 * Message kinds for c_my_handler; senders and the handler both use each constant's hashCode()
	 * as msg.what, so the values only match within one running process.
	 */
	private enum enum_type_handler
	{
		handler_reflush_iamge_tip, handler_reset_iamge_tip, handler_record_time_out, handler_reflsh_record_time
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		init_view();
		init_event();
		// Views must be looked up before this call, because switch_record_status touches all four
		// layouts.
		switch_record_status(enum_type_record.record_none);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_publish_record, null);
	}

	private void init_view()
	{
		mLayout_record_none = (LinearLayout) getView().findViewById(R.id.layout_record_none);
		mLayout_recording = (LinearLayout) getView().findViewById(R.id.layout_recording);
		mLayout_record_stop = (LinearLayout) getView().findViewById(R.id.layout_record_stop);
		mLayout_record_playing = (LinearLayout) getView().findViewById(R.id.layout_record_playing);

		mIamge_recording_tip = (ImageView) getView().findViewById(R.id.iamge_recording_tip);
		mText_recording = (TextView) getView().findViewById(R.id.text_recording);
		mText_record_time = (TextView) getView().findViewById(R.id.text_record_time);
		mText_play_audio_time = (TextView) getView().findViewById(R.id.text_play_audio_time);

		mImagebutton_delete = (ImageButton) getView().findViewById(R.id.imagebutton_delete);

	}

	private void init_event()
	{
		getView().findViewById(R.id.image_record_none).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The recorder starts before the UI switch, and change2recording then starts the
				// indicator timer.
				start_recrod();
				switch_record_status(enum_type_record.recording);

			}
		});

		getView().findViewById(R.id.image_recording).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// stop_record cancels the timer and must run first, since the stopped state reads
				// the recording length from the recorder.
				stop_record();
				switch_record_status(enum_type_record.record_stop);
			}
		});

		getView().findViewById(R.id.image_record_play).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Playback is started inside change2recordplay, not here.
				switch_record_status(enum_type_record.record_play);

			}
		});

		getView().findViewById(R.id.image_record_playing).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Returning to stopped also stops the player, via change2recordstop.
				switch_record_status(enum_type_record.record_stop);

			}
		});

		mImagebutton_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				delete_record();
				switch_record_status(enum_type_record.record_none);

			}
		});
	}

	/**
	 * Hides every layout first, so exactly one is visible after the matching change2* call.
	 */
	private void switch_record_status(enum_type_record type)
	{
		hide();
		if (type == enum_type_record.record_none)
		{
			change2none();
		}
		else if (type == enum_type_record.recording)
		{
			change2recording();
		}
		else if (type == enum_type_record.record_stop)
		{
			change2recordstop();
		}
		else if (type == enum_type_record.record_play)
		{
			change2recordplay();
		}
	}

	private void hide()
	{
		mLayout_record_none.setVisibility(View.GONE);
		mLayout_recording.setVisibility(View.GONE);
		mLayout_record_stop.setVisibility(View.GONE);
		mLayout_record_playing.setVisibility(View.GONE);
	}

	private void change2none()
	{
		mLayout_record_none.setVisibility(View.VISIBLE);

	}

	private void change2recording()
	{
		mLayout_recording.setVisibility(View.VISIBLE);

		// Created once on first recording and reused; until then send_msg_handler drops every
		// message.
		if (mHandler == null)
		{
			mHandler = new c_my_handler(getActivity(), this);
		}
		// Periodically advances the recording indicator animation
		mTimeTaskRecord = new TimerTask()
		{
			@Override
			public void run()
			{
				int code = enum_type_handler.handler_reflush_iamge_tip.hashCode();
				send_msg_handler(code);
			}
		};
		// A new Timer is made per recording and released by cancel_timer, on stop or timeout; the
		// first tick is immediate, then every 500 ms, so the five indicator images cycle every 2.5
		// s.
		mTimerRecord = new Timer();
		mTimerRecord.schedule(mTimeTaskRecord, 0, 500);

	}

	private void change2recordstop()
	{
		mLayout_record_stop.setVisibility(View.VISIBLE);
		// mAudioRecord is set here, because this state is only reached after start_recrod; for
		// example, 12 shows as "12''".
		mText_record_time.setText(String.valueOf(mAudioRecord.getRecordTime()) + "''");
		// Halts audio when arriving from the playing state.
		stop_play_record();
	}

	private void change2recordplay()
	{
		mLayout_record_playing.setVisibility(View.VISIBLE);
		// Starts by showing the total length; the time_play callback then overwrites it as
		// playback advances.
		mText_play_audio_time.setText(String.valueOf(mAudioRecord.getRecordTime()) + "''");
		start_play_record();
	}

	private void start_play_record()
	{
		if (mAudioPlay == null)
		{
			mAudioPlay = new c_audio_play();
		}
		mAudioPlay.play_audio(getActivity(), mAudioRecord.getRecordSavePath(), new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Finishing playback falls back to stopped, which calls stop_play_record as well.
				switch_record_status(enum_type_record.record_stop);
			}
		}, new c_audio_play.IAudioPlayTimeCallBack()
		{
			@Override
			public void time_play(int crreentplayTimesMs)
			{
				// Shows whole seconds plus one, so 0–999 ms shows 1 and 2500 ms shows 3; the
				// suffix here is a double quote, unlike the '' used elsewhere.
				int secend = crreentplayTimesMs / 1000;
				secend++;
				mText_play_audio_time.setText(String.valueOf(secend) + "\"");
			}
		});
	}
	
	private void stop_play_record()
	{
		if (mAudioPlay != null)
		{
			mAudioPlay.stop_play();
		}
		
	}
	private void start_recrod()
	{
		if (mAudioRecord == null)
		{
			// One recorder is built and reused for every later recording; its callbacks only post
			// messages, and all view work happens in c_my_handler.
			mAudioRecord = new c_audio_record(new c_audio_record.i_record_callback()
			{

				@Override
				public void time_out(String record_save_path)
				{
					Log.d("leaf", "timeout record time:" + String.valueOf(System.currentTimeMillis()));
					// The handler reacts by cancelling the timer and switching to the stopped
					// state.
					send_msg_handler(enum_type_handler.handler_record_time_out.hashCode());
				}

				@Override
				public void recording(String record_save_path, int misecond)
				{
					Message msg = new Message();
					msg.what = enum_type_handler.handler_reflsh_record_time.hashCode();
					// The recorder's value is passed in arg1, and the handler prints it unchanged
					// with a '' suffix.
					msg.arg1 = misecond;
					send_msg_handler(msg);
				}
			});
		}
		Log.d("leaf", "start record time1:" + String.valueOf(System.currentTimeMillis()));
		if (mAudioRecord != null)
		{
			mAudioRecord.start_record();
		}
		Log.d("leaf", "start record time2:" + String.valueOf(System.currentTimeMillis()));
	}

	private String stop_record()
	{
		// Stays "" when no recorder exists yet.
		String path = "";
		if (mAudioRecord != null)
		{
			path = mAudioRecord.stop_record();
		}
		// Runs even without a recorder, which also posts the indicator-reset message.
		cancel_timer();
		return path;
	}

	private void delete_record()
	{
		stop_play_record();
		if (mAudioRecord != null)
		{
			mAudioRecord.delete_record(); 
		}
	 
	}

	private void cancel_timer()
	{
		if (mTimeTaskRecord != null)
		{
			// Cancelling and nulling both objects makes repeated calls harmless apart from the
			// extra reset message.
			mTimeTaskRecord.cancel();
			mTimeTaskRecord = null;
		}

		if (mTimerRecord != null)
		{
			mTimerRecord.cancel();
			mTimerRecord = null;
		}
		// Resets the indicator to the first image; it is dropped if no handler has been created
		// yet.
		send_msg_handler(enum_type_handler.handler_reset_iamge_tip.hashCode());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		stop_play_record();
		// stop_record still posts a reset message, which is then cleared with the rest of the
		// queue below.
		stop_record();
		if (mHandler != null)
		{
			// A null token removes every pending message and callback; nulling the field makes
			// later sends no-ops.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	public String get_record_path()
	{
		// Returns "" when nothing was ever recorded.
		return mAudioRecord != null ? mAudioRecord.getRecordSavePath() : "";
	}

	public int get_record_time()
	{
		return mAudioRecord != null ? mAudioRecord.getRecordTime() : 0;
	}

	private void send_msg_handler(Message msg)
	{
		// Drops the message when no handler exists, before the first recording or after onDestroy.
		if (mHandler != null)
		{
			mHandler.sendMessage(msg);
		}
	}

	private void send_msg_handler(int what)
	{
		if (mHandler != null)
		{
			mHandler.sendEmptyMessage(what);
		}
	}
	/**
	 * Runs on the looper of the thread that created it, the click thread, and touches the
	 * fragment's views only while the activity is still reachable.
	 */
	private static class c_my_handler extends Handler
	{
		/**
		 * Starts at 1, so the first tick of the first recording shows image 2; after a reset to 0,
		 * ticks show images 1 to 5 in turn and wrap.
		 */
		private int index = 1;
		private WeakReference<Activity> mWeakReference;
		private FragmentPublishRecord mFragment;

		public c_my_handler(Activity activity, FragmentPublishRecord fragment)
		{
			mWeakReference = new WeakReference<Activity>(activity);
			mFragment = fragment;
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			if (mWeakReference.get() != null)
			{
				if (msg.what == enum_type_handler.handler_reflush_iamge_tip.hashCode())
				{
					if (index == 0)
					{
						index++;
						mFragment.mIamge_recording_tip.setBackgroundResource(R.drawable.img_state_record_1);
					}
					else if (1 == index)
					{
						index++;
						mFragment.mIamge_recording_tip.setBackgroundResource(R.drawable.img_state_record_2);
					}
					else if (2 == index)
					{
						index++;
						mFragment.mIamge_recording_tip.setBackgroundResource(R.drawable.img_state_record_3);
					}
					else if (3 == index)
					{
						index++;
						mFragment.mIamge_recording_tip.setBackgroundResource(R.drawable.img_state_record_4);
					}
					else if (4 == index)
					{
						// Wraps back so the next tick shows image 1 again.
						index = 0;
						mFragment.mIamge_recording_tip.setBackgroundResource(R.drawable.img_state_record_5);
					}
				}
				else if (msg.what == enum_type_handler.handler_reset_iamge_tip.hashCode())
				{
					index = 0;
					mFragment.mIamge_recording_tip.setBackgroundResource(R.drawable.img_state_record_1);
				}
				else if (msg.what == enum_type_handler.handler_record_time_out.hashCode())
				{
					// Only the timer is cancelled here; the recorder's own stop is not called on
					// this path.
					mFragment.cancel_timer();
					mFragment.switch_record_status(enum_type_record.record_stop);
				}
				else if (msg.what == enum_type_handler.handler_reflsh_record_time.hashCode())
				{
					// Shows the recorder's last reported value from arg1.
					mFragment.mText_recording.setText(String.valueOf(msg.arg1) + "''");
				}

			}

		}
	}
}
