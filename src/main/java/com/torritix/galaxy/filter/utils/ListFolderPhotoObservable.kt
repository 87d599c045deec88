/*
 * Builds a one-shot list of media folders from MediaStore. subscribe walks every image and video
 * row, newest added first, and groups the rows by the folder part of their path. The first row
 * seen for a folder creates its FolderPhoto, and at that moment a second query through
 * addNumberPhotoAndThumbInfo fills in the file count and thumbnail. Later rows for that folder
 * only add to its size. The finished list is emitted once, then onComplete, and its order follows
 * the HashMap rather than the dates.
 */
package com.torritix.galaxy.filter.utils

import android.content.Context
import android.provider.MediaStore
import com.torritix.galaxy.filter.model.FolderPhoto
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

class ListFolderPhotoObservable(private val context: Context) : ObservableOnSubscribe<List<FolderPhoto>> {

    override fun subscribe(emitter: ObservableEmitter<List<FolderPhoto>>) {
        // Key: folder path : value: folder photo object
        val folderPhotoHashMap: HashMap<String, FolderPhoto> = HashMap()

        val uri = context.getUriMediaStoreFiles()

        val projection = arrayOf(
                MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED
        )

        val selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
        val selectionArgs = arrayOf(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        )
        // Rows arrive newest first, so the DATE_ADDED kept for each folder is the date of its
        // newest file.
        val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"

        val cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
        // A null cursor skips the loop, and an empty list is still emitted and completed.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                val parentPath = getFolderPath(path)
                // The first row of a folder creates its entry with that row's SIZE; every later row
                // of that folder only adds its SIZE to the total.
                if (!folderPhotoHashMap.containsKey(parentPath)) {
                    val file = File(parentPath)
                    val dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))
                    val folderPhoto = FolderPhoto(parentPath, file.name, dateAdded)
                    // This runs one extra query per distinct folder, not one per row.
                    addNumberPhotoAndThumbInfo(parentPath, folderPhoto)
                    folderPhoto.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))
                    folderPhotoHashMap[parentPath] = folderPhoto
                } else {
                    val size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))
                    folderPhotoHashMap[parentPath]!!.size += size
                }
            }
            cursor.close()
        }

        // The map values are copied into a new list, so folders come out in hash order rather than
        // date order.
        emitter.onNext(ArrayList(folderPhotoHashMap.values))
        emitter.onComplete()
    }

    /**
     * Keeps everything up to and including the last slash, so "/sdcard/DCIM/a.jpg" gives
     * "/sdcard/DCIM/". An empty path, or one without a slash, gives an empty string, so all such
     * rows group under one empty key.
     */
    private fun getFolderPath(photoPath: String): String {
        var folderPath = ""
        if (photoPath.isNotEmpty()) {
            val indexOfLastSeparator = photoPath.lastIndexOf("/")
            if (indexOfLastSeparator >= 0) {
                folderPath = photoPath.substring(0, indexOfLastSeparator + 1) // Add separator
            }
        }
        return folderPath
    }

    /**
     * The LIKE pattern is the folder path followed by %, so the count also includes files in
     * nested subfolders. Sorting by DATE_MODIFIED descending makes the first row the newest file,
     * which becomes the thumb. With zero rows, numberFile becomes 0 and reading the thumb throws
     * into the catch, which leaves thumb unset; any failure is only printed.
     */
    private fun addNumberPhotoAndThumbInfo(path: String, folderPhoto: FolderPhoto) {
        val uri = context.getUriMediaStoreFiles()

        val projection = arrayOf(
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED
        )

        val selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore.Images.Media.DATA + " LIKE ?"
        val selectionArgs = arrayOf(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString(),
                "$path%"
        )
        val sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC"

        val cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
        try {
            cursor?.moveToFirst()
            folderPhoto.numberFile = cursor!!.count
            folderPhoto.thumb = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
    }
}
