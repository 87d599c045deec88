/*
 * Hosts two root tabs in one FragNavController, a folder list and a flat photo list, and lets the
 * options menu switch between them. The persisted Settings flag decides both the tab shown at
 * start and the menu item's title. switchTypeView flips that flag before switching tabs, so the
 * flag, the tab and the title stay in agreement. The nested EventsBus enum and DataEventsBus class
 * describe events that carry an optional SectionItem list.
 */
package com.torritix.galaxy.filter.view.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.torritix.galaxy.filter.R
import com.torritix.galaxy.filter.model.SectionItem
import com.torritix.galaxy.filter.utils.Settings
import com.torritix.galaxy.filter.view.fragment.ListFolderPhotoFragment
import com.torritix.galaxy.filter.view.fragment.ListPhotoFragment
import com.ncapdevi.fragnav.FragNavController
import kotlinx.android.synthetic.main.activity_folder_photo.*

class FolderPhotoActivity : BaseActivity() {
    private lateinit var fragNav: FragNavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_folder_photo)
        initToolbar()
        initFragNav(savedInstanceState)
    }

    private fun initToolbar() {
        toolbar.title = getString(R.string.album)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initFragNav(savedInstanceState: Bundle?) {
        fragNav = FragNavController(supportFragmentManager, R.id.content)
        val fragments = ArrayList<Fragment>()
        fragments.add(ListFolderPhotoFragment())
        fragments.add(ListPhotoFragment())
        // Root order matters: TAB1 maps to the folder fragment added first, and TAB2 to the photo
        // fragment.
        fragNav.rootFragments = fragments

        // If restoring from savedInstanceState throws, the controller is initialized fresh on the
        // tab that the flag selects.
        try {
            fragNav.initialize(if (Settings.isShowAllMediaFile()) FragNavController.TAB2 else FragNavController.TAB1, savedInstanceState)
        } catch (e: Exception) {
            fragNav.initialize(if (Settings.isShowAllMediaFile()) FragNavController.TAB2 else FragNavController.TAB1)
        }
    }

    private fun switchTypeView() {
        if (Settings.isShowAllMediaFile()) {
            Settings.setShowAllMediaFile(false)
            fragNav.switchTab(FragNavController.TAB1)
        } else {
            Settings.setShowAllMediaFile(true)
            fragNav.switchTab(FragNavController.TAB2)
        }
        // Triggers onPrepareOptionsMenu so the switch item's title follows the new flag.
        invalidateOptionsMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu == null) return super.onPrepareOptionsMenu(menu)
        // The title names the view the item would switch to, not the one currently showing.
        if (Settings.isShowAllMediaFile()) {
            menu.findItem(R.id.switch_type_view).title = getString(R.string.title_type_view_folder)
        } else {
            menu.findItem(R.id.switch_type_view).title = getString(R.string.title_type_view_all_media_file)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.switch_type_view -> {
                switchTypeView()
            }
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    enum class EventsBus {
        FOLDER_PHOTO,
        PHOTO,
        CHANGE_DATA,
        RELOAD_DATA,
        EDIT_PHOTO,
        EDIT_SUCCESS,
        CHANGE_VIEW,
        BACK_PRESS
    }

    // data is nullable, so an event can be sent without a list.
    class DataEventsBus(var eventsBus: EventsBus, var data: List<SectionItem>?)
}
