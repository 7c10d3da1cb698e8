// Stand-in for the Android-VimeoPlayer library (com.ct7ct7ct7.androidvimeoplayer): the player's states.
package com.ct7ct7ct7.androidvimeoplayer.model

/** Where the player is. */
enum class PlayerState { UNKNOWN, PLAYING, PAUSED }
