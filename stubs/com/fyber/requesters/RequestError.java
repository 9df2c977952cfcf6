/* Stand-in for the Fyber SDK's request errors (com.fyber.requesters.RequestError). */
package com.fyber.requesters;

public enum RequestError {
    SDK_NOT_STARTED("The SDK was not started with an app id");

    private final String description;

    RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
