package com.app.firstaidfastrrr.firstaidfastutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.app.firstaidfastrrr.Beans.BaseResponse;
import com.app.firstaidfastrrr.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Class which will cantain the fllowing functionality -> chck for google play
 * services -> chck for location and network conectivity -> expansion file
 * and zip handling
 */
public class FAFUtils {

    /**
     * Lazily created singleton. The field is not volatile, so the double-checked lock relies on
     * that alone.
     */
    private static FAFUtils fafUtils;

    // code for the google playserviceconnection result
    public static final int GOOGLE_PLAY_SERVICE_CONNECTION_REQUEST_CODE = 1;

    private TwitterAuthClient twitterAuthClient;

    /**
     * Created lazily and shared through the singleton; it uses the same class lock as
     * getFAFInstance.
     */
    public TwitterAuthClient getTwitterAuthClient() {
        if (twitterAuthClient == null) {
            synchronized (FAFUtils.class) {
                if (twitterAuthClient == null) {
                    twitterAuthClient = new TwitterAuthClient();
                }
            }

        }
        return twitterAuthClient;
    }

    private FAFUtils() {

    }

    public static FAFUtils getFAFInstance() {
        if (fafUtils == null) {
            synchronized (FAFUtils.class) {
                if (fafUtils == null) {
                    fafUtils = new FAFUtils();
                }
            }
        }
        return fafUtils;
    }

    public static void log(String tag, String message) {
        // Every message is logged at error level, whatever its meaning.
        Log.e(tag, message);
    }

    /**
     * Log exception.
     *
     * @param e the Exception to be loggged
     */
    public static void logException(Exception e) {
    }

    /**
     * Method to resolve connection error with google api client
     *
     * @param connectionResult
     */
    public static void resolveGooglePlayConnectionError(final Activity activity,
                                                        ConnectionResult connectionResult) {


        try {
            // The resolution is attempted only when Play services are present; otherwise
            // servicesConnected has already shown a dialog.
            if (servicesConnected(activity)) {
                // resolve the google play connection error
                if (connectionResult.hasResolution()) {
                    try {
                        // Start an Activity that tries to resolve the error
                        connectionResult.startResolutionForResult(
                                activity,
                                FAFUtils.GOOGLE_PLAY_SERVICE_CONNECTION_REQUEST_CODE);

                    } catch (IntentSender.SendIntentException e) {
                        FAFUtils.logException(e);
                    }
                } else {
                    // If no resolution is available, display an error dialog
                    // to the user with the error.
                    DialogUtils.showInfoDialog(activity, activity.getString(R.string.cannotConnectToGooglePlayServices));

                }

            }
        } catch (Exception e) {
            FAFUtils.logException(e);
        }

    }

    /**
     * Check if the Google play service is availbale or not and the check the
     * status
     *
     * @param activity the calling activity
     * @return true if google palay services are connected else false
     */

    private static boolean servicesConnected(Activity activity) {

        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(activity);

        // Returns true only on SUCCESS. Every other code shows a dialog and returns false.
        if (ConnectionResult.SUCCESS == resultCode) {
            // if success
            return true;

        } else if (resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || resultCode == ConnectionResult.SERVICE_DISABLED
                || resultCode == ConnectionResult.SERVICE_MISSING) {

            Dialog errorDailog = GooglePlayServicesUtil.getErrorDialog(
                    resultCode, activity,
                    FAFUtils.GOOGLE_PLAY_SERVICE_CONNECTION_REQUEST_CODE);

            // Not cancelable, so the user has to act on the Play services error.
            errorDailog.setCancelable(false);
            errorDailog.show();

        } else {
            // if the service is not connected show dialog
            DialogUtils.showInfoDialog(activity, activity.getString(R.string.cannotConnectToGooglePlayServices));
        }
        return false;
    }

    /**
     * Method to check is location is enabled or not
     *
     * @param activity          the calling activity
     * @param isCallFromOnStart if true then a dialog will be shown if the laocation servive is not
     *                          available
     * @return
     */
    public static boolean isLocationProviderEnabled(final Activity activity,
                                                    boolean isCallFromOnStart) {
        boolean isLocationProviderEnabled = false;
        // API 19 and up reads LOCATION_MODE, where 0 means off. If the setting is missing,
        // locationMode stays 0, so location counts as disabled.
        if (Build.VERSION.SDK_INT >= 19) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();

            }

