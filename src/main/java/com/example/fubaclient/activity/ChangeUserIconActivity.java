/*
 * Lets the user pick a new avatar from the gallery or camera, preview it and upload it. onClick
 * prepares a timestamped target file, applies compression and picker options, then starts the
 * TakePhoto gallery or capture flow. takeSuccess decodes the compressed result, encodes it into
 * bitmap2String, shows a round preview and sets flag. Upload requires flag and a live network; it
 * shows the progress overlay, waits two seconds and posts the encoded image. The handler saves the
 * returned image URL to the "login" preferences and finishes, or re-enables the controls on
 * failure. Request codes 1 to 3 in onActivityResult chain camera or gallery into a system crop
 * that also fills bitmap2String.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.utils.BitmapUtils;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.CircleImageView;
import com.example.fubaclient.view.GlideCircleTransform;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONObject;

public class ChangeUserIconActivity extends TakePhotoActivity implements View.OnClickListener {

    /**
     * What code for the upload reply; any other code goes to the default branch.
     */
    private final int CHANGE_USERICON_SUCCESS = 0;


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGE_USERICON_SUCCESS:
                    // Concatenating with "" turns a null obj into "null" instead of throwing here.
                    String r = "" + msg.obj;
                    Log.d(TAG, "handleMessage: 上传头像" + r);
                    try {
                        NetResponesBean responesBean = CommonUtils.jsonToBean(r, NetResponesBean.class);
                        // Both isSuccess() and result 1 are required; the data is then treated as
                        // the new image URL string.
                        if (responesBean.isSuccess() && 1 == responesBean.getResult()) {
                            String imgURL = (String) responesBean.getData();
                            SharedPreferences.Editor editor = userInfosp.edit();
                            editor.putString("imgURL", imgURL);
                            editor.commit();
                            showSnackar(btnPhoto, "头像上传成功");
                            finish();
                        } else {
                            // loading(true) makes the buttons clickable again and hides the
                            // progress overlay so the user can retry; the catch below does the
                            // same without a message.
                            loading(true);
                            showSnackar(btnPhoto, "头像上传失败,请稍后再试");
                        }
                    } catch (Exception e) {
                        loading(true);
                    }
                    break;
                default:
                    loading(true);
                    showSnackar(btnPhoto, msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the pending delayed upload and any queued reply so neither runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    private final String TAG = "changeUserIconActivity";

    /**
     * Becomes true once an encoded image is ready; upload is refused until then, and nothing shown
     * resets it.
     */
    private boolean flag;
    private CircleImageView imgNewicon;
    private Button btnPhoto, btnCamera, btnUpload;

    private Context mContext;
    private String userIcon;
    private int userId;
    private String userNickName;
    private SharedPreferences userInfosp;
    private Uri imageUri = null;
    private File file;
    private RelativeLayout progress;
    /**
     * Encoded image sent as the "img" field; filled by takeSuccess or by the crop result in
     * onActivityResult.
     */
    private String bitmap2String;

    /**
     * The parameter shadows the field flag and means idle: loading(false) makes all three buttons
     * unclickable and shows the progress overlay, and loading(true) reverses both.
     */
    private void loading(boolean flag) {
        btnPhoto.setClickable(flag);
        btnUpload.setClickable(flag);
        btnCamera.setClickable(flag);
        progress.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_icon);
        operationUi();
    }

    private void operationUi() {
        mContext = this;
        //获取当前登录用户信息
        userInfosp = getSharedPreferences("login", MODE_PRIVATE);
        // Missing keys fall back to "" and 0; an empty icon URL is still handed to Glide below.
        userIcon = userInfosp.getString("imgURL", "");
        userId = userInfosp.getInt("UserId", 0);
        userNickName = userInfosp.getString("nickName", "");

        imgNewicon = (CircleImageView) findViewById(R.id.img_newicon);
        progress = (RelativeLayout) findViewById(R.id.rl_uoloadimg_progress);
        btnPhoto = (Button) findViewById(R.id.btn_photos);
        btnCamera = (Button) findViewById(R.id.btn_cameras);
        btnUpload = (Button) findViewById(R.id.btn_upload);

        //当前头像设置
        Glide.with(this).load(userIcon).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgNewicon);

        findViewById(R.id.image_back).setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Continues only when CommonUtils.isFastClick() returns true; otherwise the tap is dropped
        // before any file is prepared.
        if (!CommonUtils.isFastClick()) return;
        TakePhoto takePhoto = getTakePhoto();
        // A new timestamped file, such as temp/<millis>.jpg under external storage, is created on
        // every accepted click, including back and upload; mkdirs creates the temp folder on first
        // use.
        file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // This local shadows the imageUri field, so TakePhoto writes to the new file and the field
        // used by the crop path is untouched.
        Uri imageUri = Uri.fromFile(file);
        // Compression and picker options are applied before every pick, so they take effect for
        // this request.
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
                case R.id.btn_photos:
                    takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                    break;
                case R.id.btn_upload:
                    if (!flag) {
                        showSnackar(btnPhoto, "请先选择照片");
                        return;
                    }
                    // Upload is allowed while mobile or Wi-Fi is connected or connecting.
                    if (checkNetworkInfo()) {
                        loading(false);
                        // The upload starts on the handler's thread after 2000 ms while the
                        // overlay is shown; onDestroy removes it if the screen closes first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startUpload();
                            }
                        }, 2000);
                    } else {
                        showSnackar(btnPhoto, "您的网络已断开，请检查网络后再试!");
                    }
                    break;
                case R.id.btn_cameras:
                    takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                    break;
            }
    }

    //打开相册
    private void openPhotoAlbum() {
        // Request code 3 is handled in onActivityResult, which crops the picked image.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 3);
    }

    //打开相机
    private void camerImage() {
        //只有在sdcard卡才可以使用
        File imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File image = new File(imagePath, fileName);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //如果当前的系统为7.0以上的系统，需要对Uri进行转换
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                imageUri = FileProvider.getUriForFile(this, getPackageName() + getString(R.string.rc_authorities_fileprovider),
                        image);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("Please check IMKit Manifest FileProvider config.");
            }
            List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(camera, PackageManager
                    .MATCH_DEFAULT_ONLY);
            // Grants read and write on the URI to every app that can handle the capture intent, so
            // whichever camera runs can write the photo.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                this.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent
                        .FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            imageUri = Uri.fromFile(image);
        }
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 1 leads to cropImage in onActivityResult.
        startActivityForResult(camera, 1);
    }

    //裁剪图片
    private void cropImage() {
        // Asks for a 1:1, 500x500 JPEG written back to imageUri itself; return-data false means
        // the result is read from that URI rather than from the returned intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");

        // 设置裁剪框的宽高的比率
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // Each app that can handle the crop intent gets read and write access to imageUri, which
        // it both reads and overwrites.
        List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Request code 2 leads to decoding the cropped image in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "选择剪裁工具"), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    cropImage();
                    break;
                case 2:
                    try {
                        // Reads the cropped image back from imageUri; if the file is missing the
                        // error is only logged and flag keeps its previous value.
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                        bitmap2String = CommonUtils.bitmap2String(bitmap);
                        imgNewicon.setImageBitmap(bitmap);
                        flag = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    if (data != null) {
                        // The picked image's URI replaces imageUri, so the crop reads it and
                        // writes its output there.
                        imageUri = data.getData();
                        cropImage();
                    } else {
                        showSnackar(imgNewicon, "获取图片失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //开始上传头像
    private void startUpload() {
        JSONObject object = new JSONObject();
        try {
            // For example, {"type":3,"img":"<encoded image>","id":42}.
            object.put("type", 3)
                    .put("img", bitmap2String)
                    .put("id", userId);
            Log.d(TAG, "upLoadHead: " + object.toString());
            NetUtils.getInstance().post(object.toString(), "https://www.app-server.example/user/app/Vupload/upload")
                    .enqueue(handler, CHANGE_USERICON_SUCCESS);
        } catch (Exception e) {

        }
    }

    //配置裁剪框
    private String getCropAreaStr() {
        //得到对应屏幕分辨率的宽和高值
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // Builds a square crop box of side width/2 centred on the screen; for 1080x1920, x/4 is
        // 270, giving "270, 690, 810, 1230".
        int x = outMetrics.widthPixels; // 宽度
        int y = outMetrics.heightPixels; // 高度

        //裁剪区域的左上点和右下点
        int leftUpx = x / 2 - x / 4;
        int leftUpy = y / 2 - x / 4;
        int rightDownx = x / 2 + x / 4;
        int rightDowny = y / 2 + x / 4;

        return leftUpx + ", " + leftUpy + ", " + rightDownx + ", " + rightDowny;
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        // Only the first image is used, via its compressed file path.
        String pathString = result.getImages().get(0).getCompressPath();
        // Decodes the image sampled for a 240x240 target before encoding it.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(pathString, 240, 240);

        bitmap2String = CommonUtils.bitmap2String(bitmap);

        Log.d(TAG, "takeSuccess: " + bitmap2String);
        // The preview is loaded from the file with a circular transform, not from the decoded
        // bitmap.
        Glide.with(this)
                .load(new File(pathString))
                .transform(new BitmapTransformation[]{new GlideCircleTransform(this, 50)})
                .into(imgNewicon);
        flag = true;
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();

        // Uses the library's own gallery and turns on its image correction option.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress(TakePhoto takePhoto) {
        CompressConfig.Builder compressConfigBuilder = new CompressConfig.Builder();
        // Caps compressed output at 100 * 1024 = 102400 bytes and 260 pixels, and the raw image is
        // not kept.
        compressConfigBuilder.setMaxSize(100 * 1024);
        compressConfigBuilder.setMaxPixel(260);
        compressConfigBuilder.enableReserveRaw(false);//拍照时是否使用原图功能
        CompressConfig config = compressConfigBuilder.create();
        takePhoto.onEnableCompress(config, true);
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();

        // Only the own-crop setting is switched off here; no aspect ratio or output size is set.
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    public void showSnackar(View rootView, String string) {
        // The leading tab indents the message text.
        Snackbar.make(rootView, "\t" + string, Snackbar.LENGTH_LONG).show();
    }

    public boolean checkNetworkInfo() {
        ConnectivityManager conMan = (ConnectivityManager)  getSystemService(CONNECTIVITY_SERVICE);
        //检查网络连接，如果无网络可用，就不需要进行连网操作等
        NetworkInfo.State mobile = NetworkInfo.State.DISCONNECTED;
        // Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI; getNetworkInfo returns
        // null for a type the device lacks, which leaves that state DISCONNECTED.
        if (conMan.getNetworkInfo(0) != null) {
            mobile = conMan.getNetworkInfo(0).getState();
        }
        NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
        if (conMan.getNetworkInfo(1) != null) {
            wifi = conMan.getNetworkInfo(1).getState();
        }
        return mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTED;
    }
}
