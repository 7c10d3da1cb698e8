package com.dalnobex.event.dao.model.session

import com.dalnobex.event.custom.HasName

/** A category to filter by: a session course's id and name. */
class SessionFilterDetail(val id: Int, override val name: String) : HasName
