/*
 * Shows the signed-in user's e-badge as a full-screen, non-cancelable dialog. The badge holds the
 * event logo and a QR code of the registration number, framed by a square progress bar that drains
 * over 30 seconds. It also shows name, company, country and persona, a toggle for an optional DTCM
 * barcode, and a scrollable strip of sponsor and partner logos read from Realm. Control runs from
 * onCreateDialog and onCreateView into onViewCreated, then through initView into
 * showFullScreenEbadge. That method wires every view and gets a running countdown from
 * handlerTimer. Click listeners and the dismiss listener share that one timer instance.
 */
package com.dalnobex.event.helper.gallery

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalnobex.event.R
import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.dao.dataclasses.EBadgeSponsorsAndPartners
import com.dalnobex.event.dao.model.profile.ProfileDetail
import com.dalnobex.event.databinding.EbadgeBottomSheetFullNewBinding
import com.dalnobex.event.databinding.SponsorsEbadgeItemBinding
import com.dalnobex.event.networking.NetworkController
import com.dalnobex.event.networking.response.syncresponse.partners.RMPartner
import com.dalnobex.event.networking.response.syncresponse.sponsors.RMSponsor
import com.dalnobex.event.ui.base.AppConstants
import com.dalnobex.event.ui.base.BaseDialogFragment
import com.dalnobex.event.ui.home.HomePageActivity
import com.dalnobex.event.utils.DrawableUtil
import com.dalnobex.event.utils.MyCountDownTimer
import com.dalnobex.event.utils.QRCodeGenerator
import com.dalnobex.event.utils.addSingleClickListener
import com.dalnobex.event.utils.firstCapitalOnly
import com.dalnobex.event.utils.gone
import com.dalnobex.event.utils.getPersonaName
import com.dalnobex.event.utils.getRoundedCornerBitmap
import com.dalnobex.event.utils.hide
import com.dalnobex.event.utils.loadImage
import com.dalnobex.event.utils.show
import com.dalnobex.event.utils.squareprogressbar.SquareProgressView
import com.rd.utils.DensityUtils

class FullScreenEbadgeFragment : BaseDialogFragment() {
    private var _binding: EbadgeBottomSheetFullNewBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment hands the root back and the dialog attaches
        // it.
        _binding = EbadgeBottomSheetFullNewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    @SuppressLint("InflateParams", "ObsoleteSdkInt")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both outside-touch and back cancellation are off, so the dialog closes only through the
        // dismiss() calls in this class: close button, QR tap, or a failed QR generation.
        val dialog = Dialog(baseActivity, R.style.FullScreenDialogStyleLikeBottomSheet)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    @SuppressLint("LocalSuppress")
    private fun initView(view: View) {
        showFullScreenEbadge()
    }

