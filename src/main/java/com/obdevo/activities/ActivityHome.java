/*
 * Runs the home screen: a toolbar with search and cart shortcuts, a navigation drawer with a
 * profile header, and a content area that starts with FragmentParentCategory. onCreate loads
 * preferences first, because the toolbar and drawer read them. It builds the toolbar before the
 * drawer, because the drawer toggle needs it, and the drawer before changeUiLanguage, because the
 * menu item fields must be set by then. The stored language ("English" or "Hindi") picks the
 * toolbar title, the drawer item titles and the resource locale. The language dialog saves a new
 * choice and then applies it again. Static fields let the static setData refresh the drawer header
 * from preferences.
 */
package com.obdevo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.R;
import com.obdevo.beans.UserBean;
import com.obdevo.customviews.CircularImageView;
import com.obdevo.localstorage.MyPreferences;
import com.obdevo.utills.AppConstants;
import com.obdevo.utills.AppUtitlity;
import com.obdevo.utills.Commons;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class ActivityHome extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Tag used for every log call in this class, including those in the static setData.
     */
    private final static String TAG = ActivityHome.class.getSimpleName();

    /**
     * Shared with the static setData; it is assigned in onCreate, so setData works only after an
     * instance has been created.
     */
    private static MyPreferences mprefrences;
    protected DrawerLayout drawerLayout;
    private Toolbar toolbar;
    /**
     * Points to the most recently created instance; setData uses it as the Picasso context and to
     * read the placeholder drawable.
     */
    private static ActivityHome staticInstance;
    private FrameLayout content_frame;
    private Menu menu;

    private CoordinatorLayout layout_cordinator;
    /**
     * Holds the "from" extra when the launching intent carries a non-null one; otherwise it keeps
     * its previous value.
     */
    private String from;
    /**
     * Filled by changeUiLanguage from the string resources of the active language and then copied
     * onto the drawer menu items.
     */
    private String title, title_home, title_my_cart, title_settings, title_faq, title_tanc, title_about_us, title_contact_us, title_my_orders, title_change_lang;

    private UserBean userBean;
    private TextView txt_cart;
    private ImageView imv_search;
    private LinearLayout container_header;
    /**
     * Header views are static so the static setData can reach them; initializeDrawerLayout assigns
     * them.
     */
    private static TextView txt_user_name, txt_email;
    private static CircularImageView imv_profile;
    private RelativeLayout container_cart;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Cached from the drawer menu in initializeDrawerLayout so changeUiLanguage can set their
     * titles again without another lookup.
     */
    private MenuItem item_my_cart, item_settings, item_home, item_my_orders, item_faq, item_tanc, item_about_us, item_contact_us, item_menu_changelang;
    /**
     * Rebuilt each time the language dialog opens; onClick tells its buttons apart by comparing
     * against these references.
     */
    private Dialog dialog_change_lang;
    private RadioGroup rd_grp;
    private RadioButton rd_btn_en, rd_btn_hn;
    private AppCompatButton btn_ok_ln, btn_cncl_ln;

    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run before initializeToolBar, which reads the stored language to choose the title.
        mprefrences = MyPreferences.getActiveInstance(ActivityHome.this);

        initializeToolBar();
        // Set before initializeDrawerLayout, whose call to setData uses staticInstance to load the
        // profile image.
        staticInstance = ActivityHome.this;
        this.getDataFromBundle();
        initializeDrawerLayout();
        initializeUiContent();
        // Kept so the Ok branch of the language dialog can swap the content fragment again.
        manager = getSupportFragmentManager();
        setContentFragment(new FragmentParentCategory(), manager);
        // Runs last because it writes to the menu item and header fields that
        // initializeDrawerLayout assigns.
        changeUiLanguage();


    }

    /**
     * Matches the stored language case-insensitively; a value other than English or Hindi leaves
     * the toolbar, locale and menu titles unchanged. Only the English branch also rewrites the
     * header name and email.
     */
    private void changeUiLanguage() {
        if (mprefrences.getLanguage().equalsIgnoreCase("English")) {
            toolbar.setTitle(getResources().getString(R.string.title_activity_activity_home));
            // The locale is switched before the getString calls below, so they resolve against the
            // English configuration.
            setLocale("English");
            title = AppConstants.TITLE_HOME;
            txt_email.setText(mprefrences.getEmailId());
            txt_user_name.setText(mprefrences.getUserName());

            title_my_cart = getResources().getString(R.string.cart);
            title_settings = getResources().getString(R.string.action_settings);
            title_faq = getResources().getString(R.string.faq);
            title_tanc = getResources().getString(R.string.termandcontdint);
            title_about_us = getResources().getString(R.string.about_us);
            title_contact_us = getResources().getString(R.string.contact_us);
            title_my_orders = getResources().getString(R.string.my_order);
            title_change_lang = getString(R.string.change_lang);

            item_home.setTitle(title);
            item_my_orders.setTitle(title_my_orders);
            item_my_cart.setTitle(title_my_cart);
            item_settings.setTitle(title_settings);
            item_faq.setTitle(title_faq);
            item_tanc.setTitle(title_tanc);
            item_about_us.setTitle(title_about_us);
            item_contact_us.setTitle(title_contact_us);
            item_menu_changelang.setTitle(title_change_lang);
        } else if (mprefrences.getLanguage().equalsIgnoreCase("Hindi")) {
            // Switched before any string is read here, so the Hindi resources that follow resolve
            // under the new locale.
            setLocale("Hindi");
            toolbar.setTitle(getResources().getString(R.string.title_home_hn));

            title = getResources().getString(R.string.title_home_hn);
            title_home = getResources().getString(R.string.title_home_hn);
            title_my_cart = getResources().getString(R.string.my_cart);
            title_settings = getResources().getString(R.string.settings_hn);
            title_faq = getResources().getString(R.string.faq_hn);
            title_tanc = getResources().getString(R.string.terms_nd_condition_hn);
            title_about_us = getResources().getString(R.string.about_us_hn);
            title_contact_us = getResources().getString(R.string.contact_us_hn);
            title_my_orders = getResources().getString(R.string.my_orders_hn);
            title_change_lang = getString(R.string.change_lang_hn);

            item_home.setTitle(title_home);
            item_my_orders.setTitle(title_my_orders);
            item_my_cart.setTitle(title_my_cart);
            item_settings.setTitle(title_settings);
            item_faq.setTitle(title_faq);
            item_tanc.setTitle(title_tanc);
            item_about_us.setTitle(title_about_us);
            item_contact_us.setTitle(title_contact_us);
            item_menu_changelang.setTitle(title_change_lang);
        }
    }

    /**
     * Called from onCreate and again after a language change; each call finds the toolbar views
     * again and attaches the listeners again.
     */
    private void initializeToolBar() {
        //To initialize the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (mprefrences.getLanguage().equalsIgnoreCase("English")) {
            toolbar.setTitle(getResources().getString(R.string.title_activity_activity_home));
        } else if (mprefrences.getLanguage().equalsIgnoreCase("Hindi")) {
            toolbar.setTitle(getResources().getString(R.string.title_home_hn));
        }

        // Must come before getSupportActionBar, which returns the bar built from this toolbar.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The navigation icon opens the drawer. The drawerLayout field is read at click time,
            // so it only needs to be set by the time the user taps.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }

        // These views live inside the toolbar layout; their clicks go to onClick, which compares
        // the view against these fields.
        imv_search = (ImageView) toolbar.findViewById(R.id.imv_search);
        txt_cart = (TextView) toolbar.findViewById(R.id.txt_count);
        container_cart = (RelativeLayout) toolbar.findViewById(R.id.container_cart);

        //setting Click listeners
        container_cart.setOnClickListener(this);
        imv_search.setOnClickListener(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_home, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Only the search action is handled here and opens the search screen; every other item goes to
     * the superclass, and its result is returned.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_search:

                Intent intent = new Intent(ActivityHome.this, ActivitySearch.class);
                startActivity(intent);


                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Reads the optional "from" extra; when the intent has no extras at all, only an error is
     * logged.
     */
    private void getDataFromBundle() {
        //get bundle
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("from")) {
                if (bundle.getString("from") != null) {
                    from = bundle.getString("from");
                }
            }
        } else {
            Log.e(TAG, "Data is missing from last screen");
        }
    }

    /**
     * Builds a Locale from the given name and writes it into the shared resource configuration, so
     * later resource lookups in this process use it.
     */
    public void setLocale(String lang) {
        Log.e(TAG, "CHANGE LOCALE");
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    private void initializeUiContent() {
        this.content_frame = (FrameLayout) findViewById(R.id.content_home);

    }

    private void initializeDrawerLayout() {
        this.layout_cordinator = (CoordinatorLayout) findViewById(R.id.layout_cordinator);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle ties the drawer to the toolbar's navigation icon; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Index 0 is the first header view of the NavigationView, which holds the profile name,
        // email and image views looked up below.
        View header = navigationView.getHeaderView(0);
        this.menu = navigationView.getMenu();
        this.item_home = menu.findItem(R.id.nav_home);
        this.item_my_orders = menu.findItem(R.id.nav_myorders);
        this.item_my_cart = menu.findItem(R.id.nav_cart);
        this.item_settings = menu.findItem(R.id.settings);
        this.item_faq = menu.findItem(R.id.nav_faq);
        this.item_tanc = menu.findItem(R.id.nav_tandc);
        this.item_about_us = menu.findItem(R.id.nav_aboutus);
        this.item_contact_us = menu.findItem(R.id.nav_contactus);
        this.item_settings = menu.findItem(R.id.settings);
        this.item_menu_changelang = menu.findItem(R.id.nav_change_lanuage);

        //Header UI Items
        this.txt_user_name = (TextView) header.findViewById(R.id.nav_txt_user_name);
        this.txt_email = (TextView) header.findViewById(R.id.nav_txt_email);
        this.imv_profile = (CircularImageView) header.findViewById(R.id.imv_profile);
        // Tapping the header container or the profile image both lead to onClick; only the
        // container has a matching branch there.
        this.container_header = (LinearLayout) header.findViewById(R.id.container_profile_header);
        // Setting CLick listener
        this.container_header.setOnClickListener(this);

        imv_profile.setOnClickListener(this);

        // Must follow the header lookups above, because setData writes into those static views.
        setData();
    }

    // To set profile name, email and image
    public static void setData() {
        // To set name
        if (mprefrences.getUserName() != null) {
            txt_user_name.setText(mprefrences.getUserName());
        }

        // To set email
        if (mprefrences.getEmailId() != null) {
            txt_email.setText(mprefrences.getEmailId());
        }
        // To set image
        Log.e(TAG, "IMAGE" + mprefrences.getImage());
        if (mprefrences.getImage() != null && mprefrences.getImage().length() > 0) {

            Picasso.with(staticInstance).load(mprefrences.getImage()).placeholder(staticInstance.getResources().getDrawable(R.drawable.logo_category)).into(imv_profile, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    Log.e("banner", "error on loading image" + mprefrences.getImage());
                }
            });
        }
    }

    //Do this stuff onBack
    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer; only when the drawer is closed does control
        // pass to Commons.showExitPrompt.
        if (isNavDrawerOpen()) {
            closeNavDrawer();
        } else {
            Commons.showExitPrompt(this);
        }
    }

    //IS NavigationDrawer open
    protected boolean isNavDrawerOpen() {
        // The null check keeps this from failing if it is called before initializeDrawerLayout has
        // run.
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    //To close navigationDrawer
    protected void closeNavDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Home replaces the content fragment. My orders, cart, about us, terms and FAQ first check
     * connectivity and show a long Snackbar when offline. Contact us and settings open directly,
     * and change language opens the dialog. Every path closes the drawer and returns true, which
     * marks the item as selected.
     */
    @Override public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            this.manager = getSupportFragmentManager();
            setContentFragment(new FragmentParentCategory(), manager);
        } else if (id == R.id.nav_myorders) {

            // The check happens before the screen is launched, so no navigation occurs without a
            // connection.
            if (AppUtitlity.isConnectedToInternet(ActivityHome.this)) {
                Intent intent = new Intent(ActivityHome.this, ActivityMyOrders.class);
                startActivity(intent);
            } else {
                Snackbar snackbar = Snackbar.make(layout_cordinator, "Please enable internet and try again", Snackbar.LENGTH_LONG);
                snackbar.show();

            }
        } else if (id == R.id.nav_cart) {
            if (AppUtitlity.isConnectedToInternet(ActivityHome.this)) {
                Intent intent = new Intent(ActivityHome.this, ActivityCart.class);
                startActivity(intent);
            } else {
                Snackbar snackbar = Snackbar.make(layout_cordinator, "Please enable internet and try again", Snackbar.LENGTH_LONG);
                snackbar.show();

            }
        } else if (id == R.id.nav_aboutus) {
            if (AppUtitlity.isConnectedToInternet(ActivityHome.this)) {
                Intent intent = new Intent(ActivityHome.this, ActivityAboutUs.class);
                startActivity(intent);
            } else {
                Snackbar snackbar = Snackbar.make(layout_cordinator, "Please enable internet and try again", Snackbar.LENGTH_LONG);
                snackbar.show();

            }

        } else if (id == R.id.nav_tandc) {
            if (AppUtitlity.isConnectedToInternet(ActivityHome.this)) {
                Intent intent = new Intent(ActivityHome.this, ActivityTermsAndCondition.class);
                startActivity(intent);
            } else {
                Snackbar snackbar = Snackbar.make(layout_cordinator, "Please enable internet and try again", Snackbar.LENGTH_LONG);
                snackbar.show();

            }
        } else if (id == R.id.nav_faq) {
            if (AppUtitlity.isConnectedToInternet(ActivityHome.this)) {
                Intent intent = new Intent(ActivityHome.this, AcitivityFAQ.class);
                startActivity(intent);
            } else {
                Snackbar snackbar = Snackbar.make(layout_cordinator, "Please enable internet and try again", Snackbar.LENGTH_LONG);
                snackbar.show();

            }
        } else if (id == R.id.nav_contactus) {
            Intent intent = new Intent(ActivityHome.this, ActivityContactUs.class);
            startActivity(intent);
        } else if (id == R.id.settings) {
            Intent intent = new Intent(ActivityHome.this, ActivitySettings.class);
            startActivity(intent);
        } else if (id == R.id.nav_change_lanuage) {
            showDialogForLangChange();
        }
        // Runs after every branch, so the drawer closes even when a Snackbar was shown instead of
        // a new screen.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    //To load fragment
    public static void setContentFragment(Fragment fragment, FragmentManager manager) {

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.content_home, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Dispatches by identity of the clicked view. btn_ok_ln and btn_cncl_ln stay null until the
     * language dialog is first shown, so those branches cannot match before then.
     */
    @Override public void onClick(View v) {

        if (v.equals(container_header)) {
            Intent intent = new Intent(ActivityHome.this, ActivityCreateAccount.class);//goto edit account
            // The account screen receives type "edit_old_account" along with the launch.
            intent.putExtra("type", "edit_old_account");
            startActivity(intent);
        } else if (v.equals(container_cart)) {

            Intent cartIntent = new Intent(ActivityHome.this, ActivityCart.class);
            startActivity(cartIntent);

        } else if (v.equals(imv_search)) {
            Intent intent = new Intent(ActivityHome.this, ActivitySearch.class);
            startActivity(intent);
        } else if (v.equals(btn_ok_ln)) {
            if (dialog_change_lang != null) {
                dialog_change_lang.dismiss();
            }
            // The choice is saved only here, so Cancel keeps the language as it was. The checked
            // codes are 1 for English and 2 for Hindi; they are read back when the dialog opens again.
            MyPreferences.getActiveInstance(ActivityHome.this).setLanguage(rd_btn_hn.isChecked() ? "Hindi" : "English");
            MyPreferences.getActiveInstance(ActivityHome.this).setChecked(rd_btn_hn.isChecked() ? 2 : 1);
            // Applies the saved language again: changeUiLanguage resets the locale and titles,
            // initializeToolBar resets the title and listeners, and a fresh FragmentParentCategory
            // replaces the content so its views are built after the locale change.
            changeUiLanguage();
            initializeToolBar();
            setContentFragment(new FragmentParentCategory(), manager);
        } else if (v.equals(btn_cncl_ln)) {
            if (dialog_change_lang != null) {
                // Dismissing without saving leaves both stored values as they were.
                dialog_change_lang.dismiss();
            }
        }
    }

    @Override protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // finishing activity.
        if (dialog_change_lang != null) {
            dialog_change_lang.dismiss();
        }
        super.onDestroy();
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the cart badge also reflects changes made on
        // other screens.
        this.hideSoftKeyboard();

        updateCardCount();
    }

    private void updateCardCount() {
        Log.e(TAG, "on resume");

        // Counts of 0 and -1 hide the badge; any other value is shown as text, for example a count
        // of 3 displays "3".
        if (mprefrences.getCartCount() != 0 && mprefrences.getCartCount() != -1) {
            txt_cart.setVisibility(View.VISIBLE);
            txt_cart.setText(String.valueOf(mprefrences.getCartCount()));
        } else {
            txt_cart.setVisibility(View.GONE);

        }
    }

    //To Hide soft key board
    public void hideSoftKeyboard() {
        // Acts only when some view has focus, since that view's window token is what the input
        // method needs.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    //to show dialog for change language
    private void showDialogForLangChange() {
        this.dialog_change_lang = new Dialog(this);
        dialog_change_lang.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        dialog_change_lang.setContentView(inflater.inflate(R.layout.dialog_change_language, null));
        // The window size is set after setContentView so it applies to the inflated layout.
        dialog_change_lang.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        this.rd_grp = (RadioGroup) dialog_change_lang.findViewById(R.id.rd_grp);
        this.btn_ok_ln = (AppCompatButton) dialog_change_lang.findViewById(R.id.btn_okk);
        this.btn_cncl_ln = (AppCompatButton) dialog_change_lang.findViewById(R.id.btn_cancel);
        this.rd_btn_en = (RadioButton) dialog_change_lang.findViewById(R.id.rd_eng);
        this.rd_btn_hn = (RadioButton) dialog_change_lang.findViewById(R.id.rd_hn);
        btn_ok_ln.setOnClickListener(this);
        btn_cncl_ln.setOnClickListener(this);

        dialog_change_lang.show();

        // A stored code of 2 checks Hindi; any other value, including one that was never saved,
        // checks English.
        if (MyPreferences.getActiveInstance(ActivityHome.this).getChecked() == 2) {
            rd_btn_hn.setChecked(true);
        } else {
            rd_btn_en.setChecked(true);
        }
    }
}
