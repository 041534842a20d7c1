/*
 * Holds an error code and a message, both fixed at construction.
 */
package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for the IronSource ad SDK's error: a code and a message.
 */
public class IronSourceError
{
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
