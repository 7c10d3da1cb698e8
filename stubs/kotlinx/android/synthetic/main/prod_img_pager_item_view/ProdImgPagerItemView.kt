// Stands in for the view properties the removed kotlin-android-extensions plugin generated for prod_img_pager_item_view.
package kotlinx.android.synthetic.main.prod_img_pager_item_view

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView
import com.dalnobex.event.R

val Fragment.img_product: ImageView
    get() = requireView().findViewById(R.id.img_product)

val Fragment.img_play_icon: ImageView
    get() = requireView().findViewById(R.id.img_play_icon)

val Fragment.vimeo_player_view: VimeoPlayerView
    get() = requireView().findViewById(R.id.vimeo_player_view)
