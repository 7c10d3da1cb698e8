package com.dalnobex.event.helper.recyclerview;

import android.view.View;
import android.view.ViewGroup;

/** A tap on a list row, with the row's item. */
public interface OnRecyclerViewClickListener {
    void onItemViewClick(Object item, ViewGroup parent, View view, int position);
}
