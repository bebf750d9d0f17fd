/*
 * Static helpers for the app: a network check, stack-trace capture, parsing and formatting of
 * server timestamps, version comparison, seconds arithmetic on clock strings, gender-based labels
 * and avatar drawables, and intents to the store and the app settings. The add, remove and read
 * methods for runner ids share one piece of state. That state is a comma-separated string in
 * SharedPreferencesWrapper under "MY_RUNNER_LIST_IDS" plus the selected year. Each year therefore
 * keeps its own list, and every call re-reads and rewrites that string.
 */
package com.pririria.cybagerun.framework.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.pririria.cybagerun.R;
import com.pririria.cybagerun.searchuser.RunnerDetailsList;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalTime;

public class Util {

    private static final String TAG = "Util";
    /**
     * Matches only text holding at least one non-whitespace character: "  a" matches, while "   "
     * and "" do not. The lookahead checks this without consuming input.
     */
    public static final String EMPTY_FIELD_REGEX = "^(?=\\s*\\S).*$";
    public static final String FEMALE_GENDER = "female";
    /**
     * The XXX letters read an ISO offset such as "+05:30" or "Z", so parsing with this pattern
     * honours the server's zone.
     */
    public static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    public static final String SERVER_FORMAT_SIX_BELOW = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Gives the full month name, a 12-hour clock and an AM/PM marker, rendered in the default
     * locale where it is used.
     */
    public static final String APP_FORMAT = "dd MMMM yyyy hh:mm aaa";

    /**
     * check the Network connectivity and returns the status
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when there is no active network at all (getActiveNetworkInfo gives null),
        // and also when one exists but is neither connected nor connecting. A network that is
        // still connecting counts as available.
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    public static String getStackTrace(Exception exception) {
        // Prints the full trace, causes included, into an in-memory writer so it comes back as one
        // string.
        final Writer writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        exception.printStackTrace(printWriter);
        return writer.toString();
    }

    public static void updateMyRunnerListIds(List<RunnerDetailsList.Runnersdetail> mRunnerDetailsArrayList) {
        // Each id goes through the single-id overload, which re-reads and rewrites the stored
        // string per id. Ids that are already stored, or repeated within the list, are therefore
        // skipped.
        for (RunnerDetailsList.Runnersdetail runnersdetail : mRunnerDetailsArrayList) {
            updateMyRunnerListIds(runnersdetail.getBibId());
        }
    }

    public static void updateMyRunnerListIds(String bibId) {
        // Worked cases: with nothing stored, bibId is stored alone. Stored "A,B" with "C" becomes
        // "A,B,C". Stored "A,B" with "B" stays "A,B". Stored "" stores bibId alone, because the
        // empty check skips the joining comma.
        String selectedYear = SharedPreferencesWrapper.getInstance().getSelectedYear();
        String listOfId = SharedPreferencesWrapper.getInstance().getString("MY_RUNNER_LIST_IDS" + selectedYear, null);
        if (listOfId != null) {
            ArrayList<String> myStringList = new ArrayList<String>(Arrays.asList(listOfId.split(",")));
            //check whether the matched id is present in the list or not
            //if not present in the list then
            if (!myStringList.contains(bibId)) {
                // if list is not empty
                if (!listOfId.isEmpty()) {
                    bibId = listOfId + "," + bibId;
                }
            } else {
                bibId = listOfId;
            }

        }

        SharedPreferencesWrapper.getInstance().putString("MY_RUNNER_LIST_IDS" + selectedYear, bibId);

    }

    /**
     * clears the stored 2022 BIB ids once
     */
    public static void removeOldBibIdsForVersion_2_1() {
        // The flag makes this a one-time step: once it is set, later calls leave the fixed-year
        // key alone even if that key is written again.
        if (!SharedPreferencesWrapper.getInstance().getBoolean("IS_OLD_BIB_IDS_DELETED", false)) {
            SharedPreferencesWrapper.getInstance().putString("MY_RUNNER_LIST_IDS" + "2022", null);
            SharedPreferencesWrapper.getInstance().putBoolean("IS_OLD_BIB_IDS_DELETED", true);
        }

    }

    public static void removeMyRunnerIdFromList(String myRunnerId) {
        // Assumes a list is already stored for the selected year, since split is called on the
        // stored value directly.
        String selectedYear = SharedPreferencesWrapper.getInstance().getSelectedYear();
        String myRunnerIds = SharedPreferencesWrapper.getInstance().getString("MY_RUNNER_LIST_IDS" + selectedYear, null);
        ArrayList<String> myStringList = new ArrayList<String>(Arrays.asList(myRunnerIds.split(",")));
        // remove(Object) drops only the first matching entry. Removing the last id leaves an empty
        // string stored rather than null.
        myStringList.remove(myRunnerId);
        StringBuilder result = new StringBuilder();
        // The separator starts empty so no leading comma is written: ["A","C"] joins to "A,C".
        String deli = "";
        for (int i = 0; i < myStringList.size(); i++) {
            result.append(deli).append(myStringList.get(i));
            deli = ",";
        }
        SharedPreferencesWrapper.getInstance().putString("MY_RUNNER_LIST_IDS" + selectedYear, result.toString());
    }

