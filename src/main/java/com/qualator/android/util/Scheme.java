package com.qualator.android.util;

/**
 * Uri schemes the image loader knows: "http://..", "https://..", "file:///path" and
 * "drawable://resId".
 */
public class Scheme {

    private static final String SEPARATOR = "://";
    private static final String[] SCHEMES = { "http", "https", "file", "drawable" };

    // "" for null, empty or any other scheme.
    public static String ofUri(String uri) {
        if (uri != null) {
            for (String scheme : SCHEMES) {
                if (uri.startsWith(scheme + SEPARATOR)) {
                    return scheme;
                }
            }
        }
        return "";
    }

    public static String crop(String scheme, String uri) {
        return uri.substring((scheme + SEPARATOR).length());
    }

    public static String wrap(String scheme, String path) {
        return scheme + SEPARATOR + path;
    }
}
