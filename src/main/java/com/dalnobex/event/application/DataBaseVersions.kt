/*
 * Maps the build flavor to a database version number; because BuildConfig.FLAVOR is fixed per
 * build, every call in one build returns the same value.
 */
package com.dalnobex.event.application

import com.dalnobex.event.BuildConfig
import com.dalnobex.event.annotations.AppFlavors

object DataBaseVersions {

    /**
     * Checks three flavor groups in order and returns 10, 11 or 1. For example, FLAVOR "arm" fails
     * every test in the first group, matches the second and returns 11.
     */
    fun getDataBaseVersion():Int
    {
        // Stays 0 for any flavor in no group, such as DERMA, IUCC or APGCS.
        var dataBaseVersion = 0
        if (BuildConfig.FLAVOR== AppFlavors.EIOC ||
            BuildConfig.FLAVOR== AppFlavors.HEMAYA ||
            BuildConfig.FLAVOR== AppFlavors.FOCP ||
            BuildConfig.FLAVOR== AppFlavors.DIHAD ||
            BuildConfig.FLAVOR== AppFlavors.DUBAI_OTOLOGY ||
            BuildConfig.FLAVOR== AppFlavors.APBCS ||
            BuildConfig.FLAVOR== AppFlavors.IFED ||
            BuildConfig.FLAVOR== AppFlavors.INDEX_IT ||
            BuildConfig.FLAVOR== AppFlavors.IFM ||
            BuildConfig.FLAVOR== AppFlavors.INNOVATION_ARABIA ||
            BuildConfig.FLAVOR== AppFlavors.MAKKAH ||
            BuildConfig.FLAVOR== AppFlavors.SIDC) {
            dataBaseVersion = 10;
        } else if (BuildConfig.FLAVOR== AppFlavors.EPSC ||
            BuildConfig.FLAVOR== AppFlavors.ARM ||
            BuildConfig.FLAVOR== AppFlavors.AEEDC ||
            BuildConfig.FLAVOR== AppFlavors.DUPHAT) {
            dataBaseVersion = 11;
        } else if (BuildConfig.FLAVOR== AppFlavors.HFS) {
            dataBaseVersion = 1;
        }
        return dataBaseVersion
    }
}
