/*
 * Shows the active user's photo album in a sticky-header grid, with a horizontal strip of user
 * avatars above it for switching users or adding one, and ties the screen to Google/Firebase
 * sign-in and an in-app purchase flag. On view creation it asks for storage write permission and,
 * once that is granted with no Firebase user, launches Google sign-in; a successful sign-in is
 * exchanged for a Firebase credential before the loading screen opens. onResume is the refresh
 * point: it rebuilds the avatar strip from stored users, reloads the default user into
 * DefaultUserSettings and rebuilds the photo adapter, and the click handlers call it again after
 * changing the default user. The purchase flag in preferences, set by the billing callback,
 * decides whether more users can be added and whether switching users goes through the PIN screen.
 */
package com.velbero.free.velbero.Activities.Main.Fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.master.permissionhelper.PermissionHelper;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;
import com.velbero.free.velbero.Activities.Camera.CameraActivity;
import com.velbero.free.velbero.Activities.Loading.LoadingDataActivity;
import com.velbero.free.velbero.Activities.Main.PhotoAdapter;
import com.velbero.free.velbero.Activities.PINCode.PincodeActivity;
import com.velbero.free.velbero.Activities.User.NewUserActivity;
import com.velbero.free.velbero.Activities.Utils.PreferencesController;
import com.velbero.free.velbero.Library.horizontalscrollmenulibrary.extras.HorizontalAdapter;
import com.velbero.free.velbero.Library.horizontalscrollmenulibrary.extras.ItemAdapter;
import com.velbero.free.velbero.Library.horizontalscrollmenulibrary.extras.MenuItem;
import com.velbero.free.velbero.Models.AlbumEntity;
import com.velbero.free.velbero.Models.AlbumRowEntity;
import com.velbero.free.velbero.Models.AlbumSectionEntity;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.PhotoEntity;
import com.velbero.free.velbero.Models.Photos;
import com.velbero.free.velbero.Models.Settings;
import com.velbero.free.velbero.Models.User;
import com.velbero.free.velbero.Models.UserPhotos;
import com.velbero.free.velbero.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own billing handler, so purchase results arrive in the callbacks near the end of the
 * class.
 */
public class UsersFragment extends Fragment implements  BillingProcessor.IBillingHandler {
       private FirebaseAuth mAuth;

       PermissionHelper permissionHelper;
       private PhotoAdapter mAdapter;
        private StickyHeaderGridLayoutManager mLayoutManager;
        private RecyclerView mRecycler;
        private List<UserPhotos>  photoList = new ArrayList<UserPhotos>();
        private static final int SECTIONS =     2;
        private static final int SECTION_ITEMS =5;

        List<Photos> userPhotos;

        private static final String TAG = "GoogleActivity";
        /**
         * Request code used by both sign-in launches and checked in onActivityResult; all three
         * must stay equal for the sign-in result to be handled.
         */
        private static final int RC_SIGN_IN = 9001;
        /**
         * Rebuilt on each onResume: each entry is one list of photos handed to PhotoAdapter, with
         * sectionNames holding the titles.
         */
        private List<List<PhotoEntity>> sectionsData = new ArrayList<>();
        private List<String> sectionNames = new ArrayList<>();
        /**
         * Columns in the grid; because the span lookup returns 1 for every position, each photo
         * takes one column and a row holds three.
         */
        private static final int SPAN_SIZE = 3;

    public ImageView cameraIconButton;
    static final int MY_PERMISSIONS_REQUEST_READ_MEDIA = 1000;
    static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 1001;
    public RecyclerView recyclerView;
    PhotoAdapter photoAdapter;
    ProgressDialog progressDialog;

    MultiSnapRecyclerView multiSnapRecyclerView;

