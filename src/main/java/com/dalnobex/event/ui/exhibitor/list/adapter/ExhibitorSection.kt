package com.dalnobex.event.ui.exhibitor.list.adapter

import com.dalnobex.event.helper.recyclerview.section.HeaderSection

/** A header of the exhibitors list (a letter, country or exhibitor type) above its [count] rows. */
class ExhibitorSection(val firstPosition: Int, override val title: String, var count: Int) : HeaderSection {
    override var sectionedPosition: Int = 0
    var flagUrl: String? = null
}
