/*
 * Shows a verified user's real-name record, passed as the Serializable extra "realNameInfo":
 * avatar and both card images go through Glide, with the phone and ID number masked. onCreate
 * binds the views in operationUi before initDatas masks and fills the text fields and setData
 * loads the images, so that order must stay.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.fubaclient.R;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.RealNameInfo;
import com.example.fubaclient.view.GlideCircleTransform;

public class RealNameInfoActivity extends BaseActivity {
    private final String TAG = "real";
    private Context mContext;
    private ImageView imgIcon, imgCardFace, imgCardBack;
    private TextView tvName, tvPhone, tvCard, tvSex, tvEmail, tvAddress;
    private String userIcon;
    private RealNameInfo.DataBean realNameInfo;
    private String phone;
    private String newCardNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_info);

        // Requires extras containing a RealNameInfo.DataBean under "realNameInfo".
        realNameInfo = (RealNameInfo.DataBean) getIntent().getExtras().getSerializable("realNameInfo");
        mContext = MyApplication.getContextObject();
        operationUi();
        //处理数据信息
        initDatas();
        //开始填充数据
        setData();
    }

    private void setData() {
        setImage(imgIcon, userIcon, R.drawable.head);
        setImage(imgCardFace, realNameInfo.getCardFace(), R.drawable.cardimg);
        setImage(imgCardBack, realNameInfo.getCardNoface(), R.drawable.cardimg);
        tvName.setText(realNameInfo.getUserName());
        tvPhone.setText(phone);
        tvCard.setText(newCardNum);
    }

    private void initDatas() {
        String mPhone = realNameInfo.getUserPhone();
        // Masks only numbers longer than 10 characters: "13812345678" becomes "138" + "*****" +
        // "678". Shorter numbers leave phone null, so tvPhone shows nothing.
        if (mPhone.length() > 10) {
            phone = mPhone.substring(0, 3) + "*****" + mPhone.substring(8);
        }
        String card = realNameInfo.getCardno();
        // Keeps the first character and the last three and stars the rest: "X12345678Y" gives
        // cardNum "123456" and shows "X******78Y". The card number must have at least 4
        // characters, or substring throws.
        String cardNum = card.substring(1, card.length() - 3);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < cardNum.length(); i++) {
            stringBuffer.append("*");
        }
        newCardNum = card.replace(cardNum, stringBuffer);
        tvSex.setText(realNameInfo.getSex());
        tvAddress.setText(realNameInfo.getHomeAdress());
        tvEmail.setText(realNameInfo.getMailBox());
    }

    /**
     * lastId is shown when loading fails, for example with an empty avatar URL. Every image goes
     * through GlideCircleTransform with the argument 5.
     */
    private void setImage(ImageView imageView, String s, int lastId) {
        Glide.with(mContext).load(s)
                .error(lastId)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext, 5)})
                .into(imageView);
    }

    private void operationUi() {
        // The avatar URL comes from preferences ("imgURL", default "") and not from the passed
        // record.
        userIcon = getSp().getString("imgURL", "");
        imgIcon = (ImageView) findViewById(R.id.my_icon);
        tvName = (TextView) findViewById(R.id.my_name);
        tvPhone = (TextView) findViewById(R.id.my_phone);
        tvSex = (TextView) findViewById(R.id.my_sex);
        tvCard = (TextView) findViewById(R.id.my_card);
        tvAddress = (TextView) findViewById(R.id.my_address);
        tvEmail = (TextView) findViewById(R.id.my_email);
        imgCardFace = (ImageView) findViewById(R.id.card_face);
        imgCardBack = (ImageView) findViewById(R.id.card_back);

        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
