/*
 * Carries a rationale-time permission request back to a ListPhotoFragment. The fragment is held
 * weakly so a pending request does not keep it alive. Once the fragment is gone, proceed and
 * cancel do nothing; otherwise proceed asks the system for the permission and cancel runs the
 * denied handler.
 */
package com.torritix.galaxy.filter.view.fragment

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class ListPhotoFragmentLoadPhotosPermissionRequest(target: ListPhotoFragment) : PermissionRequest {
    private val weakTarget: WeakReference<ListPhotoFragment> = WeakReference(target)

    override fun proceed() {
        weakTarget.get()?.requestPermissions(PERMISSION_LOADPHOTOS, REQUEST_LOADPHOTOS)
    }

    override fun cancel() {
        weakTarget.get()?.onPermissionDeniedReadExternal()
    }
}
