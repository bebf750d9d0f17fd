package com.amazonaws.regions;

/**
 * Stand-in for a storage service region.
 */
public class Region {

    public static Region getRegion(Regions name) {
        return new Region();
    }
}
