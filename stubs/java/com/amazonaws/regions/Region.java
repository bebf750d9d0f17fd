package com.amazonaws.regions;

/**
 * Stand-in for a storage service region.
 */
public class Region {

    private final Regions mName;

    private Region(Regions name) {
        mName = name;
    }

    public static Region getRegion(Regions name) {
        return new Region(name);
    }
}
