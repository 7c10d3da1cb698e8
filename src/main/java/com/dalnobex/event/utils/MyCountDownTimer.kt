package com.dalnobex.event.utils

import android.os.CountDownTimer

/** The e-badge's countdown: the platform's CountDownTimer. */
typealias MyCountDownTimer = CountDownTimer
