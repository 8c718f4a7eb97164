/*
 * Converts Joda date-times to and from the string forms used by the backend, by on-screen labels
 * and by video metadata. It also builds age labels relative to a baseline date. Outgoing backend
 * strings use MM/dd/yyyy HH:mm:ss and incoming ones use yyyy-MM-dd HH:mm:ss, with a separate
 * day-only yyyy-MM-dd form. The five-day cutoff, the current year and the local zone are computed
 * once at class initialisation, not per call. Comment dates show a relative span for recent items
 * and a medium date for older ones.
 */
package com.obleto.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.obleto.MGApplication;
import com.obleto.data.Garden;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDateTime;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class MGTime {

    public static final DateTimeFormatter DATE_TIME_FORMAT = ISODateTimeFormat.dateHourMinuteSecond();

    private static final DateTimeFormatter mDateFormatForBackend = DateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ss");
    private static final DateTimeFormatter mDateFormatFromBackend = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter mDayFormat = DateTimeFormat.forPattern("yyyy-MM-dd");
    private static final DateTimeFormatter mMediumDate = DateTimeFormat.forPattern("MMM d");
    private static final DateTimeFormatter mMediumDateYear = DateTimeFormat.forPattern("MMM d, yyyy");
    private static final DateTimeFormatter mLongDateYear = DateTimeFormat.forPattern("MMMM d, yyyy");
    /**
     * Fixed when the class loads, so the cutoff stays five days before that moment for the life of
     * the process.
     */
    private static final LocalDateTime mFiveDaysAgo = new LocalDateTime().minusDays(5);
    private static final DateTimeFormatter mPixelVideoDateFormatter = DateTimeFormat.forPattern("yyyyMMdd'T'HHmmss'.000Z'");
    private static final DateTimeFormatter mGalaxyVideoDateFormatter = DateTimeFormat.forPattern("yyyy MM dd");
    private static final DateTimeZone mLocalZone = DateTimeZone.getDefault();

    /**
     * Also fixed at class load; getMediumDisplayDate omits the year only for dates in this year.
     */
    private static final int YEAR = DateTime.now().getYear();

    public static String getMomentRelativeDate(LocalDateTime moment_time) {
        return DateUtils.getRelativeTimeSpanString(moment_time.toDate().getTime()).toString();
    }

    public static String getMomentAgeOrPregnancyWeek(LocalDateTime moment, LocalDateTime baseline_date, boolean has_been_born) {

        String moment_age;
        // The day count is negative when moment is before baseline_date; that case gives pregnancy
        // weeks or "Before Birth", depending on has_been_born.
        int days = Days.daysBetween(baseline_date, moment).getDays();

        if (baseline_date.isAfter(moment)) {
            // Pregnancy weeks are counted back from week 40
            if (!has_been_born && days >= -273) {
                // Weeks count back from 40. Days = -10 gives ceil(11/7) = 2, so "38 weeks
                // pregnant"; days = -273 gives ceil(274/7) = 40, so "0 weeks pregnant".
                int weeks = (int) (40 - Math.ceil((Math.abs(days) + 1) /7.0));
                if (weeks == 1) {
                    moment_age = "1 week pregnant";
                } else {
                    moment_age = String.valueOf(weeks) + " weeks pregnant";
                }
            } else {
                moment_age = "Before Birth";
            }
        } else {
            // A moment on the baseline day gives 0 days and so "Birth Day".
            if (days < 1) {
                moment_age = "Birth Day";
            } else if (days == 1) {
                moment_age = "1 day old";
            } else if (days < 14) {
                moment_age = days + " days old";
            } else {
                // Ages from 14 days to 13 weeks show in weeks, up to 51 weeks in months, then in
                // years.
                int weeks = Weeks.weeksBetween(baseline_date, moment).getWeeks();
                if (weeks < 14) {
                    moment_age = weeks + " weeks old";
                } else {
                    if (weeks < 52) {
                        int months = Months.monthsBetween(baseline_date, moment).getMonths();

                        moment_age = months + " months old";
                    } else {
                        int years = Years.yearsBetween(baseline_date, moment).getYears();

                        if (years < 3) {
                            String age_string;
                            if (years == 1){
                                age_string = years + " year";
                            } else {
                                age_string = years + " years";
                            }
                            // The remainder keeps only months past the whole years. At 20 months,
                            // years is 1 and months is 8, giving "1 year, 8 months old"; from 3
                            // years on, only years are shown.
                            int months = Months.monthsBetween(baseline_date, moment).getMonths() % 12;

                            if (months > 0) {
                                age_string += ", " + months + " ";
                                if (months == 1) {
                                    age_string += "month";
                                } else {
                                    age_string += "months";
                                }
                            }

                            moment_age = age_string + " old";
                        } else {
                            moment_age = years + " years old";
                        }
                    }
                }
            }
        }
        return moment_age;
    }

    public static String formatDateForBackend(LocalDateTime date_time) {
        return mDateFormatForBackend.print(date_time);
    }

    public static String formatDayForBackend(LocalDateTime date_time) {
        return mDayFormat.print(date_time);
    }

    public static String getDisplayDate(Context context, LocalDateTime date_time) {
        return mLongDateYear.print(date_time);
    }

    public static String getCommentDisplayDate(Context context, LocalDateTime date_time) {
        // Dates before the cutoff get "MMM d", with the year added outside the current year; later
        // ones get a relative span from DateUtils, such as "2 hours ago".
        if (date_time.isBefore(mFiveDaysAgo)) {
            return getMediumDisplayDate(date_time);
        } else {
            return getMomentRelativeDate(date_time);
        }
    }

    private static String getMediumDisplayDate(LocalDateTime date_time) {
        if (date_time.getYear() == YEAR){
            return mMediumDate.print(date_time);
        } else {
            return mMediumDateYear.print(date_time);
        }
    }

    public static String getCommentDisplayDate(Context context, DateTime moment) {
        // The default zone's offset at that instant is added before taking local fields. A UTC
        // DateTime at 12:00 with a +02:00 default zone shows as 14:00.
        return getCommentDisplayDate(context, moment.plusMillis(mLocalZone.getOffset(moment)).toLocalDateTime());
    }

    public static DateTime getCommentFormatDateFromBackend(String backend_date) {
        // No zone is set here, so the string is read as default-zone time, unlike
        // getUTCDateFromBackend.
        return mDateFormatFromBackend.parseDateTime(backend_date);
    }

    public static DateTime getUTCDateFromBackend(String backend_date) {
        return mDateFormatFromBackend.withZone(DateTimeZone.UTC).parseDateTime(backend_date);
    }

    public static LocalDateTime getCommentFormatLocalDateFromBackend(String backend_date) {
        return mDateFormatFromBackend.parseLocalDateTime(backend_date);
    }

    public static LocalDateTime getDateFromBackendFormat(String backend_date) {
        // Reads back strings in the same MM/dd/yyyy pattern that formatDateForBackend writes.
        return mDateFormatForBackend.parseLocalDateTime(backend_date);
    }

    public static LocalDateTime getLocalDateTimeFromDayString(String day_string) {
        return mDayFormat.parseLocalDateTime(day_string);
    }

    public static String getGardenAge(Garden current_garden) {
            LocalDateTime current_date = LocalDateTime.now();
            // has_been_born is true once now passes the birthday, so a future birthday takes the
            // pregnancy branch.
            return MGTime.getMomentAgeOrPregnancyWeek(current_date, current_garden.birthday, current_date.isAfter(current_garden.birthday));
    }

    public static String getLocalTimeZoneString() {
        return DateTimeZone.getDefault().getID();
    }

    public static LocalDateTime parseVideoDateTimeString(Context context, String date_time_string) {
        if (date_time_string != null && !date_time_string.equals("")) {
            LocalDateTime video_date_time = null;
            try {
            // The two formats are told apart by length: 20 characters for the T-separated form, or
            // 10 with a space after the year for the spaced day form. Any other length returns
            // null without tracking.
            if (date_time_string.length() == 20) {
                    DateTime dt = mPixelVideoDateFormatter.parseDateTime(date_time_string);
                    // The fields are read in the default zone and then shifted by its offset, so
                    // 12:00:00 with a +02:00 offset becomes 14:00:00.
                    video_date_time = dt.plusMillis(mLocalZone.getOffset(dt)).toLocalDateTime();
                } else if (date_time_string.length() == 10 && date_time_string.charAt(4) == ' ') {
                    video_date_time = mGalaxyVideoDateFormatter.parseLocalDateTime(date_time_string);
                }
            } catch (Exception e) {
                // A parse failure is recorded with the raw string, and null is returned.
                MGApplication.getInstance().trackEvent("video_date_parsing", "no_parser", date_time_string);
            }
            return video_date_time;
        }
        return null;
    }
}
