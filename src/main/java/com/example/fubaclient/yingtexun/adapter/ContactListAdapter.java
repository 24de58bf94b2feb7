/*
 * CursorAdapter that shows each row of a phone-number query as a name and a number.
 */
package com.example.fubaclient.yingtexun.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;

/**
 * Phone book rows from a query on Phone.CONTENT_URI: the contact's display name and number.
 */
public class ContactListAdapter extends CursorAdapter {

    public ContactListAdapter(Context context, Cursor cursor) {
        // autoRequery is false, so the cursor is not requeried when the data changes; a fresh
        // cursor has to be passed in.
        super(context, cursor, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing parent with attachToRoot false lets the row's layout params apply without
        // attaching it twice.
        return LayoutInflater.from(context).inflate(R.layout.views_contact_match_item, parent, false);
    }

    /**
     * Columns are found by name on every bind, so the query's projection must include DISPLAY_NAME
     * and NUMBER.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.views_match_name))
                .setText(cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)));
        ((TextView) view.findViewById(R.id.views_match_phone))
                .setText(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
    }
}
