/*
 * Builds camera, gallery-pick and crop intents that all write to one working temp image file, and
 * keeps a backup copy of that file that can be restored later. getInstance hands out the one
 * shared instance and records the activity used for toasts, the internal files folder and package
 * queries. The first call stores whatever activity it gets, even null. Camera and gallery intents
 * point EXTRA_OUTPUT at the temp file, and cropImageFromCameraIntent then feeds that same file to
 * a crop activity. makeOriginal and resetOriginal copy between the temp and backup files, while
 * getImageFromGallery and makeFileFromBitmap overwrite the temp file from a file or a bitmap.
 */
package com.welratec.myoutfitdesigner.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Singleton helper that builds camera, gallery and crop intents around one working temp image and
 * one backup copy. Throughout, isPNG false means the .jpg files and JPEG settings, and isPNG true
 * means the .png files.
 */
public class SelectPhoto {

    public String product_url=null;
    public final static int CROP_FROM_CAMERA = 2;
    public final static int PICK_FROM_CAMERA = 1;
    public final static int CROP_FROM_GALLERY = 0;
    public final static int CROP_FILE = 3;
    /**
     * The names start with a dot and the files sit directly in the storage root or the files
     * folder. So there is one working file and one backup per format, shared by every caller.
     */
    private static final String TEMP_IMAGE_JPG = ".tempImage.jpg";
    private static final String TEMP_IMAGE_PNG = ".tempImage.png";
    private static final String ORIGINAL_IMAGE_JPG = ".originalImage.jpg";
    private static final String ORIGINAL_IMAGE_PNG = ".originalImage.png";
    public final static String IMAGE_RESULT = "data";
    /**
     * Static and shared by every method. Each getInstance call with a non-null activity replaces
     * it.
     */
    private static Activity activity;
    private static SelectPhoto selectPhoto;
    /**
     * Cover output is 1040 by 340 pixels and profile output is 300 by 300. getAspectRatio sends
     * these as outputX/outputY, and makeFileFromBitmap scales JPEG bitmaps to them. They are
     * protected, so a subclass can change them.
     */
    protected int coverY = 340;
    protected int coverX = 1040;
    protected int profileX = 300;
    protected int profileY = 300;
    /**
     * Sent as the noFaceDetection extra by both crop intents.
     */
    protected boolean noFaceDetection = false;

    /**
     * The activity of the latest call that passes one is stored, so toasts and package queries
     * go through a live screen. Every call returns the same instance.
     */
    public static SelectPhoto getInstance(Activity activity) {
        // Only the first call creates the instance. Later calls passing null keep the previously
        // stored activity.
        if (selectPhoto == null) {
            selectPhoto = new SelectPhoto();
            SelectPhoto.activity = activity;
            return selectPhoto;
        } else {
            if (activity != null)
                SelectPhoto.activity = activity;
            return selectPhoto;
        }
    }

    /**
     * Goes through getTempFile, so the file is created on disk if it is absent.
     */
    private Uri getTempUri(boolean isPNG) {
        return Uri.fromFile(getTempFile(isPNG));
    }

