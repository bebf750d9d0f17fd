/*
 * Holds the server base URLs and the endpoint path fragments that are joined to a base URL to form
 * request addresses; the private constructor keeps the class from being instantiated.
 */
package com.pririria.cybagerun.framework.common;

/**
 * Config class for constant api urls
 */

public class Config {

    private Config() {
    }

    /**
     * Fragments ending in '?' expect query parameters to be appended right after them; the
     * fragments without it are requested as they stand.
     */
    public static final String ADD_USERS_LIST_URL = "getrunner?";
    public static final String GET_RUNNER_LIST_WITH_DETAILS_URL = "getrunnersdetails?";
    public static final String GET_RUNNER_GALLERY_URL = "getrunnerimagesbybiborname?";
    public static final String GET_NOTIFICATIONS_LIST_URL = "getallnotifications";
    public static final String GET_APP_VERSION_URL = "getappversion?";
    public static final String GET_APP_BANNER_IMAGES_URL = "getbannerimages";
    public static final String GET_DEVICE_REGISTRATION = "registerdeviceforsns";
    public static final String BASE_URL_2018 = "https://api-one.example/Dev/";
    public static final String BASE_URL_2019 = "https://api-two.example/Dev/";
    public static final String BASE_URL_2022 = "https://api-three.example/Dev/";
    /**
     * This holds the same string as BASE_URL_2018, so choosing either constant reaches the same
     * host.
     */
    public static final String BASE_URL_2017 = "https://api-one.example/Dev/";
    public static final String GET_PHOTO_BY_FACE_SEARCH = "faceimagesearch?";
}
