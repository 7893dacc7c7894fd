/*
 * Keeps the app's users, photos and per-user flags in a local record store and in PNG files under
 * the app's data folder, and copies users and new photos to the Firebase Realtime Database for the
 * signed-in account. getInstance must run first, because it sets the storage paths from
 * AppConfigConstant.type and the static auth and database handles that the other methods read,
 * several of them through INSTANCE rather than this. Saving a photo or a user writes the file,
 * saves the record, then uploads on an AsyncTask under a key built from the encoded local part of
 * the account e-mail. Flags are string entries handled by getConfiguration, setConfiguration and
 * deleteConfiguration.
 */
package com.velbero.free.velbero.Models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velbero.free.velbero.AppConfigConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DataModel {

    /**
     * Shared instance that getInstance creates on its first call and returns on every later call.
     */
    private static DataModel INSTANCE = null;
    private static FirebaseAuth mAuth;
    /**
     * Root reference of the Firebase database, set once by getInstance; each upload and removal
     * goes through its "Users" or "Photos" child.
     */
    public static DatabaseReference mDatabase;

    public String dataDirectoryPath;
    public String dbPath;
    public String rootDirectoryPath;

    /**
     * Builds the instance once and picks one of three package data folders from
     * AppConfigConstant.type. If the type matches none of the three, all three paths stay null.
     */
    public static DataModel getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DataModel();

            if (AppConfigConstant.type == AppConfigConstant.Type.FACE)
            {
                INSTANCE.dbPath = "/data/data/com.velbero.free.velbero.face/databases/velbeRo.db";
                INSTANCE.dataDirectoryPath = "/data/data/com.velbero.free.velbero.face/";
                // dataDirectoryPath already ends in "/", so this string holds "//files".
                // java.io.File collapses the repeated separator, so paths built from File.getPath
                // later contain a single slash.
                INSTANCE.rootDirectoryPath = INSTANCE.dataDirectoryPath  + "/files/VelbeRo";
            }
            else if ( AppConfigConstant.type == AppConfigConstant.Type.PREGNENCY)
            {
                INSTANCE.dbPath = "/data/data/com.velbero.free.velbero.pregnency/databases/velbeRo.db";
                INSTANCE.dataDirectoryPath = "/data/data/com.velbero.free.velbero.pregnency/";
                INSTANCE.rootDirectoryPath = INSTANCE.dataDirectoryPath + "/files/VelbeRo";
            }
            else  if ( AppConfigConstant.type == AppConfigConstant.Type.WEIGHT)
            {
                INSTANCE.dbPath = "/data/data/com.velbero.free.velbero.weight/databases/velbeRo.db";
                INSTANCE.dataDirectoryPath = "/data/data/com.velbero.free.velbero.weight/";
                INSTANCE.rootDirectoryPath = INSTANCE.dataDirectoryPath + "/files/VelbeRo";
            }

            // The Firebase handles are set only on the first call, together with INSTANCE, so no
            // other method may run before getInstance has run at least once.
            mDatabase = FirebaseDatabase.getInstance().getReference();
            mAuth = FirebaseAuth.getInstance();

        }

        return INSTANCE;
    }

    /**
     * Firebase Realtime Database keys may not contain '.', so every dot becomes '_'. For example,
     * "first.last" becomes "first_last".
     */
    public  String EncodeString(String str)
    {
        return str.replace(".","_");
    }

    /**
     * Turns every underscore into a dot, so "first_last" becomes "first.last". Underscores that
     * were in the text before encoding are turned into dots as well.
     */
    public   String DecodeString(String str)
    {
        return str.replace("_",".");
    }

    /**
     * Writes the bitmap as a PNG in the user's folder "<root>/<name>_<userId>" and then hands off
     * to SaveUserPhoto. For name "Demo", userId 3 and 7 stored photos, the file is
     * "<root>/Demo_3/Demo_<timestamp>_8.png".
     */
    public boolean SavePhoto(Bitmap bmp, int userId, String name,float userWeight, float captureX, float captureY1,float captureY2)
    {
        String Location = "";

        // This count is used only in the file name. The record's photo id comes from MaxPhotoId in
        // SaveUserPhoto, so the two numbers can differ.
        int imageId = Photos.listAll(Photos.class).size() + 1;
        // Root folder for all stored images
        File filepath = new File(INSTANCE.rootDirectoryPath);
        if(!filepath.exists())
        {
            // Only the shared root folder is created here. The per-user folder must already exist,
            // which CreateUser ensures; if it does not, createNewFile throws and the method
            // returns false.
            filepath.mkdirs();
        }
        String rootLocation = filepath.getPath().toString();
        Date now = new Date();
        // The timestamp has the form month abbreviation, day, year, hour, minute and second joined
        // by underscores. It keeps files of the same user apart within the same count.
        SimpleDateFormat ft = new SimpleDateFormat("MMM_dd_yyyy_HH_mm_ss");
        String dt = ft.format(now);

        Location = String.format("%s/%s", rootLocation,String.format("%s_%d",name,userId));
        Log.v("USER", Location);

        String fileName = String.format("%s_%s_%d.png", name,  dt, imageId); // Create a name for the saved image
        Log.v("USER", fileName);


        String imageLoc =  String.format("%s/%s", Location,fileName);


        // The month label, such as a "MMM yyyy" string, is stored with the photo, and
        // GetUserPhotoAlbum groups photos into sections by it.
        SimpleDateFormat monthYearFormat = new SimpleDateFormat ("MMM yyyy");
        String monthYear = monthYearFormat.format(now);


        try {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // For PNG the quality argument has no effect; the image is stored lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            File filePath = new File(Location , fileName);
            filePath.createNewFile();

            try (FileOutputStream fos =  new FileOutputStream(filePath)) {
                fos.write(byteArray);
            }
        } catch(Exception e) {
            // No record is saved for a photo whose file could not be written.
            return false;
        }
        // Passing false as isServerData lets SaveUserPhoto upload the new photo to Firebase.
        return SaveUserPhoto(userId,Location, fileName, captureX, captureY1, captureY2,userWeight,now,monthYear,bmp,imageLoc,false);
    }

    /**
     * Stores a photo that was downloaded from Firebase. The owner is found by the photo's user id,
     * and the file is written the same way as in SavePhoto. The capture lines, weight, date and
     * month label are taken from the downloaded record instead of being newly made.
     */
    public boolean SavePhotoFromFirebase(Bitmap bmp, Photos userphoto)
    {
        String Location = "";

        User user;
      List<User> users = User.findWithQuery(User.class,
                        "SELECT * FROM USER WHERE USER_ID = ?", String.format("%d", userphoto.getUserId()));
                // If no local user has this id, nothing is written and the method returns false.
                // Users therefore have to be restored before their photos.
                if (users.size() > 0) {
                    user = users.get(0);
                } else {
                    return false;
                }

        int imageId = Photos.listAll(Photos.class).size() + 1;
        // Root folder for all stored images
        File filepath = new File(INSTANCE.rootDirectoryPath);
        if(!filepath.exists())
        {
            filepath.mkdirs();
        }
        String rootLocation = filepath.getPath().toString();
        Date now = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("MMM_dd_yyyy_HH_mm_ss");
        String dt = ft.format(now);

        Location = String.format("%s/%s", rootLocation,String.format("%s_%d",user.getName(),userphoto.getUserId()));
        Log.v("USER", Location);

        String fileName = String.format("%s_%s_%d.png", user.getName(),  dt, imageId); // Create a name for the saved image
        Log.v("USER", fileName);


        String imageLoc =  String.format("%s/%s", Location,fileName);


        try {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            File filePath = new File(Location , fileName);
            filePath.createNewFile();

            try (FileOutputStream fos =  new FileOutputStream(filePath)) {
                fos.write(byteArray);
            }
        } catch(Exception e) {
            // No record is saved for a photo whose file could not be written.
            return false;
        }
        // Passing true as isServerData keeps SaveUserPhoto from uploading the photo back to the
        // server.
        boolean saved = SaveUserPhoto(user.getUserId(),Location, fileName, userphoto.getGridLineX(), userphoto.getGridLineY1(), userphoto.getGridLineY2(),userphoto.getUserWeight(),userphoto.getDateStamp(),userphoto.getMonthYearString(),bmp,imageLoc,true);
        // The restored photo keeps its id, which names its Firebase record
        Photos restored = Photos.last(Photos.class);
        restored.setPhotoId(userphoto.getPhotoId());
        restored.save();
        return saved;
    }

    /**
     * Compresses the bitmap to PNG and Base64-encodes it. Base64.DEFAULT puts line breaks into the
     * output, and StringToBitMap decodes it with the same flag.
     */
    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos=new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        byte [] b=baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Returns null if the text is not valid Base64, since Base64.decode throws and the catch
     * returns null. BitmapFactory.decodeByteArray also returns null when the bytes are not an
     * image.
     */
    public  Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Saves the photo record locally right away and returns true no matter how the upload turns
     * out. The Firebase write runs later on an AsyncTask and only reports its result to the log.
     */
    public boolean SaveUserPhoto(final int userId, String Loc, String fileName,float captureX, float captureY1, float captureY2, double userWeight, Date now, String monthYear,final Bitmap bmp,String imageLoc,final boolean isServerData)
    {
        // The record id is one more than the highest stored photo id, so ids stay unique even
        // after photos have been deleted. With ids 2 and 9 stored, the new id is 10.
        int imageId = MaxPhotoId() + 1;
        final Photos userPhotos = new Photos(userId, captureY2, captureY1, imageId,now, Loc,captureX,userWeight,monthYear,imageLoc);
        userPhotos.save();

        final int photoId = imageId;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Without a signed-in account the photo is only kept locally.
                if (mAuth.getCurrentUser() != null)
                {
                    if (isServerData == false) {
                        Log.v("", "User email is " + mAuth.getCurrentUser().getEmail());
                        String email = mAuth.getCurrentUser().getEmail();
                        // With the account "first.last@host", part1 is "first.last" and photo id
                        // 10 gives the key "10_first_last".
                        String[] parts = email.split("@");
                        String part1 = parts[0];

                        // Firebase key: "<photoId>_<encoded local part of the e-mail>"
                        email = INSTANCE.EncodeString(part1);
                        String id = String.valueOf(photoId);
                        email = id + "_" + email;
                        // The owner e-mail and the Base64 image are set on the record object after
                        // it was saved, so they go only into the uploaded copy unless the record
                        // is saved again.
                        userPhotos.setOwnerEmail(mAuth.getCurrentUser().getEmail());
                        userPhotos.setImageString(BitMapToString(bmp));
                        mDatabase.child("Photos").child(email).setValue(userPhotos, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError error, DatabaseReference ref) {
                                if (error == null) {
                                    Log.v("FIREBASEDATABASE", "Successfully added");
                                } else {
                                    Log.v("FIREBASEDATABASE", error.getMessage());
                                    Log.v("FIREBASEDATABASE", error.getDetails());

                                }
                            }
                        });
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
            }

        }.execute();

        return true;
    }

    /**
     * Creates a user with id MaxUserId()+1 and writes the profile picture to
     * "<root>/<name>_<id>/<name>_<id>.png". It then makes this user the only default and uploads
     * the user. An exception from file creation or writing is passed on to the caller before the
     * user record is saved.
     */
    public void CreateUser(String userName,double captureX, double captureY1, double captureY2,String password,final Bitmap bmp) throws Exception
    {
        final int userId = MaxUserId() + 1;

        // The user starts with grid lines hidden, camera-roll saving on and weight capture off.
        // The capture-line positions are taken from the arguments.
        final User user = new User(password, userName,true);

        user.setGridLineX(captureX);
        user.setGridLineY1(captureY1);
        user.setGridLineY2(captureY2);
        user.setUserId(userId);
        user.setSaveToCameraRoll(true);
        user.setShowGridLines(false);
        user.setDefault(true);
        user.setCaptureWeight(false);
        // The folder name "<name>_<id>", for example "Demo_4", is also the user's imageName. Later
        // Firebase key building reads imageName, so this value ties the local user to its server
        // record.
        final  String folderName = String.format("%s_%d",userName,userId);
        user.setImageName(folderName);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        // Root folder for all stored images
        File filepath = new File(INSTANCE.rootDirectoryPath);

            Boolean created = true;
            if (!filepath.exists()){
                created = filepath.mkdirs();
            }

        // If the root folder cannot be made, no picture is written and fileLocation stays unset,
        // but the user is still saved below.
        if (created == true)
        {
            File folder = new File(filepath.getPath() + File.separator +  folderName);
            folder.mkdirs();

            File filePath = new File(folder.getPath() +  File.separator + folderName + ".png");
            filePath.createNewFile();

            user.setFileLocation(filePath.getPath().toString());

            try (FileOutputStream fos =  new FileOutputStream(filePath)) {
                fos.write(byteArray);
            }
        }

        user.save();
        // This clears the default flag on every other local user, so the one just saved becomes
        // the only default.
        ChangeDefaultUser(userId);

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                if (mAuth.getCurrentUser() != null)
                {
                    Log.v("", "User email is " + mAuth.getCurrentUser().getEmail());
                    user.setOwnerEmail(mAuth.getCurrentUser().getEmail());
                    user.setProfileImage(BitMapToString(bmp));
                    String email = mAuth.getCurrentUser().getEmail();
                    String[] parts = email.split("@");
                    String part1 = parts[0];

                    email = INSTANCE.EncodeString(part1);

                    // The Firebase key is "<name>_<id>_<encoded local part>". For example,
                    // "Demo_4" and "first.last@host" give "Demo_4_first_last".
                    email = folderName + "_" + email;
                mDatabase.child("Users").child(email).setValue(user, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                        if ( error == null) {
                            Log.v("FIREBASEDATABASE", "Successfully added");
                            // After the new user is stored, every local user's default flag is
                            // pushed to the server. This is needed because ChangeDefaultUser has
                            // changed those flags locally.
                            List<User> users = User.listAll(User.class);
                            if (users.size() > 0) {
                                for (User user : users) {
                                    updateFirebaseRecord(user);
                                }
                            }
                        }
                        else
                        {
                            Log.v("FIREBASEDATABASE", error.getMessage());
                            Log.v("FIREBASEDATABASE", error.getDetails());
                        }
                    }
                });
            }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {

            }

        }.execute();
    }

    /**
     * Restores a user downloaded from Firebase. It keeps the server's user id, rebuilds imageName
     * and the picture file the same way CreateUser does, and saves the record. It does not change
     * default flags and does not upload anything.
     */
    public void CreateUserFromFirebase(User user, Bitmap profileImage) throws Exception
    {
        final int userId = user.getUserId();

        final  String folderName = String.format("%s_%d",user.getName(),userId);
        user.setImageName(folderName);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        profileImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        // Root folder for all stored images
        File filepath = new File(rootDirectoryPath);

        Boolean created = true;
        if (!filepath.exists()){
            created = filepath.mkdirs();
        }

        if (created == true)
        {
            File folder = new File(filepath.getPath() + File.separator +  folderName);
            folder.mkdirs();

            File filePath = new File(folder.getPath() +  File.separator + folderName + ".png");
            filePath.createNewFile();

            user.setFileLocation(filePath.getPath().toString());

            try (FileOutputStream fos =  new FileOutputStream(filePath)) {
                fos.write(byteArray);
            }
        }

        user.save();
    }

    /**
     * Sets the default flag to true only on the user whose id matches and saves every user. If no
     * user has that id, every flag ends up false.
     */
    public void ChangeDefaultUser(int userId)
    {
        List<User> users =  User.listAll(User.class);
        if (users.size() > 0)
        {
            for (User user : users)
            {
                user.setDefault(userId == user.getUserId());
                user.save();
            }
        }
    }

    /**
     * Needs a signed-in account, since getCurrentUser is used without a null check; the caller
     * checks this first. Only the "password" child of the user's server record is overwritten.
     */
    public void updatePasswordFirebaseRecord(final User user)
    {
        String email = mAuth.getCurrentUser().getEmail();
        String[] parts = email.split("@");
        String part1 = parts[0];

        email = INSTANCE.EncodeString(part1);

        email = user.imageName + "_" + email;

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference subRef = firebaseDatabase.getReference("Users");
        subRef.child(email).child("password").setValue(user.getPassword());
    }

    /**
     * Needs a signed-in account. It writes the same value to both "isDefault" and "default" under
     * the user's key, which is built from imageName as in CreateUser.
     */
    public void updateFirebaseRecord(final User user)
    {
        String email = mAuth.getCurrentUser().getEmail();
        String[] parts = email.split("@");
        String part1 = parts[0];

        email = INSTANCE.EncodeString(part1);

        email = user.imageName + "_" + email;

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference subRef = firebaseDatabase.getReference("Users");
        DatabaseReference   userRef = subRef.child(email);

        userRef.child("isDefault").setValue(user.isDefault);
        userRef.child("default").setValue(user.isDefault);
    }

    public int CountUsers()
    {
        return User.listAll(User.class).size();
    }

    /**
     * Copies password, capture lines and option flags from settings onto the first user marked
     * default. If there is no default user, nothing changes. The change stays local.
     */
    public void UpdateDefaultUser(Settings settings)
    {
        List<User> users =  User.findWithQuery(User.class, "SELECT * FROM USER WHERE IS_DEFAULT = 1");
        if (users != null && users.size() > 0)
        {
            User user = users.get(0);
            user.setPassword(settings.getPassword());
            user.setGridLineX(settings.getGridLineX());
            user.setGridLineY1(settings.getGridLineY1());
            user.setGridLineY2(settings.getGridLineY2());
            user.setSaveToCameraRoll(settings.isSaveToCameraRoll());
            user.setShowGridLines(settings.isShowGridLines());
            user.setCaptureWeight(settings.isCaptureWeight());
            user.save();
        }
    }

    /**
     * Makes the same local update as UpdateDefaultUser, then sends only the password to Firebase
     * on an AsyncTask when an account is signed in.
     */
    public void UpdateDefaultUserPassword(Settings settings)
    {
        List<User> users =  User.findWithQuery(User.class, "SELECT * FROM USER WHERE IS_DEFAULT = 1");
        if (users != null && users.size() > 0)
        {
            final User user = users.get(0);
            user.setPassword(settings.getPassword());
            user.setGridLineX(settings.getGridLineX());
            user.setGridLineY1(settings.getGridLineY1());
            user.setGridLineY2(settings.getGridLineY2());
            user.setSaveToCameraRoll(settings.isSaveToCameraRoll());
            user.setShowGridLines(settings.isShowGridLines());
            user.setCaptureWeight(settings.isCaptureWeight());
            user.save();

            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    if (mAuth.getCurrentUser() != null)
                    {
                        Log.v("", "User email is " + mAuth.getCurrentUser().getEmail());
                        updatePasswordFirebaseRecord(user);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                }

            }.execute();
        }
    }

    /**
     * Looks up the record whose store id equals userId. If there is none, settings is left
     * unchanged. Otherwise settings gets the passed userId and the user's fields.
     */
    public void GetUser(Settings settings, int userId)
    {
        User user = User.findById(User.class, userId);
        if (user != null)
        {
            settings.setUserId(userId);
            settings.setName(user.getName());
            settings.setPassword(user.getPassword());
            settings.setGridLineX(user.getGridLineX());
            settings.setGridLineY1(user.getGridLineY1());
            settings.setGridLineY2(user.getGridLineY2());
            settings.setSaveToCameraRoll(user.isSaveToCameraRoll());
            settings.setShowGridLines(user.isShowGridLines());
            settings.setDefault(user.isDefault());
            settings.setCaptureWeight(user.isCaptureWeight());
            settings.setFileLocation(user.getFileLocation());
            settings.setImageName(user.getImageName());
        }
    }

    /**
     * Fills settings from the first user whose IS_DEFAULT is 1 and returns true. If there is no
     * such user, it returns false and settings is untouched.
     */
    public boolean GetDefaultUser(Settings settings)
    {
        List<User> users =  User.findWithQuery(User.class, "SELECT * FROM USER WHERE IS_DEFAULT = 1");
        if (users != null && users.size() > 0)
        {
            User user = users.get(0);
            settings.setUserId(user.getUserId());
            settings.setName(user.getName());
            settings.setPassword(user.getPassword());
            settings.setGridLineX(user.getGridLineX());
            settings.setGridLineY1(user.getGridLineY1());
            settings.setGridLineY2(user.getGridLineY2());
            settings.setSaveToCameraRoll(user.isSaveToCameraRoll());
            settings.setShowGridLines(user.isShowGridLines());
            settings.setDefault(user.isDefault());
            settings.setCaptureWeight(user.isCaptureWeight());
            settings.setFileLocation(user.getFileLocation());
            settings.setImageName(user.getImageName());
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when there are no users, so the first user CreateUser makes gets id 1.
     */
    public int MaxUserId()
    {
        int max = 0;
        for (User user : User.listAll(User.class)) {
            max = Math.max(max, user.getUserId());
        }
        return max;
    }

    public int CountUserPhotos(int userId)
    {
        List<Photos> photos = Photos.findWithQuery(Photos.class,
                "SELECT * FROM PHOTOS WHERE USER_ID = ?", String.format("%d",userId));
        return photos.size();
    }

    /**
     * Clears the default flag on every local user; the server records are not changed.
     */
    public void ChangeDefaultValueForAllUsers()
    {
        List<User> users = User.listAll(User.class);
        if (users.size() > 0)
        {
            for (User user : users)
            {
                user.setDefault(false);
                user.save();
            }

        }
    }

    /**
     * Removes the user's record under "Users" using the imageName-based key. Without a signed-in
     * account it does nothing.
     */
    public void removeChildFromFirebase(final User user)
    {
        if (mAuth.getCurrentUser() != null)
        {
            Log.v("", "User email is " + mAuth.getCurrentUser().getEmail());
            String email = mAuth.getCurrentUser().getEmail();
            String[] parts = email.split("@");
            String part1 = parts[0];

            email = INSTANCE.EncodeString(part1);

            email = user.imageName + "_" + email;
            mDatabase.child("Users").child(email).removeValue();
        }
    }
    /**
     * Deletes the local user record first and then, if signed in, the server record with the same
     * key as removeChildFromFirebase. An unknown id does nothing.
     */
    public void DeleteUser(int userId) {
        final User user =  User.findById(User.class, userId);
        if (user != null)
        {
            user.delete();

            if (mAuth.getCurrentUser() != null)
            {
                Log.v("", "User email is " + mAuth.getCurrentUser().getEmail());
                String email = mAuth.getCurrentUser().getEmail();
                String[] parts = email.split("@");
                String part1 = parts[0];

                email = INSTANCE.EncodeString(part1);

                email = user.imageName + "_" + email;
                mDatabase.child("Users").child(email).removeValue();
            }
        }
    }

    /**
     * Scans all photo records for the largest photoId and returns 0 if there are none.
     */
    public int MaxPhotoId()
    {
        List<Photos> allPhotos =  Photos.listAll(Photos.class);
        int max = 0;
        for (Photos photo:allPhotos) {
            if (max < photo.photoId)
            {
                max = photo.photoId;
            }
        }
        return max;
    }

    /**
     * Builds album sections for the user's photos, one section per month label. The photos are
     * read from the store in ascending DATE_STAMP order, and the list passed in is not read.
     */
    public AlbumEntity GetUserPhotoAlbum(List<Photos> photos,int userId)
    {
        AlbumEntity list;
        String firstLabel = "";
        AlbumRowEntity current = null;
        AlbumSectionEntity currentEntity = null;
        list = new AlbumEntity();

        List<Photos> userPhotos = Photos.findWithQuery(Photos.class,
                "SELECT * FROM PHOTOS WHERE USER_ID = ? ORDER BY DATE_STAMP ASC", String.format("%d",userId));
        if (userPhotos.size() > 0) {

            // Group photos into one section per month
            for (int i = 0; i < userPhotos.size(); i++) {
                Photos pic = userPhotos.get(i);

                // A new section starts on the first photo and whenever the label changes. Before
                // that, the row being filled is added to the section so far, and a copy of that
                // section goes into the album. For labels A, A, B this gives section A with one
                // row of 2 photos and section B with one row of 1 photo.
                if (firstLabel.length() == 0 || ( !firstLabel.equals(pic.getMonthYearString())))
                {
                    firstLabel = pic.getMonthYearString();
                    if (current != null)
                    {
                        currentEntity.AddRow(current);
                    }
                    if (currentEntity != null)
                    {
                        list.AddSection(currentEntity.copy());
                    }

                    currentEntity = new AlbumSectionEntity();

                    currentEntity = currentEntity.initWithTitle(firstLabel);
                    current = new AlbumRowEntity();
                }

                // Each section has exactly one row, which holds every photo of that month.
                current.AddImage(pic, false);
            }
            // Only the last month's row is reversed, so it lists newest first. Rows of earlier
            // months keep their oldest-first order.
            Collections.reverse(current.images);

            if (current != null && current.images.size() > 0)
            {
                currentEntity.AddRow(current);
            }

            // The last section is added itself, not a copy, because nothing changes it afterwards.
            if (currentEntity != null && currentEntity.RowCount() > 0)
            {
                list.AddSection(currentEntity);
            }

            Log.v("", "User Photos Found");

        }
        else {
            Log.v("", "User Photos Not Found");
        }

        return list;

    }

    /**
     * Decodes the file of the user's newest photo by DATE_STAMP. It returns null if the user has
     * no photos, and BitmapFactory.decodeFile also returns null when the file is missing or
     * unreadable.
     */
    public Bitmap GetLastUserPhoto(int userId)
    {
        List<Photos> lastPic = Photos.findWithQuery(Photos.class,
                "SELECT * FROM PHOTOS WHERE USER_ID = ? ORDER BY DATE_STAMP DESC LIMIT 1", String.format("%d",userId));
        if (lastPic.size() > 0) {
            Photos photo = lastPic.get(0);
            File imgFile = new  File(photo.getFileName());
            BitmapFactory.Options options = new BitmapFactory.Options();
            return BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);
        }
        return null;
    }

    /**
     * Stores "1" or "0" under "SHOWLASTPIC<userId>", for example "SHOWLASTPIC4" for user 4. The
     * other flags below follow the same pattern with their own prefix.
     */
    public void SetShowLastPhoto(boolean showLastPhoto, int userId)
    {
        String key = String.format("SHOWLASTPIC%d", userId);
        if (showLastPhoto)
        {
            setConfiguration(key, "1");
        }
        else
        {
            setConfiguration(key,"0");
        }
    }

    public boolean ShowLastPhoto(int userId)
    {
        String key = String.format("SHOWLASTPIC%d", userId);
        String value = getConfiguration(key);
        // Defaults to true when no setting is stored
        if (value != null && Integer.valueOf(value) == 0)
        {
            return false;
        }
        return true;
    }

    public void DeleteShowLastPhotoSetting(int userId)
    {
        String key = String.format("SHOWLASTPIC%d", userId);
        deleteConfiguration(key);
    }

    public void SetUseRearCamera(boolean rearCamera, int userId)
    {
        String key = String.format("USEREARCAMERA%d", userId);
        if (rearCamera)
        {
            setConfiguration(key, "1");
        }
        else
        {
            setConfiguration(key,"0");
        }
    }

    /**
     * Reads "USEREARCAMERA<userId>". When nothing is stored the rear camera is used, and only "0"
     * turns it off.
     */
    public boolean UseRearCamera(int userId)
    {
        String key = String.format("USEREARCAMERA%d", userId);
        String value = getConfiguration(key);
        if (value != null && Integer.valueOf(value) == 0)
        {
            return false;
        }
        return true;
    }

    public void DeleteUseRearCameraSetting(int userId)
    {
        String key = String.format("USEREARCAMERA%d", userId);
        deleteConfiguration(key);
    }

    public void SetFirstPhoto(boolean first, int userId)
    {
        String key = String.format("FIRSTFOR%d", userId);
        if (first)
        {
            setConfiguration(key, "1");
        }
        else
        {
            setConfiguration(key,"0");
        }
    }

    /**
     * Reads "FIRSTFOR<userId>". It gives true until SetFirstPhoto(false, …) stores "0", and true
     * again after DeleteFirstPhotoSetting removes the entry.
     */
    public boolean IsFirstPhoto(int userId)
    {
        String key = String.format("FIRSTFOR%d", userId);
        String value = getConfiguration(key);
        if (value != null && Integer.valueOf(value) == 0)
        {
            return false;
        }
        return true;
    }

    public void DeleteFirstPhotoSetting(int userId)
    {
        String key = String.format("FIRSTFOR%d", userId);
        deleteConfiguration(key);
    }

    public void SetFirstPhotoPreview(boolean flag, int userId)
    {
        String key = String.format("FIRSTPREVIEWFOR%d", userId);
        if (flag)
        {
            setConfiguration(key, "1");
        }
        else
        {
            setConfiguration(key,"0");
        }
    }

    /**
     * Reads "FIRSTPREVIEWFOR<userId>" with the same rule: missing or not "0" means true.
     */
    public boolean IsFirstPhotoPreview(int userId)
    {
        String key = String.format("FIRSTPREVIEWFOR%d", userId);
        String value = getConfiguration(key);
        if (value != null && Integer.valueOf(value) == 0)
        {
            return false;
        }
        return true;
    }

    public void DeleteFirstPhotoPreviewSetting(int userId)
    {
        String key = String.format("FIRSTPREVIEWFOR%d", userId);
        deleteConfiguration(key);
    }

    /**
     * Removes the newest entry for the key before saving the new one, so that in the usual case a
     * key holds a single entry.
     */
    public void setConfiguration(String key, String value)
    {
        deleteConfiguration(key);
        UserDefinedSettings setting = new UserDefinedSettings();
        setting.setKey(key);
        setting.setStringValue(value);
        setting.save();
    }

    /**
     * Deletes at most one entry, the one with the greatest DATE_VALUE. Older entries with the same
     * key stay.
     */
    public void deleteConfiguration(String key)
    {
        List<UserDefinedSettings> entries = UserDefinedSettings.findWithQuery(UserDefinedSettings.class,
                "SELECT * FROM USER_DEFINED_SETTINGS WHERE KEY = ? ORDER BY DATE_VALUE DESC LIMIT 1", key);
        if (entries.size() > 0) {
            UserDefinedSettings settings = entries.get(0);
            settings.delete();
        }
    }

    /**
     * Returns the string value of the entry with the greatest DATE_VALUE for the key, or null if
     * the key has none. The flag readers above treat null as "on".
     */
    public String getConfiguration(String key)
    {
        String toReturn = null;
        List<UserDefinedSettings> entries = UserDefinedSettings.findWithQuery(UserDefinedSettings.class,
                "SELECT * FROM USER_DEFINED_SETTINGS WHERE KEY = ? ORDER BY DATE_VALUE DESC LIMIT 1", key);
        if (entries.size() > 0) {

            UserDefinedSettings settings = entries.get(0);
            toReturn = settings.getStringValue();
        }
        return  toReturn;
    }



}
