/*
 * Lets the user type a red-packet search keyword and keeps that user's search history as a JSON
 * array string in SharedPreferences, under "SeekRedHistory" plus the user id. The text watcher
 * shows a "search for …" row only while the trimmed input is non-empty. Tapping that row stores
 * the keyword at the front of the history and opens SeekRedResultActivity with it under "keyWord".
 * Tapping a history row moves that entry to the front and opens the same result screen, and the
 * clear button wipes the stored string. The store and row-tap paths reread the preference string
 * rather than the adapter's copy.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.SearchHistoryAdapter;
import com.example.fubaclient.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchRedActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private EditText edtSearch;
    private ListView lvSearchHistory;
    private SearchHistoryAdapter searchHistoryAdapter;
    private View searchLine;
    private TextView tvSearchInput;
    private SharedPreferences sp;
    private int userId;
    private View clearHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_red);
        operationUiAndInitData();
    }

    private void operationUiAndInitData() {
        edtSearch = (EditText) findViewById(R.id.edt_search);
        TextView tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        searchLine = findViewById(R.id.search_line);
        lvSearchHistory = (ListView) findViewById(R.id.lv_serch_history);
        edtSearch.addTextChangedListener(textWatcher);
        tvSearchInput = (TextView) findViewById(R.id.tv_search_input);
        tvSearchInput.setOnClickListener(this);
        sp = getSp();
        // Falls back to 0 when no UserId is stored, so that user's history then lives under the
        // key suffix 0.
        userId = sp.getInt("UserId", 0);
        clearHistory = findViewById(R.id.clear_history);
        clearHistory.setOnClickListener(this);
        // An empty or missing entry makes new JSONArray throw, which lands in the catch and hides
        // the clear button; the list then gets no adapter.
        String string = sp.getString("SeekRedHistory" + userId, "");
        Log.d(TAG, "operationUiAndInitData: " + string);
        JSONArray historyJSONArray = null;
        try {
            historyJSONArray = new JSONArray(string);
            searchHistoryAdapter = new SearchHistoryAdapter(this, historyJSONArray, false);
            // Lets the adapter hide the clear button when it reports that its history was cleared.
            searchHistoryAdapter.setCliearListener(new SearchHistoryAdapter.HistoryClearlistenner() {
                @Override
                public void HistoryClearlistenner() {
                    clearHistory.setVisibility(View.GONE);
                }
            });
            lvSearchHistory.setAdapter(searchHistoryAdapter);
            clearHistory.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            clearHistory.setVisibility(View.GONE);
        }

        lvSearchHistory.setOnItemClickListener(onitemClient);
    }

    /**
     * JSONArray.remove, used by storeSearchHistory and the row click, exists only from API 19
     * (KitKat), hence the annotation here and on those callers.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                finish();
                break;
            case R.id.clear_history:
                // Writes an empty string rather than removing the key; the next load fails to
                // parse it and treats it as no history. commit writes synchronously before the
                // list is emptied.
                sp.edit().putString("SeekRedHistory" + userId, "").commit();
                clearHistory.setVisibility(View.GONE);
                searchHistoryAdapter.setData(null, true);
                searchHistoryAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_search_input:
                // Trimmed so surrounding spaces don't make separate history entries; this row is
                // only visible when the trimmed text is non-empty.
                String keyWord = edtSearch.getText().toString().trim();
                try {
                    storeSearchHistory(keyWord);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyWord", keyWord);
                    startActivity(SeekRedResultActivity.class, bundle);
                    // Finishing after starting the result screen takes the search page off the
                    // back stack.
                    finish();
                } catch (JSONException e) {
                    CommonUtils.showToast(this, "搜索出错,请重试");
                }
                break;
        }
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example: input "   " trims to empty, so the search row and its divider are hidden.
            String s = editable.toString().trim();
            Log.d(TAG, "afterTextChanged: "+s);
            if (TextUtils.isEmpty(s)) {
                tvSearchInput.setVisibility(View.GONE);
                searchLine.setVisibility(View.GONE);

            } else {
                tvSearchInput.setVisibility(View.VISIBLE);
                searchLine.setVisibility(View.VISIBLE);
                tvSearchInput.setText("搜索 \"" + s + "\"");
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void storeSearchHistory(String keyWord) throws JSONException {
        String string = sp.getString("SeekRedHistory" + userId, "");
        JSONArray noRepeatJsonArray = new JSONArray();
        // No history yet, so the saved array holds only the keyword.
        if (TextUtils.isEmpty(string)) {
            noRepeatJsonArray.put(keyWord);
            sp.edit().putString("SeekRedHistory" + userId, noRepeatJsonArray.toString()).commit();
        } else {
            JSONArray jsonArray = new JSONArray(string);
            int repetitiveNumber = CommonUtils.jsonIsHaveValu(jsonArray, keyWord);
            //去掉已有的同名记录(没有时不变),把关键词放到最前,最多保留5条
            if (-1 != repetitiveNumber || repetitiveNumber != 0) {
                jsonArray.remove(repetitiveNumber);
                Log.d(TAG, "storeSearchHistory: " + jsonArray.toString());
                noRepeatJsonArray.put(keyWord);
                // Breaking when i > 3 keeps indices 0 to 3, so at most four older entries follow
                // the keyword and the list holds at most five.
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i > 3) {
                        break;
                    }
                    Object object = jsonArray.get(i);
                    noRepeatJsonArray.put(object);
                }
                Log.d(TAG, "storeSearchHistory: " + noRepeatJsonArray.toString());
                sp.edit().putString("SeekRedHistory" + userId, noRepeatJsonArray.toString()).commit();
            }
        }
    }

    /**
     * Position i indexes the stored array directly, relying on the adapter listing entries in
     * stored order.
     */
    AdapterView.OnItemClickListener onitemClient = new AdapterView.OnItemClickListener() {

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            String theHistory = "";
            String string = sp.getString("SeekRedHistory" + userId, "");
            try {
                JSONArray jsonArray = new JSONArray(string);
                // Example: stored ["a","b","c"] and a tap on position 2 pick "c", leave ["a","b"],
                // and save ["c","a","b"].
                Object o = jsonArray.get(i);
                theHistory = o.toString();
                Log.d(TAG, "onItemClick: " + theHistory);
                jsonArray.remove(i);
                JSONArray noRepeatJsonArray = new JSONArray();
                // Explicit indices fill slot 0 and then 1..n in order, so this acts as an append
                // with the tapped entry first.
                noRepeatJsonArray.put(0, theHistory);
                for (int index = 0; index < jsonArray.length(); index++) {
                    noRepeatJsonArray.put(index + 1, jsonArray.get(index));

                }
                Log.d(TAG, "onItemClick: " + noRepeatJsonArray.toString());
                sp.edit().putString("SeekRedHistory" + userId, noRepeatJsonArray.toString()).commit();
                Bundle bundle = new Bundle();
                bundle.putString("keyWord", theHistory);
                startActivity(SeekRedResultActivity.class, bundle);
                finish();
            } catch (JSONException e) {
                // A malformed stored string is only logged; the screen stays open and nothing is
                // saved.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // peekDecorView returns null when the window has no decor yet, and the keyboard hide is
        // skipped then.
        View view = getWindow().peekDecorView();
        if (view != null) {//强制隐藏键盘
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onDestroy();
    }
}
