/*
 * Reads the partners of one edition from Realm, ordered by partner type order, and hands them to
 * the view together with optional header sections. fetchData builds sections only when the sort
 * choice is not the alphabetical one. An empty result shows the empty layout instead of the list.
 * sectionsCreation walks the ordered list once and opens a header each time it meets a partner
 * type name it has not seen yet.
 */
package com.dalnobex.event.ui.partners.list

import android.util.SparseArray
import com.dalnobex.event.R
import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.helper.mvp.BasePresenter
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.networking.response.syncresponse.partners.RMPartner
import com.dalnobex.event.ui.partners.list.adapter.PartnerHeaderSection
import io.realm.RealmResults

class PartnerListPresenter(view: PartnerListContract.View, dataManager: IDataManager) : BasePresenter<PartnerListContract.View>(view), PartnerListContract.Presenter {

    override fun fetchData(sortBy: Int,appEditionId:Int, refresh: Boolean) {
        if (!isViewAttached) return
        view?.swipeRefreshing(true)
        val partners = getData(appEditionId)
        // Alphabetical sorting passes an empty SparseArray, so the list is shown without headers.
        val sections : SparseArray<PartnerHeaderSection> = if (sortBy == R.id.sort_by_alphabet) {
            SparseArray()
        }else{
            sectionsCreation(partners)
        }
        if (partners.size > 0) {
            view?.emptyLayoutVisibility(false)
            view?.swipeRefreshing(false)
            view?.populateData(sections, partners)
        } else {
            view?.swipeRefreshing(false)
            view?.emptyLayoutVisibility(true)
        }
        // The offline toast is shown whether or not any data was found.
        if (view?.isNetworkConnected != true && refresh) {
            view?.showToastMessage(R.string.no_internet)
        }
    }

    private fun getData(appEditionId:Int): RealmResults<RMPartner?> {
        // The query keeps records whose editionId equals appEditionId and sorts them by the linked
        // partner type's order.
        return RealmSingleton.fetchRealmResults(RMPartner::class.java,"editionId",appEditionId,"linkOfPartnerType.order")
    }

    /**
     * Each sectioned position is the item's own index plus the number of headers placed before it.
     * For types A,A,B,B,B, A opens at 0 with count 2, and B opens at index 2 as sectioned position
     * 3 with count 3.
     */
    private fun sectionsCreation(partners:RealmResults<RMPartner?>):SparseArray<PartnerHeaderSection>{
        val sections = SparseArray<PartnerHeaderSection>()
        val source = HashSet<String>()
        var position = 0 // adapter position of the current partner
        var sectionPosition = 0 // number of sections created so far
        var count = 1
        var lastSection : PartnerHeaderSection? = null
        if (partners.isNotEmpty()){
            while (position < partners.size){
                // A partner with no linked type, or a type with no name, falls into the "Others"
                // section.
                val sector = partners[position]?.linkOfPartnerType?.name?:"Others"
                val added = source.add(sector)
                // A name is given a header only the first time it appears. Any later partner, even
                // one whose name was first seen earlier, raises the count of the most recently
                // created section.
                if (added){
                    lastSection = PartnerHeaderSection(position,sector,1)
                    lastSection.imageUrl = partners[position]?.linkOfPartnerType?.image?:""
                    lastSection.setSectionedPosition(lastSection.firstPosition + sectionPosition)
                    sections.append(lastSection.getSectionedPosition(),lastSection)
                    count = 1
                    sectionPosition++
                }else{
                    count++
                    lastSection?.setCount(count)
                }
                position++
            }
        }
        return sections
    }
}
