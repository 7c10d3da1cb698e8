/*
 * A RecyclerView adapter that shows partners as rows with a name, a description and a thumbnail
 * loaded through Glide. It reads state inherited from its base adapter: items, backupList, filter,
 * mPrimaryColor, baseStorageURL and sectionListener. filter rebuilds items from backupList, and
 * onBindViewHolder highlights the stored keyword inside the names. A click passes from
 * MyViewHolder.onItemClick, which may turn the position into a sectioned one, to onViewClick,
 * which forwards the item at that position to the outside listener.
 */
package com.dalnobex.event.ui.partners.list.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalnobex.event.R
import com.dalnobex.event.helper.recyclerview.BaseRealmRecyclerViewAdapter
import com.dalnobex.event.helper.recyclerview.OnRecyclerViewClickListener
import com.dalnobex.event.helper.recyclerview.OnViewClickListener
import com.dalnobex.event.helper.recyclerview.section.IRealmSectionPosition
import com.dalnobex.event.networking.response.syncresponse.partners.RMPartner
import com.dalnobex.event.ui.base.BaseActivity
import com.dalnobex.event.utils.TextColorUtil
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale

class PartnerListAdapter(
    context: Context,
    private val onRecyclerViewClickListener: OnRecyclerViewClickListener?
) : BaseRealmRecyclerViewAdapter<RMPartner, RecyclerView.ViewHolder>(context), OnViewClickListener {

    /**
     * Passing false for attachToRoot inflates the row with the parent's layout params and leaves
     * attaching it to the RecyclerView.
     */
    fun ViewGroup.inflate(layoutRes: Int): View {
        return LayoutInflater.from(context).inflate(layoutRes, this, false)
    }

    /**
     * There is one row type, so every holder uses the same layout, the primary colour, this
     * adapter as click target and the inherited section listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            parent.inflate(R.layout.abstracts_item_view),
            mPrimaryColor, this, sectionListener
        )
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as MyViewHolder
        val item = getItem(position)
        val name = item.name
        // When a keyword is set, the name, the keyword and the primary colour go to getSpanText,
        // and the result is set as spannable text.
        if (filter.isNullOrEmpty()) {
            holder.textName.text = name
        } else {
            holder.textName.setText(
                TextColorUtil.getInstance().getSpanText(name, filter, mPrimaryColor),
                TextView.BufferType.SPANNABLE
            )
        }
        holder.textDescription.text = item.description
        // The thumbnail URL is the inherited storage base with the partner's logoThumbnail path
        // appended.
        val thumbnailURL = "$baseStorageURL${item.logoThumbnail}"
        Log.d("PartnersListAdapter", "onBindViewHolder: $thumbnailURL")
        holder.onBindThumbnail(context, thumbnailURL)
    }

    override fun onViewClick(parent: ViewGroup?, view: View, position: Int) {
        // The position received here is the one onItemClick produced, which the section listener
        // may already have translated.
        onRecyclerViewClickListener?.onItemViewClick(getItem(position), parent, view, position)
    }

    fun filter(keyword: String) {
        // The keyword is lowercased with the English locale, and characters up to and including
        // the space are trimmed from both ends, so "  Gold " becomes "gold".
        val normalizedText = keyword.lowercase(Locale.ENGLISH).trim { it <= ' ' }
        filter = normalizedText
        // items is rebuilt from backupList on every call. An empty keyword restores every partner,
        // and any other keyword keeps the names that contain it, ignoring case.
        items.clear()
        if (normalizedText.isEmpty()) {
            items.addAll(backupList)
        } else {
            for (partner in backupList) {
                if (partner.name.lowercase(Locale.ENGLISH).contains(normalizedText)) {
                    items.add(partner)
                }
            }
        }
        // The whole list may have changed, so the adapter is told to refresh every row.
        notifyDataSetChanged()
    }

    class MyViewHolder(
        view: View,
        val primaryColor: Int,
        private val onViewClickListener: OnViewClickListener?,
        private val sectionListener: IRealmSectionPosition?
    ) : RecyclerView.ViewHolder(view) {
        lateinit var textName: TextView
        private lateinit var imgSponsor: ImageView
        lateinit var textDescription: TextView
        lateinit var imgArrow: ImageView

        init {
            textName = view.findViewById<AppCompatTextView>(R.id.text_name)
            textDescription = view.findViewById<AppCompatTextView>(R.id.text_description)
            imgArrow = view.findViewById<AppCompatImageView>(R.id.img_arrow)
            imgSponsor = view.findViewById<CircleImageView>(R.id.img_sponsor)
            // Only a click on the item_view child reaches onItemClick.
            view.findViewById<View>(ae.index.epsc.R.id.item_view).setOnClickListener { onItemClick(it) }
            // The arrow is tinted with the primary colour once, when the holder is created.
            ImageViewCompat.setImageTintList(imgArrow, ColorStateList.valueOf(primaryColor))
        }

        fun onItemClick(view: View) {
            val position = absoluteAdapterPosition
            // NO_POSITION means the holder has no adapter position at the moment, for example
            // while it is being removed, so the click is ignored.
            if (position == RecyclerView.NO_POSITION) return
            if (sectionListener != null) {
                val sPosition = sectionListener.getSectionedPosition(position)
                // A result of -1 means the position could not be mapped. A toast is shown instead,
                // which requires the view's context to be a BaseActivity.
                if (sPosition == -1) {
                    (view.context as BaseActivity).showToastMessage(view.context.getString(R.string.failed_to_find_position))
                    return
                }
                onViewClickListener?.onViewClick(itemView as ViewGroup, view, sPosition)
            } else {
                onViewClickListener?.onViewClick(itemView as ViewGroup, view, position)
            }
        }

        fun onBindThumbnail(context: Context, imageUrl: String?) {
            // The image is decoded as a bitmap and limited to a 400 by 400 box with centerInside,
            // which keeps the aspect ratio. The placeholder is shown until the load finishes.
            Glide.with(context).asBitmap()
                .load(imageUrl)
                .apply(
                    RequestOptions()
                        .override(400)
                        .centerInside()
                        .placeholder(R.drawable.sponsor_place_holder)
                )
                .into(imgSponsor)
        }
    }
}
