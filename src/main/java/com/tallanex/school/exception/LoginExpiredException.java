/*
 * Unchecked, message-less signal of an expired login token, which ErrorHandlingSubscriber answers
 * by logging out.
 */
package com.tallanex.school.exception;

public class LoginExpiredException extends RuntimeException {

    public LoginExpiredException() {
    }

}
