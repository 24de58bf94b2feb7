/*
 * Shows and edits the signed-in user's profile: avatar, nickname, bound phone, real-name
 * verification state and a fingerprint-login switch. Each time the screen resumes, values from the
 * "login" SharedPreferences fill the views. Network replies arrive on the single Handler, keyed by
 * message code, and update the verification label, the fingerprint checkbox and the stored avatar
 * URL. An avatar change starts in a bottom dialog, goes through the TakePhoto library into
 * takeSuccess, and is then encoded and uploaded; the handler shows the new bitmap once the server
 * confirms. The fingerprint switch is mirrored in the "fingerprint" preferences and sent to the
 * server together with a device sign built by getPhoneSign.
 */
package com.example.fubaclient.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bean.RealNameInfo;
import com.example.fubaclient.fingerprint.core.FingerprintCore;
import com.example.fubaclient.utils.BitmapUtils;
import com.example.fubaclient.utils.CommonDialog;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.CircleImageView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TakePhotoActivity so the library's pick, capture, crop and compress results come back
 * through takeSuccess; it also handles clicks for every row wired in operationUi.
 */
public class EditorinformationActivity extends TakePhotoActivity implements View.OnClickListener {
    private LinearLayout l_image, nickname, phone,getaddress;
    /**
     * Set to true once an avatar image has been encoded into bitmap2String, either in takeSuccess
     * or after a crop returns in onActivityResult.
     */
    private boolean flag;
    /**
     * Image Uri handed to the system crop intent; it is set only from the data of a request-3
     * result and read by cropImage and the request-2 branch.
     */
    private Uri zw_imageUri = null;
    public static int i;
    public CircleImageView image;
    private ImageView image_back;
    public EditorinformationActivity context;
    private TextView tv_nickname;
    private SharedPreferences userInfoSp, sp;
    private LinearLayout llIDcard;
    private LinearLayout mBank_card_lv;
    private TextView mInfoPhone;
    private String userBindPhone;
    private RelativeLayout ll_id_fringer;
    /**
     * Message code that tags the reply to the fingerprint query; UPDATEFRINGER tags the reply to a
     * fingerprint change.
     */
    final int GETFRINGER = 1;
    private final int UPDATEFRINGER = 2;
    private CheckBox check_fringer;
    private String userNickName;
    private String userIcon;
    private TextView tv_Idcard;
    private File file;
    private FingerprintCore mFingerprintCore;
    /**
     * Encoded avatar image, sent as the "img" field by startUpload.
     */
    private String bitmap2String;
    /**
     * Verification details from the last successful reply; it stays null until a reply with data
     * arrives, and onClick will not open the details screen while it is null.
     */
    private RealNameInfo.DataBean data;
    private boolean isNewUi;
    /**
     * Verification status: -1 until known, then 0 to 3 from the intent extras or the server reply.
     * It drives both the label text and which screen the verification row opens.
     */
    private int authenticationStatus = -1;

