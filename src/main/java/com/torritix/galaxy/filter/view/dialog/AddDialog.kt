/*
 * Shows a dialog without a title bar, filled from the menu_add layout, and keeps an
 * OnButtonClickListener that takes a TypeAdd value.
 */
package com.torritix.galaxy.filter.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import com.torritix.galaxy.filter.R

class AddDialog(context: Context, listener: OnButtonClickListener) : Dialog(context),
    View.OnClickListener {
    var listener: OnButtonClickListener = listener

    enum class TypeAdd {
        STICKER, TEXT, TEXTARTS, EMOJI, STYLE
    }

    interface OnButtonClickListener {
        fun onClick(type: TypeAdd)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.menu_add)
        initListener()
    }

    override fun onClick(v: View) {

        when (v.id) {
        }
    }

    private fun initListener(){
    }

}
