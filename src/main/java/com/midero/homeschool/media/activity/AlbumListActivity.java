/*
 * Lists the device's image folders so the user can pick one before choosing pictures. initData
 * reads the class item and the add-more flag from the intent, then starts a background MediaStore
 * scan. The scan fills mImageFloders and signals mHandler, which puts a synthetic "all"
 * camera-album entry first, stops the loading indicator and only then calls setView to attach the
 * adapter and the click handling. Tapping a folder opens ChoosePictureActivity with the folder,
 * the class item and the flags, and this activity then finishes itself.
 */
package com.midero.homeschool.media.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.media.adapter.AlbumListAdapter;
import com.midero.homeschool.media.bean.AttachmentGlobalObject;
import com.midero.homeschool.media.bean.ImageFolder;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AlbumListActivity extends AHeadCommonBaseActivity {

    /**
     * Holds the directories already turned into folder entries, so each directory appears once
     * however many images it holds; the scan sets it to null when it is done.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();

    private ListView mLvAlbum;
    private List<ImageFolder> mImageFloders = new ArrayList<ImageFolder>();
    private int totalCount = 0;
    private AlbumListAdapter mAdapter;
    private ClassItem mClassItem;
    private boolean isFromAddMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        setTitle(getString(R.string.album));
        initView();
        initData();
    }

    @Override
    public void initView() {
        mLvAlbum = (ListView) findViewById(R.id.album_list);
        // The header takes list position 0, so adapter item i sits at position i + 1; the footer
        // reuses the same layout.
        mLvAlbum.addHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.layout_list_header, null));
        mLvAlbum.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.layout_list_header, null));
    }

    @Override
    public void initData() {
        // The adapter wraps the same list that the background scan fills; it is attached to the
        // ListView only in setView, after the scan has finished.
        mAdapter = new AlbumListAdapter(this, mImageFloders);
        if (getIntent() != null) {
            mClassItem = (ClassItem) getIntent().getSerializableExtra("class_item");
            isFromAddMore = getIntent().getBooleanExtra("from_add_picture", false);
        }
        getImages();
    }

    @Override
    public void setView() {
        mLvAlbum.setAdapter(mAdapter);
        mLvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rejects the header and the footer: with 3 folders, positions 1 to 3 map to items
                // 0 to 2, while positions 0 and 4 are ignored.
                if (position < 1 || position > mAdapter.getCount()) return;
                Bundle bd = new Bundle();
				bd.putSerializable("image_folder", mAdapter.getItem(position - 1));
				bd.putSerializable("class_item", mClassItem);
				String dirName = mAdapter.getItem(position - 1).getDir();
				// Only the synthetic "all" entry makes ChoosePictureActivity show the camera album
				// with its camera tile; any real directory opens as a plain folder.
				bd.putSerializable("from_album", "all".equals(dirName) ? true : false);
				bd.putBoolean("from_add_picture", isFromAddMore);
				ActivityUtil.next(getContext(), ChoosePictureActivity.class, bd, 0);
				// Finishing here pairs with ChoosePictureActivity reopening this screen on back,
				// so the two screens never stack.
				finish();
			}
		});
	}

	@Override
	public void release() {
		
	}

    private String mAllFileDirFirstImgPath = "";
    /**
     * Runs on the main thread once the scan thread finishes; it does not read the message and only
     * builds the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageFolder imageFolder = new ImageFolder();
            imageFolder.setDir("all");
            imageFolder.setName(getString(R.string.camera_album));
            imageFolder.setFirstImagePath(mAllFileDirFirstImgPath);
            // The count comes from the shared value that ChoosePictureActivity stores after
            // loading the camera album, not from this scan.
            imageFolder.setCount(AttachmentGlobalObject.mCurCameraAlbumPictureCount);
            // Inserting at index 0 keeps the "all" entry first, at list position 1 below the
            // header.
            mImageFloders.add(0, imageFolder);

            stopLoading();
            setView();
        }
    };

    private void getImages() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToastMsg(getString(R.string.erro_no_external_storage));
        } else {
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // The selection also requires SIZE above 20480 and sorts by DATE_MODIFIED
                    // descending, so the first row is the newest matching image.
                    ContentResolver mContentResolver = getContentResolver();

                    // 只查询jpeg和png的图片
                    Cursor mCursor = mContentResolver.query(mImageUri,
                            null,
                            "(" + MediaStore.Images.Media.MIME_TYPE + "= ? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "= ?) and ("
                                    + MediaStore.Images.Media.SIZE + " > ?)",
                            new String[]{"image/jpeg", "image/png", "20480"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

                    String firstImage = null;

                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));

                        // Because rows arrive newest first, the first path read becomes the cover
                        // of the "all" entry.
                        if (TextUtils.isEmpty(mAllFileDirFirstImgPath)) {
                            mAllFileDirFirstImgPath = path;
                        }

                        if (firstImage == null) {
                            firstImage = path;
                        }

                        // A path with no parent directory is skipped and adds no folder.
                        File parentFile = new File(path).getParentFile();
                        if (parentFile == null) {
                            continue;
                        }
                        String dirPath = parentFile.getAbsolutePath();
                        ImageFolder imageFloder = null;
                        // 利用一个HashSet防止多次扫描同一个文件夹
                        if (mDirPaths.contains(dirPath)) {
                            continue;
                        } else {
                            mDirPaths.add(dirPath);
                            imageFloder = new ImageFolder();
                            imageFloder.setDir(dirPath);
                            // The folder's cover is the newest image in it, because it is the
                            // first row seen for that directory.
                            imageFloder.setFirstImagePath(path);
                        }

                        // If the directory no longer exists on disk, no entry is added, although
                        // it stays recorded in mDirPaths.
                        if (parentFile.exists()) {
                            // Counts every file in the directory whose name ends in .jpg, .png or
                            // .jpeg, with case-sensitive matching. The count therefore ignores the
                            // query's size and MIME filters.
                            int picSize = parentFile.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    if (filename.endsWith(".jpg")
                                            || filename.endsWith(".png")
                                            || filename.endsWith(".jpeg"))
                                        return true;
                                    return false;
                                }
                            }).length;
                            totalCount += picSize;

                            imageFloder.setCount(picSize);
                            mImageFloders.add(imageFloder);
                        }
                    }
                    mCursor.close();
                    mDirPaths = null;
                    //扫描完成，辅助的HashSet也就可以释放内存了
                    mHandler.sendEmptyMessage(0x110);
                }
            }).start();
        }
    }

}
