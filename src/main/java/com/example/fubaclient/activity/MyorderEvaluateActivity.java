/*
 * Shows an order review form with a text box, a back button and a submit button. Back always
 * closes the screen. Submit closes it only when the box holds text, and otherwise shows a toast
 * asking for review text.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.fubaclient.R;

public class MyorderEvaluateActivity extends BaseActivity implements View.OnClickListener
{
    private Button btn_back;
    private Button btn_up;
    private EditText edt_evaluate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myorderevaluate_main);
        findid();
        method();
    }

    private void findid()
    {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_up = (Button) findViewById(R.id.btn_up);
        edt_evaluate = (EditText) findViewById(R.id.edt_evaluate);
    }

    private void method()
    {
        btn_back.setOnClickListener(this);
        btn_up.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_up:

                // The length is taken from the raw text, so a box with only spaces counts as
                // filled and closes the screen.
                if (edt_evaluate.getText().toString().length() != 0)
                {
                    finish();
                }else
                {
                    Toast.makeText(this, "请输入评价内容！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }
}
