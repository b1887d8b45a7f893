/*
 * Collects a child's name, a relation picked from a string-array dialog and an optional head
 * photo, then creates the student record. The complete button is enabled only while the name is
 * non-empty. Clicking it checks both fields, uploads the photo first if one was chosen, and passes
 * the returned key (or an empty string) to doCreateChild. That method runs createStudent on an IO
 * thread; back on the main thread it either posts ChildrenListMessage and UpdateUserInfoMessage
 * and finishes, or shows the error in a dialog. Photo results from onActivityResult go to
 * PhotoChoiceUtil, which reports the chosen URI through the callback; the callback also sets a
 * blurred copy as the background.
 */
package com.midero.homeschool.children.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.appcompatlib.image.StackBlur;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.biz.StudentBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.ChildrenListMessage;
import com.midero.homeschool.eventbus.user.UpdateUserInfoMessage;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.thirdparty.qiniu.UploadImageHelper;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.PhotoChoiceUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.image.FrescoHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.AlertDialogStyleUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateChildActivity extends FoundationActivity{
	@BindView(R.id.define_btn_back)
	ImageView iv_back;
	@BindView(R.id.tv_complete)
	TextView tv_complete;
	@BindView(R.id.iv_head)
	HeadImgView iv_head;
	@BindView(R.id.et_name)
	EditText et_name;
	@BindView(R.id.tv_relation)
	TextView tv_relation;
	@BindView(R.id.rl_relation)
	RelativeLayout rl_relation;
	@BindView(R.id.iv_bg)
	ImageView iv_bg;
	
	/**
	 * Set either when the head is clicked or when restored in onCreate; onActivityResult
	 * dereferences it, so it must be set before a photo result is delivered.
	 */
	private PhotoChoiceUtil photoChoiceUtil;

	public static void launch(BaseActivity activity) {
		ActivityUtil.next(activity, CreateChildActivity.class, false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_child);
		// After recreation, the instance saved in onSaveInstanceState is read back and given a
		// callback bound to this activity, so a later photo result updates these views.
		if(savedInstanceState != null){
			photoChoiceUtil = savedInstanceState.getParcelable("photoChoiceUtil");
			photoChoiceUtil.setPhotoChoiceResult(createPhotoChoiceResult());
		}
		// Binding has to follow setContentView so the views exist, and must precede the next line,
		// which uses et_name.
		ButterKnife.bind(this);
		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					UmengEventConst.umengEvent(CreateChildActivity.this, "P_addchildren_name");
				}
				
			}
		});
	}
	/**
	 * Filled by the binding from the same array resource; the dialog's which index points into
	 * this array.
	 */
	@BindArray(R.array.relation)
	String[] relations;
	private void showRelationDialog() {
		AlertDialog.Builder builder = AlertDialogStyleUtil.createBuilder(this);
		builder.setItems(relations, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The relation is kept only as this TextView's text; checkInfo and doCreateChild
				// read it back from there.
				tv_relation.setText(relations[which]);
			}
		});
		builder.show();
	}
	
	@OnTextChanged(R.id.et_name)
	void textChange(){
		// Runs on every edit: typing one character enables the button, and deleting the last one
		// disables it again.
		boolean isNull = StringUtil.isNullOrEmpty(et_name.getText().toString());
		tv_complete.setEnabled(!isNull);
	}
	
	@OnClick({R.id.define_btn_back, R.id.rl_relation, R.id.tv_complete, R.id.iv_head})
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.define_btn_back:
			UmengEventConst.umengEvent(this, "P_addchildren_return");
			finish();
			break;
		case R.id.rl_relation:
			showRelationDialog();
			UmengEventConst.umengEvent(this, "P_addchildren_kin");
			break;
		case R.id.tv_complete:
			UmengEventConst.umengEvent(this, "P_addchildren_done");
			checkInfo();
			break;
		case R.id.iv_head:
			UmengEventConst.umengEvent(this, "P_addchildren_head");
			// A fresh getInstance on each click; the callback is attached right after the dialog
			// is shown and before any result can come back through onActivityResult.
			photoChoiceUtil = PhotoChoiceUtil.getInstance();
			photoChoiceUtil.showPhotoSelectWayDialog(this);
			photoChoiceUtil.setPhotoChoiceResult(createPhotoChoiceResult());
			break;
		}
	}
	private PhotoChoiceUtil.PhotoChoiceResult createPhotoChoiceResult() {
		return new PhotoChoiceUtil.PhotoChoiceResult() {
			@Override
			public void onReturn(Uri uri, String name) {
				// Stored even when null, so a null return clears an earlier choice and checkInfo
				// then skips the upload.
				imageUri = uri;
				if(imageUri != null){
					iv_head.setImageUri(imageUri);
					FrescoHelper.loadBitmap(imageUri.toString(), new FrescoHelper.LoadCallback() {
						@Override
						public void onLoaded(Bitmap bitmap) {
							StackBlur.blur(bitmap, new StackBlur.BlurListener() {
								@Override
								public void onSuccessed(final Bitmap result) {
									// The ImageView is updated inside runOnUiThread, so it is
									// touched on the main thread whichever thread the blur
									// listener reports on.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											iv_bg.setImageBitmap(result);
										}
									});
								}
							});
						}
					});
				}
			}
		};
	}
	/**
	 * Read by checkInfo to decide whether an upload must run before the child is created.
	 */
	public Uri imageUri;
	private void checkInfo(){
		String name = et_name.getText().toString();
		// Each failed check shows a toast and returns before any upload or network call.
		if(StringUtil.isNullOrEmpty(name)){
			ToastHelper.showToast(this, "姓名不能为空");
			return;
		}
		String relation = tv_relation.getText().toString();
		if(StringUtil.isNullOrEmpty(relation)){
			ToastHelper.showToast(this, "请选择您和孩子的关系");
			return;
		}
		if(imageUri!=null){
			//要先上传图片，然后在后台返回正确的key值后，才执行doCreateChild方法
			UploadImageHelper.upload(this, imageUri.getPath(), new SimpleSubscriber<String>(CreateChildActivity.this) {
				@Override
				public void onNext(String imageKey) {
					LogUtil.i(">>>>>>>>"+imageKey);
					doCreateChild(imageKey);
				}
			});
		}else{
			// Without a photo, an empty key is sent and no upload runs.
			doCreateChild("");
		}
	}
	private void doCreateChild(final String image_key){
		showLoadingDialog();
		// Both values are read here on the main thread, because the map step below runs on an IO
		// thread, where the views must not be touched.
		final String child_name = et_name.getText().toString();
		final String relation = tv_relation.getText().toString();
		// just(null) only triggers the chain, so createStudent runs once on Schedulers.io and its
		// result is delivered on the main thread.
		Observable.just(null)
		.map(new Func1<Object, StudentInfo>() {
			@Override
			public StudentInfo call(Object t) {
				return StudentBiz.getInstance().createStudent(CreateChildActivity.this, child_name, relation,image_key);
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new SimpleSubscriber<StudentInfo>(this) {
			@Override
			public void onNext(StudentInfo info) {
				closeLoadingDialog();
				// An empty error string means success: the list and the user info are told to
				// refresh, then the screen closes.
				if(StringUtil.isNullOrEmpty(info.error)){
					EventBusHelper.post(new ChildrenListMessage());
					String userId = UserBiz.getInstance().getUserId(CreateChildActivity.this);
					EventBusHelper.post(new UpdateUserInfoMessage(userId));
					finish();
				}else{
					// On failure the activity stays open, so the user can correct the input; the
					// dialog's only button does nothing beyond closing it, and touching outside
					// does not dismiss it.
					CustomDialog2.Builder builder = new CustomDialog2.Builder(CreateChildActivity.this);
					builder.setTitle("无法添加");
					builder.setMessage(info.error);
					builder.setNegativeButton(R.string.good, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					CustomDialog2 dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
				
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		// request codes used by PhotoChoiceUtil: pick image, take photo, crop
		switch (requestCode) {
		case 1005:
			photoChoiceUtil.onPickImgResult(this, resultCode, imageReturnIntent);
			break;
		case 1006:
			photoChoiceUtil.onTakePhotoResult(this, resultCode, imageReturnIntent);
			break;
		case 1007:
			photoChoiceUtil.onCropResult(this, resultCode, imageReturnIntent);
			break;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored under the same key that onCreate reads, and placed before the super call.
		outState.putParcelable("photoChoiceUtil", PhotoChoiceUtil.getInstance());
		super.onSaveInstanceState(outState);
	}

}
