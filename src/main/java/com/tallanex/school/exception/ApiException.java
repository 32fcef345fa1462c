/*
 * Unchecked exception whose message the subscribers' onError shows as a toast.
 */
package com.tallanex.school.exception;

@SuppressWarnings("all")
public class ApiException extends RuntimeException {

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

}
