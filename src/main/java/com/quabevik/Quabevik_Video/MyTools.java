/*
 * Time-to-text helpers; changeTime2 turns milliseconds into minutes:seconds, so 61000 gives 1
 * minute and 1 second, shown as "1:01".
 */
package com.quabevik.Quabevik_Video;

import org.apache.commons.net.ntp.TimeStamp;

public class MyTools {
	public static String changeTime(Long time) {
		return new TimeStamp(time * 100).toString();
	}

	/**
	 * 
	 * @param time
	 *            毫秒数
	 * @return 形如1:01的分钟:秒格式;
	 */
	public static String changeTime2(Long time) {
		float m = time / 1000 / 60;
		long s = time % 60000 / 1000;
		return (int) m + ":" + String.format("%02d", s);
	}

}
