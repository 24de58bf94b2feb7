/*
 * Callback reporting which list position's button was tapped.
 */
package com.example.fubaclient.listener;

public interface AdapterButtonClickListener {
    void OnButtonClickListener(int position);
}
