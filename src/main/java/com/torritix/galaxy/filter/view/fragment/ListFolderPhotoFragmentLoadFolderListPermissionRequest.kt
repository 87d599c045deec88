/*
 * Holds the fragment through a weak reference for the rationale step. proceed asks the system for
 * the storage permission, and cancel calls the denial hook. Both do nothing once the fragment has
 * been garbage-collected.
 */
package com.torritix.galaxy.filter.view.fragment

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ListFolderPhotoFragmentLoadFolderListPermissionRequest(target: ListFolderPhotoFragment) : PermissionRequest {
    private val weakTarget: WeakReference<ListFolderPhotoFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_LOADFOLDERLIST, REQUEST_LOADFOLDERLIST)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onPermissionDeniedReadExternal()
    }
}
