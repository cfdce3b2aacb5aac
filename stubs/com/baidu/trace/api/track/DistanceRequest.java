/* Stand-in for Baidu Trace SDK's DistanceRequest (not the real SDK): the time window of the distance query; the track is measured raw, so processing options change nothing. */
package com.baidu.trace.api.track;

import com.baidu.trace.model.ProcessOption;

public class DistanceRequest {
    private long startTime, endTime;

    public DistanceRequest(int tag, long serviceId, String entityName) {
    }

    /** 秒 */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /** 秒 */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setProcessed(boolean processed) {
    }

    public void setProcessOption(ProcessOption processOption) {
    }

    public void setSupplementMode(SupplementMode supplementMode) {
    }
}
