/*
 * Backs a list of User records: each row shows the user's name and the picture decoded from the
 * user's stored file location, and tapping the row's more-button layout opens a popup menu whose
 * items all start deleteRow for that row. deleteRow asks for confirmation, then deletes the user
 * record and, only if that succeeds, removes the user through dataModel, drops the row and
 * refreshes the list. It then deletes each of the user's Photos records locally, removes their
 * Firebase entries in background tasks, and deletes the folder that holds the user's file. The
 * isDeleting flag is set only while a confirmed deletion runs, and deleteRow shows no dialog while
 * it is set.
 */
package com.velbero.free.velbero.Activities.Edit_User.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Photos;
import com.velbero.free.velbero.Models.Settings;
import com.velbero.free.velbero.Models.User;
import com.velbero.free.velbero.R;

import java.io.File;
import java.util.List;

public class EditUserListAdaptor extends BaseAdapter {
    Context context;
    /**
     * Fetched again on every getView call.
     */
    LayoutInflater inflter ;
    /**
     * The caller's list object is kept, not copied, so removals in deleteRow also shrink the list
     * the caller holds.
     */
    public List<User> allUsers;
    /**
     * Replaced on every deleteRow call, together with the two fields below, before the dialog is
     * shown.
     */
    public DataModel dataModel;
    public Settings DefaultUserSettings;
    public boolean isFoundDefaultUser;
    /**
     * Static, so it is shared by all adapter instances and reassigned for each deleted photo.
     */
    private static FirebaseAuth mAuth;
    public static DatabaseReference mDatabase;
    /**
     * Checked at the start of deleteRow and reset to false at the end of the confirmed deletion,
     * whether or not it succeeded.
     */
    public boolean isDeleting;

    private int icon_width=20;
    private int icon_height=30;
    public EditUserListAdaptor(Context context, List<User> allUsers)
    {

        this.context=context;
        this.allUsers = allUsers;
    }

    @Override
    public int getCount() {
        Log.v("CellListSize", String.format("%d",allUsers.size()));
        return allUsers.size();
    }

    @Override
    public Object getItem(int i) {
        return allUsers.get(i);

    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids shift after a row is removed.
        return i;
    }
    /**
     * The position must be a valid index into allUsers at the moment the user confirms.
     */
    public void deleteRow( final int position) {
        if (!isDeleting) {

            DefaultUserSettings = new Settings();
            dataModel = new DataModel();
            isFoundDefaultUser = dataModel.GetDefaultUser(DefaultUserSettings);

            new MaterialDialog.Builder(context)
                    .title("Delete User")
                    .content("Are you sure you want to delete this user?")
                    .positiveText("Yes")
                    .negativeText("No")

                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            isDeleting = true;
                            // The query runs before the user is deleted because it keys on the
                            // user's id. For user id 7 the argument is "7", and the photos come
                            // back oldest first.
                            List<Photos> userPhotos = Photos.findWithQuery(Photos.class, "SELECT * FROM PHOTOS WHERE USER_ID = ? ORDER BY DATE_STAMP ASC", String.format("%d", allUsers.get(position).getUserId()));
                            // The parent folder is captured here, because after
                            // allUsers.remove(position) the same index points at the next user.
                            String photoLocation = new File(allUsers.get(position).getFileLocation()).getParent();
                            // When the delete returns false, none of the cleanup runs and only the
                            // isDeleting reset below happens.
                            if (allUsers.get(position).delete()) {
                                Log.v("DELETE", "User Deleted");
                                // Needs the User object, so it runs before the row is removed from
                                // the list.
                                dataModel.removeChildFromFirebase(allUsers.get(position));

                                allUsers.remove(position);
                                notifyDataSetChanged();
                                // delete all the photos for this user after deleting the user
                                for (final Photos selectedPhoto : userPhotos) {
                                    selectedPhoto.delete();
                                    /**
                                     * remove records from the firebase too
                                     *
                                     */
                                    mDatabase = FirebaseDatabase.getInstance().getReference();
                                    mAuth = FirebaseAuth.getInstance();
                                    // One task is started per photo, which keeps the Firebase
                                    // removal off the UI thread.
                                    new AsyncTask<Void, Void, Boolean>() {
                                        @Override
                                        protected Boolean doInBackground(Void... voids) {
                                            // With no signed-in user, the photo's Firebase entry
                                            // is left in place while the local record is still
                                            // deleted.
                                            if (mAuth.getCurrentUser() != null) {
                                                Log.v("", "User email is " + mAuth.getCurrentUser().getEmail());
                                                String[] emailparts = mAuth.getCurrentUser().getEmail().split("@");
                                                String email = dataModel.getInstance().EncodeString(emailparts[0]);
                                                String fbName = String.valueOf(selectedPhoto.getPhotoId());
                                                mDatabase.child("Photos").child(fbName + "_" + email).removeValue();

                                            }
                                            // The result is not used, and onPostExecute does
                                            // nothing.
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Boolean aBoolean) {


                                        }
                                        private void doOneThing() {

                                        }
                                    }.execute();
                                }
                                // remove the user's folder, with the profile picture and photos, from storage
                                File file = new File(photoLocation);
                                deleteRecursive(file);
                                Toast.makeText(context, "User Deleted successfully", Toast.LENGTH_SHORT).show();
                            }
                            isDeleting = false;
                        }
                    })
                    .show();
        }
    }
    /**
     * Depth-first: each child is deleted before its directory, since File.delete cannot remove a
     * directory that still has contents.
     */
    public void deleteRecursive(File fileOrDirectory) {
    if (fileOrDirectory.isDirectory())
        for (File child : fileOrDirectory.listFiles())
            deleteRecursive(child);

        fileOrDirectory.delete();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // No view recycling: a new row is inflated on every call, and the passed-in view is
        // ignored.
        inflter = (LayoutInflater.from(context));
        final User user = (User) getItem(position);
            view = inflter.inflate(R.layout.edit_user_cell, null);
            final TextView name = (TextView) view.findViewById(R.id.name);
            final ImageView img = (ImageView) view.findViewById(R.id.icon);
            final ImageButton button = (ImageButton)view.findViewById(R.id.moreButton);




            name.setText(user.getName());
            File imgFile = new  File(user.getFileLocation());
            BitmapFactory.Options bfo = new BitmapFactory.Options();

            // Decoded with default options, so the bitmap is full size.
            img.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bfo));
            button.setTag(position);
            // The button is disabled, so taps are handled by the surrounding layout instead.
            button.setEnabled(false);

        final LinearLayout moreButtonLayout = (LinearLayout)view.findViewById(R.id.moreButtonLayout);
        // The position is stored in the tag and read back in the click handler.
        moreButtonLayout.setTag(position);
        moreButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action on the button when it's clicked

                final int position = (int)view.getTag();

                PopupMenu popup = new PopupMenu(context, moreButtonLayout);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every item in the popup menu leads to deletion.
                        deleteRow(position);
                        return true;
                    }
                });
                popup.show();

            }
        });

        return view;
    }
}
