/* Stand-in for the Fyber SDK's requester callbacks' common part (com.fyber.requesters.Callback). */
package com.fyber.requesters;

public interface Callback {
    void onRequestError(RequestError requestError);
}
