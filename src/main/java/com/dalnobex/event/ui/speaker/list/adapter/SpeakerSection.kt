package com.dalnobex.event.ui.speaker.list.adapter

import com.dalnobex.event.helper.recyclerview.section.HeaderSection

/** A letter header of the speakers list, at its position in the sectioned list. */
class SpeakerSection(override val sectionedPosition: Int, override val title: String) : HeaderSection