    /**
     * On mounted external storage the file sits in the storage root, otherwise in the app's files
     * folder.
     * createNewFile leaves an existing file as it is, so earlier contents survive. If it throws, a
     * toast is shown and the File is still returned.
     */
    public File getTempFile(boolean isPNG) {
        File f;
        if (isSDCARDMounted()) {

            f = new File(Environment.getExternalStorageDirectory(), !isPNG ? TEMP_IMAGE_JPG : TEMP_IMAGE_PNG);
            try {
                //noinspection ResultOfMethodCallIgnored
                f.createNewFile();
            } catch (IOException e) {
                Toast.makeText(activity, "File IO issue(SD Card)!", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            f = new File(activity.getFilesDir(), !isPNG ? TEMP_IMAGE_JPG : TEMP_IMAGE_PNG);
            try {
                //noinspection ResultOfMethodCallIgnored
                f.createNewFile();
            } catch (IOException e) {
                Toast.makeText(activity, "File IO issue(Internal Memory)!", Toast.LENGTH_LONG)
                        .show();

            }
        }
        return f;
    }

    /**
     * Same location rules and error handling as getTempFile, but with the backup name. Because
     * createNewFile keeps an existing file, the backup survives until makeOriginal overwrites it.
     */
    public File getOriginalFile(boolean isPNG) {
        File f;
        if (isSDCARDMounted()) {

            f = new File(Environment.getExternalStorageDirectory(), !isPNG ? ORIGINAL_IMAGE_JPG : ORIGINAL_IMAGE_PNG);
            try {
                //noinspection ResultOfMethodCallIgnored
                f.createNewFile();
            } catch (IOException e) {
                Toast.makeText(activity, "File IO issue(SD Card)!", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            f = new File(activity.getFilesDir(), !isPNG ? ORIGINAL_IMAGE_JPG : ORIGINAL_IMAGE_PNG);
            try {
                //noinspection ResultOfMethodCallIgnored
                f.createNewFile();
            } catch (IOException e) {
                Toast.makeText(activity, "File IO issue(Internal Memory)!", Toast.LENGTH_LONG)
                        .show();

            }
        }
        return f;
    }

    /**
     * Only the exact MEDIA_MOUNTED state counts; any other state, read-only included, falls back
     * to internal storage.
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * EXTRA_OUTPUT asks the camera app to write the full photo into the temp file. isPNG only
     * picks the file name; no format extra is sent.
     */
    public Intent chooseImageFromCameraIntent(boolean isPNG) {

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        final Uri mImageCaptureUri = getTempUri(isPNG);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                mImageCaptureUri);

        return intent;
    }

    public Intent getCropImageFromGalleryIntent
            (boolean isCoverPic, boolean isPNG) {
        // return-data false together with EXTRA_OUTPUT asks the picker to write the cropped result
        // into the temp file rather than return a bitmap in the result intent.
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        getAspectRatio(intent, isPNG, isCoverPic);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                getTempUri(isPNG));
        // Passes the enum name as a string, "PNG" or "JPEG".
        intent.putExtra("outputFormat", (isPNG ? Bitmap.CompressFormat.PNG.toString() : Bitmap.CompressFormat.JPEG.toString()));
        intent.putExtra("noFaceDetection", noFaceDetection);
        return intent;

    }

    /**
     * Returns null when no activity answers the crop action, so callers must check the result
     * before starting it.
     */
    public Intent cropImageFromCameraIntent(boolean isCoverPic, boolean isPNG) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        List<ResolveInfo> list = activity.getPackageManager().
                queryIntentActivities(intent, 0);

        int size = list.size();

        if (size == 0) {
            return null;
        } else {
            // The crop source is the temp file that the camera intent wrote.
            intent.setData(getTempUri(isPNG));

            intent.setClassName("com.android.camera", "com.android.camera.CropImage");

            intent.putExtra("crop", "true");
            getAspectRatio(intent, isPNG, isCoverPic);
            // Unlike the gallery intent, this asks for the cropped bitmap to come back in the
            // result intent. makeFileFromBitmap can then write it to the temp file.
            intent.putExtra("return-data", true);
            intent.putExtra("outputFormat", (isPNG ? Bitmap.CompressFormat.PNG.toString() : Bitmap.CompressFormat.JPEG.toString()));
            intent.putExtra("noFaceDetection", noFaceDetection);

            // The copy keeps the data and all the extras set above. Setting its component to the
            // first match from the query replaces the class name set earlier.
            Intent i = new Intent(intent);
            ResolveInfo res = list.get(0);

            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            return i;
        }
    }

    /**
     * For JPEG, covers get aspect 260:85 and output 1040 by 340; 260 and 85 each times 4 give 1040
     * and 340, so the ratios agree. Profiles get 1:1 at 300 by 300. For PNG, only outputX 200 is
     * sent, with no aspect or outputY. scale is true only for covers.
     */
    private void getAspectRatio
            (Intent intent, boolean isPNG, boolean isCoverPic) {
        if (!isPNG) {
            if (isCoverPic) {
                intent.putExtra("aspectX", 260);
                intent.putExtra("aspectY", 85);
                intent.putExtra("outputX", coverX);
                intent.putExtra("outputY", coverY);
            } else {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", profileX);
                intent.putExtra("outputY", profileY);
            }
        } else
            intent.putExtra("outputX", 200);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("scale", isCoverPic);
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1. Errors are printed and swallowed, so
     * callers cannot tell whether dest was written. Both streams are closed either way.
     */
    private void copyFileUsingFileStreams(File source, File dest) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Saves the current working image as the backup, so resetOriginal can later undo edits made to
     * the temp file.
     */
    public void makeOriginal(boolean isPNG) {
        copyFileUsingFileStreams(getTempFile(isPNG), getOriginalFile(isPNG));
    }

    public void resetOriginal(boolean isPNG) {
        copyFileUsingFileStreams(getOriginalFile(isPNG), getTempFile(isPNG));
    }

    /**
     * Overwrites the working file with the bytes of source; nothing is read from the media store
     * here.
     */
    public void getImageFromGallery(boolean isPNG, File source) {
        copyFileUsingFileStreams(source, getTempFile(isPNG));
    }

    /**
     * PNG keeps the bitmap's own size. JPEG is stretched to a fixed size without keeping the
     * aspect ratio; for example, a 2000 by 1000 cover becomes 1040 by 340. The whole image is
     * encoded in memory at quality 100 and then written in one go. Write errors are printed and
     * swallowed.
     */
    public void makeFileFromBitmap(boolean isCoverPic, boolean isPNG, Bitmap bmp) {
        Bitmap resizedBitmap;
        if (isPNG) {
            resizedBitmap = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
        } else if (isCoverPic)
            resizedBitmap = Bitmap.createScaledBitmap(bmp, coverX, coverY, true);
        else resizedBitmap = Bitmap.createScaledBitmap(bmp, profileX, profileY, true);
        File f = getTempFile(isPNG);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (isPNG)
            resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        else resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();

//write the bytes in file
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(f);
            try {
                fos.write(bitmapdata);
            } finally {
                // Closing in finally releases the file even when write throws; the IOException is
                // then caught below.
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
