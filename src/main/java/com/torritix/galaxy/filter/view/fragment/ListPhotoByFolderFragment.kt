/*
 * Limits ListPhotoFragment to one folder. newInstance stores the FolderPhoto as a parcelable
 * argument, and onCreate reads it back. getTaskLoadPhoto then builds a
 * ListMediaFileInFolderObservable for that folder's path.
 */
package com.torritix.galaxy.filter.view.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.torritix.galaxy.filter.model.FolderPhoto
import com.torritix.galaxy.filter.model.MediaFile
import com.torritix.galaxy.filter.utils.ListMediaFileInFolderObservable
import io.reactivex.ObservableOnSubscribe

class ListPhotoByFolderFragment : ListPhotoFragment() {

    private var folderPhoto: FolderPhoto? = null

    companion object {
        fun newInstance(folderPhoto: FolderPhoto): Fragment {
            val fragment = ListPhotoByFolderFragment()

            val args = Bundle()
            // The key "folder_photo" must match the one read in onCreate.
            args.putParcelable("folder_photo", folderPhoto)

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        folderPhoto = arguments?.getParcelable("folder_photo")
    }

    override fun getTaskLoadPhoto(): ObservableOnSubscribe<List<MediaFile>> {
        // A null or empty path becomes "". If the argument is missing, folderPhoto stays null and
        // the `!!` below throws NullPointerException, so newInstance is the required way to create
        // this fragment.
        if (folderPhoto?.path.isNullOrEmpty()) {
            folderPhoto?.path = ""
        }
        return ListMediaFileInFolderObservable(requireContext(), this.folderPhoto!!.path)
    }
}
