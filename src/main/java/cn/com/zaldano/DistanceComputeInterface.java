/*
 * Declares a contract for computing distances between two latitude/longitude points in several
 * variants, and a distance from a speed and duration.
 */
package cn.com.zaldano;

public interface DistanceComputeInterface {
 /**
  * Coordinates are passed as the first point's latitude and longitude, then the second point's.
  */
 public double getAccurancyDistance(double mLat1, double mLon1, double mLat2, double mLon2) ;
 public double getShortDistance(double mLat1, double mLon1, double mLat2, double mLon2);
 
 public double getLongDistance(double mLat1, double mLon1, double mLat2, double mLon2);
 	 public double getDistance(double mLat1, double mLon1, double mLat2, double mLon2);
 	 
 	 public double getDistanceBySpeed(double speed,double durationInMinute);
}
