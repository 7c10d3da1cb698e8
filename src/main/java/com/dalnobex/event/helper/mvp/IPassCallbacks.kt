/*
 * Single-method callbacks, one per result holder: the data layer calls handleData with a
 * PassDataObject or a list or section holder, and a presenter implements the matching interface.
 */
package com.dalnobex.event.helper.mvp

interface IPassData<T> {
    fun handleData(response: PassDataObject<T>)
}

interface IPassList<T> {
    fun handleData(response: PassList<T>)
}

interface IPassRealmList<T> {
    fun handleData(response: PassRealmList<T>)
}

interface IPassRealmResults<T> {
    fun handleData(response: PassRealmResults<T>)
}

interface IPassRealmResultsAndSections<S, T> {
    fun handleData(response: PassRealmResultsAndSections<S, T>)
}

interface IPassSectionsRealmListBackLinked<S, T> {
    fun handleData(response: PassSectionsRealmListBackLinked<S, T>)
}
