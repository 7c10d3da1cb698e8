package com.dalnobex.event.custom

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.content.ContextCompat

import com.dalnobex.event.R

import java.util.Calendar

/**
 * An auto-complete field that acts like a spinner. Tapping it toggles the full list, and typing is
 * disabled once it gains focus.
 */
class AutoCompleteAsSpinner : AppCompatAutoCompleteTextView, AdapterView.OnItemClickListener {
    private val maxClickDuration: Int = 200
    private var startClickTime: Long = 0


    constructor(context: Context) : super(context) {
        // The view handles its own item clicks so isPopup is cleared. populateCustomSpinner
        // replaces this listener.
        this.onItemClickListener = this
        this.threshold = 1
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.onItemClickListener = this
        this.threshold = 1
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.onItemClickListener = this
        this.threshold = 1
    }

    /* On gaining focus, filter with an empty string so every item is offered, hide the
     * keyboard and block text entry.
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) {
            try {
                // An empty constraint asks the adapter's filter for every item. Failures are only
                // logged, so a focus change never throws.
                performFiltering("", 0)
            } catch (e: Exception) {
                Log.e("AutoCompleteSpi", "Error catch $e")
            }
            val imm = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(this.windowToken, 0)
            // Removing the key listener makes the text read-only, so the hidden keyboard cannot be
            // used to type.
            setKeyListener(null)
            this.dismissDropDown()
        } else {
            // Losing focus resets the toggle, so the next tap opens the list.
            isPopup = false
        }
    }

    /* Always filter, even for empty text, so the full list can be shown. */
    override fun enoughToFilter(): Boolean {
        return true
    }

    /**
     * Tracks whether the drop-down is open. The showDropDown and dismissDropDown overrides keep it
     * in step.
     */
    private var isPopup = false

    /* this method allows dropdown spinner effect */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN ->
                /**
                 * Get the current time (as should happen for onTouchDown)
                 */
                startClickTime = Calendar.getInstance().timeInMillis
            MotionEvent.ACTION_UP -> {

                /**
                 * Get the current time (as should happen for onTouchUp)
                 */
                Log.d("ASSpinner", "onTouchEvent: ${isPopup} ${isPopupShowing()}")
                // Only touches shorter than 200 ms count as taps. Longer presses leave the
                // drop-down as it is.
                val clickDuration = Calendar.getInstance().timeInMillis - startClickTime
                // The popup can close without this view knowing, for example on an outside touch,
                // so the flag is synced before toggling.
                if (!isPopupShowing && isPopup) isPopup = false
                /**
                 * If the touch was shorter than maxClickDuration, toggle the drop-down.
                 */
                if (clickDuration < maxClickDuration) if (isPopup) {
                    this.dismissDropDown()
                    isPopup = false
                } else {
                    this.requestFocus()
                    this.showDropDown()
                    isPopup = true
                    performClick()

                }
            }
        }
        // The super call still runs for every event, so normal touch handling is kept.
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {

        return super.performClick()
    }

    override fun showDropDown() {
        super.showDropDown()
        isPopup = true
    }

    override fun dismissDropDown() {
        super.dismissDropDown()
        isPopup = false
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        isPopup = false
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(
        left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?
    ) {
        // Replace the right drawable with the drop-down arrow when it is available:
        var right = right
        // Any right drawable passed in is replaced by the drop-down icon at alpha 128 of 255.
        // mutate() keeps this alpha change off other users of the same resource.
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_dropdown)
        if (drawable != null) {
            drawable.mutate().alpha = 128
            right = drawable
        }

        // Now call the super method with the drawable you want:
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    /* this method gives the usage same as spinner */
    fun <T : HasName> populateCustomSpinner(
        eventList: List<T>,
        itemClickListener: ItemClickListener<T>
    ) {
        val custom = SpinnerArrayAdapter(context, eventList)
        this.setAdapter(custom)
        // This replaces the listener set in the constructors, so onItemClick here no longer resets
        // isPopup.
        this.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val name = parent.getItemAtPosition(position) as T
                itemClickListener.onItemClick(parent, view, id, position, name)
            }
    }
}
