package com.dalnobex.event.custom

/** An item that a spinner-like list shows and filters by its name. */
interface HasName {
    val name: String
}
