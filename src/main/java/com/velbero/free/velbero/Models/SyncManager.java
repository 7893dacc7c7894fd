/*
 * Copies the signed-in user's profile and photos from the Firebase Realtime Database into local
 * storage, relabelling a progress HUD at each stage. sync checks sign-in and a first-run
 * preference and then calls getUsersFromServer. That method's callback imports matching Users
 * entries and calls getUserPhotos, which saves matching Photos entries, marks the sync complete
 * and finishes the loading activity. The lazily built singleton keeps the database reference and
 * auth in static fields. The HUD and activity from the latest sync call sit in instance fields
 * that both callbacks read.
 */
package com.velbero.free.velbero.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.velbero.free.velbero.Activities.Loading.LoadingDataActivity;
import com.velbero.free.velbero.Activities.Utils.PreferencesController;

public class SyncManager {

    private static SyncManager INSTANCE;

    public static DatabaseReference mDatabase;
    private static FirebaseAuth mAuth;
    /**
     * sync sets this when SYNC_TIME_MANAGER is 0 and nothing clears it, so later sync calls in the
     * same process start the download again. A new process that finds the preference already at 1
     * starts nothing.
     */
    public boolean shouldSyncingStart = false;

    /**
     * sync stores these, and the Firebase callbacks, which run later, use them, so they hold the
     * values from the most recent call.
     */
    KProgressHUD mProgressDialog;
    LoadingDataActivity mContext;

    /**
     * The first call also fills the static database reference and auth, so they stay null until
     * getInstance has run once.
     */
    public static SyncManager getInstance(){
        if(INSTANCE == null){
            INSTANCE = new SyncManager();
            mDatabase = FirebaseDatabase.getInstance().getReference();
            mAuth = FirebaseAuth.getInstance();
        }

        return INSTANCE;
    }

    public void sync(Context context, KProgressHUD hud){
        mProgressDialog = hud;
        // The cast throws ClassCastException unless the caller is a LoadingDataActivity, the
        // activity that getUserPhotos finishes.
        mContext = (LoadingDataActivity)context;

        if(mAuth.getCurrentUser() != null){

            PreferencesController.initializeInstance(context.getApplicationContext());
            PreferencesController instance = PreferencesController.getInstance();
            // This value is a one-time gate: at 0 it is set to 1 before any download begins, so a
            // later process does not pass this check again even if that download failed.
            int intValue = instance.getInt("com.velbero.free.SYNC_TIME_MANAGER");

            if(intValue  == 0){
                instance.setInt(1, "com.velbero.free.SYNC_TIME_MANAGER");
                shouldSyncingStart = true;
            }

            if(shouldSyncingStart){
                hud.setLabel("Authenticating User...");
                getUsersFromServer();
            }

        }else{
            // Showing Alert Message
            hud.dismiss();
            new MaterialDialog.Builder(context)
                    .title("Backup")
                    .content("Sign in to your Google account to write records.")
                    .positiveText("Ok")
                    .show();
        }
    }

    /**
     * The matching users are read once; then their photos are downloaded.
     */
    public void getUsersFromServer(){
        // A user must be signed in, because getEmail is read from getCurrentUser without a null
        // check; sync only calls this in that case.
        Log.d("User:: ", mAuth.getCurrentUser().getEmail());
        // The query keeps Users whose ownerEmail equals the signed-in email, and the single-value
        // listener fires once with every match.
        mDatabase.child("Users").orderByChild("ownerEmail").equalTo(mAuth.getCurrentUser().getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                PreferencesController.initializeInstance(mContext.getApplicationContext());
                PreferencesController instance = PreferencesController.getInstance();
                int intValue = instance.getInt("com.velbero.free.SYNC_COMPLETED");

                // Users are only imported while SYNC_COMPLETED is 0; once set, this only
                // relabels the dialog and reads the photos.
                if(intValue  == 0) {
                    // Get user value
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        User user = postSnapshot.getValue(User.class);
                        String ownerEmail = user.getOwnerEmail();

                        if (ownerEmail != null && ownerEmail.equals(mAuth.getCurrentUser().getEmail())) {
                            Log.d("User:: ", user.name);

                            Bitmap userImage = DataModel.getInstance().StringToBitMap(user.profileImage);
                            // Each user's failure is caught separately, so one bad entry stops
                            // neither the others nor the photo step.
                            try {
                                DataModel.getInstance().CreateUserFromFirebase(user, userImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Photos are requested only from this callback, so the user import has run before
                // any photo is saved.
                mProgressDialog.setLabel("Downloading photos...");
                getUserPhotos();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only logs and closes the HUD: no preference is written and the
                // activity is not finished.
                Log.d("User:: ", databaseError.getMessage());
                mProgressDialog.dismiss();
            }
        });
    }

    public void getUserPhotos(){
        mDatabase.child("Photos").orderByChild("ownerEmail").equalTo(mAuth.getCurrentUser().getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                PreferencesController.initializeInstance(mContext.getApplicationContext());
                PreferencesController instance = PreferencesController.getInstance();
                int intValue = instance.getInt("com.velbero.free.SYNC_COMPLETED");

                // The sync finishes only once; after SYNC_COMPLETED is written, later reads do
                // nothing.
                if(intValue  == 0) {
                    mProgressDialog.setLabel("Adding photos...");
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        // Mapping by field name also fills imageString and ownerEmail, which local
                        // storage ignores.
                        Photos photo = postSnapshot.getValue(Photos.class);
                        String ownerEmail = photo.getOwnerEmail();
                        if (ownerEmail != null && ownerEmail.equals(mAuth.getCurrentUser().getEmail())) {
                            Bitmap userImage = DataModel.getInstance().StringToBitMap(photo.imageString);
                            try {
                                // A failed save is logged and the loop moves on; SYNC_COMPLETED is
                                // still set afterwards, so that photo is not imported on a later
                                // run.
                                DataModel.getInstance().SavePhotoFromFirebase(userImage, photo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // SYNC_COMPLETED must be set before finishing the activity so later reads do
                    // not import the photos again.
                    mProgressDialog.dismiss();
                    instance.setInt(1, "com.velbero.free.SYNC_COMPLETED");
                    // With MOVE_TO_NEXTVIEW at 2, the Users tab opens "Create a User" while no
                    // user exists.
                    instance.setInt(2, "com.velbero.free.MOVE_TO_NEXTVIEW");
                    mContext.finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("User:: ", databaseError.getMessage());
                mProgressDialog.dismiss();
            }
        });
    }
}
