package com.amazonaws.regions;

/**
 * Stand-in for the storage service's region names.
 */
public enum Regions {
    US_EAST_1
}
