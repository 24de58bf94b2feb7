/*
 * Fragment whose whole view is the fragment_fbmine layout, inflated without attaching it to the
 * container, because the fragment host adds the view itself.
 */
package com.example.fubaclient.activity.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.fubaclient.R;
import com.example.fubaclient.fragment.BaseFragment;

public class FBMineFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fbmine, container, false);
    }
}
