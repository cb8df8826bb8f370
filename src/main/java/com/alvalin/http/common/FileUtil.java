package com.alvalin.http.common;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * The extension of the url's last path segment, or "".
     */
    public static String getFileExtensionFromUrl(String url) {
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }

    /**
     * Creates the file and its parent directories if absent; null if it can't be made.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        // The mkdirs result is ignored; a missing parent then shows up as an IOException from
        // createNewFile.
        file.getParentFile().mkdirs();
        // An existing file is returned as it is, without truncating it.
        return file.exists() || file.createNewFile() ? file : null;
    }
}
