/*
 * Shows the order evaluation layout without a title bar; a back tap closes the screen, and the two
 * setup helpers do nothing yet.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.fubaclient.R;

public class OrderevaluateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after the no-title request because window features must be set before content is
        // added.
        setContentView(R.layout.orderevaluate_main);
        findid();
        method();
    }
    /**
     * Handles only the back view; other ids are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                this.finish();
                break;
        }
    }
    private void method() {
    }
    private void findid() {
    }
}
