/*
 * Shows the category list from list() in a RecyclerView and returns the chosen entry to the
 * caller. The activity is its adapter's click listener. A tap puts the position into the
 * extra_categories result with RESULT_OK and finishes, while toolbar Up just goes back without
 * setting a result.
 */
package com.torritix.galaxy.filter.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torritix.galaxy.filter.R
import com.torritix.galaxy.filter.utils.list
import com.torritix.galaxy.filter.view.adapter.CategoriesAdapter
import kotlinx.android.synthetic.main.activity_categories.*

class CategoriesActivity : AppCompatActivity(), CategoriesAdapter.OnClickListener {
    private var categorys = list()
    private lateinit var categoriesAdapter: CategoriesAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)
        initToolbar()
        initAdapter()
    }

    private fun initAdapter() {
        // Passing this as the last argument is what routes taps to onCategoryClick.
        categoriesAdapter = CategoriesAdapter(this, categorys, this)
        rvCategories.layoutManager = LinearLayoutManager(this)
        rvCategories.adapter = categoriesAdapter
    }

    private fun initToolbar() {
        toolbar.title = getString(R.string.category)
        toolbar?.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Goes back without calling setResult, so the caller gets no extra_categories value.
            android.R.id.home -> {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // Only the position is returned, not the category itself.
    override fun onCategoryClick(position: Int) {
        val intent = Intent()
        intent.putExtra("extra_categories", position)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
