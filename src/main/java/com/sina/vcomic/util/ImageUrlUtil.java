/*
 * Rewrites image URLs. buildSizedImageUrl swaps a file name's size marker for a caller-given
 * suffix, using getImageExtensionLength to split off the extension. appendImageVersion adds an
 * image_version query parameter read from preferences, falling back to a TimeUtils default.
 */
package com.sina.vcomic.util;

public class ImageUrlUtil {
    public static String buildSizedImageUrl(String image, String sizeSuffix) {
        if (image == null || sizeSuffix == null) {
            return image;
        }
        int imgline = getImageExtensionLength(image);
        if (imgline == 0) {
            return null;
        }
        String imgpar = image.substring(image.length() - imgline, image.length());
        int endimg = image.lastIndexOf(".");
        String img = "";
        int startimg = image.lastIndexOf("/");
        if (startimg == -1) {
            return null;
        }
        // endimg is the dot of the matched extension, since the URL ends with that extension.
        img = image.substring(startimg + 1, endimg);
        boolean endWithDes = img.endsWith("_m") || img.endsWith("_b") || img.endsWith("_s");
        if (endWithDes) {
            img = img.substring(0, img.length() - 2);
        }

        return image.substring(0, startimg + 1) + img + sizeSuffix + imgpar;
    }

    /**
     * Returns the length of the first listed extension the string ends with, such as 4 for ".jpg"
     * or 5 for ".jpeg". Returns 0 when none matches or the input is null.
     */
    private static int getImageExtensionLength(String image) {
        if (image != null) {
            String[] extensions = new String[]{".jpg", ".png", ".gif", ".bmp", ".jpeg"};
            for (String extension : extensions) {
                if (image.endsWith(extension)) {
                    return extension.length();
                }
            }
        }

        return 0;
    }

    public static String appendImageVersion(String url) {
        if (!StringUtil.isEmpty(url)) {
            boolean isJpg = isJpgUrl(url);
            String versionName = PrefsManager.getInstance().getString("app_image_ver");
            if (StringUtil.isEmpty(versionName)) {
                versionName = TimeUtils.getDefaultImageVersion();
            }

            // URLs ending in .jpg are treated as having no query, so one is started with "?".
            boolean ordinaryUrl = isJpg;
            if (ordinaryUrl) {
                // 没有参数，加上参数
                url = url + "?image_version=" + versionName;
            } else {
                // 有参数，直接拼接
                int questionPos = url.lastIndexOf("?");
                String[] suffixes = new String[]{".jpg", ".png", ".gif", ".bmp", ".jpeg"};
                int lastSuffixPos = 0;
                for (String suffix : suffixes) {
                    lastSuffixPos = url.lastIndexOf(suffix);
                }
                // The parameter is appended with "&" only when the last "?" comes after the found
                // suffix position. A URL with no "?" has questionPos -1, which is never greater,
                // so it comes back unchanged.
                boolean hasParam = lastSuffixPos < questionPos ? true : false;

                if (hasParam) {
                    url += "&image_version=" + versionName;
                }
            }
        }
        return url;
    }

    /**
     * Since the array is never empty, this reduces to checking that url ends with ".jpg".
     */
    private static boolean isJpgUrl(String url) {
        String[] suffixes = new String[]{".jpg", ".png", ".gif", ".bmp", ".jpeg"};
        return 0 < suffixes.length ? url.endsWith(suffixes[0]) : false;
    }

}
