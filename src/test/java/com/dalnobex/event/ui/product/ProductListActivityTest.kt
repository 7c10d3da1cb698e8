package com.dalnobex.event.ui.product

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.custom.AutoCompleteAsSpinner
import com.dalnobex.event.testing.login
import com.dalnobex.event.testing.name
import com.dalnobex.event.testing.openFromHome
import com.dalnobex.event.testing.pick
import com.dalnobex.event.testing.rows
import com.dalnobex.event.testing.waitUntil
import com.dalnobex.event.ui.product.list.ProductListActivity
import eventserver.EventServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductListActivityTest {
    @Before
    fun setUp() {
        EventServer.start()
        login()
    }

    @Test
    fun productsByCategoryListTheChosenCategoryWithSectionsAndAnEmptyOneShowsTheEmptyView() {
        val screen = openFromHome(R.string.products, ProductListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_products)
        waitUntil { list.adapter!!.itemCount > 0 }
        assertEquals(listOf("A", "Alginate", "B", "Bonding agent"), list.rows().map { it.name() })
        assertEquals(301, screen.appPreferenceManager.userExhibitorId)

        val spinner = screen.findViewById<AutoCompleteAsSpinner>(R.id.spinner_category)
        spinner.pick("Dental instruments")
        assertEquals(listOf("C", "Curing light"), list.rows().map { it.name() })

        spinner.pick("Software")
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.txt_empty).visibility)
    }
}
