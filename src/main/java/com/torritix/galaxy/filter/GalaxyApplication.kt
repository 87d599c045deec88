package com.torritix.galaxy.filter

import android.app.Application
import com.orhanobut.hawk.Hawk

/**
 * Initialises Hawk, which Settings and SortFolderConfig read.
 */
class GalaxyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Hawk.init(this).build()
    }
}
