/*
 * Holds the banner-image response that Gson fills from JSON: a list under the
 * "BannerImagesDetails" key whose entries each carry an "ImageId" and an "ImageURL" string.
 * HomeFragment reads the list and builds one pager page per entry.
 */
package com.pririria.cybagerun.home;

import com.pririria.cybagerun.framework.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BannerImagesDetailsList extends BaseResponse implements Serializable {
    /**
     * Gson leaves this null when the key is absent from the JSON, so callers must null-check it,
     * as HomeFragment does before building pages.
     */
    @SerializedName(value = "BannerImagesDetails")
    private List<BannerImagesDetails> mBannerImagesDetails;

    public List<BannerImagesDetails> getBannerImagesDetails() {
        return mBannerImagesDetails;
    }

    public void setBannerImagesDetails(List<BannerImagesDetails> bannerImagesDetails) {
        this.mBannerImagesDetails = bannerImagesDetails;
    }

    @Override
    public String toString() {
        return "BannerImagesDetailsList{" +
                "mBannerImagesDetails=" + mBannerImagesDetails +
                '}';
    }

    /**
     * An entry whose "ImageURL" is missing keeps a null mImageUrl, and that null is handed as is
     * to PriririaRunEventImageFragment.
     */
    public static class BannerImagesDetails implements Serializable {
        @SerializedName(value = "ImageId")
        private String mImageId;
        @SerializedName(value = "ImageURL")
        private String mImageUrl;

        public String getImageId() {
            return mImageId;
        }

        public void setImageId(String mImageId) {
            this.mImageId = mImageId;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public void setImageUrl(String mImageUrl) {
            this.mImageUrl = mImageUrl;
        }

        @Override
        public String toString() {
            return "BannerImagesDetails{" +
                    "mImageId='" + mImageId + '\'' +
                    ", mImageUrl='" + mImageUrl + '\'' +
                    '}';
        }
    }
}
