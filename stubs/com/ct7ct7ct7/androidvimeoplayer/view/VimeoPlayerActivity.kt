// Stand-in for the Android-VimeoPlayer library (com.ct7ct7ct7.androidvimeoplayer), which is not available here; written from its callers: a player that keeps its video, position and state and plays nothing.
package com.ct7ct7ct7.androidvimeoplayer.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** The fullscreen player: shows the video at the player's position and, when closed, returns position and state. */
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
