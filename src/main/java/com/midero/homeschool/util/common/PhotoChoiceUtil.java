/*
 * A process-wide singleton that gets an image for an activity, either from the camera or from the
 * gallery, optionally crops it to a square through the system crop intent, and hands the result
 * Uri and a file name to a registered PhotoChoiceResult callback. The activity opens the chooser
 * with showPhotoSelectWayDialog or calls takePhoto or pickPicture directly, and must then forward
 * its onActivityResult here so the result can be dispatched by request code. Camera and gallery
 * results either go straight to the callback or start startPhotoZoom, whose result in turn reaches
 * onCropResult. The paths and name kept in the fields must survive from the launching call to the
 * matching result call, and the callback should be set before any result arrives.
 */
package com.midero.homeschool.util.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.util.code.PictureUtil;
import com.midero.homeschool.widget.BottomSheetDialog;

import java.io.File;
import java.io.IOException;

public class PhotoChoiceUtil
        implements Parcelable
{
    /**
     * Restores an instance from a Parcel as a new object, separate from the singleton, and without
     * a callback, since only the three string fields are written.
     */
    public static final Creator<PhotoChoiceUtil> CREATOR = new Creator<PhotoChoiceUtil>() {
        @Override
        public PhotoChoiceUtil createFromParcel(Parcel in) {
            return new PhotoChoiceUtil(in);
        }

        @Override
        public PhotoChoiceUtil[] newArray(int size) {
            return new PhotoChoiceUtil[size];
        }
    };
    /**
     * Absolute path of the camera output file, set by takePhoto and read by onTakePhotoResult and
     * onCropResult.
     */
    private String mPhotoPath;
    /**
     * Absolute path of the crop output file, set by startPhotoZoom and checked by onCropResult.
     */
    private String mPhotoPathCrop;
    /**
     * Name reported with a cropped image, reassigned on every startPhotoZoom call.
     */
    private String photo_name = "";
    private PhotoChoiceResult photoChoiceResult;
    /**
     * Volatile, so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile PhotoChoiceUtil _instance;

    public static PhotoChoiceUtil getInstance(){
        if(_instance == null){
            synchronized (PhotoChoiceUtil.class){
                if (_instance == null){
                    _instance = new PhotoChoiceUtil();
                }
            }
        }
        return _instance;
    }

    private PhotoChoiceUtil(){}

    /**
     * Reads the strings in the same order that writeToParcel writes them; changing one order
     * without the other would swap the fields.
     */
    protected PhotoChoiceUtil(Parcel in) {
        mPhotoPath = in.readString();
        mPhotoPathCrop = in.readString();
        photo_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPhotoPath);
        dest.writeString(mPhotoPathCrop);
        dest.writeString(photo_name);
    }


    /**
     * Only one callback is held, so a later call replaces the earlier listener for every following
     * result.
     */
    public void setPhotoChoiceResult(PhotoChoiceResult phoChoiResult) {
        this.photoChoiceResult = phoChoiResult;
    }

    /**
     * Builds a bottom sheet with two actions and a cancel button; each action dismisses the sheet
     * after starting its activity.
     */
    public void showPhotoSelectWayDialog(final BaseActivity activity) {
        final BottomSheetDialog dialog = BottomSheetDialog.build(activity);
        BottomSheetDialog.MenuItem item1 = new BottomSheetDialog.MenuItem<Object>() {

            @Override
            public void onClick(Object data) {
                takePhoto(activity);
                dialog.dismiss();

            }
        };
        item1.text = activity.getString(R.string.take_photo);
        item1.data = null;
        dialog.addItem(item1);

        BottomSheetDialog.MenuItem item2 = new BottomSheetDialog.MenuItem<Object>() {

            @Override
            public void onClick(Object data) {
                pickPicture(activity);
                dialog.dismiss();
            }
        };
        item2.text = activity.getString(R.string.select_image);
        item2.data = null;
        dialog.addItem(item2);

        BottomSheetDialog.MenuItem item3 = new BottomSheetDialog.MenuItem<Object>() {

            @Override
            public void onClick(Object data) {
                dialog.dismiss();
            }
        };
        item3.text = activity.getString(R.string.cancel);
        dialog.setBottomBtnItem(item3);
        dialog.show(activity.getSupportFragmentManager(), "");

    }

    /**
     * The timestamp makes each capture file name distinct, and the path is kept so the later
     * camera result can find the file.
     */
    public void takePhoto(BaseActivity activity) {
        String fileName = "YQJ_" + System.currentTimeMillis();
        File tempFile = new File(PictureUtil.getImageStoreDirectory(), String.format("%s.png", fileName));
        mPhotoPath = tempFile.getAbsolutePath();
        PictureUtil.takePicFromCamera(activity,tempFile);
    }

    /**
     * Maps a file to a MediaStore content Uri: if a row with the same path exists, its id is
     * appended to the external images base Uri (id 42 gives ".../images/media/42"); otherwise an
     * existing file gets a new row inserted and its Uri returned, and a missing file yields null.
     */
    public static Uri getImageContentUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new String[] {MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",new String[] { filePath }, null);
        // The cursor is closed before returning on this branch, and on the other branch below, so
        // neither path leaves it open.
        if (cursor != null && cursor.moveToFirst()) { int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));cursor.close();Uri baseUri = Uri.parse("content://media/external/images/media");return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }else {
                return null;
            }

        }
    }

    /**
     * Converts the EXIF orientation into clockwise degrees: 90, 180 or 270 for the rotate tags,
     * and 0 for any other tag, including flips, or when the file cannot be read.
     */
    public static int getBitmapDegree(String path) {
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:degree = 90;break;
                case ExifInterface.ORIENTATION_ROTATE_180:degree = 180;break;
                case ExifInterface.ORIENTATION_ROTATE_270:degree = 270;break;
                default:degree = 0;break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    /**
     * Request code 1005 is what onActivityResult routes to onPickImgResult.
     */
    public void pickPicture(BaseActivity activity) {
         Intent intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 1005);
    }

    /**
     * Only a successful crop is handled; the cropped file goes to the callback as a file Uri
     * together with photo_name, and the file at mPhotoPath is then removed. Any exception is
     * printed and swallowed.
     */
    public void onCropResult(final BaseActivity activity, int resultCode, Intent data){
        if(resultCode==activity.RESULT_OK){
            try {
                File file=new File(mPhotoPathCrop);
                if(mPhotoPathCrop!=null&&file.exists()){
                    photoChoiceResult.onReturn(Uri.fromFile(file),photo_name);
                }
                if(!StringUtil.isNullOrEmpty(mPhotoPath)){
                    file=new File(mPhotoPath);
                    if(file.exists()){
                        file.delete();
                    }

                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the presence of this extra matters: the result handlers check hasExtra, and the value 0
     * is never read.
     */
    public static final void addNoCropFlag(Intent intent){
        intent.putExtra("_no_crop_flag",0);
    }


    /**
     * For a content Uri the real file path is read from the DATA column and then mapped back
     * through getImageContentUri; Uris with any other scheme are used as returned.
     */
    public void onPickImgResult(final BaseActivity activity, int resultCode, Intent data){
        if(resultCode==activity.RESULT_OK){
            if(data==null)return;
            Uri uri=data.getData();
            String scheme=uri.getScheme();
            try{
                if(scheme.equalsIgnoreCase("content")){
                    String[] columns={MediaStore.Images.Media.DATA};
                    Cursor cursor=activity.getContentResolver().query(uri,columns,null,null,null);
                    if(cursor==null){
                        return;
                    }
                    String filePath;
                    try{
                        // Only the first row is read; the finally block closes the cursor even
                        // when reading the column throws.
                        cursor.moveToFirst();
                        int index=cursor.getColumnIndex(columns[0]);
                        filePath=cursor.getString(index);
                    }finally{
                        cursor.close();
                    }
                    uri=getImageContentUri(activity, new File(filePath));
                }
                // With the no-crop extra on the result intent the image is returned at once with
                // an empty name; otherwise it is cropped to a 480 by 480 square.
                if(data!=null&&data.hasExtra("_no_crop_flag")){
                    if(photoChoiceResult!=null){
                        photoChoiceResult.onReturn(uri,"");
                    }
                }else{
                    startPhotoZoom(activity, uri, 480);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Relies on mPhotoPath from the preceding takePhoto call; a null result intent has no extra,
     * so it always leads to cropping.
     */
    public void onTakePhotoResult(BaseActivity activity, int resultCode, Intent data){
        if(resultCode==activity.RESULT_OK){
            try {
                Uri uri=getImageContentUri(activity, new File(mPhotoPath));
                if(data!=null&&data.hasExtra("_no_crop_flag")){
                    if(photoChoiceResult!=null){
                        photoChoiceResult.onReturn(uri,"");
                    }
                }else{
                    startPhotoZoom(activity, uri, 480);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a ".jpg" suffix, so "avatar" becomes "avatar.jpg". Because startPhotoZoom reassigns
     * photo_name, a name set here reaches onCropResult only when set after the crop has started.
     */
    public String setFinalImageName(CharSequence fileName){
        photo_name = String.format("%s.jpg", fileName);
        return photo_name;
    }

    /**
     * Writes the crop to a timestamp-named JPEG in the image store directory and records its path
     * for onCropResult; request code 1007 routes the result there.
     */
    private void startPhotoZoom(BaseActivity activity, Uri uri, int size) {
        photo_name = String.format("%s.jpg", System.currentTimeMillis());
        File tempFile = new File(PictureUtil.getImageStoreDirectory(), photo_name);
        mPhotoPathCrop = tempFile.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect 1:1 together with equal outputX and outputY asks for a square of size by size
        // pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // With return-data false the image is not sent back in the result intent; it is written to
        // the FileProvider Uri below, which the granted write permission lets the crop activity
        // fill.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", tempFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, 1007);
    }


    /**
     * Treats the Uri path as a file path, so it only works for file Uris such as the one
     * onCropResult delivers; a missing file leaves the view unchanged.
     */
    public void setImageResource_(Uri uri, ImageView iView_avatar){
        String picth=uri.getPath();
        if(!new File(picth).exists()){
            return;
        }
        BitmapFactory.Options options=new BitmapFactory.Options();
        // A sample size of 2 decodes at half width and height, so a 480 by 480 crop is shown as
        // 240 by 240.
        options.inSampleSize = 2;
        Bitmap bitmap=BitmapFactory.decodeFile(picth,options);

        iView_avatar.setImageBitmap(bitmap);
    }

    /**
     * fileName is empty for images returned without cropping and holds photo_name for cropped
     * ones.
     */
    public interface PhotoChoiceResult {
        void onReturn(Uri uri,String fileName);
    }

    /**
     * Any request code other than these three is ignored.
     */
    public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1006:
                onTakePhotoResult(activity,resultCode,data);
                break;
            case 1005:
                onPickImgResult(activity,resultCode,data);
                break;
            case 1007:
                onCropResult(activity,resultCode,data);
                break;
        }
    }

}
