/*
 * Callback answering, for a position index, whether it counts as selected.
 */
package com.example.fubaclient.view;

public interface OnInitSelectedPosition {

  boolean isSelectedPosition(int position);
}
