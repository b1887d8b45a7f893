/*
 * Builds and fills one list row for a topped, liked or commended notice from a PushMessageBean.
 * build inflates list_item_noti once, binds the views through Butter Knife and reuses that root on
 * later calls. bind clears the row, parses the bean's data JSON into DataBean and fills the title,
 * content, head image and time.
 */
package com.midero.homeschool.message.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.util.common.DateFormatHelper;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.widget.ItemBuilder;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

/**
 *  点赞点喜欢 构造器
 *
 */
public class PraiseLikeNotiBuilder implements ItemBuilder<PushMessageBean> {

	@BindView(R.id.title)
	TextView title;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.flag_Image_view)
    HeadImgView headImgView;
    @BindView(R.id.time_view)
    TextView timeView;
    private View mRootView;
    private BaseActivity activity;
    
    public PraiseLikeNotiBuilder(BaseActivity activity) {
    	this.activity = activity;
    }
    
	@Override
	public View build(ViewGroup parent) {
		// The root is inflated once and cached, so later calls return the same view whatever
		// parent is passed. reset and bind need build to have run first, because the views are
		// bound here.
		if (mRootView  == null) {
	            mRootView = LayoutInflater.from(activity).inflate(R.layout.list_item_noti, parent, false);
	            ButterKnife.bind(this, mRootView);
	        }
	        return mRootView;
	}

	@Override
	public void reset() {
		headImgView.reset();
        title.setText(null);
        content.setText(null);
        timeView.setText(null);
	}

	@Override
	public void bind(PushMessageBean data) {
		// Clearing first means a null bean or a failed parse leaves an empty row instead of the
		// previous item's text.
		reset();
        if (data == null) {
            return;
        }
        //取出具体数据
        if ( data.data != null) {
        	DataBean metaData = GsonHelper.objectFromData(DataBean.class, data.data);
			if (metaData != null) {
				// The title is the sender name followed directly by the action text, with no
				// separator.
				title.setText(new StringBuilder().append(metaData.send_name).append(metaData.send_text));
				BindUserHeadImageBiz.getInstance().bindUserHeadImage(activity, metaData.send_user_id, headImgView);
	            content.setText(metaData.confirm_message);
			}
        } 
        // The time is set for any non-null bean, even when the data is missing or its parse fails.
        timeView.setText(DateFormatHelper.dateFormat(data.time));
	}

	static class DataBean {
		@SerializedName("send_user_id")
		public String send_user_id;
		@SerializedName("send_name")
		public String send_name;
		@SerializedName("send_user_type")
		public int send_user_type;//75:教师，25:家长
		@SerializedName("send_text")
		public String send_text;//点赞所对应的文字。
		@SerializedName("confirm_message")
		public String confirm_message;
		
		public String getRoleTypeStr(Context context) {
			if (75 == send_user_type) {
				//教师
				return context.getString(R.string.teacher_label_str);
			} 
			
			if (25 == send_user_type) {
				//家长
				return context.getString(R.string.parent);
			}
			// Any type other than these two yields an empty string.
			return "";
		}
	}

}
