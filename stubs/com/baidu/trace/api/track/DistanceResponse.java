/* Stand-in for Baidu Trace SDK's DistanceResponse (not the real SDK). */
package com.baidu.trace.api.track;

public class DistanceResponse {
    private final int status;
    private final double distance;

    public DistanceResponse(int status, double distance) {
        this.status = status;
        this.distance = distance;
    }

    public int getStatus() {
        return status;
    }

    /** 米 */
    public double getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return "DistanceResponse[status=" + status + ", distance=" + distance + "]";
    }
}
