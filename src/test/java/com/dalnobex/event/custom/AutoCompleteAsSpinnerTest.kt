/*
 * Checks the searchable spinner in a bare activity: a tap opens and closes its popup, typed
 * filters match names while ignoring case and surrounding spaces, and picking an item fills the
 * text and calls the listener.
 */
package com.dalnobex.event.custom

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import com.dalnobex.event.testing.pick
import com.dalnobex.event.testing.tap
import com.dalnobex.event.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AutoCompleteAsSpinnerTest {
    /**
     * A data class, so the picked item compares equal to a freshly built one.
     */
    data class Category(override val name: String) : HasName

    @Test
    fun tapTogglesTheListTypingFiltersByNameAndPickingDeliversTheItem() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val spinner = AutoCompleteAsSpinner(activity).also { activity.setContentView(it) }
        var picked: Category? = null
        spinner.populateCustomSpinner(listOf(Category("Dermatology"), Category("Cardiology"), Category("Dentistry")),
            object : ItemClickListener<Category> {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, id: Long, position: Int, item: Category) {
                    picked = item
                }
            })
        // Runs the adapter's filter, waits for its completion callback and returns the names then
        // shown.
        fun filter(text: String): List<String> {
            var done = false
            (spinner.adapter as SpinnerArrayAdapter<*>).filter.filter(text) { done = true }
            waitUntil { done }
            return (0 until spinner.adapter.count).map { (spinner.adapter.getItem(it) as HasName).name }
        }
        spinner.tap()
        waitUntil { spinner.isPopupShowing }
        spinner.tap()
        waitUntil { !spinner.isPopupShowing }

        // Surrounding spaces and upper case are ignored, and Dentistry is dropped because it lacks
        // "derm".
        assertEquals(listOf("Dermatology"), filter("  DERM "))
        // An empty filter brings back every item in its original order.
        assertEquals(listOf("Dermatology", "Cardiology", "Dentistry"), filter(""))
        spinner.pick("Cardiology")
        assertEquals(Category("Cardiology") to "Cardiology", picked to spinner.text.toString())
    }
}
