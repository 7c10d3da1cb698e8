/*
 * Pins the database version that DataBaseVersions reports at 11.
 */
package com.dalnobex.event.application

import org.junit.Assert.assertEquals
import org.junit.Test

class DataBaseVersionsTest {
    @Test
    fun epscBuildUsesDatabaseVersion11() {
        assertEquals(11, DataBaseVersions.getDataBaseVersion())
    }
}