    public Button takeButton;
    private GoogleSignInClient mGoogleSignInClient;
    BillingProcessor bp;
    PreferencesController pref;
    /**
     * Kept in the same order as allUsers, with one extra Add entry at the end, so a tapped
     * position indexes both lists; the Add entry is the only one built with its flag set to true.
     */
    private  ArrayList<MenuItem> menuItems = new ArrayList<>();
    LinearLayout noPhotosView;
    LinearLayout noActiveUserView;
    HorizontalAdapter horizontalAdapter;
    List<User> allUsers;
    public Settings DefaultUserSettings;
    public DataModel dataModel;
    /**
     * Result of the last GetDefaultUser call; both camera buttons refuse to open the camera while
     * it is false.
     */
    public boolean isFoundDefaultUser;
    KProgressHUD hud;
    int sectionCount=0;
    public UsersFragment() {
        // Required empty public constructor
    }

    public static UsersFragment newInstance() {
        UsersFragment fragment = new UsersFragment();
        return fragment;
    }
    AlbumEntity albumEntity;

    /**
     * Forwards every result to permissionHelper first so its callback in onCreateView fires, then
     * handles this class's own two request codes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_STORAGE : {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("value", "Permission Granted, Now you can use local drive .");

                    // Sign-in is launched only when Firebase has no signed-in user, so a returning
                    // user skips the Google account picker.
                    if (mAuth.getCurrentUser() == null) {

                        Log.v("GOOGLE", getString(R.string.default_web_client_id));
                        // Requesting the ID token with the web client id is what lets
                        // firebaseAuthWithGoogle later turn the account into a Firebase
                        // credential.
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken(getString(R.string.default_web_client_id))
                                .requestEmail()
                                .build();

                        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                    }

                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_READ_MEDIA : {
                if (grantResults.length > 0) {
                    int result = grantResults[0];


                }
                break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.trashbutton, menu);
        super.onCreateOptionsMenu(menu, inflater);


    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_trash:
                // No album is shown before the first user exists.
                if (photoAdapter == null) {
                    return true;
                }

                // Toggles edit mode and swaps the icon to match, so the icon shows what the next
                // tap will do: trash to enter edit mode, done to leave it.
                if (photoAdapter.isEditModeActivated) {
                    photoAdapter.isEditModeActivated = false;
                    item.setIcon(R.drawable.trash_icon);
                } else {
                    photoAdapter.isEditModeActivated = true;
                    item.setIcon(R.drawable.done_icon);
                }

                // Rebinds all items so the photo cells redraw in the new mode.
                trashButtonTapped();



                return true;
        }

        // Returning false lets the activity or other fragments handle menu items this fragment
        // does not own.
        return false;
    }

    boolean isEditModeEnable;

    // Prevents presenting the new-user screen more than once
    boolean isCreateUserActivityPresented;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called and the trash button to appear.
        setHasOptionsMenu(true);
        // Created here so the billing connection exists before any purchase dialog can call
        // bp.purchase.
        bp = new BillingProcessor(getActivity(), "YOUR_PLAY_LICENSE_KEY", this);

        isCreateUserActivityPresented=false;
        isEditModeEnable=false;
        // DefaultUserSettings is filled in place by every GetDefaultUser call, so the rest of the
        // class reads the active user from this one object.
        DefaultUserSettings = new Settings();
        dataModel= new DataModel();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The preferences singleton must be initialized before getInstance returns it; it is given
        // the application context rather than the activity.
        PreferencesController.initializeInstance(getActivity().getApplicationContext());
        pref = PreferencesController.getInstance();
        View view = inflater.inflate(R.layout.fragment_users, container, false);
        noPhotosView = (LinearLayout) view.findViewById(R.id.no_photos_view);
        noActiveUserView = (LinearLayout) view.findViewById(R.id.no_Active_user);

        takeButton = (Button) view.findViewById(R.id.take_button);
        cameraIconButton= (ImageView)view.findViewById(R.id.imageView);
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);

        mLayoutManager = new StickyHeaderGridLayoutManager(SPAN_SIZE);
        mLayoutManager.setHeaderBottomOverlapMargin(getResources().getDimensionPixelSize(R.dimen.header_shadow_size));
        mLayoutManager.setSpanSizeLookup(new StickyHeaderGridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position, int spanCount) {

                return 1;
            }
        });

        // Read here so the camera buttons have a value before the first onResume runs.
        isFoundDefaultUser = dataModel.GetDefaultUser(DefaultUserSettings);

        mRecycler.setItemAnimator(new DefaultItemAnimator() {

            // Finishing the removal at once and returning false means no animation is pending, so
            // deleted photos disappear without the default fade.
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }
        });

        mRecycler.setLayoutManager(mLayoutManager);



        cameraIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both camera buttons share this guard and open CameraActivity only after a
                // default user has been found.
                if (isFoundDefaultUser == false) {

                    new MaterialDialog.Builder(getActivity())
                            .title("Alert!")
                            .content("Please activate a user to take photos.")
                            .positiveText("Ok")
                            .show();

                    return;

                }
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                startActivity(intent);
            }
        });
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFoundDefaultUser == false) {

                    new MaterialDialog.Builder(getActivity())
                            .title("Alert!")
                            .content("Please activate a user to take photos.")
                            .positiveText("Ok")
                            .show();

                    return;

                }
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                startActivity(intent);
            }
        });

        //Horizontal slide bar config

        horizontalAdapter = new HorizontalAdapter(menuItems);
        horizontalAdapter.context=getContext();
        multiSnapRecyclerView = (MultiSnapRecyclerView) view.findViewById(R.id.horizontal_menu);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);



        multiSnapRecyclerView.setLayoutManager(layoutManager);
        multiSnapRecyclerView.setAdapter(horizontalAdapter);


        horizontalAdapter.setOnHSItemClickListener(new ItemAdapter.OnHSItemClickListener() {
            @Override
            public void onHSClick(MenuItem item, int position) {

                // Only the trailing Add tile is built with its flag set, so this branch handles
                // adding a user and the else branch handles tapping an existing avatar.
                if (menuItems.get(position).isSelected ()) {
                    Boolean isPurchased = pref.getBoolean("com.velbero.free.PRODUCT_PURCHASED");

                    // Free limit: with two or more users and no purchase, a purchase dialog
                    // replaces the new-user screen. For example, with one stored user Add still
                    // opens NewUserActivity, but once a second user exists the next Add tap shows
                    // the dialog.
                    if ( dataModel.CountUsers()>=2 && isPurchased==false) {

                        new MaterialDialog.Builder(getContext())
                                .title("Free limitation")
                                .content("To control this feature you need to purchase the full version.")
                                .positiveText("Buy now")
                                .negativeText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        bp.purchase(getActivity(), "android.test.purchased");
                                    }
                                })
                                .show();

                        return;

                    }

                    Intent intent = new Intent(getActivity(), NewUserActivity.class);
                    startActivity(intent);
                  }


                  else {
                      // Tapping the avatar of the user who is already active does nothing;
                      // position is valid for allUsers because the Add tile is last.
                      if(DefaultUserSettings.getUserId()==allUsers.get(position).getUserId())
                      {
                          return;
                      }

                    boolean isProductPurchased = pref.getBoolean ("com.velbero.free.PRODUCT_PURCHASED");


                    // With the full version, the chosen id is stored under KEY_USER_ID and the
                    // switch is left to the PIN screen; without it, the default user changes
                    // immediately.
                    if(isProductPurchased)
                     {
                        pref.setInt(allUsers.get(position).getUserId(),"com.velbero.free.KEY_USER_ID");

                        Intent intent = new Intent(getActivity(), PincodeActivity.class);
                        startActivity(intent);
                    }
                    else {
                        // Changes the stored default, reads it back into DefaultUserSettings, then
                        // calls onResume to rebuild the strip and the album for the new user.
                        dataModel.ChangeDefaultUser(allUsers.get(position).getUserId());
                        isFoundDefaultUser = dataModel.GetDefaultUser(DefaultUserSettings);
                        getActivity().setTitle(DefaultUserSettings.getName());

                        onResume();
                    }
                }
            }
        });


        // Request for read/write permission for local drive
        mAuth = FirebaseAuth.getInstance();
        // Read once here; the permission callback below tests this captured value rather than
        // asking Firebase again.
        FirebaseUser currentUser = mAuth.getCurrentUser();


        // Asks for external storage write access under request code 100; results come back through
        // onRequestPermissionsResult, which hands them to this helper.
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                100);

        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {

                Log.d("PERMISSION", "onPermissionGranted() called");

        // The same sign-in launch as in onRequestPermissionsResult, reached when the permission is
        // granted through the helper.
        if (currentUser == null) {

            Log.v("GOOGLE", getString(R.string.default_web_client_id));
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();

            mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }

            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {
                Log.d("PERMISSION", "onIndividualPermissionGranted() called with: grantedPermission = [" + TextUtils.join(",",grantedPermission) + "]");

            }

            @Override
            public void onPermissionDenied() {
                Log.d("PERMISSION", "onPermissionDenied() called");

            }

            @Override
            public void onPermissionDeniedBySystem() {
                Log.d("PERMISSION", "onPermissionDeniedBySystem() called");

            }
        });

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Only rebinds the album, because the caller flips the edit flag before this runs; it relies
     * on photoAdapter being non-null, which onOptionsItemSelected checks first.
     */
    public void trashButtonTapped(){

        Log.v("Debug", "Tapped");
        photoAdapter.notifyDataSetChanged();

    }

