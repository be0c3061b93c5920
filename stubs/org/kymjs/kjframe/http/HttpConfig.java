/*
 * Stand-in for KJFrame's HttpConfig (org.kymjs.kjframe.http): the settings a KJHttp works with.
 */
package org.kymjs.kjframe.http;

public class HttpConfig {

	/** Connect and read timeout in milliseconds. */
	public int timeOut = 10000;
}
