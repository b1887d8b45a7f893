/*
 * Shows a grid of pictures for selection. It shows either the whole camera album, fetched from
 * MediaStore on a background thread, or the image files of one folder, read on the main thread.
 * Selected paths live in AttachmentGlobalObject.mCurSelectPics, which other screens share, and the
 * title button reflects that selection. In camera-album mode a "start" placeholder at index 0 acts
 * as a camera tile; a captured photo is written to mPicFile, added to the selection, and the
 * screen closes. Confirming or capturing opens PublishMessageActivity unless the screen was
 * entered to add more pictures. Going back reopens AlbumListActivity and finishes this screen.
 */
package com.midero.homeschool.media.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.data.SystemConst;
import com.midero.homeschool.media.adapter.AlbumPictureListAdapter;
import com.midero.homeschool.media.bean.AttachmentGlobalObject;
import com.midero.homeschool.media.bean.ImageFolder;
import com.midero.homeschool.message.activity.PublishMessageActivity;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CommonNoticeDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChoosePictureActivity extends AHeadCommonBaseActivity {
    /**
     * Maximum number of selected pictures; reaching it blocks the camera tile and shows the notice
     * dialog.
     */
    public static final int LIMIT_PIC_SIZE = 9;
    private GridView mGdImgs;
    private TextView mTvNextStep;
    /**
     * Target file for the camera app's output; onSaveInstanceState keeps it across recreation.
     */
    private File mPicFile;
    /**
     * Filled by the scan thread and handed to the adapter by mHandler on the main thread.
     */
    private List<String> mAllImgPaths = new ArrayList<>();
    private ImageFolder mFolder;
    private AlbumPictureListAdapter mAdapter;
    private ClassItem mClassItem;
    /**
     * isShowCamera comes from the from_album extra and defaults to true, so an intent without that
     * extra opens the camera album.
     */
    private boolean isFromAddMore = false, isShowCamera = true;
    private CommonNoticeDialog mNoticeDialog;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code that openCamera uses.
        if (requestCode == 101) {
            // A cancelled capture, or one where the camera app wrote no file, leaves the selection
            // and the screen unchanged.
            if (resultCode == Activity.RESULT_OK && mPicFile != null && mPicFile.exists()) {
                AttachmentGlobalObject.mCurSelectPics.add(mPicFile.getAbsolutePath());
                if (!isFromAddMore) {
                    Intent intent = new Intent(getContext(), PublishMessageActivity.class);
                    intent.putExtra("class_item", mClassItem);
                    intent.putExtra("public_message_entrance", 3);
                    // CLEAR_TOP removes the activities above an existing PublishMessageActivity in
                    // the task before it is shown.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may run long enough for this activity to be destroyed; saving the path
        // lets onActivityResult still find the captured file.
        if (mPicFile != null)
            outState.putString("picFilePath", mPicFile.getAbsolutePath());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_choose_pic);
        // Restored before initData, so a pending capture result still refers to the same file.
        if (bundle != null && bundle.containsKey("picFilePath")) {
            String path = bundle.getString("picFilePath");
            mPicFile = new File(path);
        }
        // initData runs before setView because it creates mAdapter, which setView configures and
        // attaches.
        initData();
        initView();
        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the adapter to refresh and then re-evaluates the title button each time the screen
        // returns, for example from the preview screen.
        mAdapter.refresh();
        refreshTitleButtonStatus();
    }

    @Override
    public void initView() {
        mGdImgs = (GridView) findViewById(R.id.gridview_imgs);
        mTvNextStep = (TextView) findViewById(R.id.tv_menu);
        mNoticeDialog = new CommonNoticeDialog(getContext(), getString(R.string.all_right), getString(R.string.choose_picture_notice));
    }

    @Override
    public void initData() {
        mFolder = new ImageFolder();
        File dir = new File(SystemConst.BASIC_IMAGE_PATH);
        // Makes sure the capture directory exists before the camera app is asked to write into it.
        if(!dir.exists()) dir.mkdirs();

        List<String> paths = null;
        if (getIntent() != null) {
            mClassItem = (ClassItem) getIntent().getSerializableExtra("class_item");

            ArrayList<String> realPaths = new ArrayList<>();

            isFromAddMore = getIntent().getBooleanExtra("from_add_picture", false);
            isShowCamera = getIntent().getBooleanExtra("from_album", true);

            if (isShowCamera) {
                setTitle(getString(R.string.camera_album));
                // The "start" placeholder is the camera tile; real paths are appended after it
                // once the background scan completes.
                realPaths.add("start");
                mAdapter = new AlbumPictureListAdapter(getContext(), realPaths);
                getCameraPath();
            } else {
                // In folder mode the folder comes from AlbumListActivity, and its files are listed
                // here on the main thread.
                mFolder = (ImageFolder) getIntent().getSerializableExtra("image_folder");
                setTitle(mFolder.getName());
                // Uses the same case-sensitive extension filter as the folder count in
                // AlbumListActivity. Each name is joined to the directory with "/" and kept only
                // if the file exists.
                paths = Arrays.asList(new File(mFolder.getDir()).list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith(".jpg")
                                || filename.endsWith(".png")
                                || filename.endsWith(".jpeg"))
                            return true;
                        return false;
                    }
                }));
                for (String fileName : paths) {
                    String filePath = mFolder.getDir() + "/" + fileName;
                    if (new File(filePath).exists()) {
                        realPaths.add(filePath);
                    }
                }
                mAdapter = new AlbumPictureListAdapter(getContext(), realPaths);
            }
        }
    }

    @Override
    public void setView() {
        mTvNextStep.setVisibility(View.VISIBLE);
        mTvNextStep.setText(getString(R.string.ok));
        mTvNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (!isFromAddMore) {
					Intent intent = new Intent(getContext(), PublishMessageActivity.class);
					intent.putExtra("class_item", mClassItem);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("public_message_entrance", 3);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				finish();
			}
		});

        // Compares the global selection with LIMIT_PIC_SIZE. Below the limit, a new file under
        // BASIC_IMAGE_PATH, named after the current time in milliseconds, receives the photo.
        mAdapter.setOnClickCameraListener(new AlbumPictureListAdapter.OnClickCameraListener() {
            @Override
            public void onClick() {
                if (AttachmentGlobalObject.mCurSelectPics.size() == LIMIT_PIC_SIZE) {
                    mNoticeDialog.show();
                } else {
                    mPicFile = new File(SystemConst.BASIC_IMAGE_PATH + "/",
                            System.currentTimeMillis() + ".jpg");
                    openCamera();
                }
            }
        });

        mAdapter.setOnSelectChangedListener(new AlbumPictureListAdapter.OnSelectChangedListener() {
            @Override
            public void selectChanged(boolean overSize) {
                // overSize is reported by the adapter; when it is false the selection changed
                // within the limit, so the button's state and text are refreshed.
                if (overSize) {
                    mNoticeDialog.show();
                } else {
                    refreshTitleButtonStatus();
                }
            }
        });

        mGdImgs.setAdapter(mAdapter);
        mGdImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第一项为拍照入口时不预览
                if (position == 0 && "start".equals(mAdapter.getItem(0))) {
                } else {
                    Bundle bd = new Bundle();
                    // The preview gets a copy of the grid's paths without the placeholder;
                    // remove(Object) drops only the first "start".
                    ArrayList<String> paths = new ArrayList<String>(mAdapter.getDataList());
                    paths.remove("start");
                    // Dropping the placeholder shifts indices by one in camera mode, so tapping
                    // grid position 3 previews path index 2; folder mode has no placeholder, so
                    // positions match indices.
                    if (isShowCamera) {
                        bd.putInt("cur_index", position - 1);
                    } else {
                        bd.putInt("cur_index", position);
                    }
                    bd.putStringArrayList("path_list", paths);
                    bd.putInt("preview_mode", 1);
					ActivityUtil.next(getContext(), PicturePreviewActivity.class, bd, 0, R.anim.pic_preview_fade_in, R.anim.pic_preview_fade_out);
				}
			}
		});

        // Sets the initial disabled state when nothing is selected; refreshTitleButtonStatus
        // applies the same rule later.
        if (mAdapter.getCurSelectPics().size() == 0) {
            mTvNextStep.setEnabled(false);
            mTvNextStep.setTextColor(getResources().getColor(R.color.text_hint_gray));
        }

        // The on-screen back area does what the back key does in onKeyDown: it reopens
        // AlbumListActivity with the class item and the add-more flag, then finishes.
        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
				bd.putSerializable("class_item", mClassItem);
				bd.putBoolean("from_add_picture", isFromAddMore);
				ActivityUtil.next(getContext(), AlbumListActivity.class, bd, 0, R.anim.in_from_left, R.anim.out_to_right);
				finish();
			}
		});

    }

    /**
     * Runs on the main thread after the camera-album scan; the message contents are not read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stopLoading();
            mAdapter.addDataList(mAllImgPaths);
            refreshTitleButtonStatus();
            // Stores the camera album size for AlbumListActivity's "all" entry, subtracting one
            // for the placeholder, so an adapter count of 41 stores 40.
            AttachmentGlobalObject.mCurCameraAlbumPictureCount = mAdapter.getCount() - 1;
        }
    };

    private void getCameraPath() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToastMsg(getString(R.string.erro_no_external_storage));
        } else {
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The query matches AlbumListActivity's: JPEG or PNG, SIZE above 20480, newest
                    // first. Here each path is kept only if its file exists.
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = getContentResolver();

                    // 只查询jpeg和png的图片
                    Cursor mCursor = mContentResolver.query(mImageUri,
                            null,
                            "(" + MediaStore.Images.Media.MIME_TYPE + "= ? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "= ?) and ("
                                    + MediaStore.Images.Media.SIZE + " > ? )",
                            new String[]{"image/jpeg", "image/png", "20480"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

                    if (mCursor != null) {
                        while (mCursor.moveToNext()) {
                            String path = mCursor.getString(mCursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));
                            if (new File(path).exists()) {
                                mAllImgPaths.add(path);
                            }
                        }
                        mCursor.close();
                        mHandler.sendEmptyMessage(0x110);
                    }
                }
            }).start();
        }
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output URI comes from a FileProvider whose authority is the package name plus
        // ".fileprovider", and the write grant lets the camera app write mPicFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPicFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 101);
    }

    @Override
    public void release() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is handled, so holding the key does not open
		// several album lists.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Bundle bd = new Bundle();
            bd.putSerializable("class_item", mClassItem);
            bd.putBoolean("from_add_picture", isFromAddMore);
            ActivityUtil.next(getContext(), AlbumListActivity.class, bd, 0, R.anim.in_from_left, R.anim.out_to_right);
            finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void refreshTitleButtonStatus() {
		// With nothing selected in the adapter, the button is disabled, gray and reads ok.
		// Otherwise it is enabled and blue, and it formats select_pics_count with the global
		// selection size and the limit, for example 3 and 9.
		if (mAdapter.getCurSelectPics().size() == 0) {
			mTvNextStep.setEnabled(false);
			mTvNextStep.setTextColor(getResources().getColor(R.color.text_hint_gray));
			mTvNextStep.setText(getString(R.string.ok));
		} else {
			mTvNextStep.setEnabled(true);
			mTvNextStep.setTextColor(getResources().getColor(R.color.text_blue_color));
			mTvNextStep.setText(String.format(getString(R.string.select_pics_count),
					AttachmentGlobalObject.mCurSelectPics.size(), LIMIT_PIC_SIZE));
		}
	}

}
