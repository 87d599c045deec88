/*
 * Lists folders with a thumbnail, name and file count, and runs a multi-select delete flow for
 * them. A long press enters selection mode, selects that folder and opens the DeleteActionMode
 * bar. Later taps toggle folders in itemsSelected and show the count as the bar title. Outside
 * selection mode, a tap opens the folder's media screen instead. The bar's delete action asks for
 * confirmation, then removes each selected folder's files from MediaStore and posts an EventBus
 * event for each folder that lost a row. Ending the bar calls onBack, which clears the selection
 * and rebinds all rows.
 */
package com.torritix.galaxy.filter.view.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torritix.galaxy.filter.R
import com.torritix.galaxy.filter.model.FolderPhoto
import com.torritix.galaxy.filter.utils.getUriMediaStoreFiles
import com.torritix.galaxy.filter.utils.loadImageFromFile
import com.torritix.galaxy.filter.view.activity.FolderPhotoActivity
import com.torritix.galaxy.filter.view.activity.MediaFileByFolderActivity
import org.greenrobot.eventbus.EventBus
import java.io.File

class FolderPhotoAdapter(private val context: Context) :
    ListAdapter<FolderPhoto, FolderPhotoAdapter.FolderPhotoViewHolder>(FolderPhotoDiff()),
    DeleteActionMode.OnDeleteListener {

    class FolderPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: View = itemView.findViewById(R.id.root)
        val thumb: ImageView = itemView.findViewById(R.id.thumb)
        val title: TextView = itemView.findViewById(R.id.title)
        val check: ImageView = itemView.findViewById(R.id.check)
    }

    /**
     * When true, taps toggle selection. It is set by a long press and cleared by
     * finishSelectionMode and onBack.
     */
    private var inMultiChoiceMode: Boolean = false
    /**
     * Folders chosen in the current selection, matched through FolderPhoto equality by contains
     * and remove. The list is replaced with a new one rather than cleared.
     */
    private var itemsSelected = ArrayList<FolderPhoto>()
    private val selectFolderPhoto = mutableListOf<FolderPhoto>()
    /**
     * The last dialog shown, which the No button cancels. It stays as it was if builder.show
     * throws.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Passes this adapter as the listener, so the bar's delete and close events come back to
     * onDelete and onBack.
     */
    private var deleteActionMode: DeleteActionMode = DeleteActionMode(context, this)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderPhotoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_folder_photo, parent, false)
        return FolderPhotoViewHolder(view)
    }

    override fun onDelete() {
        // With nothing selected, only a toast appears and no dialog is shown.
        if (itemsSelected.isNullOrEmpty()) {
            Toast.makeText(context, context.getString(R.string.no_item_selected), Toast.LENGTH_SHORT).show()
            return
        }

        showAlertDialog(
            context.getString(R.string.confirm),
            context.getString(R.string.are_you_sure_you_want_to_delete_all_picture),
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    Log.wtf("MediaFileAdapter", "onDelete")
                    val listDeleted = arrayListOf<String>()
                    // Each folder is tried on its own, and an event with an empty list is posted
                    // once for every folder where at least one row was removed.
                    for (itemPath in itemsSelected) {
                        listDeleted.add(itemPath.path)
                        val isFileDeleted = deleteFolderInContentResolver(itemPath.path)

                        if (isFileDeleted) {
                            selectFolderPhoto.remove(itemPath)
                            EventBus.getDefault().post(
                                FolderPhotoActivity.DataEventsBus(
                                    FolderPhotoActivity.EventsBus.FOLDER_PHOTO,
                                    arrayListOf()
                                )
                            )
                        }
                    }
                    // Ending the action mode triggers onBack through onDestroyActionMode, and
                    // onBack rebinds the rows.
                    finishSelectionMode()
                }
            },
            context.getString(R.string.yes),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Only the dialog closes, so selection mode and the bar stay open.
                    alertDialog?.cancel()
                }
            },
            context.getString(R.string.no)
        )
    }

    private fun showAlertDialog(
        title: String,
        message: String,
        onPositiveButtonClickListener: DialogInterface.OnClickListener,
        positiveText: String,
        onNegativeButtonClickListener: DialogInterface.OnClickListener,
        negativeText: String
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        // Back and outside touches do not dismiss the dialog, so only the two buttons close it.
        builder.setCancelable(false)
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener)
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener)
        // A failure to show is only printed, and then no delete can happen.
        try {
            alertDialog = builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Returns false for a path that is not a directory, including one that does not exist.
     */
    private fun deleteFolderInContentResolver(path: String): Boolean {
        var isFileDeleted = false
        val file = File(path)

        if (!file.isDirectory) {
            return isFileDeleted
        }

        // Each entry is matched on the DATA column as path plus name, so path needs a trailing
        // separator: "/x/Pics/" + "a.jpg". The folder counts as deleted once any entry's row is.
        for (itemPath in file.list()) {
            // The delete call is placed before || so that every entry is tried even after an
            // earlier one succeeded. For example, a.jpg with no row gives false, then b.jpg with
            // one row gives true, so the result is true.
            isFileDeleted = (context.contentResolver.delete(
                    context.getUriMediaStoreFiles(),
                    MediaStore.Files.FileColumns.DATA + "=?",
                    arrayOf(path + itemPath)
                ) > 0) || isFileDeleted
        }

        return isFileDeleted
    }

    private fun finishSelectionMode() {
        // This does not notify the adapter itself. The rebind comes from endActionMode through
        // onBack.
        itemsSelected = arrayListOf()
        inMultiChoiceMode = false
        deleteActionMode.endActionMode()
    }

    override fun onBack() {
        itemsSelected = arrayListOf()
        inMultiChoiceMode = false
        // Rebinds every row so that check marks are hidden now that inMultiChoiceMode is false.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FolderPhotoViewHolder, position: Int) {
        val folder = getItem(position)
        holder.thumb.loadImageFromFile(folder.thumb)
        // For example, a folder named Camera holding 12 files shows "Camera (12)".
        holder.title.text = "${folder.name} (${folder.numberFile})"

        // Listeners are set again on every bind, so they capture the folder and holder currently
        // at this position.
        holder.thumb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (inMultiChoiceMode) {
                    if (itemsSelected.contains(folder)) {
                        itemsSelected.remove(folder)
                        holder.check.visibility = View.GONE
                    } else {
                        itemsSelected.add(folder)
                        holder.check.visibility = View.VISIBLE
                    }
                    // The bar title is just the count, for example "3".
                    deleteActionMode.setTitle(itemsSelected.size.toString())
                } else {
                    MediaFileByFolderActivity.launch(holder.root.context, folder)
                }
            }
        })

        holder.thumb.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                // A long press while already in selection mode changes nothing, but it is still
                // consumed.
                if (!inMultiChoiceMode) {
                    inMultiChoiceMode = true
                    itemsSelected.add(folder)
                    holder.check.visibility = View.VISIBLE
                    deleteActionMode.startActionMode()
                    // If the mode has not yet reached onPrepareActionMode, this title is dropped.
                    deleteActionMode.setTitle(itemsSelected.size.toString())
                }
                // Consumed, so the release that ends the long press is not also taken as a click.
                return true
            }
        })

        // Recycled views keep their old check visibility, so it is reset here from the current
        // selection.
        if (inMultiChoiceMode) {
            holder.check.visibility = if (itemsSelected.contains(folder)) View.VISIBLE else View.GONE
        } else {
            holder.check.visibility = View.GONE
        }
    }
}
