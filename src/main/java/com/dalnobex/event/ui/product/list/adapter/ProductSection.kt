package com.dalnobex.event.ui.product.list.adapter

import com.dalnobex.event.helper.recyclerview.section.HeaderSection

/** A header of a products list (a name initial or a category) at its position in the sectioned list. */
class ProductSection(override val sectionedPosition: Int, override val title: String) : HeaderSection
