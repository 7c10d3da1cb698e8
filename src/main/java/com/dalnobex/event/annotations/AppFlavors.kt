/*
 * Gathers the flavor-name strings into one annotation type, whose companion constants are compared
 * against BuildConfig.FLAVOR (as in DataBaseVersions) to choose per-flavor behavior.
 */
package com.dalnobex.event.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * SOURCE retention keeps the annotation out of compiled classes, while the const values are still
 * inlined wherever they are read.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AppFlavors {
    companion object {
        const val DIHAD = "dihad"
        const val DERMA = "derma"
        const val SIDC = "sidc"
        const val EIOC = "eioc"
        const val HEMAYA = "hemaya"
        const val FOCP = "focp"
        const val APBCS = "apbcs"
        const val INNOVATION_ARABIA = "innovationarabia"
        const val IUCC = "iucc"
        const val IFED="ifed"
        const val ARM="arm"
        const val INDEX_IT="indexit"
        const val IFM="ifm"
        const val DUBAI_OTOLOGY="dubaiotology"
        const val APGCS="apgcs"
        const val AEEDC="aeedc"
        const val HFS="hfs"
        const val EPSC="epsc"
        const val DUPHAT="duphat"
        const val MAKKAH="makkah"

    }
}
