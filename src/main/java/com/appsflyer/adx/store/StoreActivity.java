/*
 * launch packs the title and three colours from StoreOptions into intent extras, and onCreate
 * reads them back to colour the toolbar, the status bar and the install buttons. It then loads
 * house ads from HouseAdFeed into a list. openAppPage, which the native ad view and the rate
 * dialog also call, tries the store app first and falls back to the store's web page. If the feed
 * fails, the screen closes.
 */
package com.appsflyer.adx.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appsflyer.adx.feed.HouseAdFeed;
import com.torritix.galaxy.filter.R;

import java.util.List;

/**
 * Lists the maker's promoted apps in the colours of the calling app; a row opens that app's store
 * page.
 */
public class StoreActivity extends AppCompatActivity {

    /**
     * Extra keys shared by launch and onCreate; both sides must use the same names.
     */
    private static final String EXTRA_TITLE = "store_title";
    private static final String EXTRA_COLOR_ACCENT = "store_color_accent";
    private static final String EXTRA_COLOR_PRIMARY = "store_color_primary";
    private static final String EXTRA_COLOR_PRIMARY_DARK = "store_color_primary_dark";

    public static void launch(Context context, StoreOptions options) {
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra(EXTRA_TITLE, options.title);
        intent.putExtra(EXTRA_COLOR_ACCENT, options.colorAccent);
        intent.putExtra(EXTRA_COLOR_PRIMARY, options.colorPrimary);
        intent.putExtra(EXTRA_COLOR_PRIMARY_DARK, options.colorPrimaryDark);
        context.startActivity(intent);
    }

    /**
     * Opens the store app on the package's page, or the web page when no store app is there.
     */
    public static void openAppPage(Context context, String packageName) {
        try {
            // An installed store app handles the market: scheme; when none is present,
            // startActivity throws ActivityNotFoundException and the web address below opens in a
            // browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // Missing extras read as 0, which is a fully transparent colour.
        final int accent = getIntent().getIntExtra(EXTRA_COLOR_ACCENT, 0);

        Toolbar toolbar = findViewById(R.id.storeToolbar);
        toolbar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        toolbar.setBackgroundColor(getIntent().getIntExtra(EXTRA_COLOR_PRIMARY, 0));
        // Setting the status bar colour this way needs API level 21 or later.
        getWindow().setStatusBarColor(getIntent().getIntExtra(EXTRA_COLOR_PRIMARY_DARK, 0));
        setSupportActionBar(toolbar);

        final ListView list = findViewById(R.id.storeList);
        HouseAdFeed.load(this, new HouseAdFeed.Callback() {
            @Override
            public void onLoaded(final List<HouseAdFeed.HouseAd> ads) {
                // R.id.adTitle is given as the text field so ArrayAdapter can fill it with the
                // item's toString(); getView then overwrites it with the real title.
                list.setAdapter(new ArrayAdapter<HouseAdFeed.HouseAd>(StoreActivity.this, R.layout.item_store_app, R.id.adTitle, ads) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        HouseAdFeed.HouseAd ad = ads.get(position);
                        ((TextView) view.findViewById(R.id.adTitle)).setText(ad.title);
                        view.findViewById(R.id.adIcon).setBackgroundColor(ad.color);
                        ((Button) view.findViewById(R.id.adInstall)).setTextColor(accent);
                        return view;
                    }
                });
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list captured at load time is indexed by the clicked position, which
                        // matches the adapter's order.
                        openAppPage(StoreActivity.this, ads.get(position).packageName);
                    }
                });
            }

            @Override
            public void onError() {
                // A failed feed closes the screen rather than showing an empty list.
                finish();
            }
        });
    }
}
