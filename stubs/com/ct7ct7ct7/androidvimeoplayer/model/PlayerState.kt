// Stand-in for the Android-VimeoPlayer library (com.ct7ct7ct7.androidvimeoplayer), which is not available here; written from its callers: a player that keeps its video, position and state and plays nothing.
package com.ct7ct7ct7.androidvimeoplayer.model

/** Where the player is. */
enum class PlayerState { UNKNOWN, PLAYING, PAUSED }