    /**
     * Message code under which the verification-info reply is delivered to the handler.
     */
    private static final int GET_MYPENSION_SUCCESS = 0X00000037;//获取年金

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_MYPENSION_SUCCESS) {
                // Concatenating with an empty string never throws, even when obj is null; any
                // parse failure lands in the empty catch and leaves the label unchanged.
                String data = msg.obj + "";
                try {
                    RealNameInfo realNameInfo = CommonUtils.jsonToBean(data, RealNameInfo.class);
                    EditorinformationActivity.this.data = realNameInfo.getData();
                    // A reply without a data object counts as not verified (status 0) and replaces
                    // whatever status the intent supplied.
                    if (EditorinformationActivity.this.data == null) {
                        authenticationStatus = 0;
                    } else {
                        authenticationStatus = EditorinformationActivity.this.data.getAuthenticationStatus();
                    }
                    // A status outside 0 to 3 matches no case and leaves the label as it was.
                    switch (authenticationStatus) {
                        //认证状态：0-未认证，1-提交待审核，2-已认证，3-认证失败
                        case 0:
                            tv_Idcard.setText("未认证");
                            break;
                        case 1:
                            tv_Idcard.setText("认证中");
                            break;
                        case 2:
                            tv_Idcard.setText("已认证");
                            break;
                        case 3:
                            tv_Idcard.setText("认证失败");
                            break;
                    }
                } catch (Exception e) {
                }
            } else if (msg.what == -1) {
                // A message with what -1 carries text, which is shown as a snackbar anchored on
                // the bank-card row.
                showSnackar(mBank_card_lv, msg.obj.toString());
            } else if (msg.what == GETFRINGER) {
                String json = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The checkbox is only touched when result is 1; any other result keeps the
                    // box in its current state.
                    if (jsonObject.getInt("result") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.getInt("fingerprint") == 1) {
                            // setChecked fires the listener set in operationUi only when the state
                            // actually changes; that listener then writes the preference and posts
                            // updateFringer with the new value.
                            check_fringer.setChecked(true);
                        } else {
                            check_fringer.setChecked(false);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == UPDATEFRINGER) {
                String json = (String) msg.obj;
                try {
                    // The reply is only parsed; a malformed body is logged and nothing else
                    // changes.
                    JSONObject jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (CHANGE_USERICON_SUCCESS == msg.what) {//修改头像回调
                String netResponesBeanString = msg.obj + "";
                try {
                    NetResponesBean netResponesBean = CommonUtils.jsonToBean(netResponesBeanString, NetResponesBean.class);
                    boolean success = netResponesBean.isSuccess();
                    // Both the success flag and result 1 are required; the returned data string
                    // becomes the stored avatar URL that onResume later loads with Glide.
                    if (success && 1 == netResponesBean.getResult()) {
                        String imgs = (String) netResponesBean.getData();
                        SharedPreferences.Editor edit = userInfoSp.edit();//存用户头像数据，到本地
                        edit.putString("imgURL", imgs);
                        edit.commit();
                        // Displays the bitmap decoded in takeSuccess instead of reloading the
                        // image from the new URL.
                        image.setImageBitmap(bitmap);
                        CommonUtils.showToast(EditorinformationActivity.this, "头像上传成功");
                    } else {
                        CommonUtils.showToast(EditorinformationActivity.this, "头像上传失败,请稍后再试");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    CommonUtils.showToast(EditorinformationActivity.this, "头像上传失败,请稍后再试");
                }
            }
        }

    };
    String imgURL;
    /**
     * Read from the login preferences in onCreate, 0 when no id is stored; it is sent with every
     * request.
     */
    private int userId;
    /**
     * Cache of the id returned by getUUID.
     */
    private String uuid;

    //释放内存并销毁activity
    @Override
    protected void onDestroy() {
        // Dropping queued messages first keeps late network replies from reaching the views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    /**
     * Message code under which the avatar upload reply is delivered to the handler.
     */
    private static final int CHANGE_USERICON_SUCCESS = 0X00000042;//修改头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editorinformation_main);
        context = this;
        // "login" supplies the user's id, phone, nickname and avatar URL; "fingerprint" holds only
        // the local switch value, 0 or 1.
        userInfoSp = getSharedPreferences("login", Context.MODE_PRIVATE);
        sp = getSharedPreferences("fingerprint", Context.MODE_PRIVATE);
        userId = userInfoSp.getInt("UserId", 0);
        if (getIntent().getExtras() != null) {
            isNewUi = true;
            // getInt returns 0 when the extras lack this key, so an extras bundle without it
            // starts the status at 0 instead of -1.
            authenticationStatus = getIntent().getExtras().getInt("authenticationStatus");//获取认证状态码
        }
        // Views must be bound before getFringer, whose reply sets check_fringer, and before
        // initFingerprintCore, which may hide the fingerprint row.
        operationUi();
        getFringer();
        initFingerprintCore();
    }

    private void initFingerprintCore() {
        mFingerprintCore = new FingerprintCore(this);
        // Devices without fingerprint support never see the switch row.
        if (!mFingerprintCore.isSupport()) {
            ll_id_fringer.setVisibility(View.GONE);
        }
    }

    private void operationUi() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image = (CircleImageView) findViewById(R.id.image);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        l_image = (LinearLayout) findViewById(R.id.l_image);
        nickname = (LinearLayout) findViewById(R.id.nickname);
        phone = (LinearLayout) findViewById(R.id.phone);
        mInfoPhone = (TextView) findViewById(R.id.personal_info_phone);
        llIDcard = (LinearLayout) findViewById(R.id.ll_id_card);
        mBank_card_lv = (LinearLayout) findViewById(R.id.bank_card_lv);
        ll_id_fringer = (RelativeLayout) findViewById(R.id.ll_id_fringer);
        tv_Idcard = (TextView) findViewById(R.id.id_card);
        check_fringer = (CheckBox) findViewById(R.id.check_fringer);
        image_back.setOnClickListener(this);
        image.setOnClickListener(this);
        l_image.setOnClickListener(this);
        nickname.setOnClickListener(this);
        phone.setOnClickListener(this);
        mBank_card_lv.setOnClickListener(this);
        llIDcard.setOnClickListener(this);
        ll_id_fringer.setOnClickListener(this);
        check_fringer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SuppressLint("CommitPrefEdits")
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is committed locally first because updateFringer reads it back
                // from the preference rather than receiving isChecked.
                SharedPreferences.Editor edit = sp.edit();
                if (isChecked) {
                    edit.putInt("fingerprint", 1);
                } else {
                    edit.putInt("fingerprint", 0);
                }
                edit.commit();
                updateFringer();
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the status label refreshes after the user returns from a
        // verification screen; the reply arrives as GET_MYPENSION_SUCCESS.
        NetUtils.getInstance().get("/" + userId, "https://www.app-server.example/user/app/user/pension/findUserAuthenticationInfo").enqueue(handler, GET_MYPENSION_SUCCESS);
        // Rereading the preferences here picks up a nickname, phone or avatar changed on another
        // screen.
        userBindPhone = userInfoSp.getString("UserPhone", "");
        userNickName = userInfoSp.getString("nickName", "");
        userIcon = userInfoSp.getString("imgURL", "");
        String phone = TextUtils.isEmpty(userBindPhone) ? "" : userBindPhone;
        mInfoPhone.setText(phone);
        tv_nickname.setText(userNickName);
        // The image is cached on disk; a failed load shows the default head drawable instead.
        Glide.with(context).load(userIcon).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.defualt_head).into(image);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.l_image:
            case R.id.image:
                i = 2;
                // Builds a bottom dialog, 94 percent of the screen width, with gallery, camera and
                // cancel buttons.
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.take_photo, null, false);
                CommonDialog commonDialog = new CommonDialog(dialogView, this);
                commonDialog.setWidth(0.94);
                commonDialog.setWindowAnimationsDialog(R.style.AnimationPicker);
                commonDialog.setGravityDialog(Gravity.BOTTOM);
                Dialog dialog = commonDialog.showDialog();
                Button mpHoto_library = (Button) dialogView.findViewById(R.id.btn_photos);
                Button mTake = (Button) dialogView.findViewById(R.id.btn_cameras);
                Button quxiao = (Button) dialogView.findViewById(R.id.btn_dismiss);
                mpHoto_library.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TakePhoto takePhoto = getTakePhoto();
                        // Each pick writes to a new file under temp on external storage, named by
                        // the current millisecond, so an earlier pick is not overwritten.
                        file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                        //如果路径不存在
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        // This file Uri is given to TakePhoto as the output of the pick and crop;
                        // the finished image comes back through takeSuccess.
                        Uri imageUri = Uri.fromFile(file);
                        //设置压缩规则
                        configCompress(takePhoto);
                        //使用自带相册并纠正图片角度
                        configTakePhotoOption(takePhoto);
                        //从相册选择图片并裁剪
                        takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                        dialog.dismiss();
                    }
                });
                //打开摄像头
                mTake.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TakePhoto takePhoto = getTakePhoto();
                        file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                        //如果路径不存在
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        Uri imageUri = Uri.fromFile(file);
                        //设置压缩规则
                        configCompress(takePhoto);
                        //使用自带相册并纠正图片角度
                        configTakePhotoOption(takePhoto);
                        //拍照并裁剪
                        takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                        dialog.dismiss();
                    }
                });
                quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.nickname:
                // The new nickname appears when this screen resumes, because onResume rereads it
                // from preferences.
                Intent i = new Intent(EditorinformationActivity.this, ChangeNicknameActivity.class);
                startActivity(i);
                break;

            case R.id.phone:
                // With a bound phone this tap does nothing; only a user with no phone is sent to
                // SetPhoneActivity.
                if (TextUtils.isEmpty(userBindPhone)) {
                    Intent intent = new Intent(this, SetPhoneActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.bank_card_lv:
                Intent intent = new Intent(this, RealNameActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_id_card:
                //认证状态：0-未认证，1-提交待审核，2-已认证，3-认证失败
                // -1未获取成功
                if (authenticationStatus == -1) {
                    Intent intent1 = new Intent(EditorinformationActivity.this, RealNameActivity.class);
                    startActivity(intent1);
                } else if (authenticationStatus == 0) {
                    Intent intent1 = new Intent(EditorinformationActivity.this, RealNameActivity.class);
                    startActivity(intent1);
                } else if (authenticationStatus == 1) {
                    // Status 1 can come from the intent before the server reply has filled data,
                    // so the details screen waits until data is present.
                    if (data == null) {
                        showSnackar(tv_Idcard, "认证信息尚未获取请稍后再试");
                        return;
                    }
                    Intent intent1 = new Intent(EditorinformationActivity.this, RealNameInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("realNameInfo", data);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                } else if (authenticationStatus == 2) {
                    if (data == null) {
                        showSnackar(tv_Idcard, "认证信息尚未获取请稍后再试");
                        return;
                    }
                    Intent intent1 = new Intent(EditorinformationActivity.this, RealNameInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("realNameInfo", data);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                } else if (authenticationStatus == 3) {
                    Intent intent1 = new Intent(EditorinformationActivity.this, RealNameActivity.class);
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * 判断当前指纹是否打开
     */
    private void getFringer() {
        // Sends the local switch value with the device sign and user id; the GETFRINGER reply may
        // then overwrite the checkbox.
        finger = sp.getInt("fingerprint", 0);
        JSONObject object = new JSONObject();
        try {
            object.put("fingerprint", finger);
            object.put("equipmentq", getPhoneSign());
            object.put("userId", userId);
            NetUtils.getInstance().post(object.toString(), "https://www.app-server.example/user/app/user/main/getEquipment").enqueue(handler, GETFRINGER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改指纹
     */
    private void updateFringer() {
        // Called from the checkbox listener after its commit, so finger holds the value just
        // chosen.
        finger = sp.getInt("fingerprint", 0);
        JSONObject object = new JSONObject();
        try {
            object.put("fingerprint", finger);
            object.put("equipmentq", getPhoneSign());
            object.put("userId", userId);
            NetUtils.getInstance().post(object.toString(), "https://www.app-server.example/user/app/user/main/updateFingerprint").enqueue(handler, UPDATEFRINGER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "a" followed by a tag and a value, trying the IMEI first, then the SIM serial, then a
     * stored random UUID. For example, an IMEI of 123 gives "aimei123", and a device with neither
     * id gives "aid" followed by the UUID.
     */
    public String getPhoneSign() {
        StringBuilder deviceId = new StringBuilder();
        deviceId.append("a");
        try {
            //IMEI
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                deviceId.append("imei");
                deviceId.append(imei);
                return deviceId.toString();
            }
            //序列号（sim卡提供）
            String sn = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(sn)) {
                deviceId.append("sn");
                deviceId.append(sn);
                return deviceId.toString();
            }
            //如果上面都没有， 则生成一个id：随机码
            String uuid = getUUID();
            if (!TextUtils.isEmpty(uuid)) {
                deviceId.append("id");
                deviceId.append(uuid);
                return deviceId.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceId.append("id").append(getUUID());
        }
        return deviceId.toString();
    }

    /**
     * Returns the same id on every call and across launches: the first call stores a random UUID
     * in the "uuid" preferences, and later calls read it back.
     */
    public String getUUID() {
        SharedPreferences mShare = getSharedPreferences("uuid", MODE_PRIVATE);
        if (mShare != null) {
            uuid = mShare.getString("uuid", "");
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            mShare.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    private void cropImage() {
        // Asks any installed crop app for a square 500 by 500 JPEG, written back to zw_imageUri
        // instead of being returned as intent data.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(zw_imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, zw_imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Every app able to handle the crop intent gets read and write access to the Uri, since
        // the chooser may pick any of them.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, zw_imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The result returns to onActivityResult as request code 2.
        startActivityForResult(Intent.createChooser(intent, "选择剪裁工具"), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    cropImage();
                    break;
                case 2:
                    InputStream cropStream = null;
                    try {
                        // Reads the cropped image back from the same Uri the crop app wrote to;
                        // the finally block closes the stream even when decoding fails.
                        cropStream = getContentResolver().openInputStream(zw_imageUri);
                        bitmap2String = CommonUtils.bitmap2String(BitmapFactory.decodeStream(cropStream));
                        flag = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (cropStream != null) {
                            try {
                                cropStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 3:
                    // A request-3 result carries the chosen image's Uri, which becomes both the
                    // crop input and the crop output.
                    if (data != null) {
                        zw_imageUri = data.getData();
                        cropImage();
                    } else {
                        showSnackar(image, "获取图片失败");
                    }
                    break;
            }
        }
    }

    /**
     * Avatar decoded in takeSuccess and kept until the upload reply arrives, when the handler
     * displays it.
     */
    Bitmap bitmap;

    /**
     * 头像上传
     */
    private void startUpload() {
        JSONObject object = new JSONObject();
        try {
            // The body carries type 3, the encoded image and the user id; the reply arrives as
            // CHANGE_USERICON_SUCCESS, and an exception here sends nothing.
            object.put("type", 3).put("img", bitmap2String).put("id", userId);
            NetUtils.getInstance().post(object.toString(), "https://www.app-server.example/user/app/Vupload/upload").enqueue(handler, CHANGE_USERICON_SUCCESS);
        } catch (Exception e) {
        }
    }

    /**
     * 拍照或者从相册获取图片成功
     * 回调函数
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        //  获取Bitmap
        String compressPath = result.getImages().get(0).getCompressPath();
        bitmap = BitmapUtils.decodeSampledBitmapFromFile(compressPath, 240, 240);
        bitmap2String = CommonUtils.bitmap2String(bitmap);
        startUpload();
        flag = true;
    }

    /**
     * Last fingerprint switch value read from the preference, 0 or 1, sent by getFringer and
     * updateFringer.
     */
    private int finger;

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Uses the library's own gallery and corrects the image's rotation.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress(TakePhoto takePhoto) {
        // Compressed files aim for at most 100 * 1024 = 102400 bytes and 260 pixels, and the raw
        // original is not kept.
        int maxSize = 100 * 1024;
        int width = 260;
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(maxSize)
                .setMaxPixel(width)
                .enableReserveRaw(false)
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * 裁剪选项：不使用自带裁剪工具
     */
    private CropOptions getCropOptions() {
        boolean withWonCrop = false;

        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setWithOwnCrop(withWonCrop);
        return builder.create();
    }

    /**
     * 弹出Snackbar
     *
     * @param content
     */
    public void showSnackar(View view, String content) {
        // The leading tab indents the text, and LENGTH_LONG keeps the snackbar on screen longer
        // than the short length.
        Snackbar.make(view, "\t" + content, Snackbar.LENGTH_LONG).show();
    }

    /**
     * 判断网络连接是否正常
     *
     * @return true 网络连接正常
     */
    public boolean checkNetworkInfo() {

        // Returns true when either mobile or Wi-Fi is connected or connecting; a network type the
        // device lacks counts as disconnected.
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // mobile 3G

        NetworkInfo.State mobile = NetworkInfo.State.DISCONNECTED;
        // The null check covers devices with no mobile radio, where getNetworkInfo returns null
        // for this type.
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        // wifi

        NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        }

        return mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTED;

    }
}
