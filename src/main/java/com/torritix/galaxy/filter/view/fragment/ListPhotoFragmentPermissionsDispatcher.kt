/*
 * Guards loadPhotos behind WRITE_EXTERNAL_STORAGE. If the permission is held, loadPhotos runs at
 * once. Otherwise the fragment either gets a rationale request or asks the system directly. The
 * later result is matched by REQUEST_LOADPHOTOS and either loads the photos or reaches one of the
 * two denial handlers.
 */
package com.torritix.galaxy.filter.view.fragment

import android.Manifest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_LOADPHOTOS = 1

internal val PERMISSION_LOADPHOTOS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun ListPhotoFragment.loadPhotosWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_LOADPHOTOS)) {
        loadPhotos()
    } else {
        // Here the fragment gets a request object and decides when to proceed instead of prompting
        // straight away.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_LOADPHOTOS)) {
            onShowRationaleReadExternal(ListPhotoFragmentLoadPhotosPermissionRequest(this))
        } else {
            requestPermissions(PERMISSION_LOADPHOTOS, REQUEST_LOADPHOTOS)
        }
    }
}

fun ListPhotoFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_LOADPHOTOS -> {
            // verifyPermissions requires every entry in grantResults to be granted.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                loadPhotos()
            } else {
                // After a denial with no rationale flag set, the user has chosen never to be asked
                // again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_LOADPHOTOS)) {
                    onNeverAskAgainReadExternal()
                } else {
                    onPermissionDeniedReadExternal()
                }
            }
        }
    }
}
