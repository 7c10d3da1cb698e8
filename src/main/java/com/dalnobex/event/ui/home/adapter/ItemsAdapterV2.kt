package com.dalnobex.event.ui.home.adapter

import android.content.Context
import com.dalnobex.event.helper.recyclerview.OnRecyclerViewClickListener

/** The e-badge's registered items, one name a row. */
class ItemsAdapterV2(context: Context, listener: OnRecyclerViewClickListener) :
    TextRowAdapter<String>(context, listener, { it })
