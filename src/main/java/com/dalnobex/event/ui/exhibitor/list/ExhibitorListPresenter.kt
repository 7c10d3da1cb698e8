/*
 * Loads the published exhibitors of one edition from Realm and turns them into a sectioned list
 * for the view, grouped by first letter, country or exhibitor type according to a menu id.
 * fetchExhibitorList runs only while a view is attached. It queries with a sort order that matches
 * the grouping, builds a SparseArray of ExhibitorSection headers keyed by their position in the
 * combined header-plus-item list, and then pushes results, empty state, spinner state and offline
 * notice to the view in that order. Each section builder keeps a HashSet of keys already seen and
 * a running counter for the open section, so it needs its input already sorted by the grouping
 * key.
 */
package com.dalnobex.event.ui.exhibitor.list

import android.util.Log
import android.util.SparseArray
import com.dalnobex.event.R
import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.helper.mvp.BasePresenter
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitor
import com.dalnobex.event.ui.exhibitor.list.adapter.ExhibitorSection
import io.realm.RealmResults
import io.realm.Sort
import java.util.HashSet
import java.util.Locale

/**
 * The view passed in is handed to BasePresenter, which supplies getView and isViewAttached for
 * every call below.
 */
class ExhibitorListPresenter(view: ExhibitorListContract.View) : BasePresenter<ExhibitorListContract.View>(view), ExhibitorListContract.Presenter {

