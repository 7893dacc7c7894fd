/*
 * Lets the default user change their PIN. onCreate loads the default user's settings through the
 * shared DataModel and shows their name and image, and the Done item checks both PIN fields. The
 * first field must match the stored password, and the second becomes the new one. The new PIN is
 * saved through DataModel before the screen closes.
 */
package com.velbero.free.velbero.Activities.Reset_PinCode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jackandphantom.circularimageview.CircleImage;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Settings;
import com.velbero.free.velbero.R;

public class ResetPINCodeActivity extends AppCompatActivity {

    CircleImage profileImageView;
    TextView usernameTextView;

    EditText pinCodeET, verifyPinCodeET;

    public DataModel dataModel;
    public Settings DefaultUserSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pincode);

        // A fresh Settings object is handed to GetDefaultUser, and its name, image path and
        // password are read afterwards, so this must run before the view setup below and before
        // any Done press.
        DefaultUserSettings = new Settings();
        dataModel = DataModel.getInstance();
        dataModel.GetDefaultUser(DefaultUserSettings);

        setTitle("Reset PIN Code");

        profileImageView = (CircleImage) findViewById(R.id.circleImage);
        pinCodeET = (EditText) findViewById(R.id.pincode);
        verifyPinCodeET = (EditText) findViewById(R.id.verifypincode);
        usernameTextView = (TextView) findViewById(R.id.usernameTextView);

        usernameTextView.setText(DefaultUserSettings.getName());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory returns null when the file cannot be decoded, and that null goes straight
        // to the view.
        Bitmap profileImage = BitmapFactory.decodeFile(DefaultUserSettings.getFileLocation(), options);

        profileImageView.setImageBitmap(profileImage);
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

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_done) {

            String pinCodeStr = pinCodeET.getText().toString();
            String verifyPinCodeStr = verifyPinCodeET.getText().toString();

            // Checked in order: the first field needs at least 4 characters and must equal the
            // stored password before the second field is looked at; each failure shows a toast and
            // keeps the screen open.
            if(pinCodeStr.length()==0 || pinCodeStr.length()<4) {
                Toast.makeText(this, "Please enter valid PIN Code", Toast.LENGTH_LONG).show();
            } else if(!pinCodeStr.equals(DefaultUserSettings.getPassword())){
                Toast.makeText(this, "Please enter valid Old PIN Code", Toast.LENGTH_LONG).show();
            } else  {
                if(verifyPinCodeStr.length()==0 || verifyPinCodeStr.length()<4) {
                    Toast.makeText(this, "Please enter valid New PIN Code", Toast.LENGTH_LONG).show();
                } else{
                    // Reached only when both checks pass; e.g. a first field "1234" that equals
                    // the stored PIN and a second field "98765" saves "98765".
                    DefaultUserSettings.setPassword(verifyPinCodeStr);
                    dataModel.UpdateDefaultUserPassword(DefaultUserSettings);
                    finish();
                }

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
