package com.dalnobex.event.ui.exhibitor.list

import android.util.SparseArray
import com.dalnobex.event.helper.mvp.IBaseView
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitor
import com.dalnobex.event.ui.exhibitor.list.adapter.ExhibitorSection
import io.realm.RealmResults

/** The exhibitors list, sorted by name, country or exhibitor type with a header per group. */
interface ExhibitorListContract {
    interface View : IBaseView {
        fun swipeRefreshing(refreshing: Boolean)
        fun populateExhibitorList(filterType: Int, sections: SparseArray<ExhibitorSection>, exhibitors: RealmResults<RMExhibitor>)
        fun emptyLayoutVisibility(empty: Boolean)
    }

    interface Presenter {
        fun fetchExhibitorList(editionId: Int, filterType: Int, isRefresh: Boolean)
    }
}