    /**
     * Rebuilds the avatar strip from every stored user in listAll order and replaces allUsers at
     * the same time, so click positions stay in step with the new items.
     */
    public void updateUserList(){

        menuItems= new ArrayList<MenuItem>();
        allUsers = User.listAll(User.class);
        for(User user : allUsers)
        {
            Log.v("Debug" , user.getFileLocation());
            // Each avatar is decoded from the user's image file; BitmapFactory returns null when
            // the file cannot be decoded, and that null goes into the menu item.
            File imgFile = new File(user.getFileLocation());
            BitmapFactory.Options options = new BitmapFactory.Options();

            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath() , options);
            menuItems.add(new MenuItem(myBitmap,user.getName().toString(),false));

        }
        Bitmap myBitmap = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.add_user_icon);
        // The Add tile is appended last and is the only item marked true, which the click listener
        // relies on.
        menuItems.add(new MenuItem(myBitmap,"Add",true));
        horizontalAdapter.setMenuItems(menuItems);
        horizontalAdapter.notifyDataSetChanged();

        return;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting here lets onResume present the new-user screen again the next time the
        // fragment returns with no users.
        isCreateUserActivityPresented =false;
    }

    @Override
    public void onResume() {
        super.onResume();


        // With no users there is no album to show; the new-user screen opens only when
        // MOVE_TO_NEXTVIEW holds 2, which this class stores when Google sign-in fails, and only
        // once per resume cycle.
        if(DataModel.getInstance().CountUsers()==0)
            {
                if( pref.getInt("com.velbero.free.MOVE_TO_NEXTVIEW")==2 && isCreateUserActivityPresented==false) {
                    isCreateUserActivityPresented=true;
                    startActivity(new Intent(getActivity(), NewUserActivity.class));
                }


            }
        else {
                updateUserList();
                isFoundDefaultUser = dataModel.GetDefaultUser(DefaultUserSettings);
                // Both lists are replaced rather than cleared, so the previous adapter keeps its
                // old data until the new adapter is set.
                sectionsData = new ArrayList<>();
                sectionNames = new ArrayList<>();

                if(isFoundDefaultUser) {
                    noActiveUserView.setVisibility(View.GONE);
                    getActivity().setTitle(DefaultUserSettings.getName());


                    // Builds the album for the default user's id; each album section adds its rows
                    // as separate photo lists and adds one title.
                    albumEntity = dataModel.GetUserPhotoAlbum(userPhotos, DefaultUserSettings.getUserId());
                    noPhotosView.setVisibility(View.GONE);
                    for ( AlbumSectionEntity album : albumEntity.sections) {

                        for ( AlbumRowEntity rows : album.rows) {
                            // Reverses each row's image list in place, which also changes the
                            // order inside albumEntity, before the list is added to sectionsData.
                            Collections.reverse(rows.images);
                            sectionsData.add( rows.images);
                        }


                        sectionNames.add(album.titles);
                    }



                    // A new adapter is created on each resume with edit mode off, so coming back
                    // to the screen always starts outside edit mode.
                    photoAdapter = new PhotoAdapter(sectionsData, sectionNames);
                    photoAdapter.isEditModeActivated=false;
                    photoAdapter.context=getContext();
                    mRecycler.setAdapter(photoAdapter);

                    // The empty view was hidden above and is shown again only when the album has
                    // no sections.
                    if (albumEntity.sections.size() == 0)
                        noPhotosView.setVisibility(View.VISIBLE);

                }
                else {
                    // No default user: shows the prompt to activate one and gives the grid an
                    // adapter over the empty lists, so the trash button still finds a non-null
                    // adapter.
                    noPhotosView.setVisibility(View.GONE);
                    getActivity().setTitle("Watch Me Change");
                    noActiveUserView.setVisibility(View.VISIBLE);
                    photoAdapter = new PhotoAdapter(sectionsData, sectionNames);
                    photoAdapter.isEditModeActivated = false;
                    photoAdapter.context = getContext();
                    mRecycler.setAdapter(photoAdapter);
                }



        }

    }




    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only Google sign-in results are handled; other request codes go only to the superclass
        // call above.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // The dialog is shown before the Firebase call starts, and firebaseAuthWithGoogle
                // dismisses it on both outcomes, so it must exist before that call.
                progressDialog = new ProgressDialog(getActivity(), 0);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Signing In...");
                progressDialog.show();

                firebaseAuthWithGoogle(account);



                 } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w(TAG, "Google sign in failed " + e.getLocalizedMessage());


                // Storing 2 and then calling onResume directly makes the no-user branch open
                // NewUserActivity, so a user who cancels sign-in still reaches user creation.
                pref.setInt(2, "com.velbero.free.MOVE_TO_NEXTVIEW");
                onResume();


            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential and signs in; because the listener
     * is registered against the activity, it is removed if the activity stops before sign-in
     * completes.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            mAuth.getCurrentUser();
                            Toast.makeText(getActivity(),"Login Successful", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            // After a successful sign-in, the flow continues in
                            // LoadingDataActivity.
                            Intent intent = new Intent(getActivity(), LoadingDataActivity.class);
                            startActivity(intent);

                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(getActivity(),"Login Unsuccessful", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                });
    }
    /**
     * Records the purchase in preferences under PRODUCT_PURCHASED, which lifts the two-user limit
     * and routes user switches through the PIN screen.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        new MaterialDialog.Builder(getContext())
                .title("Thank You")
                .content("Your purchase was successful.")
                .positiveText("OK")
                .show();


        pref.setBoolead(true,"com.velbero.free.PRODUCT_PURCHASED");
        Toast.makeText(getActivity(),"Called when requested PRODUCT ID was successfully purchased", Toast.LENGTH_SHORT);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }
    @Override
    public void onBillingInitialized() {

    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Packs 8-bit channels into an opaque ARGB int. For example, (255, 128, 0) gives 0xFF0000,
     * 0x8000 and 0, so the result is 0xFFFF8000; values above 255 lose their high bits, so a red
     * of 256 becomes 0 in that channel.
     */
    public int getIntFromColor(int Red, int Green, int Blue){
        Red = (Red << 16) & 0x00FF0000; //Shift red 16-bits and mask out other stuff
        Green = (Green << 8) & 0x0000FF00; //Shift Green 8-bits and mask out other stuff
        Blue = Blue & 0x000000FF; //Mask out anything not blue.

        return 0xFF000000 | Red | Green | Blue; //0xFF000000 for 100% Alpha. Bitwise OR everything together.
    }
}