    public static String getMyRunnerListIds() {
        String selectedYear = SharedPreferencesWrapper.getInstance().getSelectedYear();

        String myRunnerIds = SharedPreferencesWrapper.getInstance().getString("MY_RUNNER_LIST_IDS" + selectedYear, null);
        // A missing value and a blank stored value both give null, so callers see a single "no
        // ids" case.
        if (myRunnerIds == null || myRunnerIds.trim().isEmpty()) {
            return null;
        } else {
            // Strips one leading comma only: ",A,B" becomes "A,B", while ",,A" becomes ",A".
            if (myRunnerIds.charAt(0) == ',') {
                myRunnerIds = myRunnerIds.substring(1);
                LOGGER.v(TAG, "matched:->" + myRunnerIds);
            }
            LOGGER.v(TAG, "BIB ids List:-> " + myRunnerIds);
            return myRunnerIds;
        }
    }

    /**
     * This method converts GMT time into user specific format
     *
     * @return converted date string in app compatible format
     */
    public static String getAppFormatDate(String formattedDate) throws ParseException {
        SimpleDateFormat dateFormat;
        Date gmt;
        // If the platform's SimpleDateFormat rejects the X pattern letter, construction throws
        // IllegalArgumentException and the catch branch takes over. A malformed date string
        // instead throws ParseException to the caller from either branch.
        try {
            dateFormat = new SimpleDateFormat(SERVER_FORMAT, Locale.getDefault());
            gmt = dateFormat.parse(formattedDate);
            // Reusing the same formatter keeps its time zone, so the instant parsed with the
            // server offset is shown in the device's zone.
            dateFormat.applyPattern(APP_FORMAT);
        } catch (IllegalArgumentException e) {
            // Here the trailing Z is a literal, so the time is read as if it were in the device's
            // zone and then shifted by a fixed 5 h 30 min. For example, "...T10:00:00.000Z" comes
            // out as 03:30 PM regardless of the device zone.
            dateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss.SSS'Z'", Locale.getDefault());
            final Calendar calendar = Calendar.getInstance();
            gmt = dateFormat.parse(formattedDate);
            calendar.setTime(gmt);
            calendar.add(Calendar.HOUR_OF_DAY, 5);
            calendar.add(Calendar.MINUTE, 30);
            gmt = calendar.getTime();
            dateFormat.applyPattern(APP_FORMAT);
        }
        return dateFormat.format(gmt);
    }

    /**
     * Uses the same two-branch parsing as getAppFormatDate but returns the Date itself, including
     * the fixed 5 h 30 min shift in the fallback branch.
     */
    public static Date getNotificationDate(String notificationDate) throws ParseException {
        SimpleDateFormat dateFormat;
        Date gmt;
        try {
            dateFormat = new SimpleDateFormat(SERVER_FORMAT, Locale.getDefault());
            gmt = dateFormat.parse(notificationDate);
        } catch (IllegalArgumentException e) {
            dateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss.SSS'Z'", Locale.getDefault());
            final Calendar calendar = Calendar.getInstance();
            gmt = dateFormat.parse(notificationDate);
            calendar.setTime(gmt);
            calendar.add(Calendar.HOUR_OF_DAY, 5);
            calendar.add(Calendar.MINUTE, 30);
            gmt = calendar.getTime();
        }
        return gmt;
    }

