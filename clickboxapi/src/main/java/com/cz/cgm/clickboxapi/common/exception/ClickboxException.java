/*
 * Unchecked exception that carries only a message, so callers need no throws clause.
 */
package com.cz.cgm.clickboxapi.common.exception;

public class ClickboxException extends RuntimeException {

	public ClickboxException(String message) {
		super(message);
	}

}
