// A small replacement for the xUtils 2 member the code calls (DbException), written for this project.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
