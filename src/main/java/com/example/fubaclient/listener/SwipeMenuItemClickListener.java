/*
 * Callback giving the swipe-menu position; the order fragment uses it to open the delete prompt.
 */
package com.example.fubaclient.listener;

public interface SwipeMenuItemClickListener {

    void swipeMenuItemClickListener(int posistion);
}