            if (locationMode == 0) {
                isLocationProviderEnabled = false;
            } else {
                isLocationProviderEnabled = true;
            }
        } else {
            LocationManager locationManager = (LocationManager) activity
                    .getSystemService(Context.LOCATION_SERVICE);
            // On older APIs either the GPS or the network provider being enabled is enough.
            isLocationProviderEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        if (!isLocationProviderEnabled) {

            // set dialog response Interface
            DialogResponseInterface dialogResponseInterface = new DialogResponseInterface() {

                @Override
                public void doOnPositiveBtnClick(Activity activity) {
                    activity.startActivity(new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }

                @Override
                public void doOnNegativeBtnClick(Activity activity) {

                }
            };
            // The settings dialog is shown only when called from onStart; otherwise this returns
            // false silently.
            if (isCallFromOnStart) {
                FAFUtils.showLocationSettingDialog(activity,
                        dialogResponseInterface, "");
            }

            return false;
        }

        else if (isLocationProviderEnabled || !isCallFromOnStart) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Method to check is location is enabled or not
     *
     * @param activity                the calling activity
     * @param dialogResponseInterface the listener of the dialog shown if the laocation servive is not
     *                                available
     * @param message                 the message of that dialog
     * @return
     */
    public static boolean isLocationProviderEnabled(final Activity activity,
                                                    DialogResponseInterface dialogResponseInterface, String message) {
        boolean isLocationProviderEnabled = false;
        if (Build.VERSION.SDK_INT >= 19) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();

            }

            if (locationMode == 0) {
                isLocationProviderEnabled = false;
            } else {
                isLocationProviderEnabled = true;
            }
        } else {
            LocationManager locationManager = (LocationManager) activity
                    .getSystemService(Context.LOCATION_SERVICE);
            isLocationProviderEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        if (!isLocationProviderEnabled) {
            FAFUtils.showLocationSettingDialog(activity,
                    dialogResponseInterface, message);
            return false;
        }

        return true;

    }

    /**
     * Method to show aertdialog for location setting
     *
     * @param activity
     */
    private static void showLocationSettingDialog(final Activity activity,
                                                  DialogResponseInterface dialogResponseInterface, String message) {
        // A non-empty message replaces the default body text; the title then comes from
        // textEnableLocationServiceData.
        if (!TextUtils.isEmpty(message)) {
            DialogUtils.showConfirmationDialog(
                    activity,
                    activity.getString(R.string.textEnableLocationServiceData),
                    message, false, -1,
                    activity.getString(R.string.ok),
                    activity.getString(R.string.cancel),
                    dialogResponseInterface);

        } else {
            DialogUtils.showConfirmationDialog(activity, activity
                            .getString(R.string.textEnableLocationService),
                    activity.getString(R.string.textEnableLocationServiceData),
                    false, -1, activity.getString(R.string.ok),
                    activity.getString(R.string.cancel), dialogResponseInterface);
        }

    }

    /**
     * Method to check the internet connection. If there is none an alert
     * dialog can be shown to tell the user.
     *
     * @param activity         calling activity
     * @param isCallFromOnSart if true the dialog is shown when no network is available
     * @return true if a network is connected else false
     */
    public static boolean isNetworkAvailable(final Activity activity,
                                             boolean isCallFromOnSart) {

        boolean isNeTwokAvaliable = false;
        // get the connection error
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager
                    .getAllNetworkInfo();

            if (networkInfo != null) {
                // loop to get the connection status
                for (int i = 0; i < networkInfo.length; i++) {
                    // True as soon as any network reports CONNECTED; the loop does not stop early.
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        isNeTwokAvaliable = true;
                    }

                }
            }

        }
        if (!(isNeTwokAvaliable) && isCallFromOnSart) {
            // show alert dialog
            DialogUtils.showInfoDialog(activity, activity.getString(R.string.sorry),
                    activity.getString(R.string.netWorkNotAvaliable));

        }
        return isNeTwokAvaliable;
    }

    /**
     * Menthod to set the background color of the view dynamically
     *
     * @param view  the view to set color
     * @param color the color of the view
     */
    public static void setBacgroundColorToView(View view, int color) {
        // Assumes the background is a GradientDrawable. Any other background type throws
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setColor(color);
    }

    /**
     * Listner to convey the viewer base activity that the dialog of message
     * shown to user has been closed
     */
    public interface OnFinishDialogClickListner {
        void onDialogFinish();
    }

    /**
     * Method to unzip the expansion file into the external files folder of the app.
     *
     * @param context
     * @throws IOException
     * @throws PackageManager.NameNotFoundException
     * @throws MemoryNotAvaliableException
     */
    public static void unzip(Context context) throws IOException,
            PackageManager.NameNotFoundException, MemoryNotAvaliableException {

        // destination folder
        File dest = new File(context.getExternalFilesDir(null) + "/"
                + context.getPackageName());

        if (!dest.exists()) {
            dest.mkdir();
        }

        // Throws NameNotFoundException if the package is missing; its result is not used.
        context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);

        int versionCode = context.getResources().getInteger(
                R.integer.app_version_code);

        // The version code comes from R.integer.app_version_code, so this resource must match the
        // expansion file's version.
        ZipResourceFile expansionFile = APKExpansionSupport
                .getAPKExpansionZipFile(context.getApplicationContext(),
                        versionCode, 0);
        ZipResourceFile.ZipEntryRO[] entries = expansionFile.getAllEntries();

        // Only the first entry's backing file is read, then streamed as a plain zip.
        FileInputStream fis = new FileInputStream(entries[0].mFile);

        ZipInputStream zis = new ZipInputStream(fis);

        try {
            ZipEntry entry = zis.getNextEntry();

            // check is the memory is avaliable or not;
            if (FAFUtils.freeMemory(dest.getAbsolutePath()) < context.getResources().getInteger(R.integer.unzippedsize)) {
                throw new MemoryNotAvaliableException();
            }
            // set base folder name(last -1 in case of slash)
            if (entry != null) {
                FAFUtils.log("FAFUtils Base Folder>>>>", entry.getName());
                // store and retrive the base file name
                FAFSharedPreferences.setBaseFolderName(
                        context,
                        entry.getName().substring(0,
                                entry.getName().length() - 1));

            }

            while (entry != null) {

                // get dest path
                String path = context.getExternalFilesDir(null) + File.separator
                        + context.getPackageName() + File.separator
                        + entry.getName();
                // Each entry is checked to resolve inside the destination folder before it is written;
                // if it does not, an IOException stops the extraction.
                FAFUtils.checkEntryInsideFolder(context.getExternalFilesDir(null) + File.separator
                        + context.getPackageName(), path, entry.getName());
                // Folders are made with their parents, so they need no entries of their own.
                if (!entry.isDirectory()) {
                    FAFUtils.extractFile(zis, path);
                } else {
                    new File(path).mkdirs();
                }
                zis.closeEntry();

                entry = zis.getNextEntry();
            }
        } finally {
            zis.close();
        }

    }

    private static void checkEntryInsideFolder(String baseDir, String entryPath, String entryName)
            throws IOException {
        // Canonical paths resolve ".." and symlinks, so the prefix test compares real locations.
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(entryPath).getCanonicalFile();
        // The separator is appended so a sibling such as "base2" does not pass as being inside
        // "base".
        if (!target.equals(base)
                && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Zip entry is outside the target directory: " + entryName);
        }
    }

    /**
     * Method to extract the file from the ZIP input stream
     *
     * @param zipInputStream the ZIP file input stream
     * @param path           file path to extact the file
     * @throws IOException
     */
    private static void extractFile(ZipInputStream zipInputStream, String path)
            throws IOException {
        // The file's folders are made here, so a zip need not list them.
        new File(path).getParentFile().mkdirs();
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                new FileOutputStream(path));
        FAFUtils.log("Path", path);
        // 1 MB read buffer per extracted file.
        byte[] bytes = new byte[1024 * 1024];

        int n;
        try {
            while ((n = zipInputStream.read(bytes)) != -1) {
                bufferedOutputStream.write(bytes, 0, n);
            }
        } finally {
            bufferedOutputStream.close();
        }

    }

    // path of the obb folder
    private static String OBB_PATH = "Android" + File.separator + "obb";

    /**
     * Method to pick the opansion file fro the assets folder and copy it to the
     * SD card main expansion file
     *
     * @return response with code "-1" if there is not enough memory or the copy fails, else "1"
     */
    public static BaseResponse copyTheExpansionToSdCard(Context context) {
        BaseResponse baseResponse = new BaseResponse();

        try {
            AssetFileDescriptor assetFileDescriptor = context.getAssets()
                    .openFd(context.getString(R.string.textExopansionFileName));

            InputStream expasionInputStream = context.getAssets().open(
                    context.getString(R.string.textExopansionFileName));

            // create the folder

            String path = Environment.getExternalStorageDirectory()
                    + File.separator + OBB_PATH + File.separator
                    + context.getPackageName();

            File folder = new File(path);

            folder.mkdirs();

            FAFUtils.log("FileSize",
                    "" + assetFileDescriptor.getLength());

            // The name follows the main.<versionCode>.<package>.obb pattern under Android/obb.
            File expansionToSdCard = new File(path + File.separator + "main."
                    + context.getResources().getInteger(R.integer.app_version_code) + "."
                    + context.getPackageName() + ".obb");

            long freeMemoryOfSdCard = FAFUtils.freeMemory(path);

            // Response code "-1" means the free space is smaller than the asset's length.
            if (freeMemoryOfSdCard < assetFileDescriptor.getLength()) {
                assetFileDescriptor.close();
                expasionInputStream.close();
                baseResponse
                        .setResponseCode("-1");
                return baseResponse;
            }

            if (!expansionToSdCard.exists()) {

                expansionToSdCard.createNewFile();

            }

            FileOutputStream fileOutputStream = new FileOutputStream(
                    expansionToSdCard);
            byte[] buffer = new byte[4096];
            int len;
            try {
                // Using > 0 also stops on a zero-length read, not only on -1.
                while ((len = expasionInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
                FAFUtils.log("FafUtils size",
                        "" + expansionToSdCard.length());

                baseResponse
                        .setResponseCode("1");

            } finally {
                expasionInputStream.close();
                fileOutputStream.close();
                assetFileDescriptor.close();
            }
        } catch (Exception e) {
            FAFUtils.logException(e);
            baseResponse.setResponseCode("-1");
        }

        return baseResponse;
    }

    /**
     * @param path the pah of the file or the directory
     * @return the free memory size in bytes
     */
    public static long freeMemory(String path) {
        // Before API 18 the block count times the block size is computed in long to avoid int
        // overflow.
        if (Build.VERSION.SDK_INT < 18) {
            StatFs statFs = new StatFs(path);
            long size = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            FAFUtils.log("FileFreeMemory", "" + size);
            return size;
        } else {
            StatFs statFs = new StatFs(path);
            long size = statFs.getAvailableBytes();
            FAFUtils.log("FileFreeMemory", "" + size);
            return size;

        }
    }

    /**
     * Calculate the size of the image which should be loaded
     */
    public static int calculateInSampleSize(

            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: an image of 2000x1000 with a request of 500x250 gives halves of 1000x500; the
        // size doubles while both still exceed the request, ending at 2.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static void printHashKey(Context context) {
    }

    /**
     * Method to extract the the file from the temporory folder into the given path.
     *
     * @param zipFileName the name of the downloaded ZIP file in the tempfolder.
     * @param path        the path where the file has to be uznipped
     * @return true if the ZIP file was found and extracted else false
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static boolean unzipFileFromtempFolder(String zipFileName, String path, Context context) throws FileNotFoundException, IOException {
        File file = new File(zipFileName);

        File pathFile = new File(path);

        // This is true only if the path already exists as a directory, so mkdirs never creates
        // anything new here.
        if (pathFile.isDirectory()) {
            pathFile.mkdirs();
        }

        if (pathFile.exists() && pathFile.isDirectory()) {
            // Clears only the top-level files. Subfolders that are not empty fail to delete
            // silently.
            File[] unwantedFiles = pathFile.listFiles();
            // delete the unwantedFiles;
            for (File unwantedFile : unwantedFiles) {
                unwantedFile.delete();
            }
        }

        // Any name containing "zip", not only the .zip extension, is treated as an archive.
        if (file.exists() && file.getName().contains(APIResponseAndRequestKeys.ZIP)) {
            FileInputStream fis = new FileInputStream(file);

            ZipInputStream zis = new ZipInputStream(fis);

            try {
                ZipEntry entry = zis.getNextEntry();

                while (entry != null) {

                    // Each entry is checked to stay inside the target before its folders are made, so
                    // files inside subfolders extract whether or not the zip lists the folders.
                    FAFUtils.checkEntryInsideFolder(path, path + File.separator + entry.getName(), entry.getName());
                    if (!entry.isDirectory()) {
                        FAFUtils.extractFile(zis, path + File.separator + entry.getName());
                    } else {
                        new File(path + File.separator + entry.getName()).mkdirs();
                    }
                    zis.closeEntry();

                    entry = zis.getNextEntry();
                }
            } finally {
                zis.close();
            }

            return true;
        }

        return false;

    }
}
