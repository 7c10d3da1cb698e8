// Stand-in for the Android-VimeoPlayer library (com.ct7ct7ct7.androidvimeoplayer), which is not available here; written from its callers: a player that keeps its video, position and state and plays nothing.
package com.ct7ct7ct7.androidvimeoplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleObserver
import com.ct7ct7ct7.androidvimeoplayer.model.PlayerState

/** The player view; a tap on it is the fullscreen button. */
class VimeoPlayerView(context: Context, attrs: AttributeSet?) : View(context, attrs), LifecycleObserver {
    var videoId = 0
        private set
    var currentTimeSeconds = 0f
        private set
    var playerState = PlayerState.UNKNOWN
        private set

    fun initialize(enabledCache: Boolean, videoId: Int) {
        this.videoId = videoId
    }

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
