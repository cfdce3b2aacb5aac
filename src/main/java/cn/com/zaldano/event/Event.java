/*
 * Plain event objects for travelled distance. DistanceInfoEvent carries an order's accumulated
 * distance, current kilometer text and location. DistanceServiceEvent carries a state code, and
 * optionally location and distance, for the background distance calculation.
 */
package cn.com.zaldano.event;

import cn.com.zaldano.daijia.utils.LocInfo;

public class Event {

	public static class DistanceInfoEvent{
		public String orderId;//订单号
		public double allDistance;//已经行驶了多少公里
		public String currentKilometer;//当前公里数
		public LocInfo locInfo;

		public DistanceInfoEvent(String orderId, double allDistance, String currentKilometer,String pastKilometer, LocInfo locInfo) {
			this.orderId = orderId;
			this.allDistance = allDistance;
			this.currentKilometer = currentKilometer;
			this.locInfo = locInfo;
		}
	}

	//计算LBS里程，后台服务计算距离
	public static class DistanceServiceEvent{
		/**
		 * state takes one of these three codes; nothing in the constructors checks that it does.
		 */
		public static final int STATE_DEFAULT = 0;
		public static final int STATE_START = 1;
		public static final int STATE_STOP = 2;
		public String orderId;
		public LocInfo locInfo;
		public double allDistance;
		public int state;
		/**
		 * State-only form: locInfo stays null and allDistance stays 0.0, so receivers must not
		 * assume location data.
		 */
		public DistanceServiceEvent(String orderId,int state) {
			this.orderId = orderId;
			this.state = state;
		}
		public DistanceServiceEvent(String orderId,int state, LocInfo locInfo,double allDistance) {
			this.orderId = orderId;
			this.state = state;
			this.locInfo = locInfo;
			this.allDistance = allDistance;
		}
	}

}
