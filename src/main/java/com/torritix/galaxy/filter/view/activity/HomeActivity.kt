/*
 * Hosts the home screen: on creation it sets up a rating prompt through AppRate, builds one
 * bottom-sheet MaterialDialog, registers this activity as click listener on six RelativeLayout
 * tiles and loads a native ad view. onClick routes each click by view id to rating, the store, a
 * bottom-sheet menu, picture creation or the folder list. The same dialog instance is reused for
 * every menu opening and is cancelled in onDestroy if it is still showing.
 */
package com.torritix.galaxy.filter.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.torritix.galaxy.filter.R
import com.torritix.galaxy.filter.utils.openStore
import com.torritix.galaxy.filter.utils.rateApp
import com.torritix.galaxy.filter.utils.shareApp
import com.appsflyer.adx.ads.MonsterNativeAdView
import com.appsflyer.adx.feedback.FeedbackActivity
import com.appsflyer.adx.iap.IapHelper
import com.appsflyer.adx.rate.AppRate
import com.appsflyer.adx.rate.OnClickButtonListener

class HomeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created once in initDialog and shared by the menu branch and onDestroy; it is null until
     * onCreate has run, so every use goes through a null-safe call.
     */
    private var bottomDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        initRate()

        // Runs before any click can arrive; with bottomDialog still null, the menu tile's safe
        // calls would quietly show nothing.
        initDialog()

        initListener()

        findViewById<MonsterNativeAdView>(R.id.adsView).loadAd()
    }

    private fun initRate() {
        // The prompt becomes eligible with zero install days and three launches; the builder
        // chain, ending in monitor(), has to finish before showRateDialogIfMeetsConditions below
        // decides whether to show it now.
        AppRate.with(this)
            .setInstallDays(0)
            .setLaunchTimes(3)
            .setCancelable(true)
            .setRemindInterval(2)
            .setShowLaterButton(true)
            .setShowNeverButton(true)
            .setTextRateNow("Rate now")
            .setTextLater("Remove ads")
            .setTextNever("Feedback")
            .setOnClickButtonListener(object: OnClickButtonListener{
            override fun onClickButton(which: Int) {
                // The negative button opens FeedbackActivity with FLAG_ACTIVITY_NEW_TASK, the
                // neutral one starts the subscription flow through IapHelper, and any other value
                // is only logged.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    startActivity(Intent(this@HomeActivity, FeedbackActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK))
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    IapHelper.getInstance(this@HomeActivity).autoSubscipton(this@HomeActivity)
                }
                Log.d(packageName, which.toString())
            }

        }).monitor()
        AppRate.showRateDialogIfMeetsConditions(this)
    }

    private fun initDialog() {
        bottomDialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
    }

    private fun initListener() {
        findViewById<RelativeLayout>(R.id.rate).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.store).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.more).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.camera).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.edit).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.album).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rate -> {
                rateApp(this)
            }
            R.id.store -> {
                openStore(this)
            }
            R.id.more -> {
                // Tapping outside dismisses the sheet; the items and their callback are set again
                // on each opening, before show.
                bottomDialog?.cancelOnTouchOutside(true)
                bottomDialog?.apply {
                    listItems(
                        R.array.more_list
                    ) { _, index, item ->
                        when (index) {
                            // The index follows the order of the more_list array: 0 opens feedback
                            // with CLEAR_TOP, 1 rates and 2 shares; any other index is ignored.
                            0 -> startActivity(
                                Intent(
                                    this@HomeActivity,
                                    FeedbackActivity::class.java
                                ).addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                )
                            )
                            1 -> rateApp(this@HomeActivity)
                            2 -> shareApp(this@HomeActivity)
                        }

                    }
                    show()
                }
            }
            R.id.edit -> {
                CreatePictureActivity.launch(this, null)
            }
            R.id.album -> {
                val intent = Intent(this, FolderPhotoActivity::class.java)
                // CLEAR_TOP returns to an existing FolderPhotoActivity in the back stack instead
                // of stacking another one on top of it.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy keeps the sheet's window from outliving the activity
        // that owns it.
        if (bottomDialog != null && bottomDialog!!.isShowing) {
            bottomDialog!!.cancel()
        }
        super.onDestroy()
    }
}
