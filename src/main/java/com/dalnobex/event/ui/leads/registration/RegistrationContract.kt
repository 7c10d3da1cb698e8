package com.dalnobex.event.ui.leads.registration

import com.dalnobex.event.helper.mvp.IBaseView
import com.dalnobex.event.networking.response.authuser.RMRegistration
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMLead

/** A lead: a scanned registration, the exhibitor's products it is tagged with, save, update and delete. */
interface RegistrationContract {
    interface View : IBaseView {
        fun onBindExhibitorLeadProducts(list: List<RMExhibitorProduct>)
        fun registrationData(registration: RMRegistration)
        fun onBindLeadDetail(lead: RMLead)
    }

    interface Presenter {
        fun fetchExhibitorLeadProducts()
        fun fetchRegistration(registrationId: Int)
        fun fetchLeadRegisterDetail(leadDetailId: String)
        fun fetchExistingLeadDetail(registrationId: Int)
        fun fetchScanRegistrationDetail(registrationId: String)
        fun saveLead(leadDetail: RMLead)
        fun deleteLead(leadDetail: RMLead)
    }
}
