/*
 * Shows the signed-in user's electronic badge: a QR code built from the activity's registration
 * number, the user's name and job function, a category label, and two lists of registration items
 * and options taken from a stored profile. onViewCreated looks up the views and calls
 * createRecyclerViews to attach the adapters. Each onResume then re-reads the stored profile and
 * fills the header and lists, so the view lookups must be done before the first resume. Guest
 * users see a login prompt and an empty-state layout instead. disableScreenShot runs in onStart
 * and enableScreenShot in onStop.
 */
package com.dalnobex.event.ui.home.home

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.custom.EmptyStateLayout
import com.dalnobex.event.dao.model.profile.ProfileDetail
import com.dalnobex.event.enums.EnumMobilePersona
import com.dalnobex.event.helper.recyclerview.OnRecyclerViewClickListener
import com.dalnobex.event.ui.base.BaseFragment
import com.dalnobex.event.ui.home.HomePageActivity
import com.dalnobex.event.ui.home.adapter.ItemsAdapterV2
import com.dalnobex.event.ui.home.adapter.OptionsAdapterV2
import com.dalnobex.event.utils.ControlUtil
import com.dalnobex.event.utils.DimensionUtil
import com.dalnobex.event.utils.QRCodeGenerator
import com.dalnobex.event.utils.firstCapitalOnly
import com.dalnobex.event.utils.hide
import com.dalnobex.event.utils.show

class EbadgeFragment : BaseFragment() {

