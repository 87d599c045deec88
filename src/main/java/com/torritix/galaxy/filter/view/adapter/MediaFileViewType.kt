/*
 * Names the two row kinds. MediaFileAdapter uses their ordinals, 0 and 1, as view types.
 */
package com.torritix.galaxy.filter.view.adapter

enum class MediaFileViewType {
    HEADER, MEDIA_FILE
}