    @SuppressLint("LocalSuppress")
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Done in onStart, once the dialog window exists, so the window fills the screen both
            // ways instead of taking the style's size.
            dialog!!.window!!.setLayout(width, height)
        }
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("deprecation")
    private fun showFullScreenEbadge() {

        // requireContext() below would throw if the fragment were not attached, so setup is
        // skipped then.
        if (!isAdded) {
            return
        }

        loadImage(
            requireContext(),
            (baseActivity!!.storageUrl() + baseActivity!!.appEdition?.logo),
            binding.imgEventLogo
        )
        // Progress starts full (100.0) and the bar draws a 10dp rounded stroke around the QR card.
        binding.squareProgressBar.color = baseActivity!!.primaryColor
        binding.squareProgressBar.setOutline(false)
        binding.squareProgressBar.progress = 100.0
        binding.squareProgressBar.setRoundedCorners(true, 13f)
        binding.cardQrcode.setRadius(15f)
        binding.squareProgressBar.setWidthInDp(10)
        val layoutParams =
            binding.qrcode.layoutParams as ConstraintLayout.LayoutParams
        val margin: Int = DensityUtils.dpToPx(6)
        // This same layoutParams object is passed to handlerTimer and reused by the overlay
        // listener to reapply the 6dp inset.
        layoutParams.setMargins(margin, margin, margin, margin)
        val qrBitmap = QRCodeGenerator.createQrCode(content = baseActivity!!.registrationNumber.toString())
        val roundedCornerBitmap: Bitmap?
        if (qrBitmap == null) {
            // Setup continues after dismiss(), with roundedCornerBitmap left null.
            dismiss()
            roundedCornerBitmap = null
        } else {
            roundedCornerBitmap = qrBitmap.getRoundedCornerBitmap(10)
            binding.qrcode.setImageBitmap(roundedCornerBitmap)
            // The expiry overlay starts hidden; the timer's onFinish shows it again.
            gone(binding.overlayInclude.qrcodeOverlayLayout)
        }
        val registrationDetails: ProfileDetail? = baseActivity?.fetchRegistrationDetails()
        val loginDetail = baseActivity?.loginDetail
        // The per-login screen color wins; the activity's primary color is used only when that is
        // null.
        val color =
            loginDetail?.screenColorInt ?: baseActivity?.primaryColor!!
        binding.cardbackground.setCardBackgroundColor(color)
        binding.txtFullName.text = String.format(
            "%s %s",
            baseActivity?.loginDetail?.firstName?.firstCapitalOnly(),
            baseActivity?.loginDetail?.lastName?.firstCapitalOnly()
        )
        binding.txtCompanyName.text = baseActivity!!.loginDetail.entityName
        val countryName: String =
            if (!TextUtils.isEmpty(registrationDetails?.country?.country)) registrationDetails?.country?.country.toString() else ""
        // This overwrites the login detail's entity name set two lines above, and the !! throws if
        // no registration details exist.
        binding.txtCompanyName.text = registrationDetails!!.entityName
        binding.txtViewCountry.text = countryName

        // With no country there is nothing to separate, so the separator beside it is hidden.
        if (TextUtils.isEmpty(countryName)) {
            hide(binding.txtViewSeparator)
        }
        binding.txtPersonaType.text =
            getPersonaName(baseActivity!!.loginDetail.mobilePersona)

        if (registrationDetails.dtcmCode == null) {
            // When no DTCM code exists the button is removed, so the dtcmCode!! in its click
            // listener is reached only when a code was present here.
            gone(binding.btnViewDtcmCode)
        }

        DrawableUtil.applyRadius(binding.btnViewDtcmCode, 10f)

        // The returned timer is already running; every listener below shares this single instance.
        val handlerTimer = handlerTimer(
            layoutParams,
            roundedCornerBitmap,
            binding.squareProgressBar,
            binding.qrcode,
            binding.overlayInclude.qrcodeOverlayLayout
        )
        // Barcode timer; never started on this screen, so it stays null
        val barCodeTimer: MyCountDownTimer? = null
        // The casts throw if the host activity is not a HomePageActivity. The tap switches to tab
        // 2, closes the badge and stops the countdown.
        binding.qrcode.setOnClickListener {
            (baseActivity as HomePageActivity).selectTab(2)
            (baseActivity as HomePageActivity).pushFragments(2)
            dismiss()
            handlerTimer.cancel()
        }
        // Tapping the expired overlay restores the QR view: inset, full progress, the same bitmap,
        // overlay hidden. It then calls start() on the same timer.
        binding.overlayInclude.qrcodeOverlayLayout.setOnClickListener {
            val margin: Int = DensityUtils.dpToPx(6)
            layoutParams.setMargins(margin, margin, margin, margin)
            //reset square progress
            binding.squareProgressBar.progress = 100.0
            binding.qrcode.setImageBitmap(roundedCornerBitmap)
            gone(binding.overlayInclude.qrcodeOverlayLayout)
            handlerTimer.start()
        }
        binding.btnIvClose.setOnClickListener {
            dismiss()
            handlerTimer.cancel()
            barCodeTimer?.cancel()
        }


        //region:::Scroll-Right
        var mHandler: Handler? = null
        // lateinit lets the runnable refer to itself so it can re-post.
        lateinit var mAction: Runnable
        // Keeps scrolling right while the button is held
        mAction = Runnable {
            val scrollX: Int = binding.horizontalScrollView.scrollX
            val scrollY: Int = binding.horizontalScrollView.scrollY
            // Each step moves 10px right; smoothScrollTo keeps the position inside the scroll
            // range, so holding at the end does nothing further.
            binding.horizontalScrollView.smoothScrollTo(scrollX + 10, scrollY)
            // The runnable re-posts itself. Once ACTION_UP removes it and sets the handler to null,
            // the chain stops.
            mHandler?.postDelayed(mAction, 100L)
        }
        val scrollRightTouch = object : View.OnTouchListener {

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // First step after 300ms, then one every 100ms. Holding for 1s gives steps at
                    // 300, 400, …, 1000ms, which is 8 steps or 80px.
                    MotionEvent.ACTION_DOWN -> {
                        // A non-null handler means a chain is already running, so a repeated DOWN
                        // does not start a second one.
                        if (mHandler != null) return true
                        // The no-argument Handler binds to the current thread's Looper, which is
                        // the UI thread for touch callbacks.
                        mHandler = Handler()
                        mHandler?.postDelayed(mAction, 300L)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (mHandler == null) return true
                        // Removing the pending callback and nulling the handler both stop the
                        // chain, since the runnable posts through mHandler?.
                        mHandler?.removeCallbacks(mAction)
                        mHandler = null
                    }
                }
                // Returning false lets the view's own onTouchEvent handle the event too.
                return false
            }
        }

        binding.btnRight.setOnTouchListener(scrollRightTouch)
        //endregion:::Scroll-Right

        //region:::Scroll-Left
        var mHandlerLeft: Handler? = null
        lateinit var mActionLeft: Runnable
        // Keeps scrolling left while the button is held
        mActionLeft = Runnable {
            val scrollX: Int = binding.horizontalScrollView.scrollX
            val scrollY: Int = binding.horizontalScrollView.scrollY
            // Mirror of the right scroll: 10px left per step, same 300ms and 100ms delays, and the
            // position cannot go below 0.
            binding.horizontalScrollView.smoothScrollTo(scrollX - 10, scrollY)
            mHandlerLeft?.postDelayed(mActionLeft, 100L)
        }
        val scrollLeftTouch = object : View.OnTouchListener {

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Same single-chain guard as the right button, using its own handler so
                        // both directions run independently.
                        if (mHandlerLeft != null) return true
                        mHandlerLeft = Handler()
                        mHandlerLeft?.postDelayed(mActionLeft, 300L)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (mHandlerLeft == null) return true
                        mHandlerLeft?.removeCallbacks(mActionLeft)
                        mHandlerLeft = null
                    }
                }
                return false
            }
        }
        binding.btnLeft.setOnTouchListener(scrollLeftTouch)
        //endregion:::Scroll-Left

        val layoutParamsBarCode = binding.barcode.layoutParams as ConstraintLayout.LayoutParams
        val marginBarCode: Int = DensityUtils.dpToPx(0)
        // The barcode gets no inset, unlike the 6dp around the QR code.
        layoutParamsBarCode.setMargins(marginBarCode, marginBarCode, marginBarCode, marginBarCode)
        var isBarcodeShown = false
        // isBarcodeShown is captured by this listener and flips the badge between the title group
        // and the DTCM barcode, changing the button label each time.
        binding.btnViewDtcmCode.setOnClickListener {
            if (!isBarcodeShown) {
                val marginBarCode: Int = DensityUtils.dpToPx(0)
                layoutParamsBarCode.setMargins(
                    marginBarCode,
                    marginBarCode,
                    marginBarCode,
                    marginBarCode
                )

                //barcode
                binding.btnViewDtcmCode.text = "Hide DTCM Code!"
                isBarcodeShown = true
                hide(binding.titleGroup)
                show(binding.barcodeNew)
                // post() defers until after layout so the just-shown view has measured sizes.
                // createBarCode gets the measured height as width and the measured width as
                // height; for a 600x200 view that is width 200 and height 600.
                binding.barcodeNew.post {
                    val height = binding.barcodeNew.measuredWidth
                    val width = binding.barcodeNew.measuredHeight
                    QRCodeGenerator.createBarCode(
                        text = registrationDetails.dtcmCode!!, width = width, height = height
                    ).let {
                        // If createBarCode returns null, the previous image stays in place.
                        it?.getRoundedCornerBitmap(10)?.let {
                            binding.barcodeNew.setImageBitmap(it)
                        }
                    }
                }

            } else {
                barCodeTimer?.cancel()

                binding.btnViewDtcmCode.text = "View DTCM Code!"
                isBarcodeShown = false
                show(binding.titleGroup)
                hide(binding.barcodeNew)

            }
        }
        // Resets the barcode progress and redraws the barcode from the registration number, not
        // the DTCM code, then hides the overlay.
        binding.overlayIncludeBarCode.barcodeOverlayLayout.setOnClickListener {
            binding.squareProgressBarCode.progress = 100.0
            val height = binding.barcodeNew.measuredWidth
            val width = binding.barcodeNew.measuredHeight
            QRCodeGenerator.createBarCode(
                text = baseActivity!!.registrationNumber.toString(),
                width = width,
                height = height,
            ).let {
                it?.getRoundedCornerBitmap(10)?.let {
                    binding.barcodeNew.setImageBitmap(it)
                }
            }
            gone(binding.overlayIncludeBarCode.barcodeOverlayLayout)
        }
        // Cancels the countdown on whichever path ends the dialog.
        dialog?.setOnDismissListener {
            handlerTimer.cancel()
            barCodeTimer?.cancel()
        }
        // Only records with matching editionId and ePoster equal to 1 are fetched; sponsors use
        // the same filter.
        val partners = RealmSingleton.fetchAsMutableList(
            RMPartner::class.java, "editionId", baseActivity!!.editionID, "ePoster", 1
        )
        val sponsors = RealmSingleton.fetchAsMutableList(
            RMSponsor::class.java, "editionId", baseActivity!!.editionID, "ePoster", 1
        )

        // The logo strip is shown only when at least one sponsor or partner matches.
        if (partners.isNotEmpty() || sponsors.isNotEmpty()) {
            show(binding.horizontalScrollView)
        }
        // Sponsors are added before partners, then the whole list is sorted by name. sortBy is
        // stable and puts null names first.
        val imagesList = arrayListOf<EBadgeSponsorsAndPartners>()
        sponsors.forEach { sponsor ->
            imagesList.add(
                EBadgeSponsorsAndPartners(
                    sponsor?.name, AppConstants.SPONSOR, sponsor
                )
            )
        }
        // partner!! throws on a null element, whereas a null sponsor is still added with a null
        // name.
        partners.forEach { partner ->
            imagesList.add(
                EBadgeSponsorsAndPartners(
                    partner!!.name, AppConstants.PARTNER, partner = partner
                )
            )
        }
        imagesList.sortBy { it.name }
        // Each entry inflates its own item view and adds it to imagesLayout in sorted order. The
        // sponsor branch is taken whenever a sponsor is set; otherwise the partner is used, and an
        // entry with neither is skipped.
        imagesList.forEach { item ->
            val imageBinding =
                SponsorsEbadgeItemBinding.inflate(LayoutInflater.from(context))
            item.sponsor.let { sponsor ->
                if (sponsor != null) {
                    // The tag holds the sponsor or partner id of the logo; the click is disabled
                    // and the single-click listener is empty.
                    imageBinding.imgSponsor.tag = sponsor.sponsorId
                    val imageUrl = NetworkController.getInstance().makeUrl(sponsor.logoThumbnail)
                    loadImage(
                        requireContext(),
                        imageUrl,
                        imageBinding.imgSponsor
                    )
                    binding.imagesLayout.addView(imageBinding.root)
                    imageBinding.imgSponsor.isClickable = false
                    imageBinding.imgSponsor.addSingleClickListener { }
                } else {
                    item.partner.let { partner ->
                        if (partner != null) {
                            imageBinding.imgSponsor.tag = partner.partnerId
                            val imageUrl =
                                NetworkController.getInstance().makeUrl(partner.logoThumbnail)
                            loadImage(
                                requireContext(), imageUrl, imageBinding.imgSponsor
                            )
                            binding.imagesLayout.addView(imageBinding.root)
                            imageBinding.imgSponsor.isClickable = false
                            imageBinding.imgSponsor.addSingleClickListener { }
                        }
                    }
                }
            }

        }


    }

    /**
     * Builds and starts the 30-second QR countdown and returns it for the caller to cancel or
     * restart.
     */
    private fun handlerTimer(
        layoutParams: ConstraintLayout.LayoutParams,
        roundedCornerBitmap: Bitmap?,
        squareProgressBar: SquareProgressView,
        qrcode: AppCompatImageView,
        qrcodeOverlayLayout: ConstraintLayout
    ): MyCountDownTimer {
        // 30 second QR code validity, ticking every millisecond
        val countDownTimer = object : MyCountDownTimer((30f * 1000).toLong(), 1L) {
            override fun onTick(millisUntilFinished: Long) {
                // Progress is the remaining share as a percent. For example, 15000ms left gives
                // 50.0, 7500ms gives 25.0, and 300ms gives 1.0.
                squareProgressBar.progress = millisUntilFinished * 100.0 / 30000
            }

            override fun onFinish() {
                // At expiry the bar is forced to exactly 0 and the tap-to-refresh overlay appears
                // over the QR code.
                squareProgressBar.progress = 0.0
                show(qrcodeOverlayLayout)
            }
        }
        // Started here, so the caller always receives a running timer.
        countDownTimer.start()
        return countDownTimer
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so this fragment holds no views after they are destroyed.
        _binding = null
    }

    companion object {


        /**
         * Arguments are an empty bundle; the badge takes all its data from the host activity and
         * Realm.
         */
        @JvmStatic
        fun newInstance(): FullScreenEbadgeFragment {
            val fragment = FullScreenEbadgeFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

    }
}
