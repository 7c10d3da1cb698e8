// Stand-in for the Android-VimeoPlayer library (com.ct7ct7ct7.androidvimeoplayer): keeps video, position and state; plays nothing.
package com.ct7ct7ct7.androidvimeoplayer.view

import android.app.Activity
import android.content.*
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleObserver
import com.ct7ct7ct7.androidvimeoplayer.model.PlayerState

/** The player view; a tap on it is the fullscreen button. */
class VimeoPlayerView(context: Context, attrs: AttributeSet?) : View(context, attrs), LifecycleObserver {
    var videoId = 0
    var currentTimeSeconds = 0f
    var playerState = PlayerState.UNKNOWN

    fun initialize(enabledCache: Boolean, videoId: Int) {
        this.videoId = videoId
    }

    /**
     * Empty here, so the colour is dropped, whereas the library's player uses it to colour its
     * controls.
     */
    fun setTopicColor(color: Int) {}

    fun setFullscreenVisibility(visible: Boolean) {}

    fun setFullscreenClickListener(listener: OnClickListener) = setOnClickListener(listener)

    fun seekTo(seconds: Float) {
        currentTimeSeconds = seconds
    }

    fun play() {
        playerState = PlayerState.PLAYING
    }

    fun pause() {
        playerState = PlayerState.PAUSED
    }
}

/** The fullscreen player; returns position and state when closed. */
class VimeoPlayerActivity : Activity() {
    private lateinit var player: VimeoPlayerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        player = VimeoPlayerView(this, null)
        setContentView(player)
        player.initialize(true, intent.getIntExtra(VIDEO_ID, 0))
        player.seekTo(intent.getFloatExtra(PLAY_AT, 0f))
    }

    override fun finish() {
        setResult(RESULT_OK, Intent().putExtra(PLAY_AT, player.currentTimeSeconds).putExtra(STATE, player.playerState.name))
        super.finish()
    }

    companion object {
        private const val VIDEO_ID = "EXTRA_VIDEO_ID"
        private const val PLAY_AT = "RESULT_STATE_VIDEO_PLAY_AT"
        private const val STATE = "RESULT_STATE_PLAYER_STATE"

        fun createIntent(context: Context, orientation: String, player: VimeoPlayerView): Intent =
            Intent(context, VimeoPlayerActivity::class.java).putExtra(VIDEO_ID, player.videoId).putExtra(PLAY_AT, player.currentTimeSeconds)
    }
}