    /**
     * compare version string to check which is latest
     */
    public static int versionCompare(String appVersion, String serverVersion) {
        // Returns -1, 0 or 1. "1.2.10" vs "1.2.9" stops at index 2 and compares 10 with 9
        // numerically, giving 1. "1.2" vs "1.2.0" match over the shorter one, so the longer wins
        // and the result is -1. "1.02" vs "1.2" differ as strings but compare equal as numbers,
        // giving 0. A non-numeric differing segment throws NumberFormatException.
        String[] vals1 = appVersion.split("\\.");
        String[] vals2 = serverVersion.split("\\.");
        int i = 0;
        // set index to first non-equal ordinal or length of shortest version string
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            return Integer.signum(diff);
        } else {
            return Integer.signum(vals1.length - vals2.length);
        }

    }

    public static void gotoPlayStore(Context context) {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            // The market: scheme opens the store app; if no activity handles it, the catch retries
            // with the web URL. A failure on that retry is not caught.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * @return the time as a count of seconds, e.g. "01:02:03" gives 3723
     */
    public static long getTime(String marathonTime) throws ParseException {
        // Joda's LocalTime parses an ISO time string; milliseconds are dropped. Bad input throws
        // Joda's IllegalArgumentException rather than a ParseException.
        LocalTime localTime = new LocalTime(marathonTime);
        return localTime.getHourOfDay() * 3600 + localTime.getMinuteOfHour() * 60 + localTime.getSecondOfMinute();
    }

    /**
     * @param topTime       is the marathon time written on gun(dresss code)
     * @param chipStartTime is the chip start time
     * @return running time
     */
    public static long getTimeDiff(String topTime, String chipStartTime) throws ParseException {
        LocalTime localTimeTopTime = new LocalTime(topTime);
        LocalTime localTimeChipStartTime = new LocalTime(chipStartTime);

        // Both times become seconds since midnight, so a chip start later in the day than topTime
        // gives a negative result, with no wrap past midnight. For example, "04:30:00" minus
        // "00:05:30" is 16200 - 330 = 15870.
        long firstTime = localTimeTopTime.getHourOfDay() * 3600 + localTimeTopTime.getMinuteOfHour() * 60 + localTimeTopTime.getSecondOfMinute();
        long secondTime = localTimeChipStartTime.getHourOfDay() * 3600 + localTimeChipStartTime.getMinuteOfHour() * 60 + localTimeChipStartTime.getSecondOfMinute();
        return firstTime - secondTime;
    }

    /**
     * @return string of time in h:m:s format( for eg 4:25:59)
     */
    public static String convertTimeToStringFormat(long timeInSeconds) {
        // There is no zero padding and no wrap at 24 hours: 3723 gives "1:2:3" and 90000 gives
        // "25:0:0".
        final long hours = timeInSeconds / 3600;
        timeInSeconds -= hours * 3600;
        final long minutes = timeInSeconds / 60;
        timeInSeconds -= minutes * 60;
        final long seconds = timeInSeconds;
        StringBuilder builder = new StringBuilder();
        return builder.append(hours).append(":").append(minutes).append(":").append(seconds).toString();

    }

    public static String getFormattedGender(String gender) {
        // Any value other than "female" in any case, including empty or unknown text, maps to "M".
        // A null gender throws.
        if (gender.equalsIgnoreCase(FEMALE_GENDER)) {
            return "F";
        } else {
            return "M";
        }
    }

    /**
     * it returns avatar id according to user's gender loaded for list view
     */
    public static int getAvatarIdForHome(String gender) {
        // Follows the same rule as getFormattedGender: anything not equal to "female", ignoring
        // case, gets the male drawable.
        if (gender.equalsIgnoreCase(FEMALE_GENDER)) {
            return R.drawable.icon_female_avatar;
        } else {
            return R.drawable.icon_male_avatar;
        }
    }

    /**
     * it returns avatar id according to user's gender loaded as profile pic in
     * details page
     */
    public static int getAvatarIdForDetails(String gender) {
        if (gender.equalsIgnoreCase(FEMALE_GENDER)) {
            return R.drawable.icon_female_avatar_details_page;
        } else {
            return R.drawable.icon_male_avatar_details_page;
        }
    }

    public static String getBidId(String bidId) {// add # symbol in bidId
        final StringBuilder bid = new StringBuilder();
        // For example, "123" becomes "#123".
        bid.append("#").append(bidId);
        return bid.toString();
    }

    public static String getFormattedDate(String date) {
        try {
            // Parsing and formatting with the same pattern normalises the text: "4:5:6" becomes
            // "04:05:06". Because the formatter is lenient by default, "25:00:00" rolls over to
            // "01:00:00".
            DateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
            DateFormat outputFormat = new SimpleDateFormat("HH:mm:ss");
            Date parsedDate = inputFormat.parse(date);
            date = outputFormat.format(parsedDate);
        } catch (ParseException e) {
            // keep the input unchanged
        }
        return date;
    }

    /**
     * add Km in marathon distance
     */
    public static String getMarathonDistance(String distance) {
        // The check ignores case, so "21 Km" is returned as is while "21" becomes "21 KM".
        if (distance.toLowerCase().contains("km")) {
            return distance;
        } else {
            return (distance + " KM");
        }
    }

    public static Typeface getBebasNeue(Activity activity) {
        // Loads a fresh Typeface from the asset file on each call.
        return Typeface.createFromAsset(activity.getAssets(), "font/BebasNeue.otf");

    }

    public static String getFileExtension(String mFileName) {
        // Returns the second dot-separated piece, not the last: "photo.jpg" gives "jpg", "a.b.c"
        // gives "b", and a name without a dot gives null.
        String[] extensionResult = mFileName.split("\\.");

        if (extensionResult.length > 1)
            return extensionResult[1];

        return null;
    }

    /**
     * navigate user to Settings>App setting screen
     */
    public static void goToSettingScreen(Activity context, int requestCode) {
        final Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's details page. The result comes back to the activity's
        // onActivityResult with requestCode.
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivityForResult(i, requestCode);
    }

}
