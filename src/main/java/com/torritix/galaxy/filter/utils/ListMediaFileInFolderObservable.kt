package com.torritix.galaxy.filter.utils

import android.content.Context
import android.provider.MediaStore

/**
 * Narrows the inherited image/video query to files whose DATA starts with folderPath, nested
 * folders included.
 */
class ListMediaFileInFolderObservable(context: Context, private val folderPath: String) : ListMediaFileObservable(context) {

    override fun getSelection(): String {
        // Quotes in the folder path are doubled so they stay inside the SQL string literal
        return "(" + super.getSelection() + ") AND " + MediaStore.Files.FileColumns.DATA + " LIKE '" + folderPath.replace("'", "''") + "%'"
    }
}
