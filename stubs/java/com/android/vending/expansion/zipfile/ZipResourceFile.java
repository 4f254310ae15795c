// Stand-in for the zip_file library's ZipResourceFile: the entries of one or more expansion zips,
// read with java.util.zip; an entry of a later (patch) file replaces one of the same name.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    /**
     * The library's entries also carry offsets and sizes; these keep only file and name.
     */
    public static final class ZipEntryRO {
        public final File mFile;
        public final String mFileName;

        ZipEntryRO(File file, ZipEntry entry) {
            mFile = file;
            mFileName = entry.getName();
        }
    }

    private final Map<String, ZipEntryRO> entries = new LinkedHashMap<>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    public void addPatchFile(String zipFileName) throws IOException {
        File file = new File(zipFileName);
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> e = zip.entries();
            while (e.hasMoreElements()) {
                ZipEntryRO entry = new ZipEntryRO(file, e.nextElement());
                entries.put(entry.mFileName, entry);
            }
        }
    }

    public ZipEntryRO[] getAllEntries() {
        return entries.values().toArray(new ZipEntryRO[0]);
    }
}
