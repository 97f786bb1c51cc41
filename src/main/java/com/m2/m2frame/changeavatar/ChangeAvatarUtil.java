/*
 * Lets the user pick an avatar from the gallery or the camera, crops it square with UCrop, shrinks
 * it to JPEG of about 3 KB and sends the Base64 text to ChannelUtils under "selectPhoto".
 * changeAvater sets the callback and shows an action sheet on the UI thread. The chosen item
 * checks or requests permissions, then starts a pick or capture activity. onActivityResult,
 * reached only when the activity's results are passed to it, sends capture and pick results to
 * startPhotoZoom and decodes, compresses and reports the crop result. The singleton's fields file,
 * photoUri and path carry state from each launch to its result.
 */
package com.m2.m2frame.changeavatar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.m2.m2frame.AppActivity;
import com.m2.m2frame.DynamicResource;
import com.m2.sdk.ChannelUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.functions.Action1;

/**
 * 修改头像
 */
public class ChangeAvatarUtil {

    /**
     * Created lazily by getInstance; because a single instance is shared, the capture and crop
     * fields below survive between a launch and its result callback.
     */
    private static ChangeAvatarUtil mChangeAvatarUtil;
    /**
     * Replaced on every changeAvater call; onActivityResult reports nothing when it is null.
     */
    public PhotoCallBack callBack;
    /**
     * Holds the capture file's path after photo(), then is overwritten with the crop output path
     * in startPhotoZoom; the crop result is decoded from whatever path holds at that point.
     */
    public String path = "";//图片绝对路径
    /**
     * Given to the camera as EXTRA_OUTPUT and later handed to the cropper as the crop source after
     * a capture.
     */
    public Uri photoUri;//拍照输出的 uri
    /**
     * Stays null when external storage is not mounted, and the TAKE_PICTURE branch then skips
     * cropping.
     */
    private File file;//临时存储文件
    private String TAG = "ChangeAvatarUtil";
    //相册返回
    private static final int RESULT_LOAD_IMAGE = 2020040201;
    //拍照返回
    private static final int TAKE_PICTURE = 2020040200;
    //裁剪返回
    private static final int CUT_PHOTO_REQUEST_CODE = 2020040202;

    /**
     * The gallery path needs only read access; the camera path checks camera and write access.
     */
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    private static final String  READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String  WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private ChangeAvatarUtil() {
    }

    /**
     * No locking; the check-then-create relies on being called from one thread.
     */
    public static ChangeAvatarUtil getInstance(){
        if (mChangeAvatarUtil == null){
            mChangeAvatarUtil = new ChangeAvatarUtil();
        }
        return mChangeAvatarUtil;
    }

