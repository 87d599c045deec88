/*
 * Shows a menu screen with the app's version name and four rows, each of which opens feedback or
 * one of the store, rating or share helpers. The click listeners are attached once the view
 * exists, and a single onClick handles every row by its id.
 */
package com.torritix.galaxy.filter.view.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torritix.galaxy.filter.R
import com.torritix.galaxy.filter.utils.openStore
import com.torritix.galaxy.filter.utils.rateApp
import com.torritix.galaxy.filter.utils.shareApp
import com.appsflyer.adx.feedback.FeedbackActivity

class MenuFragment : Fragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        try {
            // The version text is set only when a context and a version name are present; a
            // missing package throws NameNotFoundException, which is printed and ignored.
            context?.packageManager?.getPackageInfo(context?.packageName, 0)?.versionName?.let {
                requireView().findViewById<TextView>(R.id.tvVersionApp).text = it
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun initListener() {
        requireView().findViewById<RelativeLayout>(R.id.feedback).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rate).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.more).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.store).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.feedback -> {
                // Returns without acting if the fragment is detached, because the intent needs a
                // context.
                context ?: return
                val intent = Intent(context, FeedbackActivity::class.java)
                startActivity(intent)
            }
            // The helpers get context as it is, which may be null; the more row calls openStore
            // and the store row calls shareApp.
            R.id.rate -> rateApp(context)
            R.id.more -> openStore(context)
            R.id.store -> shareApp(context)
        }
    }

}
