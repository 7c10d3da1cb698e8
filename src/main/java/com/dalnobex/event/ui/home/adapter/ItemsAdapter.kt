package com.dalnobex.event.ui.home.adapter

import android.content.Context
import com.dalnobex.event.helper.recyclerview.OnRecyclerViewClickListener

/** The old e-badge's registered items, one name a row. */
class ItemsAdapter(context: Context, listener: OnRecyclerViewClickListener) :
    TextRowAdapter<String>(context, listener, { it })
