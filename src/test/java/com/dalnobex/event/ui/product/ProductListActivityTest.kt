/*
 * Tests the products-by-category list. Each category lists its products under letter headers, and
 * a category with none empties the list and shows txt_empty until another category is picked.
 */
package com.dalnobex.event.ui.product

import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.custom.AutoCompleteAsSpinner
import com.dalnobex.event.testing.*
import com.dalnobex.event.ui.product.list.ProductListActivity
import org.junit.Assert.*
import org.junit.Test

class ProductListActivityTest : AppTest() {
    @Test
    fun productsByCategoryListTheChosenCategoryWithSectionsAndAnEmptyOneShowsTheEmptyView() {
        signIn("2002", "omar@example.com")
        val screen = openFromHome(R.string.products, ProductListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_products)
        waitUntil { list.adapter!!.itemCount > 0 }
        assertEquals(listOf("A", "Alginate", "B", "Bonding agent"), list.rows())
        val spinner = screen.findViewById<AutoCompleteAsSpinner>(R.id.spinner_category)
        spinner.pick("Dental instruments")
        assertEquals(listOf("C", "Curing light"), list.rows())
        spinner.pick("Software")
        // Software has no products here, so the adapter is empty.
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(screen.shown(R.id.txt_empty))
        spinner.pick("Dental instruments")
        assertFalse(screen.shown(R.id.txt_empty))
    }
}
