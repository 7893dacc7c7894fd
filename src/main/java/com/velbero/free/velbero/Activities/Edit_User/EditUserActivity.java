/*
 * Lists every stored user for editing and limits adding users to paying users once two exist.
 * onCreate prepares the preferences singleton, the billing processor, the default-user lookup and
 * the list view. onStart reloads all User records each time the screen becomes visible and gives
 * them to a new EditUserListAdaptor, so users added in NewUserActivity show up on return. The
 * add-user menu item opens NewUserActivity unless at least two users exist and the stored purchase
 * flag is false. In that case a dialog offers the purchase, and onProductPurchased sets the flag.
 */
package com.velbero.free.velbero.Activities.Edit_User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.velbero.free.velbero.Activities.Edit_User.Adapter.EditUserListAdaptor;
import com.velbero.free.velbero.Activities.User.NewUserActivity;
import com.velbero.free.velbero.Activities.Utils.PreferencesController;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Settings;
import com.velbero.free.velbero.Models.User;
import com.velbero.free.velbero.R;

import java.util.List;

public class EditUserActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    List<User> allUsers;
    EditUserListAdaptor editUserListAdaptor;
    ListView listView;
    public DataModel dataModel;
    PreferencesController pref;
    BillingProcessor bp;
    public Settings DefaultUserSettings;
    public boolean isFoundDefaultUser;




    /**
     * Converts density-independent pixels using the device's display metrics; for example, 10 dp
     * at a density of 2.0 gives 20 px.
     */
    public  static float dipToPixels(Context ctx, float dipValue) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        // Must run before getInstance on the next line.
        PreferencesController.initializeInstance(getApplicationContext());
        pref = PreferencesController.getInstance();
        // This activity receives the billing callbacks below.
        bp = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY",this);
        DefaultUserSettings = new Settings();
        dataModel = new DataModel();
        isFoundDefaultUser = dataModel.GetDefaultUser(DefaultUserSettings);


        // Found here so that onStart, which runs after onCreate, can attach the adapter.
        listView = (ListView) findViewById(R.id.settings_listview);
        setTitle("Edit Users");


    }

    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {
        new MaterialDialog.Builder(this)
                .title("Thank You")
                .content("Your purchase was successful.")
                .positiveText("OK")
                .show();
        // Written under the same key that onOptionsItemSelected reads, which lifts the two-user
        // limit from then on.
        pref.setBoolead(true, "com.velbero.free.PRODUCT_PURCHASED");

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int i, Throwable throwable) {


    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloaded on every start, which replaces the adapter and any rows removed through it.
        allUsers = User.listAll(User.class);
        editUserListAdaptor=new EditUserListAdaptor(this,allUsers);
        listView.setAdapter(editUserListAdaptor);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_user_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_addUser) {
            // Unboxed by the !productStatus test below.
            Boolean productStatus = pref.getBoolean("com.velbero.free.PRODUCT_PURCHASED");
            // With 1 user, adding is allowed. With 2 users and no purchase, the dialog is shown
            // instead.
            if (dataModel.CountUsers()>=2 && !productStatus) {

                new MaterialDialog.Builder(this)
                        .title("Free limitation")
                        .content("To control this feature you need to purchase the full version.")
                        .positiveText("Buy now")
                        .negativeText("Cancel")

                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // A successful purchase comes back through onProductPurchased.
                                bp.purchase(EditUserActivity.this, "android.test.purchased");
                            }
                        })
                        .show();
            } else {
                startActivity(new Intent(EditUserActivity.this, NewUserActivity.class));
                return true;
            }

            // The click is reported as handled even when only the dialog was shown.
            return true;
        }

        // Other items, such as Home/Up, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
