/*
 * Holds a gallery response, mapped by Gson from the service's JSON keys, together with per-image
 * state used by the gallery screens. The top-level fields carry the image names, bib ID, year,
 * runner name and the base paths for thumbnails and originals. ImageList wraps one image with its
 * selection, download flag and full paths. Both classes implement Serializable so they can be
 * placed in an Intent, as the gallery adapter does with a list of ImageList.
 */
package com.pririria.cybagerun.runnerdetails;

import com.pririria.cybagerun.framework.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RunnerGalleryDetails extends BaseResponse implements Serializable {

    @SerializedName("Image_Names")
    @Expose
    private List<String> imageName = null;

    @SerializedName("bid_id")
    @Expose
    private String bidId;

    @SerializedName("Year")
    @Expose
    private String year;

    @SerializedName("AbsolutePathForOriginalImage")
    @Expose
    private String absolutePathForOriginalImage;

    @SerializedName("AbsolutePathForThumbnail")
    @Expose
    private String absolutePathForThumbnail;

    @SerializedName("Runner_name")
    @Expose
    private String runnerName;

    private ArrayList<ImageList> imageLists;

    public ArrayList<ImageList> getImageLists() {
        return imageLists;
    }

    public void setImageLists(ArrayList<ImageList> imageLists) {
        this.imageLists = imageLists;
    }

    public List<String> getImageName() {
        return imageName;
    }

    public void setImageName(List<String> imageName) {
        this.imageName = imageName;
    }

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getAbsolutePathForOriginalImage() {
        return absolutePathForOriginalImage;
    }

    public void setAbsolutePathForOriginalImage(String absolutePathForOriginalImage) {
        this.absolutePathForOriginalImage = absolutePathForOriginalImage;
    }

    public String getAbsolutePathForThumbnail() {
        return absolutePathForThumbnail;
    }

    public void setAbsolutePathForThumbnail(String absolutePathForThumbnail) {
        this.absolutePathForThumbnail = absolutePathForThumbnail;
    }

    public String getRunnerName() {
        return runnerName;
    }

    public void setRunnerName(String runnerName) {
        this.runnerName = runnerName;
    }

    @Override
    public String toString() {
        return "RunnerGalleryDetails{" +
                "imageName=" + imageName +
                ", bidId='" + bidId + '\'' +
                ", year='" + year + '\'' +
                ", absolutePathForOriginalImage='" + absolutePathForOriginalImage + '\'' +
                ", absolutePathForThumbnail='" + absolutePathForThumbnail + '\'' +
                ", runnerName='" + runnerName + '\'' +
                '}';
    }

    /**
     * One photo in the grid; isSelected is toggled by the adapter's selection logic and
     * isImageDownloaded is set by its Picasso callback.
     */
    public static class ImageList implements Serializable {

        private String image;
        private boolean isSelected;
        private boolean isImageDownloaded;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * The adapter puts this base before the year and image name to build the full-size path it
         * uses as tag and transition name.
         */
        public void setHttpFullOriginalPath(String httpFullOriginalPath) {
            this.fullHttpOriginalPath = httpFullOriginalPath;
        }

        public String getHttpFullOriginalPath() {
            return fullHttpOriginalPath;
        }

        private String fullHttpOriginalPath;

        public void setLocalFullOriginalPath(String localFullOriginalPath) {
            this.fullLocalOriginalPath = localFullOriginalPath;
        }

        public String getLocalFullOriginalPath() {
            return fullLocalOriginalPath;
        }

        private String fullLocalOriginalPath;

        public boolean getIsImageDownloaded() {
            return isImageDownloaded;
        }

        public void setImageDownloaded(boolean imageDownloaded) {
            isImageDownloaded = imageDownloaded;
        }
    }
}
