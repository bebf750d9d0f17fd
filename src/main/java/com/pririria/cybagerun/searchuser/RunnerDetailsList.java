/*
 * Models the runners response that Gson maps through the SerializedName keys: a list of runners,
 * each holding its laps. updateMyRunnerList merges a new batch into the list and drops repeats. It
 * relies on Runnersdetail's equals and hashCode, which compare bib ids without regard to case. The
 * maximum race category is kept beside the list through its setter, and each runner carries a
 * transient styled name that the adapter fills in.
 */
package com.pririria.cybagerun.searchuser;

import com.pririria.cybagerun.framework.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * This class is used to define the model of the runner details response.
 */
public class RunnerDetailsList extends BaseResponse implements Serializable {
    /**
     * Null until it is set or deserialized from a "RunnersDetail" key.
     */
    @SerializedName("RunnersDetail")
    private ArrayList<Runnersdetail> mRunnersdetail;

    /**
     * Has no SerializedName annotation and is only assigned through its setter here.
     */
    private float maxValueOfCategory;


    public ArrayList<Runnersdetail> getRunnersdetail() {
        return mRunnersdetail;
    }

    public void setRunnersdetail(ArrayList<Runnersdetail> runnersdetail) {
        mRunnersdetail = runnersdetail;
    }

    /**
     * Appends the batch, then rebuilds the list from a HashSet. HashSet keeps the first of any
     * equal entries, so for a repeated bib id the entry already held wins over the new one. List
     * order is not kept. A null batch throws.
     */
    public void updateMyRunnerList(ArrayList<RunnerDetailsList.Runnersdetail> runnersdetailsList) {
        if (mRunnersdetail != null)
            mRunnersdetail.addAll(runnersdetailsList);
        else
            mRunnersdetail = runnersdetailsList;
        // Removes duplicate runners (same bib id)
        HashSet<RunnerDetailsList.Runnersdetail> hashSet = new HashSet<>(mRunnersdetail);
        // A fresh ArrayList replaces the list in both branches, so a batch list passed in is not
        // kept as the stored list.
        mRunnersdetail = new ArrayList<>(hashSet);
    }

    public float getMaxValueOfCategory() {
        return maxValueOfCategory;
    }

    public void setMaxValueOfCategory(float maxValueOfCategory) {
        this.maxValueOfCategory = maxValueOfCategory;
    }

    @Override
    public String toString() {
        return "RunnerDetailsList{" +
                "mRunnersdetail=" + mRunnersdetail +
                ", maxValueOfCategory=" + maxValueOfCategory +
                '}';
    }

    /**
     * This class is used to define the model for runner details.
     */
    public static class Runnersdetail implements Serializable, Comparable<Runnersdetail> {

        /**
         * The bib id is a runner's identity; equals and hashCode both read it, so it must be
         * non-null.
         */
        @SerializedName("BibId")
        private String mBibid;

        @SerializedName("RunnerName")
        private String mRunnername;

        @SerializedName("RaceCategory")
        private String mRaceCategory;

        @SerializedName("Gender")
        private String mGender;

        @SerializedName("RaceStartTime")
        private String mRaceStartTime;

        @SerializedName("RaceEndTime")
        private String mRaceendtime;

        @SerializedName("LapDetails")
        private List<LapDetails> mLapDetails;

        @SerializedName("RaceCategoryUnit")
        private String mRaceCategoryUnit;

        @SerializedName("TotalTimeTakenForRace")
        private String mCompletionTime;

        /**
         * Selection flag; it plays no part in equality or ordering.
         */
        private boolean selected;

        /**
         * Transient, so both Java serialization and Gson skip it. A deserialized copy holds null
         * until it is set again.
         */
        private transient CharSequence runnerNameCharSequence;

        public String getBibId() {
            return mBibid;
        }

        public void setBibId(String bibid) {
            mBibid = bibid;
        }

        public String getRunnerName() {
            return mRunnername;
        }

        public void setRunnerName(String runnername) {
            mRunnername = runnername;
        }

        public String getRaceCategory() {
            return mRaceCategory;
        }

        public void setRaceCategory(String raceCategory) {
            mRaceCategory = raceCategory;
        }

        public String getGender() {
            return mGender;
        }

        public void setGender(String gender) {
            mGender = gender;
        }

        public String getRaceStartTime() {
            return mRaceStartTime;
        }

        public void setRaceStartTime(String raceStartTime) {
            mRaceStartTime = raceStartTime;
        }

        public String getRaceendtime() {
            return mRaceendtime;
        }

        public void setRaceendtime(String raceendtime) {
            mRaceendtime = raceendtime;
        }

        public List<LapDetails> getLapDetails() {
            return mLapDetails;
        }

