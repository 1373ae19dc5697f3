package com.sina.push.model;

/**
 * 时间段配置：起止时间、scheme 与白名单
 */
public class TimeRangeConfig {
	
		/**
		 * The boxed start and end times start null. Calling getStartTime or getEndTime before its
		 * setter throws NullPointerException on unboxing.
		 */
		private Long startTime;
		private Long endTime;
		private String scheme;
		/**
		 * Starts as an empty WhiteList. setWhiteList stores whatever it is given, including null.
		 */
		private WhiteList whiteList = new WhiteList();
	
		/**
		 * set start time
		 * @param startTime
		 */
		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}
	
		/**
		 * get start time
		 */
		public long getStartTime() {
			return this.startTime;
		}
		
		/**
		 * set end time
		 * @param endTime
		 */
		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}
	
		/**
		 * get endTime
		 */
		public long getEndTime() {
			return this.endTime;
		}
		
		/**
		 * set scheme str
		 * @param scheme
		 */
		public void setScheme(String scheme) {
			this.scheme = scheme;
		}
	
		/**
		 * get scheme str
		 */
		public String getScheme() {
			return this.scheme;
		}
		
		/**
		 * set white list
		 * @param whiteList
		 */
		public void setWhiteList(WhiteList whiteList) {
			this.whiteList = whiteList;
		}
	
		/**
		 * get white list
		 * @return white list
		 */
		public WhiteList getWhiteList() {
			return this.whiteList;
		}
}
