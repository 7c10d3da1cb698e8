package com.dalnobex.event.helper.mvp

import android.util.SparseArray
import io.realm.RealmResults

/** A list handed from the data layer to a presenter. */
class PassList<T>(val isSuccess: Boolean, val list: List<T>)

/** A list of stored objects handed from the data layer to a presenter. */
class PassRealmList<T>(val isSuccess: Boolean, val list: List<T>, val message: String?)

/** Query results handed from the data layer to a presenter. */
class PassRealmResults<T>(val isSuccess: Boolean, val data: RealmResults<T>?)

/** Query results with their section headers, keyed by position in the sectioned list. */
class PassRealmResultsAndSections<S, T>(val isSuccess: Boolean, val sections: SparseArray<S>, val data: RealmResults<T>?)

/** A list with its section headers, keyed by position in the sectioned list. */
class PassSectionsRealmListBackLinked<S, T>(
    val isSuccess: Boolean,
    val sections: SparseArray<S>,
    val list: List<T>,
    val message: String?
)