        public void setLapDetails(List<LapDetails> lapDetails) {
            mLapDetails = lapDetails;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getCompletionTime() {
            return mCompletionTime;
        }

        /**
         * The setter's name differs from the getter's, but both use the field mapped to
         * "TotalTimeTakenForRace".
         */
        public void setTotalRaceCompletionTime(String totalRaceCompletionTime) {
            mCompletionTime = totalRaceCompletionTime;
        }

        @Override
        public boolean equals(Object obj) {
            // The same object returns true before the bib id is read.
            if (obj == this) {
                return true;
            }
            // Also returns false for null, since instanceof fails on null.
            if (!(obj instanceof RunnerDetailsList.Runnersdetail)) {
                return false;
            }

            RunnerDetailsList.Runnersdetail runnersdetail = (RunnerDetailsList.Runnersdetail) obj;
            // Ignores case in the bib id, as hashCode does, so a HashSet keeps one of "A1" and
            // "a1". A null bib id on this object throws.
            return getBibId().equalsIgnoreCase(runnersdetail.getBibId());
        }

        @Override
        public int hashCode() {
            int hashCode = 17;
            // With 17 and 31, the result is 527 plus the lower-case bib id's hash. A null bib id
            // throws here too.
            hashCode = 31 * hashCode + getBibId().toLowerCase(Locale.ROOT).hashCode();
            return hashCode;
        }

        @Override
        public int compareTo(Runnersdetail another) {
            // Orders by runner name in case-sensitive String order, so "Zoe" sorts before "adam".
            // Null names throw.
            return getRunnerName().compareTo(another.getRunnerName());
        }

        public String getRaceCategoryUnit() {
            return mRaceCategoryUnit;
        }

        public void setRaceCategoryUnit(String mRaceCategoryUnit) {
            this.mRaceCategoryUnit = mRaceCategoryUnit;
        }

        @Override
        public String toString() {
            return "Runnersdetail{" +
                    "mBibid='" + mBibid + '\'' +
                    ", mRunnername='" + mRunnername + '\'' +
                    ", mRaceCategory='" + mRaceCategory + '\'' +
                    ", mGender='" + mGender + '\'' +
                    ", mRaceStartTime='" + mRaceStartTime + '\'' +
                    ", mRaceendtime='" + mRaceendtime + '\'' +
                    ", mLapDetails=" + mLapDetails +
                    ", mRaceCategoryUnit='" + mRaceCategoryUnit + '\'' +
                    ", mCompletionTime='" + mCompletionTime + '\'' +
                    ", selected=" + selected +
                    '}';
        }

        /**
         * Set by the adapter's constructor for each runner in its list.
         */
        public void setRunnerNameCharSequence(final CharSequence runnerNameCharSequence) {
            this.runnerNameCharSequence = runnerNameCharSequence;
        }

        public CharSequence getRunnerNameCharSequence() {
            return runnerNameCharSequence;
        }

    }

    /**
     * This class is used to define the model for lap details.
     */
    public static class LapDetails implements Serializable, Comparable<LapDetails> {

        @SerializedName("LapName")
        private String mLapname;

        @SerializedName("Milestone")
        private String mMilestone;

        @SerializedName("LapStartTime")
        private String mLapstarttime;

        @SerializedName("LapEndTime")
        private String mLapendtime;

        @SerializedName("TimeTakenForLap")
        private String mTimetakenforlap;

        public String getLapname() {
            return mLapname;
        }

        public void setLapname(String lapname) {
            mLapname = lapname;
        }

        public String getMilestone() {
            return mMilestone;
        }

        public void setMilestone(String milestone) {
            mMilestone = milestone;
        }

        public String getLapstarttime() {
            return mLapstarttime;
        }

        public void setLapstarttime(String lapstarttime) {
            mLapstarttime = lapstarttime;
        }

        public String getLapendtime() {
            return mLapendtime;
        }

        public void setLapendtime(String lapendtime) {
            mLapendtime = lapendtime;
        }

        public String getTimetakenforlap() {
            return mTimetakenforlap;
        }

        public void setTimetakenforlap(String timetakenforlap) {
            mTimetakenforlap = timetakenforlap;
        }

        @Override
        public int compareTo(LapDetails another) {
            // Lap names compare as plain strings, so "Lap10" sorts before "Lap2". Null names
            // throw.
            return getLapname().compareTo(another.getLapname());
        }

        @Override
        public String toString() {
            return "LapDetails{" +
                    "mLapname='" + mLapname + '\'' +
                    ", mMilestone='" + mMilestone + '\'' +
                    ", mLapstarttime='" + mLapstarttime + '\'' +
                    ", mLapendtime='" + mLapendtime + '\'' +
                    ", mTimetakenforlap='" + mTimetakenforlap + '\'' +
                    '}';
        }
    }
}
