/*
 * Loads image rows from MediaStore as MediaFile objects for an RxJava Observable. subscribe builds
 * one query from the open getUri, getProjection, getSelection, getSelectionArgs and getOrderBy
 * hooks, then hands the cursor to listMediaFileFromCursor. Because these hooks are open, a
 * subclass can narrow the query by overriding just one of them. One list is emitted, then
 * onComplete, and a null cursor yields an empty list.
 */
package com.torritix.galaxy.filter.utils

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.torritix.galaxy.filter.model.MediaFile
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

open class ListMediaFileObservable(private val context: Context?) : ObservableOnSubscribe<List<MediaFile>> {

    override fun subscribe(emitter: ObservableEmitter<List<MediaFile>>) {
        // With a null context the block is skipped, so neither onNext nor onComplete is called.
        context?.let {
            val cursor = it.contentResolver.query(getUri(), getProjection(), getSelection(), getSelectionArgs(), getOrderBy())
            if (cursor != null) {
                emitter.onNext(listMediaFileFromCursor(cursor))
            } else {
                emitter.onNext(emptyList())
            }
            emitter.onComplete()
        }
    }

    @SuppressLint("Recycle")
    private fun listMediaFileFromCursor(cursor: Cursor): List<MediaFile> {
        val tmpMediaFiles = ArrayList<MediaFile>()
        try {
            while (cursor.moveToNext()) {
                val name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE))
                val absolutePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                val dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED))
                val mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE))
                val height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT))
                val width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH))
                val size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))

                // The selection also admits video rows, but they are dropped here, so only
                // non-video rows become MediaFile objects.
                if (mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    tmpMediaFiles.add(MediaFile(absolutePath, name, dateModified, false, width, height, size))
                }
            }
            return tmpMediaFiles
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return listOf()
    }

    /**
     * The !! holds because subscribe only reaches this call inside context?.let.
     */
    open fun getUri(): Uri {
        return context!!.getUriMediaStoreFiles()
    }

    open fun getProjection(): Array<String> {
        return arrayOf(
                MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.SIZE
        )
    }

    /**
     * Supplies the two values for the two ? placeholders in getSelection; an override that changes
     * the placeholder count must change this list to match.
     */
    open fun getSelectionArgs(): Array<String> {
        return arrayOf(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        )
    }

    open fun getOrderBy(): String {
        return MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
    }

    open fun getSelection(): String {
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
    }
}
