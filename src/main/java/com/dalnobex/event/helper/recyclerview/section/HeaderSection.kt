package com.dalnobex.event.helper.recyclerview.section

/** A section header placed at [sectionedPosition] of a sectioned list. */
interface HeaderSection {
    val sectionedPosition: Int
    val title: String
}
