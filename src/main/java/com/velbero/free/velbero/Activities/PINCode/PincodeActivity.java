/*
 * Guards one stored user with a PIN. The user is looked up by the id saved in preferences when the
 * activity object is built, and onCreate picks a mode from that user's password. With no password
 * the screen asks for a new PIN, which the Done action saves through DataModel's default-user
 * settings. Otherwise Done compares the entry with the stored password. In both modes a valid
 * entry makes that user the default and closes the screen, while a bad entry only shows a toast.
 */
package com.velbero.free.velbero.Activities.PINCode;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jackandphantom.circularimageview.CircleImage;
import com.velbero.free.velbero.Activities.Utils.PreferencesController;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Settings;
import com.velbero.free.velbero.Models.User;
import com.velbero.free.velbero.R;

import java.io.File;
import java.util.List;

public class PincodeActivity extends AppCompatActivity {
    PreferencesController pref = PreferencesController.getInstance();
    CircleImage profileImageView;
    EditText pinCodeET;
    TextView usernameTextView;
    ImageButton hintButton;
    /**
     * Values for pinCodeType: BLANK means the user has no password yet and one is being created,
     * and VERIFICATION means the entry must match the stored one.
     */
    public static final int kPINCODETYPEBLANK = 1;
    public static final int kPINCODETYPEVERIFICATION = 2;
    public Settings DefaultUserSettings;
    int pinCodeType;

    /**
     * These initializers run when the activity is constructed, before onCreate, so preferences
     * must already hold the user id. The query must also return at least one row, because get(0)
     * is taken without a check.
     */
    int userId = pref.getInt("com.velbero.free.KEY_USER_ID");
    List<User> allUsers = User.findWithQuery(User.class, "SELECT * FROM USER WHERE USER_ID = ?", String.format("%d", userId));
    User user = allUsers.get(0);

    public DataModel dataModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_pincode);

        hintButton = (ImageButton) findViewById(R.id.hintButton);

        // A null or empty password selects the new-PIN mode. Only the verification mode keeps the
        // hint button visible, so the hint handler only runs when the password is non-empty.
        if (user.getPassword() != null && user.getPassword().length() != 0) {
            pinCodeType = kPINCODETYPEVERIFICATION;
        }
        else{

            pinCodeType = kPINCODETYPEBLANK;
            TextView titleLabel = (TextView)findViewById(R.id.pincodeTitleLabel);
            titleLabel.setText("New PIN Code");
            hintButton.setVisibility(View.GONE);
        }
        DefaultUserSettings = new Settings();
        dataModel = DataModel.getInstance();

        this.setTitle("Enter PIN Code");
        this.profileImageView = (CircleImage) findViewById(R.id.circleImage);
        this.pinCodeET = (EditText) findViewById(R.id.pincode);
        this.usernameTextView = (TextView) findViewById(R.id.usernameTextView);

        usernameTextView.setText(user.getName());

        File newFile = new File(user.getFileLocation());
        BitmapFactory.Options bOptions = new BitmapFactory.Options();
        Bitmap b = BitmapFactory.decodeFile(newFile.getAbsolutePath(), bOptions);
        this.profileImageView.setImageBitmap(b);


        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint keeps the first character and masks every other one, so a stored 4821
                // is shown in the toast as 4●●●.
                String password = user.getPassword();
                String maskedPassword = new String();

                for (int i = 0; i < password.length(); i++)
                {
                    char ch = password.charAt(i);
                    switch (i){
                        case 0:
                            maskedPassword = maskedPassword + ch;
                            break;
                        default:
                            maskedPassword = maskedPassword + "●";
                            break;
                    }
                }


                Toast.makeText(PincodeActivity.this, maskedPassword, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.donebutton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id != R.id.action_done) {
            return super.onOptionsItemSelected(item);
        }

        String enteredPassword = this.pinCodeET.getText().toString();

        // Any entry shorter than four characters is rejected, which covers the empty case too; an
        // entry of 123 shows the toast and the screen stays open.
        if (enteredPassword.length() == 0 || enteredPassword.length() < 4) {
            Toast.makeText(this, "Please enter valid PIN Code", Toast.LENGTH_LONG).show();
        }
        else {
            if (pinCodeType == kPINCODETYPEBLANK) {
                // The default user is switched first so that the settings read next are the ones
                // fetched after the switch. The new PIN is set on them and written back before the
                // screen closes.
                dataModel.ChangeDefaultUser(userId);
                dataModel.GetDefaultUser(DefaultUserSettings);
                this.DefaultUserSettings.setPassword(enteredPassword);
                dataModel.UpdateDefaultUserPassword(DefaultUserSettings);
                finish();
            }
            else { //verification type

                // This is plain string equality with the stored password; on a match the user
                // becomes the default and no settings are rewritten.
                if (enteredPassword.equals(user.getPassword())) {
                    dataModel.ChangeDefaultUser(userId);
                    finish();
                }
                else{
                    Toast.makeText(this, "Please enter valid PIN Code", Toast.LENGTH_LONG).show();
                }
            }
        }
        // Done reports itself as handled in every branch, including after a rejected entry.
        return true;
    }
}
