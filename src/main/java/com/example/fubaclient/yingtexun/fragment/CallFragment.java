/*
 * Runs the net-phone dial pad: twelve keys build a number in mNum, and each change lists device
 * contacts whose number contains the typed digits. Either the call button or a tapped contact
 * starts CallActivity with toPhone and toName extras. Both paths go ahead only when fine location
 * is granted and WXPermission reports true; otherwise location is requested again. onCreateView
 * must run first, because initView wires every view and listener the handlers use. The banner
 * shows while the display is empty, and the input panel replaces it once digits appear.
 */
package com.example.fubaclient.yingtexun.fragment;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_CONTACTS;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.ConstansEntity;
import com.example.fubaclient.fragment.BaseFragment;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.view.FlyBanner;
import com.example.fubaclient.yingtexun.activity.CallActivity;
import com.example.fubaclient.yingtexun.activity.NetPhoneBalanceActivity;
import com.example.fubaclient.yingtexun.activity.NetPhoneRechargeActivity;
import com.example.fubaclient.yingtexun.adapter.ContactListAdapter;
import com.example.fubaclient.yingtexun.adapter.MateConstancsAdapter;
import com.example.fubaclient.yingtexun.utils.LocationPermission;
import com.example.fubaclient.yingtexun.utils.WXPermission;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;

/**
 * 网络电话-拨打电话界面
 */