    /**
     * filterType must be one of the three sort menu ids; any other value, or a detached view,
     * leaves the view untouched, with no spinner, list or toast.
     */
    override fun fetchExhibitorList(editionId: Int, filterType: Int, isRefresh: Boolean) {
        Log.d("EXHIBITOR_LIST", "fetchExhibitorList: ${isViewAttached()}")
        when (isViewAttached()) {
            true -> {
                // The spinner is switched on before the query and switched off only after the list
                // and empty layout have been updated.
                getView()?.swipeRefreshing(true)

                when (filterType) {
                    R.id.sort_by_alphabet -> {
                        // Filters on editionId and publish equal to 1 and sorts by catalogName, so
                        // exhibitors sharing a first letter sit next to each other, as
                        // createAlphabeticalSections requires.
                        val exhibitorDetailList = RealmSingleton.fetchRealmResults(RMExhibitor::class.java,
                                arrayOf("editionId", "publish"), arrayOf(editionId, 1), "catalogName")
                        if (exhibitorDetailList.isNotEmpty()) {
                            val sectionSparseArray = if (filterType == R.id.sort_by_alphabet)
                                createAlphabeticalSections(getExhibitorListByType(exhibitorDetailList, filterType))
                            else
                                SparseArray()
                            getView()?.populateExhibitorList(filterType, sectionSparseArray, exhibitorDetailList)
                        } else {
                            // An empty result is still passed on, with no sections, so the view
                            // gets the empty list before the no-record toast.
                            getView()?.populateExhibitorList(filterType, SparseArray(), exhibitorDetailList)
                            getView()?.showToastMessage(getView()?.getStringRes(R.string.no_record_found))
                        }
                        getView()?.emptyLayoutVisibility(exhibitorDetailList.isEmpty())
                        getView()?.swipeRefreshing(false)
                        // The offline toast appears only for a pull-to-refresh; a null view also
                        // fails the true check, but the safe call then does nothing.
                        if (getView()?.isNetworkConnected() != true) {
                            if (isRefresh)
                                getView()?.showToastMessage(R.string.no_internet)
                        }
                    }

                    R.id.sort_by_country -> {
                        // Sorting by country name and then catalog name keeps each country's
                        // exhibitors contiguous and alphabetical inside the group.
                        val exhibitorDetailList = RealmSingleton.fetchRealmResults(RMExhibitor::class.java,
                                arrayOf("editionId", "publish"), arrayOf(editionId, 1), arrayOf("rmCountry.countryName", "catalogName"), arrayOf(Sort.ASCENDING, Sort.ASCENDING))
                        if (exhibitorDetailList.isNotEmpty()) {
                            val sectionSparseArray = if (filterType == R.id.sort_by_country)
                                createCountrySections(getExhibitorListByType(exhibitorDetailList, filterType))
                            else
                                SparseArray()
                            getView()?.populateExhibitorList(filterType, sectionSparseArray, exhibitorDetailList)
                        } else {
                            getView()?.populateExhibitorList(filterType, SparseArray(), exhibitorDetailList)
                            getView()?.showToastMessage(getView()?.getStringRes(R.string.no_record_found))
                        }
                        getView()?.emptyLayoutVisibility(exhibitorDetailList.isEmpty())
                        getView()?.swipeRefreshing(false)
                        if (getView()?.isNetworkConnected() != true) {
                            if (isRefresh)
                                getView()?.showToastMessage(R.string.no_internet)
                        }
                    }
                    R.id.sort_by_type -> {
                        // Sorting by the linked type's order makes type sections appear in that
                        // order rather than alphabetically by type name.
                        val exhibitorDetailList = RealmSingleton.fetchRealmResults(RMExhibitor::class.java,
                                arrayOf("editionId", "publish"), arrayOf(editionId, 1), arrayOf("linkOfExhibitorType.order", "catalogName"), arrayOf(Sort.ASCENDING, Sort.ASCENDING))
                        if (exhibitorDetailList.isNotEmpty()) {
                            val sectionSparseArray = if (filterType == R.id.sort_by_type)
                                getRecommendedSections(getExhibitorListByType(exhibitorDetailList, filterType))
                            else
                                SparseArray()
                            getView()?.populateExhibitorList(filterType, sectionSparseArray, exhibitorDetailList)
                        } else {
                            getView()?.populateExhibitorList(filterType, SparseArray(), exhibitorDetailList)
                            getView()?.showToastMessage(getView()?.getStringRes(R.string.no_record_found))
                        }
                        getView()?.emptyLayoutVisibility(exhibitorDetailList.isEmpty())
                        getView()?.swipeRefreshing(false)
                        if (getView()?.isNetworkConnected() != true) {
                            if (isRefresh)
                                getView()?.showToastMessage(R.string.no_internet)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one header per distinct upper-cased first letter. For sorted names Apple, Avocado and
     * Banana, A opens at item 0 with sectioned position 0 and count 2, and B opens at item 2 with
     * sectioned position 2 + 1 = 3.
     */
    private fun createAlphabeticalSections(exhibitorDetailList: RealmResults<RMExhibitor>): SparseArray<ExhibitorSection> {
        try {
            val sections = SparseArray<ExhibitorSection>()

            val sectionAlpha = HashSet<String>()
            // counter tracks the size of the open section; headerCount is the number of headers
            // already placed before the current item.
            var counter = 0
            var headerCount = 0
            // The current section is kept across items so its count can grow
            var section: ExhibitorSection? = null

            // An empty result gives the range 0..-1, so the loop does not run and an empty
            // SparseArray is returned.
            for (i: Int in 0..exhibitorDetailList.size.minus(1)) {
                val exhibitorDetail = exhibitorDetailList[i]

                val catalogName = exhibitorDetail?.catalogName ?: ""
                var firstChar = ""
                // Names shorter than two characters keep the initial firstChar and are grouped
                // under that key.
                if (catalogName.length > 1) {
                    firstChar = catalogName.substring(0, 1).toUpperCase(Locale.ENGLISH)
                }

                // HashSet.add returns true only the first time a key is seen, so that is when a
                // new section opens.
                if (sectionAlpha.add(firstChar)) {
                    section = ExhibitorSection(i, firstChar, 1)
                    // The first exhibitor's country flag becomes the header image, even though
                    // grouping here is by letter.
                    section.flagUrl = exhibitorDetail?.rmCountry?.flagImage
                    counter = 1
                    // Each earlier header shifts this one down by one row, so sectionedPosition is
                    // the item index plus headerCount.
                    section.sectionedPosition = section.firstPosition + headerCount

                    sections.append(section.sectionedPosition, section)

                    headerCount++
                } else {
                    // Items with a key already seen extend the section opened last, which is
                    // correct only while matching keys are adjacent.
                    counter++
                    section?.count = counter

                }

            }
            return sections
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return SparseArray()
    }

    private fun createCountrySections(exhibitorDetailList: RealmResults<RMExhibitor>): SparseArray<ExhibitorSection> {

        try {
            val sections = SparseArray<ExhibitorSection>()

            val sectionAlpha = HashSet<String>()
            var counter = 0
            var headerCount = 0
            var section: ExhibitorSection? = null

            for (i: Int in 0..exhibitorDetailList.size.minus(1)) {
                val exhibitorDetail = exhibitorDetailList[i]

                // Exhibitors with no country or no country name are collected under Others.
                val countryName = exhibitorDetail?.rmCountry?.countryName ?: "Others"

                if (sectionAlpha.add(countryName)) {
                    section = ExhibitorSection(i, countryName, 1)
                    section.flagUrl = exhibitorDetail?.rmCountry?.flagImage
                    counter = 1
                    section.sectionedPosition = section.firstPosition + headerCount

                    sections.append(section.sectionedPosition, section)

                    headerCount++
                } else {
                    counter++
                    section?.count = counter

                }

            }
            return sections
        } catch (exception: Exception) {
            // Unlike the alphabetical builder, a failure here returns an empty array without
            // printing the exception.
            return SparseArray()
        }
    }

    /**
     * Groups exhibitors by the name of their linked exhibitor type, with the same position and
     * count rules as the other builders.
     */
    private fun getRecommendedSections(exhibitors: RealmResults<RMExhibitor>): SparseArray<ExhibitorSection> {
        val sections = SparseArray<ExhibitorSection>()
        val typeList = HashSet<String>()
        var counter = 0
        var headerCount = 0
        var section: ExhibitorSection? = null

        for (i: Int in 0..exhibitors.size.minus(1)) {
            val exhibitorDetail = exhibitors[i]

            // A missing type or type name is grouped under Others.
            val exhibitorType = exhibitorDetail?.linkOfExhibitorType?.name ?: "Others"

            if (typeList.add(exhibitorType)) {
                section = ExhibitorSection(i, exhibitorType, 1)
                // flagUrl carries the type's image here, or an empty string when the type or its
                // image is missing.
                section.flagUrl = exhibitorDetail?.linkOfExhibitorType?.image ?: ""

                counter = 1
                section.sectionedPosition = section.firstPosition + headerCount

                sections.append(section.sectionedPosition, section)

                headerCount++
            } else {
                counter++
                section?.count = counter
            }
        }
        return sections
    }

    /**
     * Gives each distinct catalogName its own header, so sections line up with runs of identical
     * names in sorted input.
     */
    private fun getProductCategorySection(exhibitors: RealmResults<RMExhibitor>): SparseArray<ExhibitorSection> {
        val sections = SparseArray<ExhibitorSection>()
        val nameList = HashSet<String>()
        var counter = 0
        var headerCount = 0
        var section: ExhibitorSection? = null

        for (i: Int in 0..exhibitors.size.minus(1)) {
            val exhibitorDetail = exhibitors[i]

            // A null exhibitor or null name is grouped under Others.
            val catalogName = exhibitorDetail?.catalogName ?: "Others"

            if (nameList.add(catalogName)) {
                section = ExhibitorSection(i, catalogName, 1)

                counter = 1
                section.sectionedPosition = section.firstPosition + headerCount

                sections.append(section.sectionedPosition, section)

                headerCount++
            } else {
                counter++
                section?.count = counter
            }
        }
        return sections
    }

    /**
     * Returns the same results for every filterType, so the sections are computed over exactly the
     * list the view receives and their positions stay aligned with it.
     */
    private fun getExhibitorListByType(exhibitorDetailList: RealmResults<RMExhibitor>, filterType: Int): RealmResults<RMExhibitor> {
        return exhibitorDetailList
    }
}