    /**
     * The callback forwards a non-empty Base64 result to ChannelUtils and only logs failures; the
     * dialog is posted to the UI thread because views must be shown there.
     */
    public void changeAvater(){
        callBack = new PhotoCallBack() {
            @Override
            public void doSuccess(String base64String) {
                ChannelUtils.onExtenInterRespone("selectPhoto",base64String);
            }
            @Override
            public void doError() {
                Log.e(TAG,"on error");
            }
        };

        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                comfireImgSelection();
            }
        });

    }



    public void comfireImgSelection() {
        // Item positions follow the array order: 0 is the camera and 1 is the gallery; any other
        // position does nothing.
        new AlertView(null, null, DynamicResource.cancel, null, new String[]{DynamicResource.useCamera, DynamicResource.selectImage},AppActivity.getActivity(),
                AlertView.Style.ActionSheet,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 1) {

                            // When access is already granted, the picker starts at once; otherwise
                            // the same intent is started only after a successful request.
                            if (checkPermission(READ_EXTERNAL_STORAGE)){

                               Intent intent = new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                AppActivity.getActivity().startActivityForResult(intent,RESULT_LOAD_IMAGE);

                            }else {

                                startRequestrReadPermision();

                            }

                        } else if (position == 0) {

                            // The request path below also asks for read access, though this check
                            // does not test it.
                            if (checkPermission(CAMERA_PERMISSION) && checkPermission(WRITE_EXTERNAL_STORAGE)){
                                photo();
                            }else {
                                startRequestPhotoPermision();
                            }


                        }
                    }
                }).show();
    }



    /**
     * 动态申请读权限
     */
    private void startRequestrReadPermision() {
        // RxPermissions emits true only when every requested permission is granted; on denial
        // nothing is started and the user gets no message.
        RxPermissions.getInstance(AppActivity.getActivity()).request(READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted){

                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            AppActivity.getActivity().startActivityForResult(intent,RESULT_LOAD_IMAGE);

                        }else {
                            // 未获取权限
                            return;

                        }
                    }
                });
    }


    private void startRequestPhotoPermision(){

        // Camera, read and write are requested together, so photo() runs only if all three are
        // granted.
        RxPermissions.getInstance(AppActivity.getActivity()).request(
                CAMERA_PERMISSION,READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted){
                            photo();
                        }else {
                            // 未获取权限
                            return;
                        }
                    }
                });

    }






    /**
     * 检查是否已经授权
     * //相机权限为 Manifest.permission.CAMERA;
     * //储存权限为 Manifest.permission.WRITE_EXTERNAL_STORAGE;
     * @param getPermissionName 权限名
     * @return true为开启，false为关闭
     */
    private boolean checkPermission(String getPermissionName) {

        // Before Android M, permissions are granted at install time, so the method reports true
        // without relying on the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(AppActivity.getActivity(), getPermissionName) == PackageManager.PERMISSION_GRANTED) {
                Log.e("checkPermission", "PERMISSION_GRANTED" + ContextCompat.checkSelfPermission(AppActivity.getActivity(), getPermissionName));
                return true;
            }
            else {
                Log.e("checkPermission", "PERMISSION_DENIED" + ContextCompat.checkSelfPermission(AppActivity.getActivity(), getPermissionName));
                return false;
            }
        }
        else {
            Log.e("checkPermission", "M以下" + ContextCompat.checkSelfPermission(AppActivity.getActivity(), getPermissionName));
            return true;
        }
    }


    /**
     * Builds <external storage>/tempImage/<millis>.JPEG as the camera's output target. If storage
     * is not mounted, nothing is launched. Exceptions are only printed.
     */
    public void photo(){

        try{



            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String status = Environment.getExternalStorageState();

            String dstPath = Environment.getExternalStorageDirectory().getPath()+ "/tempImage/";

            // Cleared first so that a stale file from an earlier capture cannot pass the existence
            // check in onActivityResult.
            file = null;

            if (Environment.MEDIA_MOUNTED.equals(status)) {
                File tmpDirFile = new File(dstPath);
                if (!tmpDirFile.exists()) {
                    tmpDirFile.mkdirs();
                }
                long timeStamp = System.currentTimeMillis();
                file = new File(dstPath + timeStamp + ".JPEG");
            }

            if (file != null) {
                path = file.getPath();
                photoUri = Uri.fromFile(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(AppActivity.getActivity(), AppActivity.getActivity().getPackageName()+".changeavatar.fileProvider", file);
                } else {
                    photoUri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                AppActivity.getActivity().startActivityForResult(intent, TAKE_PICTURE);
                return;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The capture result ignores resultCode and relies on the file existing. The gallery result
     * needs a data URI. The crop result needs RESULT_OK and non-null data before path is read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        switch (requestCode) {
            //拍照
            case TAKE_PICTURE:
                // The file is not created before capture, so its existence means the camera wrote
                // an image.
                if (file != null && file.exists()) {
                    startPhotoZoom(photoUri);
                }
                break;
            //相册
            case RESULT_LOAD_IMAGE:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                                             startPhotoZoom(uri);

                    }else {
                        Log.e(TAG,"uri is null");
                    }
                }
                break;
            case CUT_PHOTO_REQUEST_CODE:

                if (resultCode==Activity.RESULT_OK){
                        if (data!=null){
                            if (path!=null && path.length() != 0) {

                                // decodeFile returns null if the file can't be read;
                                // compressBitmap then fails inside its try and returns an empty
                                // string, which is reported as an error.
                                Bitmap bitmap = BitmapFactory.decodeFile(path);

                                //callback
                                String base64String = compressBitmap(bitmap);
                                // Base64.DEFAULT inserts line breaks every 76 characters; they are
                                // removed so the receiver gets one continuous string.
                                base64String = base64String.replace("\n","");
                                Log.d(TAG,"base64String: "+base64String);

                                if (callBack!=null){
                                    // An empty string is compressBitmap's failure value.
                                    if (base64String.length() == 0) {
                                        callBack.doError();
                                    } else {
                                        callBack.doSuccess(base64String);
                                    }
                                }

                            }
                        }
                }

                break;
            default:
                break;
        }


    }




    /**
     * Returns Base64 JPEG text, aiming below maxByte (3072 bytes). First it binary-searches the
     * JPEG quality for at most 6 rounds, then it scales the bitmap down. It returns "" if anything
     * throws, including a null bitmap.
     */
    public String compressBitmap(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        long maxByte =3* 1024;
        int quality =100;
        try {
            int options = quality;
            int high = options;
            int low = 0;

            //二分法查找压缩质量，最多迭代6次
            for(int i = 0; i < 6; ++i) {
                // Starts at 50. For example, if 50 yields 10000 bytes, high becomes 50 and the
                // next try is 25. If 50 yields 2000 bytes, low becomes 50 and the next try is 75.
                options = (high + low) / 2;
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                // Under 3 KB by integer division means under 3072 bytes, the same bound as
                // maxByte, so a first try that small returns at once.
                if(i == 0) {
                    Log.d(TAG,"before compress image length is "+baos.toByteArray().length/1024);
                    //第一次压缩的结果小于要求
                    if(baos.toByteArray().length/1024<3){
                        baos.flush();
                        baos.close();
                        return Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
                    }

                }
                if(baos.toByteArray().length < maxByte) {
                    low = options;
                } else {
                    // Results from 3072 to 4095 bytes count as close enough and end the search.
                    // options keeps that last tried quality.
                    if (baos.toByteArray().length /1024<=3){
                        break;
                    }
                    high = options;
                }
            }
            Log.d(TAG,"After first compressing size loop, image size = "
                    +baos.toByteArray().length/1024);
            //第一次迭代后小于3kb 返回Base64
            if(baos.toByteArray().length/1024<3){
                baos.flush();
                baos.close();
                return Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
            }else {
                //继续等比压缩

                float quotiety = (float) maxByte/baos.toByteArray().length;
                int width = (int)(bitmap.getWidth()*Math.sqrt(quotiety));
                int height = (int)(bitmap.getHeight()*Math.sqrt(quotiety));


                int lastLength = 0;

                // Runs only while the size is at least 4096 bytes. Results from 3072 to 4095 bytes
                // skip it and are returned unscaled. The lastLength check stops the loop once a
                // pass no longer changes the size.
                while (baos.toByteArray().length/1024>3
                        &&lastLength!=baos.toByteArray().length){

                    lastLength = baos.toByteArray().length;

                    quotiety = (float) maxByte/baos.toByteArray().length;
                    width = (int)(bitmap.getWidth()*Math.sqrt(quotiety));
                    height = (int)(bitmap.getHeight()*Math.sqrt(quotiety));

                    bitmap = Bitmap.createScaledBitmap(bitmap,width,height,true);
                    baos.reset();
                    // The quality found by the search is reused, so only the dimensions shrink.
                    bitmap.compress(Bitmap.CompressFormat.JPEG,options,baos);

                }



                Log.d(TAG,"After compressing size loop, image size = "
                        +baos.toByteArray().length/1024);
                Log.d(TAG,"size.width = "
                        +width+" size.height = "+height);



                baos.flush();
                baos.close();

                return Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
            }


         } catch (Exception e) {
             e.printStackTrace();
         }



       return "";
    }




    /**
     * Names the output with a timestamp of second resolution, so two crops started in the same
     * second share a file name. An IOException from FileUtils is printed and no crop is started.
     */
    private void startPhotoZoom(Uri uri){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date(System.currentTimeMillis());
            String timeStamp = formatter.format(date);

            if (!FileUtils.isFileExist("")) {
                FileUtils.createSDDir("");
            }
            // The crop is written to path, the file its result is read back from.
            path = FileUtils.SDPATH+timeStamp+".JPEG";
            Uri outputUri = Uri.fromFile(new File(path));

            // Square crop of at most 110×110 pixels.
            UCrop.of(uri, outputUri)
                    // 设置宽高比  x:y
                    .withAspectRatio(1,1)
                    .withMaxResultSize(110,110)
                    .start(AppActivity.getActivity(), CUT_PHOTO_REQUEST_CODE);

        } catch (IOException e) {
            e.printStackTrace();
        }


    }


}
