/*
 * Declares how the partners screen and its presenter talk. fetchData takes a sort id, an edition
 * id and a refresh flag, and the answer comes back through the View's progress, empty-state and
 * populateData callbacks.
 */
package com.dalnobex.event.ui.partners.list

import android.util.SparseArray
import com.dalnobex.event.helper.mvp.IBaseView
import com.dalnobex.event.networking.response.syncresponse.partners.RMPartner
import com.dalnobex.event.ui.partners.list.adapter.PartnerHeaderSection
import io.realm.RealmResults

/** The partners list with a header per partner type. */
interface PartnerListContract {
    interface View : IBaseView {
        fun swipeRefreshing(refreshing: Boolean)
        fun emptyLayoutVisibility(empty: Boolean)
        fun populateData(sections: SparseArray<PartnerHeaderSection>, partners: RealmResults<RMPartner?>)
    }

    interface Presenter {
        fun fetchData(sortBy: Int, appEditionId: Int, refresh: Boolean)
    }
}
