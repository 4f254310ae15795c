/*
 * Checks whether the expansion file for a given version code exists with the expected size,
 * renames an older version's file to a newer version's name, and starts the expansion download
 * service. Each check builds the file name the same way, from the main/patch resource flag and a
 * version code, so a check, rename and download for one version all refer to the same file.
 */
package com.app.firstaidfastrrr.firstaidfastutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.Services.ExpansionDownloadService;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;

public class ExpansionFileHandler {
	/**
	 * The activity supplies resources and the file location, and its class is the screen that the
	 * download notification reopens.
	 */
	private Activity context;

	public ExpansionFileHandler(Activity context) {

		this.context = context;

	}

	/**
	 * This method will return is the expansion file exists or not
	 * 
	 * @return
	 */
	public boolean checkExpansionFileExixt(int versionCode) {

		// The main/patch choice comes from a boolean resource, so every method here names the same
		// kind of file for a given version code.
		String downloadedFileName = Helpers.getExpansionAPKFileName(context,
				context.getResources().getBoolean(R.bool.boolean_is_main),
				versionCode);
		Log.i("downloaded file name", downloadedFileName);
		// Passing false leaves a file of the wrong size where it is; a size that differs from the
		// expansion_file_size resource simply gives false.
		if (Helpers.doesFileExist(
				this.context,
				downloadedFileName,
				context.getResources().getInteger(
						R.integer.expansion_file_size), false)) {
			return true;
		} else {
			return false;
		}

	}

	public boolean checkOldExpansionFileExist(int oldVersionCOdeOfExpansionFile) {
		String oldDownloadedFileName = Helpers.getExpansionAPKFileName(
				context,
				context.getResources().getBoolean(R.bool.boolean_is_main),
				oldVersionCOdeOfExpansionFile);
		if (Helpers.doesFileExist(
				this.context,
				oldDownloadedFileName,
				context.getResources().getInteger(
						R.integer.expansion_file_size), false)) {

			return true;
		} else {
			return false;
		}
	}

	public boolean renameOldExpansionFile(int oldVersionCOdeOfExpansionFile,
			int newVersionCode) {
		String oldDownloadedFileName = Helpers.getExpansionAPKFileName(
				context,
				context.getResources().getBoolean(R.bool.boolean_is_main),
				oldVersionCOdeOfExpansionFile);
		String newDownloadedFileName = Helpers.getExpansionAPKFileName(
				context,
				context.getResources().getBoolean(R.bool.boolean_is_main),
				newVersionCode);
		// Both names become full paths in the library's save folder. File.renameTo returns false
		// when the rename fails, for example when the old file is absent.
		File oldFile = new File(Helpers.generateSaveFileName(this.context,
				oldDownloadedFileName));
		File newFile = new File(Helpers.generateSaveFileName(this.context,
				newDownloadedFileName));
		return oldFile.renameTo(newFile);

	}

	public int downloadExpansionFile() {
		int directStartStatus;

		// Tapping the download notification relaunches this activity's own class, and CLEAR_TOP
		// brings an existing instance forward.
		Intent notifierIntent = new Intent(context, context.getClass());
		notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(
				this.context,
				0,
				notifierIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			// The library's status tells whether a download was started; any exception is mapped
			// to the app's error code instead of being thrown.
			directStartStatus = DownloaderClientMarshaller
					.startDownloadServiceIfRequired(this.context,
							pendingIntent, ExpansionDownloadService.class);

		} catch (Exception exception) {
			FAFUtils.logException(exception);
			directStartStatus = APIResponseAndRequestKeys.APP_EXPANSION_DOWNLOAD_ERROR;
		}
		return directStartStatus;
	}

}
