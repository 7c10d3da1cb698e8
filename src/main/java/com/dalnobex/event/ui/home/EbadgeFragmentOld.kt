/*
 * Shows the user's e-badge: a QR code built from the registration number, the name, job function,
 * category, privilege items and CPD certificates, all read from a stored profile. onViewCreated
 * binds the views, themes the toolbar and attaches the two list adapters. Each onResume then
 * selects the home tab and reloads the stored registration data into the header and the adapters.
 * For guest users, createRecyclerViews shows a login prompt and swaps the scroll content for an
 * empty-state layout. The lateinit view fields are only assigned in onViewCreated, so nothing may
 * touch them before it runs.
 */
package com.dalnobex.event.ui.home

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.custom.EmptyStateLayout
import com.dalnobex.event.dao.model.profile.ProfileDetail
import com.dalnobex.event.enums.EnumMobilePersona
import com.dalnobex.event.helper.recyclerview.OnRecyclerViewClickListener
import com.dalnobex.event.networking.response.authapp.RMAppEdition
import com.dalnobex.event.ui.base.BaseFragment
import com.dalnobex.event.ui.home.adapter.CertificatesAdapter
import com.dalnobex.event.ui.home.adapter.ItemsAdapter
import com.dalnobex.event.utils.ControlUtil
import com.dalnobex.event.utils.DimensionUtil
import com.dalnobex.event.utils.NetworkUtil
import com.dalnobex.event.utils.QRCodeGenerator
import com.dalnobex.event.utils.firstCapitalOnly
import com.dalnobex.event.utils.hide
import com.dalnobex.event.utils.show

/**
 * A simple [Fragment] subclass.
 * Use the [EbadgeFragmentOld.newInstance] factory method to
 * create an instance of this fragment.
 */
class EbadgeFragmentOld : BaseFragment() {

    private var mAppEdition: RMAppEdition? = null

    private lateinit var mToolbar: Toolbar
    private lateinit var qrContainer: View
    private lateinit var toolbarTitle: androidx.appcompat.widget.AppCompatTextView

    private lateinit var priviligesRecyclerView: RecyclerView
    private lateinit var certificatesRecyclerView: RecyclerView
    private lateinit var cardQrcode: androidx.cardview.widget.CardView

    private var itemsAdapter: ItemsAdapter? = null
    private var certificatesAdapter: CertificatesAdapter? = null

    private var mPrimaryColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opts this fragment into options-menu callbacks from the hosting activity.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.ebadge_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mToolbar = requireView().findViewById(R.id.toolbar)
        qrContainer = requireView().findViewById(R.id.qr_container)
        toolbarTitle = requireView().findViewById(R.id.toolbar_title)
        priviligesRecyclerView = requireView().findViewById(R.id.rv_priviliges)
        certificatesRecyclerView = requireView().findViewById(R.id.rv_certificates)
        cardQrcode = requireView().findViewById(R.id.card_qrcode)
        createThemedToolbar(mToolbar, toolbarTitle, true, getString(R.string.e_badge))
        // Tints the QR area with the host activity's primary colour, the same colour used for the
        // toolbar theme and the empty-state icon.
        qrContainer.setBackgroundColor(baseActivity.primaryColor)

        // Must run after the recycler fields above are bound and before onResume reloads data,
        // because the adapters are null until here and every later addItems call uses a safe call
        // that would silently drop the items.
        createRecyclerViews()

