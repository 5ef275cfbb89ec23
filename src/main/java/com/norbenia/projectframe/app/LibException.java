package com.norbenia.projectframe.app;

/**
 * Checked exception of the library layer: a request that could not be started.
 */
public class LibException extends Exception {

	public LibException(String message) {
		super(message);
	}

	public LibException(Throwable cause) {
		super(cause);
	}
}
