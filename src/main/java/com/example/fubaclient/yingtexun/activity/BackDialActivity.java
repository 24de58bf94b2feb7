/*
 * Shows a dial pad whose layout and view ids are found by resource name through MResource at
 * runtime rather than through R constants. onCreate must set the content view before initWidget,
 * because initWidget resolves the ids in getID and then calls findViewById on each one. Each digit
 * button appends its character to the mNum string, and setNumber copies that string into the
 * number TextView. The delete button trims the last character, and the back button finishes the
 * activity. mNum starts empty and is the only state the click handlers share.
 */
package com.example.fubaclient.yingtexun.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.fubaclient.yingtexun.utils.MResource;

public class BackDialActivity extends Activity {
	private Context mContext;

	/**
	 * View ids for the ten digit keys, filled in by getID; they hold 0 until getID has run.
	 */
	private int digitZeroButtonId;
	private int digitOneButtonId;
	private int digitTwoButtonId;
	private int digitThreeButtonId;
	private int digitFourButtonId;
	private int digitFiveButtonId;
	private int digitSixButtonId;
	private int digitSevenButtonId;
	private int digitEightButtonId;
	private int digitNineButtonId;

	private int iCall;
	private int iDel;
	private int iJin;
	private int iXin;

	private int iNumber;
	private int iBack;

	private TextView mNumber;
	/**
	 * Digits typed so far. Pressing 1 then 3 gives "13", which setNumber then shows.
	 */
	private String mNum = "";
	/**
	 * Resolves every id by name through MResource against the application context. It must run
	 * before any findViewById call in initWidget.
	 */
	private void getID() {
		digitZeroButtonId = MResource.getIdByName(getApplication(), "id", "cpt_number_ib0");
		digitOneButtonId =  MResource.getIdByName(getApplication(), "id", "cpt_number_ib1");
		digitTwoButtonId =  MResource.getIdByName(getApplication(), "id", "cpt_number_ib2");
		digitThreeButtonId =  MResource.getIdByName(getApplication(), "id", "cpt_number_ib3");
		digitFourButtonId =  MResource.getIdByName(getApplication(), "id", "cpt_number_ib4");
		digitFiveButtonId =  MResource.getIdByName(getApplication(), "id", "cpt_number_ib5");
		digitSixButtonId =  MResource.getIdByName(getApplication(), "id", "cpt_number_ib6");
		digitSevenButtonId =  MResource.getIdByName(getApplication(), "id", "cpt_number_ib7");
		digitEightButtonId =  MResource.getIdByName(getApplication(), "id", "cpt_number_ib8");
		digitNineButtonId =  MResource.getIdByName(getApplication(), "id", "cpt_number_ib9");

		iCall =  MResource.getIdByName(getApplication(), "id", "cpt_number_ibCall");
		iDel =  MResource.getIdByName(getApplication(), "id", "cpt_number_ibDel");
		iJin =  MResource.getIdByName(getApplication(), "id", "cpt_number_ibJin");
		iXin =  MResource.getIdByName(getApplication(), "id", "cpt_number_ibDel");

		iNumber = MResource.getIdByName(getApplication(), "id", "tv_number");
		iBack = MResource.getIdByName(getApplication(), "id", "left_btn");
	}

	/**
	 * Wires the key listeners. setContentView must have run first; otherwise findViewById returns
	 * null and setOnClickListener throws.
	 */
	private void initWidget() {
		getID();
		findViewById(digitZeroButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum = mNum+"0";
				setNumber();
			}
		});
		findViewById(digitOneButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum = mNum+"1";
				setNumber();
			}
		});
		findViewById(digitTwoButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum = mNum+"2";
				setNumber();
			}
		});
		findViewById(digitThreeButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum = mNum+"3";
				setNumber();
			}
		});
		findViewById(digitFourButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum = mNum+"4";
				setNumber();
			}
		});
		findViewById(digitFiveButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum = mNum+"5";
				setNumber();
			}
		});
		findViewById(digitSixButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum = mNum+"6";
				setNumber();
			}
		});
		findViewById(digitSevenButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum = mNum+"7";
				setNumber();
			}
		});
		findViewById(digitEightButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum = mNum+"8";
				setNumber();
			}
		});
		findViewById(digitNineButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum = mNum+"9";
				setNumber();
			}
		});
		findViewById(iCall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		findViewById(iDel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trims only when at least one character is present, so delete on an empty number
				// does nothing; for example "135" becomes "13".
				if(mNum != null && !mNum.equals("")&&mNum.length()>0) {
					mNum = mNum.substring(0, mNum.length() - 1);
					setNumber();
				}
			}
		});
		// The display view is bound after the listeners are attached; setNumber tolerates it being
		// null.
		mNumber = (TextView) findViewById(iNumber);

		findViewById(iBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Writes the whole mNum string each time rather than appending, so the display and the state
	 * stay equal after both appends and deletes.
	 */
	private void setNumber() {
		if(mNumber != null) {
			mNumber.setText(mNum);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("1111","2222");
		// Title removal has to be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is also found by name, so this screen needs a layout called
		// activity_back_dial in the app's resources.
		setContentView(MResource.getIdByName(getApplication(), "layout", "activity_back_dial"));

		mContext = this;
		initWidget();
	}
}
