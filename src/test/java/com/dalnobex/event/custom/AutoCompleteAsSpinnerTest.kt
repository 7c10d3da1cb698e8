package com.dalnobex.event.custom

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AutoCompleteAsSpinnerTest {
    data class Category(override val name: String) : HasName

    private lateinit var spinner: AutoCompleteAsSpinner
    private var picked: Category? = null

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        spinner = AutoCompleteAsSpinner(activity)
        activity.setContentView(spinner)
        spinner.populateCustomSpinner(
            arrayListOf(Category("Dermatology"), Category("Cardiology"), Category("Dentistry")),
            object : ItemClickListener<Category> {
                override fun onItemClick(parent: android.widget.AdapterView<*>?, view: android.view.View?, id: Long, position: Int, item: Category) {
                    picked = item
                }
            })
    }

    private fun filter(text: String): List<String> {
        var done = false
        spinner.adapter.let { it as SpinnerArrayAdapter<*> }.filter.filter(text) { done = true }
        val end = System.currentTimeMillis() + 5000
        while (!done && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return (0 until spinner.adapter.count).map { (spinner.adapter.getItem(it) as HasName).name }
    }

    @Test
    fun typingFiltersByNameAndClearingShowsAllAgain() {
        assertEquals(listOf("Dermatology"), filter("  DERM "))
        assertEquals(listOf("Dermatology", "Dentistry"), filter("de"))
        assertEquals(listOf("Dermatology", "Cardiology", "Dentistry"), filter(""))
    }

    @Test
    fun pickingARowDeliversThatItem() {
        filter("")
        tap()
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow.listView as ListView
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1L)
        assertEquals(Category("Cardiology"), picked)
        assertEquals("Cardiology", spinner.text.toString())
    }

    private fun tap() {
        val t = SystemClock.uptimeMillis()
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTapOpensTheListAndASecondTapClosesIt() {
        tap()
        assertTrue(spinner.isPopupShowing)
        tap()
        assertFalse(spinner.isPopupShowing)
    }
}
