package com.dalnobex.event.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Counts down [millisInFuture] on the main looper, calling [onTick] every [countDownInterval] ms
 * with the time left and [onFinish] at zero (as android.os.CountDownTimer). [start] restarts it.
 */
abstract class MyCountDownTimer(private val millisInFuture: Long, private val countDownInterval: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var stopTime = 0L
    private val tick = object : Runnable {
        override fun run() {
            val left = stopTime - SystemClock.elapsedRealtime()
            if (left <= 0) {
                onFinish()
            } else {
                onTick(left)
                handler.postDelayed(this, minOf(countDownInterval, left))
            }
        }
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start(): MyCountDownTimer {
        handler.removeCallbacks(tick)
        stopTime = SystemClock.elapsedRealtime() + millisInFuture
        handler.post(tick)
        return this
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }
}
