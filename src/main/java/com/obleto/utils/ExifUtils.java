/*
 * Reads an image file's EXIF orientation and capture time through ExifInterface and turns them
 * into a rotation in degrees and a Joda LocalDateTime; any failure yields 0 or null instead of an
 * exception.
 */
package com.obleto.utils;

import android.media.ExifInterface;
import android.text.TextUtils;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ExifUtils {

    /**
     * Built once and shared; matches EXIF's colon-separated date, then a space, then a
     * colon-separated time.
     */
    private static DateTimeFormatter mExifDateFormat;

    static {
        mExifDateFormat = DateTimeFormat.forPattern("yyyy:MM:dd HH:mm:ss");
    }

    private ExifUtils(){}

    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            String rotationAmount = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (!TextUtils.isEmpty(rotationAmount)) {
                int rotationParam = Integer.parseInt(rotationAmount);
                // Only the four pure rotations map to degrees; mirrored or transposed orientations
                // and unknown values fall to 0.
                switch (rotationParam) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        return 0;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            }
        } catch (Exception e) {
        }
        // Also reached when the tag is missing or empty, or when opening the file or parsing the
        // number fails.
        return 0;
    }

    public static LocalDateTime getExifDate(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            String dateStr = exif.getAttribute(ExifInterface.TAG_DATETIME);
            if(!TextUtils.isEmpty(dateStr)) {
                return mExifDateFormat.parseLocalDateTime(dateStr);
            }
        } catch (Exception e) {
        }
        // Null for a missing tag or for a date string that does not fit the pattern.
        return null;
    }

}
