/*
 * Collects a user's real-name verification data (name, sex, phone, ID number, address, email and
 * two hand-held ID card photos) and submits it to the server. Each card area opens a popup that
 * sends the user to the gallery or camera through TakePhoto, with compression and cropping.
 * takeSuccess then shows the picture, encodes it into photoFace or photoBack and uploads it, and
 * mHandler swaps the encoded text for the server path. Submitting runs inputRule, then realName,
 * which posts the JSON and locks the inputs until mHandler receives the reply. The caller gets
 * result code 510 with an "isRealName" extra: false from the back button, true after a successful
 * submission.
 */
package com.example.fubaclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.Base2UrlBean;
import com.example.fubaclient.utils.BitmapUtils;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.IdcardUtils;
import com.example.fubaclient.utils.MethodUtil;
import com.example.fubaclient.utils.NetUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameActivity extends TakePhotoActivity implements View.OnClickListener {

    /**
     * Result code for both the back button and a successful submission, so the caller can only
     * tell them apart by the "isRealName" extra.
     */
    private final int M_RESULT_OK = 510;
    /**
     * Request codes for mHandler's switch; each must differ from the others and from -1, which the
     * handler treats as an error carrying a message text.
     */
    private final int REAL_NAME_CODE = 5;
    private final int TO_FACE_CODE = 6;
    private final int TO_BACK_CODE = 7;
    private final int REAL_NAME_SUCCESS = 3;
    private final int REAL_NAME_FAILED = 4;

    private final String TAG = "REALNAME";

    private EditText Etname;//姓名
    private EditText Etphone;//手机号
    private EditText EtpersonId;//身份证
    private EditText Etaddress;//家庭住址
    private EditText Etemail;
    private TextView tvFace;
    private TextView tvBack;
    private TextView edtSex;//性别

    private String name;
    private String phone;
    private String personId;
    private String address;
    private String email;
    private String sex;
    /**
     * Starts empty so inputRule blocks submission until a photo exists. It holds the encoded
     * bitmap after takeSuccess, then the server path once the upload reply succeeds, and returns
     * to "" if the upload is rejected.
     */
    private String photoFace = "";
    private String photoBack = "";

    /**
     * Read from the "login" preferences in operationUi; it is 0 when the key is absent.
     */
    private int userId;
    /**
     * One Intent reused for every setResult call, so the last "isRealName" written wins.
     */
    private Intent intent;
    private Button btn_realName;
    private PopupWindow window;
    /**
     * Set in onClick just before the popup opens; takeSuccess reads it to decide which card the
     * new picture belongs to.
     */
    private boolean isFace;
    private TakePhoto takePhoto;
    /**
     * Points at a fresh temp file each time the popup is shown; TakePhoto writes the cropped
     * picture there.
     */
    private Uri imageUri;
    private RelativeLayout rl_loading;
    private LinearLayout ll_faceidCard;
    private LinearLayout ll_backidCard;
    private Context mContext;
    /**
     * Only the most recently decoded bitmap is kept, and onDestroy recycles it.
     */
    private Bitmap bitmap;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_nmae);
        mContext=this;
        intent = new Intent();
        operationUi();
    }

    //初始化拍照设置
    private void initDatas() {
        // Runs every time the popup is shown, so the compression and option settings are applied
        // again before each pick.
        takePhoto = getTakePhoto();
        //压缩配置
        configCompress(takePhoto);
       // 设置拍照
        configTakePhotoOption(takePhoto);
    }

    //压缩配置
    // maxSize：最大图片大小
    // maxPixel：图片输出长宽的最大值
    private void configCompress(TakePhoto takePhoto) {
        // 1024 * 100 = 102400, the size cap handed to TakePhoto's compressor.
        int maxSize = 1024 * 100;//大小
        int maxPixel = 360;//长宽最大值
        //开启压缩
        boolean enabled = true;
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize)
                .setMaxPixel(maxPixel)
                .enableReserveRaw(false)//指定是否保留原图
                .create();
        takePhoto.onEnableCompress(config, enabled);//设置压缩参数
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        //使用TakePhoto自带相册
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());

    }

    private void operationUi() {
        // userId is read before the views are bound; every later request sends this value.
        userId = mContext.getSharedPreferences("login", MODE_PRIVATE).getInt("UserId", 0);
        Etname = (EditText) findViewById(R.id.real_name);
        Etphone = (EditText) findViewById(R.id.real_phone);
        EtpersonId = (EditText) findViewById(R.id.real_personid);
        Etaddress = (EditText) findViewById(R.id.real_address);
        Etemail = (EditText) findViewById(R.id.real_email);
        tvFace = (TextView) findViewById(R.id.tv_real_face);
        tvBack = (TextView) findViewById(R.id.tv_real_back);
        edtSex = (TextView) findViewById(R.id.sex);
        // Every clickable view here is routed to onClick, which switches on the view id.
        findViewById(R.id.image_back).setOnClickListener(this);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        ll_faceidCard = (LinearLayout) findViewById(R.id.real_idcard_face);
        ll_backidCard = (LinearLayout) findViewById(R.id.real_idcard_back);
        btn_realName = (Button) findViewById(R.id.btn_realsure);
        edtSex.setOnClickListener(this);
        ll_faceidCard.setOnClickListener(this);
        ll_backidCard.setOnClickListener(this);
        btn_realName.setOnClickListener(this);
    }

    //显示加载
    private void showProgress() {
        // The overlay is shown and takes focus, and each input is made non-clickable and
        // non-focusable, so the form can't change or be resubmitted while the request is pending.
        rl_loading.setVisibility(View.VISIBLE);
        //联网的时候去掉其他控件的焦点
        rl_loading.setFocusable(true);
        rl_loading.requestFocus();//获取焦点
        ll_faceidCard.setClickable(false);
        ll_faceidCard.setFocusable(false);
        ll_backidCard.setClickable(false);
        ll_backidCard.setFocusable(false);
        btn_realName.setClickable(false);
        btn_realName.setFocusable(false);
        Etname.setClickable(false);
        Etname.setFocusable(false);
        Etphone.setClickable(false);
        Etphone.setFocusable(false);
        EtpersonId.setClickable(false);
        EtpersonId.setFocusable(false);
        Etaddress.setClickable(false);
        Etaddress.setFocusable(false);
        Etemail.setClickable(false);
        Etemail.setFocusable(false);
    }

    //加载完毕
    private void progressShowComplete() {
        // Reverses showProgress once mHandler gets an error, a timeout or the submit reply.
        rl_loading.setVisibility(View.GONE);
        //完成之后,将焦点还原
        rl_loading.setFocusable(false);
        ll_faceidCard.setClickable(true);
        ll_faceidCard.setFocusable(true);
        ll_backidCard.setClickable(true);
        ll_backidCard.setFocusable(true);
        btn_realName.setClickable(true);
        btn_realName.setFocusable(true);
        Etname.setClickable(true);
        Etname.setFocusable(true);
        // setFocusable(false) in showProgress also clears focusable-in-touch-mode on these
        // EditTexts, so it is restored here; without it they could not be edited by touch again.
        Etname.setFocusableInTouchMode(true);
        Etphone.setClickable(true);
        Etphone.setFocusable(true);
        Etphone.setFocusableInTouchMode(true);
        EtpersonId.setClickable(true);
        EtpersonId.setFocusable(true);
        EtpersonId.setFocusableInTouchMode(true);
        Etaddress.setClickable(true);
        Etaddress.setFocusable(true);
        Etaddress.setFocusableInTouchMode(true);
        Etemail.setClickable(true);
        Etemail.setFocusable(true);
        Etemail.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // inputRule both validates and stores the trimmed fields that realName sends, so it
            // must run first; realName does nothing when it returns false.
            case R.id.btn_realsure://认证
                realName(inputRule());
                break;

            // Leaving through the back icon reports that verification was not completed.
            case R.id.image_back:
                intent.putExtra("isRealName", false);
                setResult(M_RESULT_OK, intent);
                finish();
               break;
            case R.id.real_idcard_face://手持身份证正面照
                // isFace must be set before the popup, because takeSuccess runs later and reads
                // it.
                isFace = true;
                showSelectImagePopupwind(R.id.real_idcard_face);
                break;

            case R.id.real_idcard_back://手持身份证背面照
                isFace = false;
                showSelectImagePopupwind(R.id.real_idcard_back);
                break;

            case R.id.sex:
                change_sex();
                break;
            default:
                break;
        }

    }

    /**
     * Item 0 stores "男" and any other index stores "女". The text written into edtSex is what
     * inputRule reads back and checks.
     */
    public void change_sex() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        final String[] item = new String[]{"男", "女"};
        alertDialog.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    sex = "男";
                } else
                    sex = "女";
                edtSex.setTextColor(Color.BLACK);
                edtSex.setText(sex);
            }
        });
        alertDialog.show();
    }

    private void realName(boolean flag) {
        // With invalid input nothing is shown or sent; inputRule has already shown its own
        // message.
        if(!flag) return;
        showProgress();
        JSONObject js = new JSONObject();
        try {
            // The photo keys send whatever photoFace and photoBack hold at this moment: the server
            // path if the upload reply has come back, otherwise the encoded image.
            js.put("cardFace", photoFace)
                    .put("cardNoface", photoBack)
                    .put("cardno", personId)
                    .put("homeAdress", address)
                    .put("mailBox", email)
                    .put("userId", userId)
                    .put("sex", sex)
                    .put("userName", name)
                    .put("userPhone", phone);
            Log.d(TAG, "realName: "+js.toString());
            // 网络请求
            NetUtils.getInstance().post(js.toString(),
                    "https://api.example/user/app/user/pension/userPensionAuthentication")
                    .enqueue(mHandler,REAL_NAME_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "JSONException: "+e.getMessage());
        }
    }

    //输入条件判断
    private boolean inputRule() {
        // Checks run in a fixed order and stop at the first failure, which shows a Snackbar and,
        // for text fields, focuses that field. The fields are stored even when a check fails.
        name = Etname.getText().toString().trim();
        phone = Etphone.getText().toString().trim();
        personId = EtpersonId.getText().toString().trim();
        address = Etaddress.getText().toString().trim();
        email = Etemail.getText().toString().trim();
        sex = edtSex.getText().toString();

        if (TextUtils.isEmpty(name)) {//名字不能为空
            showSnackar(tvFace,"请输入姓名");
            getFocusable(Etname);
            return false;
        }
        if (TextUtils.isEmpty(sex)){
            showSnackar(tvFace,"请输入性别");
            return false;
        }
        // Only the exact texts "男" or "女", as set by change_sex, pass.
        if (!("男".equals(sex)) && !("女".equals(sex))){
            //既是不男也是不女
            showSnackar(tvFace,"请输入正确的性别");
            return false;
        }
        // Format checks are delegated to MethodUtil and IdcardUtils; this method only turns their
        // boolean into a message.
        if (!MethodUtil.checkPhone(phone)) {//手机号码正则
            showSnackar(tvFace,"请输入正确的手机号码");
            getFocusable(Etphone);
            return false;
        }
        if (!(!TextUtils.isEmpty(phone))) {//手机号不能为空
            showSnackar(tvFace,"请输入手机号码");
            getFocusable(Etphone);
            return false;
        }
        if (!(!TextUtils.isEmpty(personId))) {//身份证号为空
            showSnackar(tvFace,"请输入身份证号码");
            getFocusable(EtpersonId);
            return false;
        }
        if (!IdcardUtils.validateCard(personId)) {//判断身份证是否有效
            showSnackar(tvFace,"请输入正确的身份证号码");
            getFocusable(EtpersonId);
            return false;
        }
        if (!(!TextUtils.isEmpty(address))) {//地址为空
            showSnackar(tvFace,"请输入家庭住址");
            getFocusable(Etaddress);
            return false;
        }
        if (!(!TextUtils.isEmpty(email))) {//email为空
            showSnackar(tvFace,"请输入邮箱");
            getFocusable(Etemail);
            return false;
        }
        if (!MethodUtil.checkEmaile(email)) {//email正则
            showSnackar(tvFace,"请输入正确的邮箱");
            getFocusable(Etemail);
            return false;
        }
        // The photos are checked last. They can become empty again after an upload is rejected,
        // which forces the user to pick a new one.
        if (!(!TextUtils.isEmpty(photoFace))) {//正面照不能为空
            showSnackar(tvFace,"请上传手持身份证正面照");
            return false;
        }
        if (!(!TextUtils.isEmpty(photoBack))) {//背面照不能为空
            showSnackar(tvFace,"请上传手持身份证背面照");
            return false;
        }

        return true;
    }

    //获取焦点
    private void getFocusable(View view) {
        // Makes the field focusable again before requesting focus, because showProgress may have
        // turned focus off.
        view.setFocusable(true);
        view.requestFocus();
    }

    // 显示选择拍照
    private void showSelectImagePopupwind(int layoutId) {
        // Each call reapplies the TakePhoto settings, creates a new output file and builds a new
        // popup; the photo pick itself starts only from the popup's two buttons.
        initDatas();
        // The file is named after the current millisecond under external storage "/temp/". The
        // folder is created if missing, and its Uri becomes the crop output for either source.
        File file = new File(Environment.getExternalStorageDirectory(),
                "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        imageUri = Uri.fromFile(file);
        Log.d(TAG, "showSelectImagePopupwind: "+imageUri);
        // 加载弹窗布局
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the popup size comes from the WRAP_CONTENT values below
        // and not from layout params.
        View view = layoutInflater.inflate(R.layout.selectimage_method, null);
        // 窗口的宽度和高度
        window = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 该行代码是调用下面的方法，让屏幕内容变为阴影
        setBackgroundAlpha(0.3f);
        window.setFocusable(true);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A background drawable, even a transparent one, lets the focusable popup be closed by
        // touching outside it.
        window.setBackgroundDrawable(dw);


        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        // 显示在底部
        window.showAtLocation(findViewById(layoutId), Gravity.BOTTOM, 0, 0);
        // 当窗口消失的时候的监听
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 还原
                setBackgroundAlpha(1.0f);
            }
        });
        // 相册点击事件
        view.findViewById(R.id.tv_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the listener that undims the screen before the picker
                // appears.
                window.dismiss();
                //从图库读取图片，开启剪切版
                takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
            }
        });
        // 拍照点击事件
        view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                //从拍照选择图片，开启剪切版
                takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
            }
        });

    }

    // 获取裁剪参数
    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        //是否使用自带裁剪工具
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    // 拍照回调
    @Override
    public void takeSuccess(TResult result) {
        // Only the first returned image is used.
        ArrayList<TImage> images = result.getImages();
        Log.d(TAG, "takeSuccess: "+images.size());
        Log.d(TAG, "originalPath: "+images.get(0).getOriginalPath());
        String compressPath = images.get(0).getCompressPath();
        Log.d(TAG, "compressPath: "+compressPath);
        // The file is decoded at a requested 240x120. That decoded bitmap is both shown and
        // encoded for upload, so the request never uses the file bytes directly.
        bitmap = BitmapUtils.decodeSampledBitmapFromFile(compressPath,240,120);
        final Drawable drawable = new BitmapDrawable(bitmap);
        try {
            // isFace routes the picture to one card. Both branches send the same payload shape,
            // and only the request code given to enqueue lets mHandler tell the replies apart.
            if (isFace) {
                tvFace.setBackground(drawable);
                tvFace.setText("");
                // Holds the encoded image until the upload reply replaces it with the server path.
                photoFace = CommonUtils.bitmap2String(bitmap);
                JSONObject jsObj = new JSONObject();
                jsObj.put("type", 8)
                        .put("img", photoFace);
                NetUtils.getInstance().post(jsObj.toString(),
                        "https://api.example/user/app/Vupload/uploadImg")
                        .enqueue(mHandler, TO_FACE_CODE);
            } else {
                tvBack.setBackground(drawable);
                tvBack.setText("");
                photoBack = CommonUtils.bitmap2String(bitmap);
                JSONObject jsObj = new JSONObject();
                jsObj.put("type", 8)
                        .put("img", photoBack);
                NetUtils.getInstance().post(jsObj.toString(),
                        "https://api.example/user/app/Vupload/uploadImg")
                        .enqueue(mHandler, TO_BACK_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // mContext is this activity, so the cast holds; setting lp.alpha changes the opacity of
        // the whole activity window.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
    /**
     * Created as a field initializer, so it is bound to the thread that builds the activity and
     * all replies are handled there, where views may be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Error path: msg.obj is shown as text. Progress is cleared even when the failure
                // came from a photo upload, which never set it.
                case -1:
                    progressShowComplete();
                    showSnackar(tvFace, msg.obj.toString());
                    break;

                case REAL_NAME_SUCCESS:
                    String shttpValue = (String) msg.obj;
                    Log.d(TAG, "handleMessage: " + shttpValue);
                    try {
                        JSONObject obj = new JSONObject(shttpValue);
                        // Only result 1 acts; any other value leaves the screen as it is.
                        if (1 == obj.getInt("result")) {
                            showSnackar(tvFace,"已申请认证");
                            intent.putExtra("isRealName", true);
                            setResult(M_RESULT_OK,intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case REAL_NAME_FAILED:
                    progressShowComplete();
                    showSnackar(tvFace,getString(R.string.request_timeout));
                    break;
                case REAL_NAME_CODE:
                    String shttpValue4 = (String) msg.obj;
                    Log.d(TAG, "handleMessage: " +shttpValue4);
                    // Progress is cleared before parsing, so the inputs unlock even when the reply
                    // is not 1 or can't be parsed.
                    progressShowComplete();
                    try {
                        JSONObject obj = new JSONObject(shttpValue4);
                        if (1 == obj.getInt("result")) {
                            progressShowComplete();
                            // On success the server's own message is shown, and the activity
                            // returns "isRealName" true and closes.
                            String chargeOil = obj.getString("message");
                            showSnackar(tvFace,chargeOil);
                            intent.putExtra("isRealName", true);
                            setResult(M_RESULT_OK,intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case TO_FACE_CODE:
                    String sTofaceHttp = (String) msg.obj;
                    Log.d(TAG, "handleMessage: 图片转换" + sTofaceHttp);
                    try {
                        Base2UrlBean base2UrlBean = CommonUtils.jsonToBean(sTofaceHttp,
                                Base2UrlBean.class);
                        // On success the encoded image is replaced by the server path. On
                        // rejection the field is cleared so inputRule demands a new photo. An
                        // exception clears it as well.
                        if (1 == base2UrlBean.getResult() && base2UrlBean.getData() != null) {
                            photoFace = base2UrlBean.getData().getImgPath();
                        } else {
                            showSnackar(tvFace,"图片有误,请重新选择");
                            photoFace = "";
                        }
                    } catch (Exception e) {
                        showSnackar(tvFace,"图片有误,请重新选择");
                        photoFace = "";
                    }
                    break;
                // Same handling as the front photo, applied to photoBack.
                case TO_BACK_CODE:
                    String sTobackHttp = (String) msg.obj;
                    Log.d(TAG, "handleMessage: 图片转换" + sTobackHttp);
                    try {
                        Base2UrlBean base2UrlBean = CommonUtils.jsonToBean(sTobackHttp,
                                Base2UrlBean.class);
                        if (1 == base2UrlBean.getResult() && base2UrlBean.getData() != null) {
                            photoBack = base2UrlBean.getData().getImgPath();
                        } else {
                            showSnackar(tvFace,"图片有误,请重新选择");
                            photoBack = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showSnackar(tvFace,"图片有误,请重新选择");
                        photoBack = "";
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        //移除未处理的消息
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        //回收bitmap
        if (bitmap!= null) {
            // Recycles the last decoded bitmap; the views showing it are being torn down with the
            // activity.
            bitmap.recycle();
        }
        if (window != null){
            // Dismissing an open popup keeps its window from outliving the activity.
            window.dismiss();
            window = null;
        }

        super.onDestroy();
    }

    public void showSnackar(View view, String massage) {
        // A tab is prefixed to each message; the message is shown for Snackbar.LENGTH_LONG.
        Snackbar.make(view, "\t" + massage, Snackbar.LENGTH_LONG).show();
    }
}
