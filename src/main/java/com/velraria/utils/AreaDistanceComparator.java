package com.velraria.utils;

import com.obnoro.llb.protomodle.Area;

import java.util.Comparator;

/**
 * Nearest area first; an area without a distance goes last.
 */
public class AreaDistanceComparator implements Comparator<Area> {

    @Override
    public int compare(Area a1, Area a2) {
        // A null distance counts as Double.MAX_VALUE, so that area sorts after every real
        // distance.
        double d1 = a1.distance == null ? Double.MAX_VALUE : a1.distance;
        double d2 = a2.distance == null ? Double.MAX_VALUE : a2.distance;
        return Double.compare(d1, d2);
    }
}
