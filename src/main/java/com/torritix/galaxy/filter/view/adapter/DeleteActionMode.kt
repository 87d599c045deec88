/*
 * Wraps a platform ActionMode that shows a delete bar. startActionMode asks the hosting Activity
 * to start the mode with actionModeCallback, which inflates the delete menu and stores the live
 * mode so setTitle and endActionMode can reach it. Tapping the delete item calls onDelete.
 * Whenever the mode is destroyed, the stored mode is cleared and onBack is called. If context is
 * not an Activity, no mode starts.
 */
package com.torritix.galaxy.filter.view.adapter

import android.app.Activity
import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.torritix.galaxy.filter.R

class DeleteActionMode(private val context: Context?, private val onDeleteListener: OnDeleteListener) {
    private var actionMode: ActionMode? = null

    interface OnDeleteListener {
        fun onDelete()
        fun onBack()
    }

    private val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            (context as? Activity)?.menuInflater?.inflate(R.menu.menu_action_mode_delete, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // The mode is stored here rather than in onCreateActionMode, and setTitle and
            // endActionMode do nothing until it is set. Returning false reports that the menu was
            // not changed.
            actionMode = mode
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            when (item?.itemId) {
                R.id.delete -> onDeleteListener.onDelete()
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode = null
            onDeleteListener.onBack()
        }
    }

    fun setTitle(title: String) {
        actionMode?.title = title
    }

    fun startActionMode() {
        (context as? Activity)?.startActionMode(actionModeCallback)
    }

    fun endActionMode() {
        // Finishing leads to onDestroyActionMode, so onBack also runs.
        actionMode?.finish()
    }
}
