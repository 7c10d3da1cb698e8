/*
 * Shows one product media item on a pager page, either a still image loaded from storage or an
 * inline Vimeo player. newInstance wraps the RMProductImage into the arguments with Parceler, and
 * onCreate unwraps it. onViewCreated binds the views and takes the image path or the video path
 * based on the item's type. Taps on the image go to a listener kept in the companion. When the
 * video is opened full screen, onActivityResult applies the returned position and player state to
 * the inline player.
 */
package com.dalnobex.event.ui.product.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.ct7ct7ct7.androidvimeoplayer.model.PlayerState
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerActivity
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView
import com.dalnobex.event.R
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMProductImage
import com.dalnobex.event.ui.base.BaseImageFragment
import com.dalnobex.event.utils.gone
import com.dalnobex.event.utils.isValidVimeoId
import com.dalnobex.event.utils.loadWithPlaceHolderAndSize
import com.dalnobex.event.utils.show

import kotlinx.android.synthetic.main.prod_img_pager_item_view.*

import org.parceler.Parcels

class ProductImageFragment : BaseImageFragment() {
    private lateinit var imgProduct: ImageView
    private lateinit var playIcon: ImageView
    private lateinit var vimeoPlayerView: VimeoPlayerView
    var productImage: RMProductImage? = null
    var primaryColor: Int = 0
    /**
     * Request code that ties the full-screen player launch in onViewCreated to the result check in
     * onActivityResult.
     */
    var REQUEST_CODE = 1234

    companion object {
        /**
         * Held in the companion, so every instance shares one listener; each newInstance call
         * replaces it, and it is not kept in the arguments bundle.
         */
        private var listener: OnImageClicked? = null
        private const val PROD_IMAGE_DETAIL = "prod_image_detail"

        @JvmStatic
        fun newInstance(exProductImageDetail: RMProductImage, onImageClicked: OnImageClicked) =
                ProductImageFragment().apply {
                    val args = Bundle()
                    args.putParcelable(PROD_IMAGE_DETAIL, Parcels.wrap(exProductImageDetail))
                    arguments = args
                    listener = onImageClicked
                }
    }

    interface OnImageClicked {
        fun onImageClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Parceler's wrapped form must be unwrapped before the cast; with no arguments,
            // productImage stays null and onViewCreated skips all binding.
            productImage = Parcels.unwrap(it.getParcelable(PROD_IMAGE_DETAIL)) as RMProductImage?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.prod_img_pager_item_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imgProduct = img_product
        playIcon = img_play_icon
        vimeoPlayerView = vimeo_player_view

        imgProduct.setOnClickListener {
            // Forward the tap only while the fragment is attached to its host.
            if (isAdded)
                listener?.onImageClicked()
        }

        productImage?.let { productImage ->
            val path: String? = productImage.path
            val resId = R.drawable.product_place_holder
            // Type 0 is shown as a still image; any other type shows the Vimeo player instead. The
            // play icon is hidden in both branches.
            if (productImage.type == 0) {
                playIcon.gone()
                vimeoPlayerView.gone()
                imgProduct.show()
            } else {
                playIcon.gone()
                vimeoPlayerView.show()
                imgProduct.gone()
            }
            playIcon.setColorFilter(mPrimaryColor)

            path?.run {
                if (productImage.type == 0) {
                    // The path is relative to the storage URL; for example, a path of a.jpg
                    // becomes the storage URL followed directly by a.jpg.
                    val url = "${baseActivity.storageUrl()}$path"
                    this@ProductImageFragment.loadWithPlaceHolderAndSize(url, imgProduct, resId, 600)
                } else {
                    // Registered before the id check, so the player follows the fragment's
                    // lifecycle even when it never gets initialized.
                    lifecycle.addObserver(vimeoPlayerView)
                    if (path.isNotEmpty() && path.isValidVimeoId()) {
                        // For video items the path itself is the Vimeo id, so it must parse as an
                        // Int.
                        vimeoPlayerView.initialize(true, path.toInt())
                        vimeoPlayerView.setTopicColor(mPrimaryColor)
                        vimeoPlayerView.setFullscreenVisibility(true)
                        vimeoPlayerView.setFullscreenClickListener {
                            // The full-screen activity returns its playback state, which
                            // onActivityResult matches by REQUEST_CODE.
                            startActivityForResult(VimeoPlayerActivity.createIntent(requireContext(), "REQUEST_ORIENTATION_AUTO", vimeoPlayerView),
                                    REQUEST_CODE)
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            // Move the inline player to where full-screen playback stopped, defaulting to 0 when
            // the extra is absent.
            val startPosition: Float = data!!.getFloatExtra("RESULT_STATE_VIDEO_PLAY_AT", 0f)
            vimeoPlayerView.seekTo(startPosition)

            val playerState: String = data.getStringExtra("RESULT_STATE_PLAYER_STATE").orEmpty()
            // Restore play or pause to match the full-screen player; any other state leaves the
            // inline player as it is.
            when (PlayerState.valueOf(playerState)) {
                PlayerState.PLAYING -> vimeoPlayerView.play()
                PlayerState.PAUSED -> vimeoPlayerView.pause()
                else -> {
                }
            }
        }
    }
}
