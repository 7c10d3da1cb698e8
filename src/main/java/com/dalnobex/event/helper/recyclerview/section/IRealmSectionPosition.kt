package com.dalnobex.event.helper.recyclerview.section

/** Maps a position in the sectioned list to the data index of its row; -1 for a header. */
interface IRealmSectionPosition {
    fun getSectionedPosition(position: Int): Int
}
