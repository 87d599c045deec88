/*
 * Turns a list of media files into a flat sectioned list for RxJava. On subscribe it walks the
 * files in their given order, adds a header SectionItem whenever the formatted creation day
 * changes, then adds the file itself as an item tagged with that day. The whole list is emitted
 * once, then the stream completes. Only consecutive files with the same day share a header, so the
 * input should already be sorted by date.
 */
package com.torritix.galaxy.filter.utils

import com.torritix.galaxy.filter.model.MediaFile
import com.torritix.galaxy.filter.model.SectionItem

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.text.SimpleDateFormat
import java.util.Calendar

class GroupMediaFileByDayObservable(private val mediaFiles: List<MediaFile>) : ObservableOnSubscribe<List<SectionItem>> {

    override fun subscribe(emitter: ObservableEmitter<List<SectionItem>>) {
        val result = mutableListOf<SectionItem>()
        // Starts empty so the first file always opens a section.
        var lastDateCreate = ""

        for (mf in mediaFiles) {

            val dateCreated = getDateCreated(mf)

            if (lastDateCreate != dateCreated) {

                lastDateCreate = dateCreated

                result.add(SectionItem(true, lastDateCreate, null))
            }

            result.add(SectionItem(false, lastDateCreate, mf))
        }
        emitter.onNext(result)
        emitter.onComplete()
    }

    private fun getDateCreated(mediaFile: MediaFile): String {
        val calendar = Calendar.getInstance()
        // date is multiplied by 1000, so it holds seconds; days in the current year leave out the
        // year, using dd MMMM instead of dd MMMM, yyyy.
        calendar.timeInMillis = mediaFile.date * 1000
        val pattern = if (isCurrentYear(calendar.get(Calendar.YEAR))) "dd MMMM" else "dd MMMM, yyyy"
        // SimpleDateFormat uses the default locale, so month names follow the device language.
        return SimpleDateFormat(pattern).format(calendar.time)
    }

    private fun isCurrentYear(year: Int): Boolean = year == getCurrentYear()

    private fun getCurrentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)
}