        val constraintLayout = requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.innerLayout)
        // The cast below only works when innerLayout's parent is a FrameLayout; any other parent
        // throws ClassCastException. The 64 dp margin is written into the existing params object
        // in place.
        val params = constraintLayout.layoutParams
        (params as FrameLayout.LayoutParams).bottomMargin = DimensionUtil.dpToPx(64)
    }


    /**
     * Fills the header from the stored profile and the activity's login details; a null profile
     * still yields a QR code, card colour and name, only the salutation and designation are left
     * out.
     */
    private fun populateHeaderData(profile: ProfileDetail?) {
        val qrCode = QRCodeGenerator.createQrCode(
            content = baseActivity.registrationNumber.toString()
        )

        requireView().findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.img_qr_code).setImageBitmap(qrCode)

        // Falls back to the primary colour when there are no login details or they hold no screen
        // colour.
        val cardColor = baseActivity?.loginDetail?.screenColorInt ?: baseActivity.primaryColor
        cardQrcode.setCardBackgroundColor(cardColor)

        //  populate the user details
        val fullName = String.format(
            "%s %s %s",
            profile?.salutation?.salutation ?: "",
            baseActivity?.loginDetail?.firstName?.let { firstCapitalOnly(it) },
            baseActivity?.loginDetail?.lastName?.let { firstCapitalOnly(it) }
        ).trim()
        // With no salutation the format yields a leading space, for example " Anna Lee", which
        // trim turns into "Anna Lee"; spaces between parts are kept.
        requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.txt_name).text = fullName

        // With a null profile the designation text is left as it was.
        profile?.let {
            requireView().findViewById<TextView>(R.id.txt_designation).text = it.industryJobFunction?.jobFunction
        }
    }


    /**
     * The fragment takes no arguments; everything it shows comes from the host activity and stored
     * preferences.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment EbadgeFragmentOld.
         */
        @JvmStatic
        fun newInstance() = EbadgeFragmentOld()
    }

    private fun createRecyclerViews() {
        ControlUtil.getInstance().setUpLinearRecyclerView(priviligesRecyclerView,1,false,true)
        ControlUtil.getInstance().setUpLinearRecyclerView(certificatesRecyclerView,1,false,true)

        // Privilege rows are display-only, so their click listener does nothing.
        itemsAdapter = ItemsAdapter(requireContext(),
            OnRecyclerViewClickListener { _, _, _, _ ->

            })
        // RecyclerView only allows stable ids to change before the adapter has observers, so this
        // must come before it is attached on the next line.
        itemsAdapter?.setHasStableIds(true)
        priviligesRecyclerView.adapter = itemsAdapter

        certificatesAdapter = CertificatesAdapter(requireContext(),
            OnRecyclerViewClickListener { item, _, _, _ ->

                if (item is ProfileDetail.Certificate) {
                    // Only certificate rows react to a click; each opens the certificate's path in
                    // a browser styled with the primary colour and edition name.
                    NetworkUtil.openChromeBrowser(
                        requireActivity(),
                        item.path,
                        baseActivity.primaryColor,
                        false,baseActivity.appEdition.name)
                }

            })
        certificatesAdapter?.setHasStableIds(true)
        certificatesRecyclerView.adapter = certificatesAdapter

        // Guests get a login dialog and the empty state instead of the badge; the data is still
        // reloaded on resume but stays hidden.
        if (editionPreferences.isGuestUser()) {

            (baseActivity as HomePageActivity).showLoginAlertDialog(object : HomePageActivity.DialogButtonClick {
                override fun onPositiveButtonClick() {
                    // The back press is posted 100 ms later, on the current thread's looper, so
                    // openLoginActivity below is called first.
                    Handler().postDelayed({
                        (baseActivity as HomePageActivity).onBackPressed()
                    }, 100)
                    (baseActivity as HomePageActivity).openLoginActivity()
                }

                // Declining the login leaves the screen at once.
                override fun onNegativeButtonClick() {
                    (baseActivity as HomePageActivity).onBackPressed()
                }
            })

            hide(requireView().findViewById(R.id.nested_scroll))
            show(requireView().findViewById(R.id.empty_layout))

            // Tints the not-logged-in illustration with the primary colour, skipped if there is no
            // host activity.
            baseActivity?.let {
                val color = it.primaryColor
                (requireView().findViewById(R.id.empty_layout) as EmptyStateLayout).fillVectorColor(
                    R.drawable.ic_not_loggedin,
                    color
                )
            }

        } else {
            show(requireView().findViewById(R.id.nested_scroll))
            hide(requireView().findViewById(R.id.empty_layout))
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        val fragmentManager = requireActivity().supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.toolbar_inner_view, fragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Rebuilds every list from the profile stored under "user_registration_data"; a missing
     * profile gives empty lists.
     */
    private fun fetchRegistrationDetails() {
        val profile = easyPreference.getObject("user_registration_data",
            ProfileDetail::class.java)

        // fetch and set up details in the view
        populateHeaderData(profile)

        val arrayList = profile?.registrationItems

        val mItems: ArrayList<String> = arrayListOf()

        // Registration entries with a null item are skipped, so three entries where one has no
        // item give two privilege names.
        if (arrayList != null) {
            for (item in arrayList) {
                if (item.item == null)
                    continue
                mItems.add(item.item!!.name)
            }
        }
        itemsAdapter?.addItems(mItems)

        // Keeps the personas whose string matches the user type; normally zero or one.
        val filteredList = EnumMobilePersona.values().filter {
            it.string == baseActivity?.userType
        }

        // Visitors get the trade-visitor label; any other type shows its matching persona string,
        // or blank text when none matches.
        if (baseActivity?.userType == EnumMobilePersona.VISITOR.string) {
            requireView().findViewById<TextView>(R.id.txt_category_type).text = getString(R.string.trade_visitor)
        } else {
            requireView().findViewById<TextView>(R.id.txt_category_type).text = filteredList.firstOrNull()?.string
        }

        val mArrayList = arrayListOf<ProfileDetail.Certificate>()

        // Flattens the certificate groups into one list; groups with null certificates add
        // nothing.
        profile?.cpdCertificates?.forEach { element ->
            element.certificates?.let { mArrayList.addAll(it) }
        }

        certificatesAdapter?.addItems(mArrayList)
    }

    override fun onResume() {
        super.onResume()

        Log.d("Inbox", "onResume: 1" + (baseActivity as HomePageActivity).curTabId)

        // Marks tab index 2 as selected whenever this screen returns to the foreground inside
        // HomePageActivity.
        if (baseActivity is HomePageActivity) (baseActivity as HomePageActivity).selectTab(2)
        // Reloading on every resume picks up profile changes saved while the fragment was in the
        // background.
        fetchRegistrationDetails()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {

        }
    }
}
