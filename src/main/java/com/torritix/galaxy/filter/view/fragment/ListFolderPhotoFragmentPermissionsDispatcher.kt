/*
 * Puts loadFolderList behind the storage permission. If the permission is held, it loads at once.
 * If not, it calls the rationale hook when the platform advises one, and otherwise asks the system
 * directly. The permission result is then routed back either to loading or to one of two denial
 * hooks.
 */
package com.torritix.galaxy.filter.view.fragment

import android.Manifest
import permissions.dispatcher.PermissionUtils

/**
 * Request code 0 ties the permission request to the result handler. Results with any other code
 * fall through the `when` and are ignored.
 */
internal const val REQUEST_LOADFOLDERLIST = 0

internal val PERMISSION_LOADFOLDERLIST = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun ListFolderPhotoFragment.loadFolderListWithPermissionCheck() {
    val hasPermission = (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_LOADFOLDERLIST))
    if (hasPermission) {
        loadFolderList()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_LOADFOLDERLIST)) {
            onShowRationaleReadExternal(ListFolderPhotoFragmentLoadFolderListPermissionRequest(this))
        } else {
            requestPermissions(PERMISSION_LOADFOLDERLIST, REQUEST_LOADFOLDERLIST)
        }
    }
}

fun ListFolderPhotoFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_LOADFOLDERLIST -> {
            // An empty grantResults array counts as not granted in PermissionUtils, so it goes to
            // the denial branch.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                loadFolderList()
            } else {
                // A denial with no rationale to show is treated as "never ask again", and a denial
                // with a rationale is treated as a plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_LOADFOLDERLIST)) {
                    onNeverAskAgainReadExternal()
                } else {
                    onPermissionDeniedReadExternal()
                }
            }
        }
    }
}
