/*
 * Binds the first-level replies of a discussion message to list rows; each row shows avatar,
 * author, time and content, with expression tokens turned into spans. Up to three second-level
 * replies appear under a reply, plus a more row that opens ActivityDiscussMsgDetailReplyMore when
 * there are more. Taps on the avatar or name post a c_bean_go2userinfo event on the default
 * EventBus. Taps on a reply or child reply call back into the owning ActivityDiscussMsgDetail to
 * start a reply. setMsgDetailData swaps the data but does not notify the list itself.
 */
package com.midero.homeschool.leaf.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.MsgDetailData;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.AccountCenter.ReplyInfoData;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.activity.ActivityDiscussMsgDetail;
import com.midero.homeschool.leaf.activity.ActivityDiscussMsgDetailReplyMore;
import com.midero.homeschool.leaf.bean.c_bean_discuss_more_reply;
import com.midero.homeschool.leaf.bean.c_bean_go2userinfo;
import com.midero.homeschool.leaf.core.IntentUtil;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.util.ExpressionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

public class AdapterDiscussMsgDetail extends BaseAdapter{
	/**
	 * Kept as the concrete activity type because rows call its reply_chat_2_user.
	 */
	private ActivityDiscussMsgDetail mContext;
	private MsgInfoData mMsgInfoData;
	private MsgDetailData mMsgDetailData;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Screen density, passed to ExpressionUtil when building spans.
	 */
	private int mDensityDpi;
	/**
	 * Class id carried into the more-replies screen.
	 */
	private int iClassId;
	public AdapterDiscussMsgDetail(ActivityDiscussMsgDetail context,MsgInfoData oMsgInfoData,MsgDetailData oMsgDetailData, int classid){
		mContext=context;
		mMsgInfoData=oMsgInfoData;
		mMsgDetailData=oMsgDetailData;
		iClassId=classid;
		mDensityDpi=c_helper.c_fun.get_densityDpi(context);
		
		mImageLoader=ImageLoader.getInstance();
		// Avatar options: the ic_con_user drawable stands in for empty, failed and loading images;
		// bitmaps are RGB_565 with corners rounded by radius 5 and are cached in memory and on
		// disk.
		options=new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_con_user)
		.showImageOnFail(R.drawable.ic_con_user)
		.showImageOnLoading(R.drawable.ic_con_user)
		.displayer(new RoundedBitmapDisplayer(5))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY).build();
	}
	
	/**
	 * This replaces the data only; getCount and getView read the new data once the list is told
	 * the data changed.
	 */
	public void setMsgDetailData(MsgDetailData msgDetailData){
		mMsgDetailData=msgDetailData;
	}

	@Override
	public int getCount() {
		// There are zero rows when either the detail or its reply list is null.
		return (mMsgDetailData!=null&&mMsgDetailData.ArrReplyInfoData()!=null)?mMsgDetailData.ArrReplyInfoData().size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The reply list is indexed directly, so position must be below getCount.
		final ReplyInfoData replyData=mMsgDetailData.ArrReplyInfoData().get(position);
		c_view_holder mholder;
		// A recycled row reuses the holder stored in its tag and skips inflation and view lookups;
		// fill_view then resets visibility, text and listeners for the new reply.
		if(convertView==null){
			mholder=new c_view_holder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.listview_item_discuss_msg_detail_reply, null);
			
			mholder.text_name=(TextView) convertView.findViewById(R.id.text_name);
			mholder.text_reply_content=(TextView) convertView.findViewById(R.id.text_reply_content);
			mholder.text_time=(TextView) convertView.findViewById(R.id.text_time);
			mholder.iamge_head=(ImageView) convertView.findViewById(R.id.iamge_head);
			mholder.linear_btn_reply=(LinearLayout) convertView.findViewById(R.id.linear_btn_reply);
			mholder.linear_reply_2=(LinearLayout) convertView.findViewById(R.id.linear_reply_2);
			mholder.linear_reply2_more=(LinearLayout) convertView.findViewById(R.id.linear_reply2_more);
			mholder.linear_reply2_more_line=convertView.findViewById(R.id.linear_reply2_more_line);
			
			// Three fixed slots, so at most three child replies are ever shown per row.
			mholder.text_reply2_content=new TextView[3];
			mholder.text_reply2_content[0]=(TextView) convertView.findViewById(R.id.text_reply2_content1);
			mholder.text_reply2_content[1]=(TextView) convertView.findViewById(R.id.text_reply2_content2);
			mholder.text_reply2_content[2]=(TextView) convertView.findViewById(R.id.text_reply2_content3);
			
			convertView.setTag(mholder);
		}else{
			mholder=(c_view_holder) convertView.getTag();
		}
		
		fill_view(mholder,replyData);
		
		
		return convertView;
	}
	
	private void fill_view(c_view_holder mholder,final ReplyInfoData replyData){
		mImageLoader.displayImage((replyData.ReplyAuthorCustomIconUrl()),mholder.iamge_head, options);
		
		mholder.iamge_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new c_bean_go2userinfo(replyData.ReplyAuthorId()));
			}
		});
		
		mholder.text_name.setText(replyData.ReplyAuthor());
		mholder.text_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new c_bean_go2userinfo(replyData.ReplyAuthorId()));
			}
		});
		mholder.text_time.setText(c_helper.c_fun.change_chat_time(replyData.ReplyTime()));
		// The text is cleared first so that a recycled row shows no earlier text if building the
		// span throws.
		mholder.text_reply_content.setText("");
		// Matches tokens /:w_N: for N from 0 to 104: one digit gives 0-9, [1-9][0-9] gives 10-99
		// and 10[0-4] gives 100-104. For example, /:w_105: does not match.
		String zhengze="/:w_[0-9]{1}:|/:w_[1-9][0-9]:|/:w_10[0-4]:";
		try {
			SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, replyData.Content(), zhengze,mDensityDpi);
			mholder.text_reply_content.setText(spannableString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		mholder.linear_btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.reply_chat_2_user(replyData, null);
			}
		});
		
		if(replyData.ReplyChildList()!=null&&replyData.ReplyChildList().size()>0){
			mholder.linear_reply_2.setVisibility(View.VISIBLE);
			mholder.text_reply2_content[0].setVisibility(View.GONE);
			mholder.text_reply2_content[1].setVisibility(View.GONE);
			mholder.text_reply2_content[2].setVisibility(View.GONE);
			// The more row appears when either the server count or the loaded list exceeds three.
			// For example, SecondLevelReplyCnt 5 with three loaded children still shows it.
			if((replyData.SecondLevelReplyCnt()<=3)&&(replyData.ReplyChildList().size()<=3)){
				mholder.linear_reply2_more.setVisibility(View.GONE);
				mholder.linear_reply2_more_line.setVisibility(View.GONE);
			}else{
				mholder.linear_reply2_more.setVisibility(View.VISIBLE);
				mholder.linear_reply2_more_line.setVisibility(View.VISIBLE);
			}
			// Slots start hidden and only those with a child are shown, so two children leave the
			// third slot gone.
			for(int i=0;i<replyData.ReplyChildList().size()&&i<3;i++){
				final ReplyInfoData childReply=replyData.ReplyChildList().get(i);
				mholder.text_reply2_content[i].setVisibility(View.VISIBLE);
				String str_reply=" 回复 ";
				// The text is the author, the reply word with a space on each side, the target
				// role name, then a colon and the content.
				String str_content = childReply.ReplyAuthor()  + str_reply +  childReply.RoleNameReplyTo() + " :" +childReply.Content();
				try {
					SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, str_content, zhengze,mDensityDpi);
					mholder.text_reply2_content[i].setText(spannableString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				// Colours the author name from 0 to its length in blue, and the two characters
				// after the following space in gray. For author Tom that is blue 0-3 and gray 4-6.
				// The indices depend on the four-character reply string built above.
				changeTextColor(mholder.text_reply2_content[i], 0, childReply.ReplyAuthor().length(), childReply.ReplyAuthor().length()+1, childReply.ReplyAuthor().length()+3,mContext.getResources().getColor(R.color.color_blue_ex),mContext.getResources().getColor(R.color.gray_text_color));
			}
		}else{
			mholder.linear_reply_2.setVisibility(View.GONE);
		}
		
		mholder.linear_reply_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.reply_chat_2_user(replyData, null);
			}
		});
		
		mholder.linear_reply2_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent(mContext,ActivityDiscussMsgDetailReplyMore.class);
				// The bean carries the class id, this reply, the message info and the whole detail
				// to the new screen.
				c_bean_discuss_more_reply bean=new c_bean_discuss_more_reply(iClassId,replyData,mMsgInfoData,mMsgDetailData);
				IntentUtil.putData(in, bean);
				c_helper.c_window.show_activity(mContext, false, in);
			}
		});
		
		// Slot listeners index the child list directly. A slot can be clicked only while it is
		// visible, and fill_view makes it visible only when that child exists. Each listener
		// passes the parent reply along with the child.
		mholder.text_reply2_content[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.reply_chat_2_user(replyData.ReplyChildList().get(0), replyData);
			}
		});
		mholder.text_reply2_content[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.reply_chat_2_user(replyData.ReplyChildList().get(1), replyData);
			}
		});
		mholder.text_reply2_content[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.reply_chat_2_user(replyData.ReplyChildList().get(2), replyData);
			}
		});
		
	}
	
	
	private void changeTextColor(TextView tv, int start, int end,int start1, int end1, int color1, int color2){
		// Building from the view's current text keeps the expression spans already set; the two
		// colour spans are then added on top.
		SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText());
		ForegroundColorSpan span1 = new ForegroundColorSpan(color1);
		ForegroundColorSpan span2 = new ForegroundColorSpan(color2);
		builder.setSpan(span1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(span2, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
	}
	
	/**
	 * Caches the row's views in the convertView tag, so the findViewById lookups run once per
	 * inflated row.
	 */
	private class c_view_holder{
		public ImageView iamge_head;
		public TextView[] text_reply2_content;
		public LinearLayout linear_btn_reply;
		public LinearLayout linear_reply_2;
		public TextView text_name;
		public TextView text_reply_content;
		public TextView text_time;
		public LinearLayout linear_reply2_more;
		public View linear_reply2_more_line;
	}
}
