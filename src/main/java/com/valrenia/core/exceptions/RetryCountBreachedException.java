/*
 * Unchecked exception that carries only a message about a breached retry count.
 */
package com.valrenia.core.exceptions;

public class RetryCountBreachedException extends RuntimeException {
	public RetryCountBreachedException(String Message) {
		super(Message);
	}
}
