/*
 * Shows the phone's contacts as a list grouped by phonebook label, with a side letter bar for
 * jumping and a search box that filters the list. onCreateView builds the views, then loads
 * contacts right away or once READ_CONTACTS is granted. getData reads the contacts provider on a
 * worker thread and hands the rows to the UI thread. There searchList keeps the full set and
 * contactsModelList holds the rows currently shown. Each change to the search text rebuilds the
 * adapter from search(). Tapping a row checks location and WXPermission before opening
 * CallActivity with that contact's number and name.
 */
package com.example.fubaclient.yingtexun.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.fragment.BaseFragment;
import com.example.fubaclient.sortlistview.CharacterParser;
import com.example.fubaclient.sortlistview.SideBar;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.yingtexun.activity.CallActivity;
import com.example.fubaclient.yingtexun.adapter.ContactsListAdapter;
import com.example.fubaclient.yingtexun.entity.ContactsModel;
import com.example.fubaclient.yingtexun.utils.LocationPermission;
import com.example.fubaclient.yingtexun.utils.UpdateIndexUIListener;
import com.example.fubaclient.yingtexun.utils.WXPermission;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;

/**
 * 类的作用：通讯录页面
 */
public class ConstactsFragment extends BaseFragment implements UpdateIndexUIListener, SideBar.OnTouchTextChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

    /**
     * Order matters: positions 0 and 1 must match PHONES_DISPLAY_NAME_INDEX and
     * PHONES_NUMBER_INDEX, while the third column is looked up by name.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, "phonebook_label"};
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    /**
     * Must equal the third projection entry, because getData finds the label column with
     * getColumnIndex on this name.
     */
    private static final String PHONE_BOOK_LABLE = "phonebook_label";//字母
    /**
     * Assigned and closed on the loader's worker thread, not on the UI thread.
     */
    private Cursor cursor;
    private View view;
    private ListView listView;
    private TextView tv_index;
    private SideBar sideBar;
    /**
     * Rows the adapter shows; getPositionForSection and onItemClick index into it. When the search
     * text is empty it is the same instance as searchList.
     */
    private ArrayList<ContactsModel> contactsModelList = new ArrayList<ContactsModel>();
    /**
     * Full loaded contact set that search() filters; only touched on the UI thread.
     */
    private ArrayList<ContactsModel> searchList = new ArrayList<ContactsModel>();
    private ContactsListAdapter mAdapter;
    private IWXAPI iwxapi;
    private LinearLayout ll_search;
    private EditText edt_search;
    private Button cancel;
    /**
     * Matched in onRequestPermissionsResult to start loading once the user grants access.
     */
    private static final int PERMISSIONS_REQUEST_CODE_ACCESS_READ_CONTACTS = 0X11;
    private TextView tv_toast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be inflated first, since initViews and initWidget look up children of view.
        view = inflater.inflate(R.layout.fragment_contacts, container, false);
        initViews();
        initWidget();
        // Runtime checks only exist from API 23; on older releases the permission is granted at
        // install, so loading starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                String[] permission = new String[]{Manifest.permission.READ_CONTACTS};
                // Loading resumes in onRequestPermissionsResult when the grant comes back.
                requestPermissions(permission, PERMISSIONS_REQUEST_CODE_ACCESS_READ_CONTACTS);
            } else {
                getData();
            }
        } else {
            getData();
        }
        // These are set before the loader's UI runnable can run, because a runnable posted from
        // another thread waits until onCreateView returns; that runnable reads edt_search.
        cancel = (Button) view.findViewById(R.id.cancel);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        edt_search = (EditText) view.findViewById(R.id.edt_search);
        ll_search.setOnClickListener(this);
        cancel.setOnClickListener(this);
        edt_search.setOnClickListener(this);
        // Every text change reaches afterTextChanged, which refilters and rebuilds the list.
        edt_search.addTextChangedListener(this);
        return view;
    }

    private void initViews() {
        listView = view.findViewById(R.id.listview);
        if (Build.VERSION.SDK_INT > 9) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Floating index label that onUpdatePosition and onUpdateText move and relabel.
        tv_index = (TextView) view.findViewById(R.id.index);
        sideBar = view.findViewById(R.id.sideBar);
        // The side bar shows the letter being touched in tv_toast.
        sideBar.setToastTextView((TextView) view.findViewById(R.id.tv_toast));
        sideBar.setOnTouchTextChangeListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Runs the provider query off the main thread and fills a local list, so the shared lists are
     * changed only on the UI thread.
     */
    private void getData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    final ArrayList<ContactsModel> loaded = new ArrayList<ContactsModel>();
                    ContentResolver resolver = getActivity().getContentResolver();
                    // 获取手机联系人
                    cursor = resolver.query(Phone.CONTENT_URI,
                            PHONES_PROJECTION, "display_name!='示例专线'", null, "sort_key");
                    // query may return null, in which case nothing is added and an empty list is
                    // still published. The query is sorted by sort_key and skips rows whose
                    // display name equals one fixed value.
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            //得到手机号码
                            ContactsModel contactsModel = new ContactsModel();
                            // The number is read first so rows without one are skipped before any
                            // other column is read.
                            String phoneNumber = cursor.getString(PHONES_NUMBER_INDEX);
                            contactsModel.setPhone(phoneNumber);
                            //当手机号码为空的或者为空字段 跳过当前循环
                            if (TextUtils.isEmpty(contactsModel.getPhone()))
                                continue;
                            //得到联系人名称
                            String contactName = cursor.getString(PHONES_DISPLAY_NAME_INDEX);
                            contactsModel.setName(contactName);

                            // The label (e.g. "A") is later matched against side bar letters in
                            // getPositionForSection.
                            String phonebook = cursor.getString(cursor.getColumnIndex(PHONE_BOOK_LABLE));
                            contactsModel.setPhonebook_label(phonebook);
                            loaded.add(contactsModel);
                        }
                        cursor.close();
                    }
                    // Adapter and view changes must happen on the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchList.addAll(loaded);
                            // Applies any text typed while loading, so the first list shown
                            // already matches the search box.
                            contactsModelList = search(edt_search.getText().toString());
                            mAdapter = new ContactsListAdapter(getActivity(), contactsModelList);
                            mAdapter.setUpdateIndexUIListener(ConstactsFragment.this);
                            listView.setAdapter(mAdapter);
                            // The adapter is also the scroll listener; together with
                            // setUpdateIndexUIListener this lets it call onUpdatePosition and
                            // onUpdateText as the list scrolls.
                            listView.setOnScrollListener(mAdapter);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a missing label column, is only logged and the list
                    // stays empty.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE_ACCESS_READ_CONTACTS) {
            // Calls getData for each granted entry; only one permission is requested with this
            // code.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    getData();
                }
            }
        }
        // For request code 2, each denied permission whose rationale may still be shown gives a
        // toast. Permissions the system will no longer ask for stay silent.
        if (requestCode == 2) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                    if (showRequestPermission) {
                        CommonUtils.showToast(getActivity(), "权限未申请");
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onUpdatePosition(int position) {
        // The adapter passes the pixel offset at which the index label should sit.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tv_index.getLayoutParams();
        mlp.topMargin = position;
        tv_index.setLayoutParams(mlp);
    }

    @Override
    public void onUpdateText(String text) {
        tv_index.setText(text);
    }

    @Override
    public void onTouchTextChanged(String text) {
        // The row index of the first contact with that label, or -1 when none matches.
        int position = getPositionForSection(text);
        listView.setSelection(position);
    }

    /**
     * Linear scan in list order. With labels [A, A, B] and text "B" it returns 2. "↑" or "☆"
     * returns 0 at the first row that doesn't match, and an empty list always gives -1.
     */
    private int getPositionForSection(String text) {
        for (int i = 0; i < contactsModelList.size(); i++) {
            if (text.equals(contactsModelList.get(i).getPhonebook_label())) {
                return i;
            }
            if (text.equals("↑") || text.equals("☆")) {
                return 0;
            }
        }
        return -1;
    }

    private void initWidget() {
        ((TextView) view.findViewById(R.id.tv_common_title_name)).setText("通讯录");
        // The back icon closes the whole host activity, not just this fragment.
        view.findViewById(R.id.img_comm_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the search field or its container shows cancel. Cancel hides itself and the
        // keyboard, then clears the text, which triggers afterTextChanged and restores the full
        // list.
        switch (v.getId()) {
            case R.id.edt_search:
            case R.id.ll_search:
                cancel.setVisibility(View.VISIBLE);
                break;
            case R.id.cancel:
                cancel.setVisibility(View.GONE);
                hintKbTwo();
                edt_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Evaluated on every tap, before the location check.
        boolean wxPermission = new WXPermission().getWXPermission(getActivity());
        // Calling needs fine location. Without it, a request is made, and when no rationale is due
        // WXPermission.showTo runs. That also happens before the permission was ever asked, since
        // the rationale check is false then too.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            new LocationPermission().requestPermission(getActivity());
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {//用户申明不再申请此权限
                WXPermission wxPermission1 = new WXPermission();
                wxPermission1.showTo(getActivity());
            }
        } else {
            // Opens the call screen only when both the location and WXPermission checks pass.
            if (wxPermission) {
                String name = contactsModelList.get(position).getName();
                String phone = contactsModelList.get(position).getPhone();
                // Spaces are removed, e.g. "138 0013 8000" becomes "13800138000".
                phone = phone.replace(" ", "");
                Intent intent = new Intent(getActivity(), CallActivity.class);
                intent.putExtra("toPhone", phone);
                intent.putExtra("toName", name);
                startActivity(intent);
            }
        }
    }

    //自己的查询
    private ArrayList<ContactsModel> search(String searchTxt) {

        // Both the query and each contact name go through pinyin(), then a substring test keeps a
        // contact when its converted name contains the converted query. A null or empty query
        // returns searchList itself rather than a copy.
        ArrayList<ContactsModel> list = new ArrayList<>();
        if (searchTxt != null && searchTxt.length() > 0) {
            searchTxt = pinyin(searchTxt);
            for (int i = 0; i < searchList.size(); i++) {
                ContactsModel model = searchList.get(i);
                if (pinyin(model.getName()).contains(searchTxt)) {
                    list.add(model);
                }
            }
            return list;
        } else {
            return searchList;
        }

    }

    /**
     * Delegates to the CharacterParser singleton's getSelling.
     */
    private String pinyin(String inputStr) {
        CharacterParser instance = CharacterParser.getInstance();
        return instance.getSelling(inputStr);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Builds a fresh adapter for every edit instead of updating the existing one, and
        // registers the fragment as its index listener again.
        contactsModelList = search(edt_search.getText().toString());
        mAdapter = new ContactsListAdapter(getActivity(), contactsModelList);
        mAdapter.setUpdateIndexUIListener(this);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(mAdapter);
    }

    /**
     * Required by TextWatcher; filtering happens only after the change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 隐藏虚拟键盘
     */
    private void hintKbTwo() {
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
