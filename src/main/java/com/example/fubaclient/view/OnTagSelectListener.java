/*
 * Callback receiving a FlowTagLayout and the current list of selected positions.
 */
package com.example.fubaclient.view;

import java.util.List;

/**
 * 多选监听
 */
public interface OnTagSelectListener {

  void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
