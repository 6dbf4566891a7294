package com.fenrorel.tumbloader2017.download;

/**
 * Makes a file name from a URL that stays a single name inside the download folder.
 */
public final class FileNameSanitizer {

    private FileNameSanitizer() {
    }

    /**
     * Every character other than a letter, digit, '.', '-' or '_' becomes '_', so no separator
     * is left; a name of dots only, which would name the folder or its parent, gets a leading '_'.
     * For example "https://a.b/c d.mp4" gives "https___a.b_c_d.mp4".
     */
    public static String sanitize(String url) {
        String name = url.replaceAll("[^A-Za-z0-9._-]", "_");
        // A name that is empty or dots only, such as "..", gets a leading '_' so it never names
        // the folder or its parent.
        return name.replace(".", "").isEmpty() ? "_" + name : name;
    }
}
