/*
 * Feeds a sticky-header grid of photos grouped into sections, where sectionNames[i] titles the
 * photos in sectionsData[i]. When a photo is tapped outside edit mode, it is stored as JSON in
 * preferences and the preview screen opens. In edit mode, a tap asks for confirmation first. It
 * then deletes the matching local Sugar row, the image file and the remote Firebase entry, and
 * drops the photo from its section before refreshing the grid. The public context field must be
 * set before any tap, because the dialogs and the preview intent use it.
 */
package com.velbero.free.velbero.Activities.Main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.velbero.free.velbero.Activities.Photo_Preview.PhotoPreviewActivity;
import com.velbero.free.velbero.Activities.Utils.PreferencesController;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.PhotoEntity;
import com.velbero.free.velbero.Models.Photos;
import com.velbero.free.velbero.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends StickyHeaderGridAdapter {
    /**
     * The two lists are parallel. Section count comes from sectionsData, but headers index
     * sectionNames, so a names list shorter than the data list throws IndexOutOfBoundsException
     * when headers bind.
     */
    private List<List<PhotoEntity>> sectionsData = new ArrayList<>();
    private List<String> sectionNames = new ArrayList<>();
    /**
     * This flag is read at bind time to show the remove buttons, and again at click time to choose
     * between delete and preview. A change affects clicks at once, but the buttons update only
     * after the grid is notified.
     */
    public boolean isEditModeActivated;
    ProgressDialog progressDialog;

    /**
     * The lists are kept by reference, not copied. A deletion removes the item from the caller's
     * own inner list.
     */
    public PhotoAdapter(List<List<PhotoEntity>> sectionsData, List<String> sectionNames) {
        this.sectionsData = sectionsData;
        this.sectionNames = sectionNames;
    }

    public Context context;

    /**
     * Neither setter notifies the grid, so the caller has to trigger a refresh after replacing
     * data.
     */
    public void setSectionsData(List<List<PhotoEntity>> sectionsData) {
        this.sectionsData = sectionsData;
    }

    public void setSectionNames(List<String> sectionNames) {
        this.sectionNames = sectionNames;
    }

    @Override
    public int getSectionCount() {
        return sectionsData.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        // An empty inner list still gives a section with a header and no items.
        return sectionsData.get(section).size();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_header, parent, false);
        return new MyHeaderViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_item, parent, false);
        return new MyItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, final int section) {
        MyHeaderViewHolder myHeaderViewHolder = (MyHeaderViewHolder) viewHolder;

        String sectionName = sectionNames.get(section);

        myHeaderViewHolder.labelView.setText(sectionName);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, final int section, final int position) {
        MyItemViewHolder myItemViewHolder = (MyItemViewHolder) viewHolder;
        // Here position is the index within the section, not the overall adapter position.
        final PhotoEntity photo = sectionsData.get(section).get(position);

        myItemViewHolder.imageView.setImageBitmap(photo.getImage());

        // Both branches set visibility because holders are recycled. Without the else, a recycled
        // cell could keep a remove button from edit mode.
        if (isEditModeActivated) {
            myItemViewHolder.removeButton.setVisibility(View.VISIBLE);
        } else {
            myItemViewHolder.removeButton.setVisibility(View.GONE);
        }

        // The listener captures section and position at bind time. The full refresh after a delete
        // rebinds every cell so the indices are correct again. For example, removing item 1 of a
        // three-item section makes the old item 2 rebind as item 1.
        myItemViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEditModeActivated) {

                    new MaterialDialog.Builder(context)
                            .title("Delete Photo")
                            .content("Are you sure you want to delete this photo?")
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Every local row with this photo id is visited; only the one
                                    // with this photo's file is deleted and triggers removal of the
                                    // matching remote entry.
                                    List<Photos> pictureList = Photos.findWithQuery(Photos.class, "SELECT * FROM PHOTOS WHERE PHOTO_ID = ?", String.format("%d", photo.getPhotoId()));


                                    for (final Photos selectedPhoto : pictureList) {
                                        if (selectedPhoto != null) {
                                            // Because && short-circuits, delete() is only tried on
                                            // the row whose file name matches. Everything below
                                            // runs only when that delete returns true.
                                            if (selectedPhoto.getFileName().equals(photo.getFileName()) && selectedPhoto.delete()) {

                                                 final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
                                               final FirebaseAuth mAuth = FirebaseAuth.getInstance();
                                                // The remote removal runs off the main thread. Its
                                                // result is not used, since doInBackground returns
                                                // null and onPostExecute is empty.
                                                new AsyncTask<Void, Void, Boolean>() {
                                                    private void removeRemotePhoto() {

                                                        // With no signed-in user, nothing is removed
                                                        // remotely, but the local row, the file and the grid
                                                        // entry are still removed.
                                                        if (mAuth.getCurrentUser() != null) {
                                                            String email = mAuth.getCurrentUser().getEmail();
                                                            // The remote key is built from the photo id and the
                                                            // encoded part of the email before '@'. For example,
                                                            // photo id 42 with the address name@host gives "42_"
                                                            // followed by EncodeString("name").
                                                            String[] splittedEmailString = email.split("@");
                                                            String encodedEmail = splittedEmailString[0];
                                                            encodedEmail = DataModel.getInstance().EncodeString(encodedEmail);

                                                            String photoIDAndEmailId = String.valueOf(selectedPhoto.getPhotoId()) + "_" + encodedEmail;
                                                            DatabaseReference photosRef = mDatabase.child("Photos");
                                                            photosRef.child(photoIDAndEmailId).removeValue();
                                                        }
                                                    }

                                                    @Override
                                                    protected Boolean doInBackground(Void... params) {
                                                        // Remove the photo's entry from the remote database
                                                        removeRemotePhoto();
                                                        return null;
                                                    }

                                                    @Override
                                                    protected void onPostExecute(Boolean result) {

                                                    }
                                                }.execute();

                                                // The photo's file name is used directly as the file
                                                // path. The result of delete() is not checked.
                                                File file = new File(photo.getFileName());
                                                file.delete();

                                                // The item is removed from the shared section list,
                                                // and then every section is redrawn.
                                                List<PhotoEntity> tempList = sectionsData.get(section);
                                                tempList.remove(position);
                                                sectionsData.set(section, tempList);
                                                notifyAllSectionsDataSetChanged();
                                            }
                                        } else {
                                            Toast.makeText(context, "Object not found", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            })
                            .show();

                } else {
                    // A blocking spinner that cannot be cancelled by back or an outside touch
                    // covers the 500 ms before the preview opens.
                    progressDialog = new ProgressDialog(context, 0);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The photo is passed as Gson JSON under a fixed preferences key, not
                            // as an intent extra. The preferences controller is initialised with
                            // this context on every tap, before it is used.
                            PreferencesController.initializeInstance(context);
                            PreferencesController.getInstance().setString(new Gson().toJson(photo), "com.velbero.free.KEY_PHOTO_PREVIEW");
                            Intent nextActivity = new Intent(context, PhotoPreviewActivity.class);
                            context.startActivity(nextActivity);
                            // The spinner is dismissed only after startActivity has been called,
                            // so the grid stays covered until then.
                            progressDialog.dismiss();
                        }
                    }, 500);
                }
            }
        });


    }

    /**
     * Static Class for each itemView
     */

    public static class MyHeaderViewHolder extends HeaderViewHolder {

        TextView labelView;

        MyHeaderViewHolder(View itemView) {
            super(itemView);
            // The label view is looked up once per holder and reused each time a header is bound.
            labelView = (TextView) itemView.findViewById(R.id.label);

        }
    }

    public static class MyItemViewHolder extends ItemViewHolder {

        ImageView imageView;
        ImageButton removeButton;

        MyItemViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder. onBindItemViewHolder then sets the image
            // and the remove-button visibility on each bind.
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            removeButton = (ImageButton) itemView.findViewById(R.id.removeButton);

        }
    }

}
