/*
 * Callback receiving a FlowTagLayout, the clicked child view and its position.
 */
package com.example.fubaclient.view;

import android.view.View;

public interface OnTagClickListener {

  void onItemClick(FlowTagLayout parent, View view, int position);
}
