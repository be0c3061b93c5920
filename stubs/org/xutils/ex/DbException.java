/*
 * Stand-in for xUtils' DbException (org.xutils.ex): the checked exception of a failed database step.
 */
package org.xutils.ex;

public class DbException extends Exception {

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