public class CallFragment extends BaseFragment implements View.OnClickListener,
    AdapterView.OnItemClickListener {

  private static final String TAG = "CallFragment";
  /**
   * keyIds, keyNum and keystr are parallel arrays: index i gives one key's view, its digit and its
   * letter caption, so all three must keep the same length and order.
   */
  private final int[] keyIds = {
      R.id.rl_one, R.id.rl_two, R.id.rl_three, R.id.rl_four, R.id.rl_five,
      R.id.rl_six, R.id.rl_seven, R.id.rl_eight, R.id.rl_nine, R.id.rl_xin,
      R.id.rl_zero, R.id.rl_jin
  };

  private final String[] keyNum = {
      "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"
  };

  private final String[] keystr = {
      "00", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", " ",
      "+", " "
  };

  private View view;
  private Context mContext;
  private View ll_isinput;
  private TextView mNumber;
  private ListView lv_call_mate_contancs;
  /**
   * Digits typed so far; the display is rebuilt from this string on each key press.
   */
  private String mNum = "";
  private List<ConstansEntity> mateContactInfo = new ArrayList<>();
  private List<ConstansEntity> allContactInfo;

  private ContactListAdapter adapter;
  /**
   * Current contact-match result set, shared by the list adapter and onItemClick; it is replaced
   * and the old one closed on every search.
   */
  private Cursor cursor;
  private MateConstancsAdapter mateConstancsAdapter;
  private FlyBanner img_banner;
  private IWXAPI iwxapi;

  ArrayList<Integer> banners = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_call, container, false);
    mContext = getActivity();
    //申请定位权限
    new LocationPermission().requestPermission(getActivity());
    initView();
    return view;
  }

  private void initView() {
    //设置拨号盘上的数字及字母
    for (int i = 0; i < keyNum.length; i++) {
      // Each key layout reuses the tv_num and tv_key_str child ids, so the lookup is scoped to
      // that key's view.
      View view1 = view.findViewById(keyIds[i]);
      ((TextView) view1.findViewById(R.id.tv_num)).setText(keyNum[i] + "");
      ((TextView) view1.findViewById(R.id.tv_key_str)).setText(keystr[i]);
    }
    lv_call_mate_contancs = view.findViewById(R.id.lv_call_mate_contancs);
    view.findViewById(R.id.tv_ytx_balance).setOnClickListener(this);
    view.findViewById(R.id.tv_ytx_recharge).setOnClickListener(this);
    mNumber = view.findViewById(R.id.tv_input_num);
    img_banner = view.findViewById(R.id.img_banner);
    ll_isinput = view.findViewById(R.id.ll_isinput);
    //通话界面数字的点击事件
    view.findViewById(R.id.rl_one).setOnClickListener(this);
    view.findViewById(R.id.rl_two).setOnClickListener(this);
    view.findViewById(R.id.rl_three).setOnClickListener(this);
    view.findViewById(R.id.rl_four).setOnClickListener(this);
    view.findViewById(R.id.rl_five).setOnClickListener(this);
    view.findViewById(R.id.rl_six).setOnClickListener(this);
    view.findViewById(R.id.rl_seven).setOnClickListener(this);
    view.findViewById(R.id.rl_eight).setOnClickListener(this);
    view.findViewById(R.id.rl_nine).setOnClickListener(this);
    view.findViewById(R.id.rl_xin).setOnClickListener(this);
    view.findViewById(R.id.rl_zero).setOnClickListener(this);
    view.findViewById(R.id.rl_jin).setOnClickListener(this);
    //通话界面删除图片的点击事件
    view.findViewById(R.id.rl_call_del).setOnClickListener(this);
    //通话界面通话图片的点击事件
    view.findViewById(R.id.rl_call_receive).setOnClickListener(this);
    //通话界面通话text的点击事件
    view.findViewById(R.id.rl_call).setOnClickListener(this);
    //通话界面的返回
    view.findViewById(R.id.img_back).setOnClickListener(this);
    banners.add(R.drawable.banner_1);
    banners.add(R.drawable.banner_2);
    banners.add(R.drawable.banner_3);
    img_banner.setImages(banners);
  }

  /**
   * 设置拨号盘的点击数字
   */
  private void setNumber(String number) {
    if (mNumber != null) {
      // "del" removes the last character and does nothing on an empty number.
      if ("del".equals(number)) {
        if (mNum.length() > 0) {
          mNum = mNum.substring(0, mNum.length() - 1);
        }
      } else {
        // The limit checks the displayed text: at 15 characters one more key is accepted, giving
        // 16, and after that presses are ignored.
        if (mNumber.getText().length() > 15) {
          return;
        }
        mNum = mNum + number;
      }
      mNumber.setText(mNum);
      // Any exception from the contact lookup is ignored, so a key press still updates the
      // display.
      try {
        mateConstancs();
      } catch (Exception e) {
      }
    }
  }

  /***
   * 查找相似联系人
   */
  private void mateConstancs() throws Exception {
    // Without READ_CONTACTS the list keeps its previous adapter and no query runs.
    if (!HiPermission.checkPermission(getActivity(), READ_CONTACTS)) {
      return;
    }
    //获取电话联系人
    String contactNum = mNumber.getText().toString();

    Cursor oldCursor = cursor;
    // The pattern "%digits%" matches the typed digits anywhere in a number, so "38" matches
    // "13800". After the last digit is deleted, the pattern becomes "%%" and matches every number.
    cursor = getActivity().getContentResolver().query(Phone.CONTENT_URI, null,
        Phone.NUMBER + " LIKE ?", new String[]{"%" + contactNum + "%"}, null);
    adapter = new ContactListAdapter(getActivity(), cursor);
    lv_call_mate_contancs.setAdapter(adapter);
    // The old cursor is closed only after the list is bound to the new one, so the list is never
    // left holding a closed cursor.
    if (oldCursor != null && oldCursor != cursor) {
      oldCursor.close();
    }
    // Tapping a matched row goes to onItemClick, which reads from the cursor field.
    lv_call_mate_contancs.setOnItemClickListener(this);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_one:
        setNumber("1");
        break;
      case R.id.rl_two:
        setNumber("2");
        break;
      case R.id.rl_three:
        setNumber("3");
        break;
      case R.id.rl_four:
        setNumber("4");
        break;
      case R.id.rl_five:
        setNumber("5");
        break;
      case R.id.rl_six:
        setNumber("6");
        break;
      case R.id.rl_seven:
        setNumber("7");
        break;
      case R.id.rl_eight:
        setNumber("8");
        break;
      case R.id.rl_nine:
        setNumber("9");
        break;
      case R.id.rl_xin:
        setNumber("*");
        break;
      case R.id.rl_zero:
        setNumber("0");
        break;
      case R.id.rl_jin:
        setNumber("#");
        break;
      case R.id.rl_call_del:
        setNumber("del");
        break;
      case R.id.rl_call:
        // Uses the trimmed displayed text, which may be a contact number set by onItemClick rather
        // than mNum.
        String mob = mNumber.getText().toString().trim();
        if (TextUtils.isEmpty(mob)) {
          showSnackar(mNumber, "输入号码有误,请重新输入");
          return;
        }
        // Computed before the location check, so WXPermission runs even when location is denied.
        boolean state = new WXPermission().getWXPermission(getActivity());
        // With location granted but state false, this branch does nothing further.
        if (ContextCompat.checkSelfPermission(getActivity(),
            ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
          if (state) {
            Intent intent2 = new Intent(getActivity(), CallActivity.class);
            intent2.putExtra("toPhone", mob);
            intent2.putExtra("toName", "");
            startActivity(intent2);

          }
        } else {
          new LocationPermission().requestPermission(getActivity());
          // The rationale check returns false both before any request and after a permanent
          // denial; in those cases WXPermission.showTo is shown.
          if (!ActivityCompat.shouldShowRequestPermissionRationale(
              getActivity(), ACCESS_FINE_LOCATION)) {
            new WXPermission().showTo(getActivity());
          }
        }
        break;
      case R.id.img_back:
        getActivity().finish();
        break;
      case R.id.tv_ytx_balance:
        startActivity(new Intent(getActivity(), NetPhoneBalanceActivity.class));
        break;
      case R.id.tv_ytx_recharge:
        startActivity(new Intent(getActivity(), NetPhoneRechargeActivity.class));
        break;
    }
    // Runs after every click that does not return early: an empty display (for example, after
    // deleting the last digit) hides the input panel and shows the banner again.
    if (!TextUtils.isEmpty(mNumber.getText().toString().trim())) {
      ll_isinput.setVisibility(View.VISIBLE);
      img_banner.setVisibility(View.GONE);
    } else {
      ll_isinput.setVisibility(View.GONE);
      img_banner.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    boolean state = new WXPermission().getWXPermission(getActivity());
    if (ContextCompat.checkSelfPermission(getActivity(),
        ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      if (state) {
        // Name and number are read from the cursor field that mateConstancs last assigned.
        String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
        String mobile = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
        // Only the display changes; mNum keeps the typed digits, so the next key press rebuilds
        // the display from mNum.
        mNumber.setText(mobile);
        Intent intent1 = new Intent(getActivity(), CallActivity.class);
        intent1.putExtra("toPhone", mobile);
        intent1.putExtra("toName", name);
        startActivity(intent1);

      }
    } else {
      new LocationPermission().requestPermission(getActivity());
      if (!ActivityCompat.shouldShowRequestPermissionRationale(
          getActivity(), ACCESS_FINE_LOCATION)) {
        new WXPermission().showTo(getActivity());
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // Only request code 2 is handled: each denied permission whose rationale should be shown
    // triggers a toast.
    switch (requestCode) {
      case 2:
        for (int i1 = 0; i1 < grantResults.length; i1++) {
          if (grantResults[i1] != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                getActivity(), permissions[i1])) {
              CommonUtils.showToast(getActivity(), "权限未申请");
            }
          }
        }
        break;
    }
    // Every request code, handled or not, is passed on to the superclass.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
