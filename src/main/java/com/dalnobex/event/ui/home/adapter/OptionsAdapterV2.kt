package com.dalnobex.event.ui.home.adapter

import android.content.Context
import com.dalnobex.event.helper.recyclerview.OnRecyclerViewClickListener

/** The e-badge's registered options, one name a row. */
class OptionsAdapterV2(context: Context, listener: OnRecyclerViewClickListener) :
    TextRowAdapter<String>(context, listener, { it })
