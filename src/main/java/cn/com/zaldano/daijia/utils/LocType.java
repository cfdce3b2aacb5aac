/*
 * Integer location type codes compared against locType values in DistanceService diagnostics.
 */
package cn.com.zaldano.daijia.utils;

public class LocType {
    public static final int GPS = 61;
    public static final int AGPS = 161;
    public static final int OffLine=62;
}
