package com.dalnobex.event.helper

import android.os.Handler
import android.os.Message
import com.dalnobex.event.helper.mvp.ICredentialCallback

/**
 * Handler callback for the data layer's messages: the message data carries Boolean "SUCCESS"
 * (missing counts as failure) and String "MESSAGE".
 */
open class MyHandlerImpl(private val credentialCallback: ICredentialCallback?) : Handler.Callback {
    var isSuccess: Boolean = false

    override fun handleMessage(msg: Message): Boolean {
        receiveMessage(msg)
        return true
    }

    open fun receiveMessage(msg: Message) {
        isSuccess = msg.data.getBoolean("SUCCESS")
    }
}
