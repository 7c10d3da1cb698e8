package com.dalnobex.event.helper.mvp

/** A screen that can be handed to a handler that needs the user's credentials. */
interface ICredentialCallback
