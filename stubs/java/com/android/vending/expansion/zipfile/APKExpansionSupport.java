// Stand-in for the zip_file library's APKExpansionSupport: opens the main and patch expansion
// files of the given versions from the OBB folder <external storage>/Android/obb/<package>.
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class APKExpansionSupport {

    private APKExpansionSupport() {
    }

    /** Throws FileNotFoundException when neither file is there. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        String packageName = ctx.getPackageName();
        File obbFolder = new File(Environment.getExternalStorageDirectory(), "Android" + File.separator + "obb" + File.separator + packageName);
        File main = new File(obbFolder, "main." + mainVersion + "." + packageName + ".obb");
        File patch = new File(obbFolder, "patch." + patchVersion + "." + packageName + ".obb");
        ZipResourceFile zip = null;
        for (File file : new File[]{main, patch}) {
            if (file.isFile()) {
                if (zip == null) {
                    zip = new ZipResourceFile(file.getPath());
                } else {
                    zip.addPatchFile(file.getPath());
                }
            }
        }
        // With neither file present this stub throws FileNotFoundException; the library returns
        // null.
        if (zip == null) {
            throw new FileNotFoundException("no expansion file for version " + mainVersion + " in " + obbFolder);
        }
        return zip;
    }
}
