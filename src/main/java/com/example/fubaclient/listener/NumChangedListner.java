/*
 * Callback passing a changed integer, plus a separate no-argument error signal.
 */
package com.example.fubaclient.listener;

public interface NumChangedListner {
    void numChanged(int num);
    void numKeyError();
}
