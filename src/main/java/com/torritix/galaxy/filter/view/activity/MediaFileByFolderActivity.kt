/*
 * Shows the photos of one folder. launch packs a FolderPhoto into the intent under EXTRA_FOLDER,
 * and onCreate reads it back. It then titles the toolbar from the folder name and places a
 * ListPhotoByFolderFragment for that folder in the content container. The toolbar's Up arrow is
 * handled as a back press.
 */
package com.torritix.galaxy.filter.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.Toolbar
import com.torritix.galaxy.filter.R
import com.torritix.galaxy.filter.model.FolderPhoto
import com.torritix.galaxy.filter.view.fragment.ListPhotoByFolderFragment

class MediaFileByFolderActivity : BaseActivity() {
    private lateinit var folderPhoto: FolderPhoto

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_media_file_by_folder)

        // Must be assigned before initToolbar and the fragment transaction, since both read this
        // lateinit field.
        folderPhoto = intent.getParcelableExtra(EXTRA_FOLDER)

        initToolbar()

        supportFragmentManager.beginTransaction().replace(R.id.content,
            ListPhotoByFolderFragment.newInstance(folderPhoto)).commit()
    }

    private fun initToolbar() {
        // Only the first character is capitalized, so "camera" becomes "Camera"; substring(0,1)
        // needs a name at least one character long.
        findViewById<Toolbar>(R.id.toolbar).title = StringBuilder().append(folderPhoto.name.substring(0,1).toUpperCase())
            .append(folderPhoto.name.substring(1)).toString()
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = ContextCompat.getDrawable(
            this,
            R.drawable.ic_arrow_back_white_24dp
        )
        setSupportActionBar(findViewById(R.id.toolbar))

        // Get a support ActionBar corresponding to this toolbar
        supportActionBar?.apply {
            // Enable the Up button
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            // super is still called afterward, and its result is returned even for the home item.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_FOLDER = "folder_photo"

        fun launch(context: Context, folderPhoto: FolderPhoto){
            val intent = Intent(context, MediaFileByFolderActivity::class.java)
            intent.putExtra(EXTRA_FOLDER, folderPhoto)

            context.startActivity(intent)
        }
    }
}