    /**
     * Nullable because the adapters are created only in createRecyclerViews. Calls made through ?.
     * before then do nothing.
     */
    private var itemsAdapter: ItemsAdapterV2? = null
    private var optionsAdapter: OptionsAdapterV2? = null
    /**
     * Assigned in onViewCreated. Reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var optionsRecyclerView: RecyclerView
    private lateinit var itemsRecyclerView: RecyclerView
    private lateinit var toolbarTitle: AppCompatTextView
    private lateinit var mToolbar: Toolbar
    private lateinit var qrContainer: View
    private lateinit var cardQrcode:CardView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ebadge_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mToolbar = requireView().findViewById(R.id.toolbar)
        qrContainer = requireView().findViewById(R.id.qr_container)
        toolbarTitle = requireView().findViewById(R.id.toolbar_title)
        itemsRecyclerView = requireView().findViewById(R.id.rv_priviliges)
        optionsRecyclerView = requireView().findViewById(R.id.rv_options)
        cardQrcode = requireView().findViewById(R.id.card_qrcode)

        createThemedToolbar(mToolbar, toolbarTitle, true, getString(R.string.e_badge))

        qrContainer.setBackgroundColor(baseActivity.primaryColor)

        // Must come after the findViewById assignments above, because it sets adapters on the
        // recycler views found there.
        createRecyclerViews()

        (requireView().findViewById<ConstraintLayout>(R.id.innerLayout).layoutParams as FrameLayout.LayoutParams).bottomMargin =
            DimensionUtil.dpToPx(64)
    }


    private fun populateHeaderData(profileDetail: ProfileDetail?) {
        val qrCodeBitmap = QRCodeGenerator.createQrCode(content = baseActivity.registrationNumber.toString())
        requireView().findViewById<AppCompatImageView>(R.id.img_qr_code)
            .setImageBitmap(qrCodeBitmap)

       // The card colour comes from loginDetail's screenColorInt. It falls back to the activity's
       // primary colour when loginDetail or that value is null.
       val coverColorInt = baseActivity.loginDetail?.screenColorInt ?: baseActivity.primaryColor
        cardQrcode.setCardBackgroundColor(coverColorInt)

        // The three parts are joined with single spaces and then trimmed. With an empty salutation
        // and name parts "Ana" and "Lee", " Ana Lee" becomes "Ana Lee".
        requireView().findViewById<AppCompatTextView>(R.id.txt_name).text =
            String.format(
                "%s %s %s",
                profileDetail?.salutation?.getSalutation() ?: "",
                baseActivity.loginDetail?.firstName?.firstCapitalOnly(),
                baseActivity.loginDetail?.lastName?.firstCapitalOnly()
            ).trim()

        // The designation is set only when a profile exists. Otherwise the view keeps whatever
        // text it already has.
        profileDetail?.let {
            requireView().findViewById<TextView>(R.id.txt_designation)
                .text = it.industryJobFunction?.jobFunction
        }
    }


    private fun createRecyclerViews() {
        ControlUtil.getInstance().setUpLinearRecyclerView(itemsRecyclerView, 1, false, true)
        ControlUtil.getInstance().setUpLinearRecyclerView(optionsRecyclerView, 1, false, true)
        // The click listeners ignore every argument, so tapping a row does nothing.
        itemsAdapter = ItemsAdapterV2(requireContext(),
            OnRecyclerViewClickListener { _, _, _, _ -> })
        optionsAdapter = OptionsAdapterV2(requireContext(),
            OnRecyclerViewClickListener { _, _, _, _ -> })
        // setHasStableIds must be called before the adapter is attached. RecyclerView throws
        // IllegalStateException if it is called once observers are registered.
        itemsAdapter?.setHasStableIds(true)
        itemsRecyclerView.adapter = itemsAdapter
        optionsAdapter?.setHasStableIds(true)
        optionsRecyclerView.adapter = optionsAdapter

        // Guests get the login dialog plus the empty state. Everyone else gets the scrolling badge
        // content.
        if (editionPreferences.isGuestUser) {
            (baseActivity as HomePageActivity).showLoginAlertDialog(object :
                HomePageActivity.DialogButtonClick {
                override fun onPositiveButtonClick() {
                    // The no-argument Handler posts to the current thread's looper. The back press
                    // therefore runs 150 ms later, after openLoginActivity has been called.
                    Handler().postDelayed({ (baseActivity as HomePageActivity).onBackPressed() }, 150)
                    (baseActivity as HomePageActivity).openLoginActivity()
                }

                override fun onNegativeButtonClick() {
                    // Declining the login prompt also leaves the screen after the same 150 ms
                    // delay.
                    Handler().postDelayed({ (baseActivity as HomePageActivity).onBackPressed() }, 150)
                }
            })

            // Swaps the badge content for the empty-state layout, whose icon is tinted with the
            // activity's primary colour.
            requireView().findViewById<View>(R.id.nested_scroll).hide()
            requireView().findViewById<View>(R.id.empty_layout).show()
            baseActivity?.let {
                val mainColor: Int = it.getPrimaryColor()
                requireView().findViewById<EmptyStateLayout>(R.id.empty_layout)
                    .fillVectorColor(R.drawable.ic_not_loggedin, mainColor)
            }
        } else {
            requireView().findViewById<View>(R.id.nested_scroll).show()
            requireView().findViewById<View>(R.id.empty_layout).hide()
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments
    }

    companion object {
        @JvmStatic
        fun newInstance(
        ): EbadgeFragment {
            // Takes no arguments and sets no bundle on the fragment.
            val fragment = EbadgeFragment()
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("Inbox", "onResume: 1" + (baseActivity as HomePageActivity).curTabId)
        // Selects tab index 2 on every resume, so the home tabs match this screen when it returns
        // to the foreground.
        if (baseActivity is HomePageActivity) {
            (baseActivity as HomePageActivity).selectTab(2)
        }
        // Runs on every resume, so the header and lists are rebuilt from the latest stored
        // profile.
        fetchRegistrationDetails()
    }

    private fun replaceFragment(fragment: Fragment) {
        val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.toolbar_inner_view, fragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun fetchRegistrationDetails() {
        // The profile is read from preferences under "user_registration_data" and may be null. In
        // that case the header falls back to loginDetail, and both lists stay empty.
        val profileDetail = easyPreference.getObject(
                "user_registration_data", ProfileDetail::class.java
            )
            populateHeaderData(profileDetail)

            // Collects the names of items that are not null, keeping their order. Entries with a
            // null item are skipped.
            val registrationItemList = profileDetail?.registrationItems
            val items = ArrayList<String>()
            registrationItemList?.forEach {
                it.item?.let { item ->
                    items.add(item.name)
                }
            }

            // With no items there is no else branch, so the privileges heading and list keep their
            // current visibility.
            if (items.isNotEmpty()) {
                requireView().findViewById<View>(R.id.txt_priviliges).show()
                itemsRecyclerView.show()
                itemsAdapter?.addItems(items)
            }

        // Finds the persona whose string equals userType. It is null when nothing matches.
        var eventPersona: EnumMobilePersona? =
            EnumMobilePersona.values().filter { it -> it.string == baseActivity.userType }
                .firstOrNull()
        // Visitors get the trade_visitor label. Other types show the matched persona's string, and
        // a null match sets null text, which leaves the label empty.
        if (baseActivity.userType == EnumMobilePersona.VISITOR.string)
            requireView().findViewById<TextView>(R.id.txt_category_type)
                .text = getString(R.string.trade_visitor)
        else{
            requireView().findViewById<TextView>(R.id.txt_category_type)
                .text = eventPersona?.string
        }

        val options: ArrayList<String> = java.util.ArrayList<String>()
         profileDetail?.registrationOptions?.forEach {
               options.add(it.name)
         }
        // Unlike the items list, both branches set the options section's visibility, so it hides
        // when the profile has no options.
        if (options.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.txt_options)?.show()
            optionsRecyclerView.show()
            optionsAdapter?.addItems(options)
        } else {
            requireView().findViewById<TextView>(R.id.txt_options).hide()
            optionsRecyclerView.hide()
        }

    }

    override fun onStart() {
        super.onStart()
        // Paired with enableScreenShot in onStop, so this setting lasts only while the fragment is
        // started.
        disableScreenShot()
    }

    override fun onStop() {
        super.onStop()
        enableScreenShot()
    }


}
