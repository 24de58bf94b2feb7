/*
 * Callback giving a tapped list position together with its image view.
 */
package com.example.fubaclient.listener;

import android.widget.ImageView;

public interface AddCarListener {

    void itemClickListener(int posistion,ImageView img);
}
