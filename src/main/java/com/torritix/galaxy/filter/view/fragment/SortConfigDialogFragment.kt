/*
 * Shows a dialog with two radio groups that mirror the stored folder sort settings and saves the
 * user's choice. onViewCreated first checks the buttons matching SortFolderConfig's current sortBy
 * and sortType. The confirm button then copies the checked ids back into SortFolderConfig,
 * dismisses the dialog and calls the listener set through setSortConfigCompletedListener. Cancel
 * only dismisses, leaving the stored settings as they were.
 */
package com.torritix.galaxy.filter.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup

import androidx.fragment.app.DialogFragment

import com.torritix.galaxy.filter.R

import io.monapp.gallery.sort.SortBy
import io.monapp.gallery.sort.SortFolderConfig
import io.monapp.gallery.sort.SortType

class SortConfigDialogFragment : DialogFragment() {

    /**
     * Stays null until setSortConfigCompletedListener is called, and then confirming saves the
     * settings without notifying anyone.
     */
    private var sortNowListener: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_config_sort, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every SortBy value has a branch, so the dialog always opens with one field button
        // checked.
        when(SortFolderConfig.sortBy) {
            SortBy.NAME -> {
                requireView().findViewById<RadioGroup>(R.id.sortBy).check(R.id.name)
            }
            SortBy.SIZE -> {
                requireView().findViewById<RadioGroup>(R.id.sortBy).check(R.id.size)
            }
            SortBy.DATE -> {
                requireView().findViewById<RadioGroup>(R.id.sortBy).check(R.id.date)
            }
        }

        when(SortFolderConfig.sortType) {
            SortType.ASC -> {
                requireView().findViewById<RadioGroup>(R.id.sortType).check(R.id.asc)
            }
            SortType.DESC -> {
                requireView().findViewById<RadioGroup>(R.id.sortType).check(R.id.desc)
            }
        }

        requireView().findViewById<Button>(R.id.sortNow).setOnClickListener {
            // If no button in a group is checked, no branch matches and the stored value is left
            // unchanged.
            when(requireView().findViewById<RadioGroup>(R.id.sortBy).checkedRadioButtonId) {
                R.id.name -> {
                    SortFolderConfig.sortBy = SortBy.NAME
                }
                R.id.size -> {
                    SortFolderConfig.sortBy = SortBy.SIZE
                }
                R.id.date -> {
                    SortFolderConfig.sortBy = SortBy.DATE
                }
            }

            when(requireView().findViewById<RadioGroup>(R.id.sortType).checkedRadioButtonId) {
                R.id.asc -> {
                    SortFolderConfig.sortType = SortType.ASC
                }
                R.id.desc -> {
                    SortFolderConfig.sortType = SortType.DESC
                }
            }

            // The settings are written before the listener runs, so a FolderComparator the
            // listener builds sees the new values.
            dismiss()
            sortNowListener?.invoke()
        }

        requireView().findViewById<Button>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * A later call replaces the earlier listener, since only one is kept.
     */
    fun setSortConfigCompletedListener(listener: () -> Unit) {
        this.sortNowListener = listener
    }
}
