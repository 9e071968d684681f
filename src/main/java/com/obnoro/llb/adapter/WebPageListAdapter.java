package com.obnoro.llb.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of the home page's web tab. The tab has no rows of its own: its web page is the list's
 * empty view, which the list shows while this adapter is empty.
 */
public class WebPageListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // Must stay 0, since any row would hide the empty view that holds the web page.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Never called while getCount() is 0.
        return convertView;
    }
}
