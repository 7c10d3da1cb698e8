package com.dalnobex.event.ui.home.adapter

import android.content.Context
import com.dalnobex.event.dao.model.profile.ProfileDetail
import com.dalnobex.event.helper.recyclerview.OnRecyclerViewClickListener

/** The CPD certificates, one name a row; a tap reports the certificate. */
class CertificatesAdapter(context: Context, listener: OnRecyclerViewClickListener) :
    TextRowAdapter<ProfileDetail.Certificate>(context, listener, { it.name })
