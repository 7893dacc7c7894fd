/*
 * Hosts three pages (Users, Video and Settings) in a pager whose swiping is turned off, so only
 * the bottom navigation bar moves between them. onCreate initialises the Twitter SDK and the Sugar
 * ORM database before building the pager adapter and the tab bar. The tab listener then maps each
 * tab index straight to the same pager index. Results of started activities are forwarded to every
 * fragment the support manager holds. Back presses are ignored.
 */
package com.velbero.free.velbero.Activities.Main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.orm.SugarContext;
import com.orm.SugarDb;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.velbero.free.velbero.Activities.Main.Adapter.BottomBarAdapter;
import com.velbero.free.velbero.Activities.Main.Adapter.NoSwipePager;
import com.velbero.free.velbero.Activities.Main.Fragments.SettingsFragment;
import com.velbero.free.velbero.Activities.Main.Fragments.UsersFragment;
import com.velbero.free.velbero.Activities.Main.Fragments.VideoFragment;
import com.velbero.free.velbero.R;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private AHBottomNavigation bottomNavigation;
    private NoSwipePager viewPager;
    /**
     * The Users page, which is taken from adapter position 0 in setupViewPager.
     */
    UsersFragment activeFragment;
    private BottomBarAdapter pagerAdapter;
    /**
     * Cleared in onCreate before the pages are built.
     */
    boolean isEditModeEnale;
    MenuItem trashMenuItem;


    private int fetchColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        // The Twitter SDK has to be initialised with this config before any Twitter call. The
        // DEBUG logger and debug(true) make the SDK log verbosely.
        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET"))
                .debug(true)
                .build();


        Twitter.initialize(config);


        isEditModeEnale = false;
        // SugarContext must be initialised before any Sugar record query; it stays open while the
        // process lives, as a MainActivity started from a reminder uses it after the old one is destroyed.
        SugarContext.init(this);
        // Opens the Sugar database and runs its onCreate on it directly, so Sugar builds its
        // tables on every launch, before any page queries them.
        SugarDb sugarDb = new SugarDb(this);
        SQLiteDatabase db = sugarDb.getDB();
        sugarDb.onCreate(db);
         // This must run before the tab listener is attached, because that listener uses both
         // viewPager and pagerAdapter.
         setupViewPager();
         AHBottomNavigationItem item1 = new AHBottomNavigationItem("Users", R.drawable.user_icon);

        AHBottomNavigationItem item2 = new AHBottomNavigationItem("Video", R.drawable.video_icon);

        AHBottomNavigationItem item3 = new AHBottomNavigationItem("Settings", R.drawable.gear_icon);


        // Find the Bottom Navigation View.
        AHBottomNavigation navigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        navigation.setDefaultBackgroundColor(fetchColor(R.color.colorPrimary));
        navigation.setAccentColor(Color.WHITE);
        navigation.setInactiveColor(fetchColor(R.color.lightGray));

        // The order of addItem must match the order of the fragments in setupViewPager, since tab
        // index N selects pager page N.
        navigation.addItem(item1);
        navigation.addItem(item2);
        navigation.addItem(item3);

        // Starts on tab 0, which is the Users page added first to the adapter.
        navigation.setCurrentItem(0);



        navigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(final int position, boolean wasSelected) {
                // The pager is only moved when the tab changes. Re-tapping the active tab leaves
                // the page in place.
                if(!wasSelected)
                {
                    viewPager.setCurrentItem(position);
                }
                       // Runs on every tap, including a re-tap. The page's fragment has its
                       // onResume called directly, so it can refresh even when the tab did not
                       // change.
                       pagerAdapter.getItem(position).onResume();
                return true;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Handler() binds to the main looper here. Posting with a 100 ms delay makes the adapter
        // rebind its pages only after the current start pass has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.notifyDataSetChanged();
            }
        }, 100);
        Log.v("CHECK", "########################### onStart Called ###########################");

    }
    @Override
    protected void onResume() {
        super.onResume();


    }

    // Add Fragments to Adapter one by one
    private void setupViewPager() {
        viewPager = (NoSwipePager) findViewById(R.id.viewpager);
        // Paging is disabled, so the pager never changes page by itself and stays in step with the
        // bottom bar.
        viewPager.setPagingEnabled(false);
        pagerAdapter = new BottomBarAdapter(getSupportFragmentManager());
        pagerAdapter.addFragments(UsersFragment.newInstance());
        VideoFragment.newInstance().mContext = this;
        pagerAdapter.addFragments(VideoFragment.newInstance());
        pagerAdapter.addFragments(SettingsFragment.newInstance());

        // The cast relies on UsersFragment being the first fragment added. If the order above
        // changes, it throws ClassCastException.
        activeFragment = (UsersFragment) pagerAdapter.getItem(0);


        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each fragment receives every result, including ones it did not request, so each fragment
        // must check requestCode itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.v("VIEWPAGER","Position" + position);

    }

    @Override
    public void onPageSelected(int position) {
        Log.v("VIEWPAGERSELECTED","Position" + position);
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Left empty on purpose, so the back button never closes or leaves this activity.
     */
    @Override
    public void onBackPressed() {
        //NOP
    }
}
