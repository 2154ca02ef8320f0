/*
 * Receives the result of the inbound request load started in GameSyncHelper.onFinish and hands the
 * request buffer to RequestHelper, together with that helper's client, context and listeners.
 */
package com.dordaren.bubl.backgroundstuff;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.dordaren.bubl.playgames.RequestHelper;

class RequestResultCallback implements ResultCallback {

	final GameSyncHelper syncHelper;
	
	RequestResultCallback(GameSyncHelper helper) {
		syncHelper = helper;
	}
	
	@Override
	public void onResult(Result result) {
		// The cast holds because this callback is attached only to a loadRequests call.
		handleRequests((com.google.android.gms.games.request.Requests.LoadRequestsResult)result);
	}

    public void handleRequests(com.google.android.gms.games.request.Requests.LoadRequestsResult requests) {
        com.google.android.gms.games.request.GameRequestBuffer requestBuffer = requests.getRequests(1);
        if (requestBuffer != null) {
            // Without a context the buffer is not handed on, so it is released here to avoid
            // leaving it open.
            if (syncHelper.appContext != null) {
            	RequestHelper.handleRequestBuffer(requestBuffer, syncHelper.gamesClient, syncHelper.appContext, null, syncHelper, syncHelper.counterListener);
            } else {
            	requestBuffer.release();
            }
        }
    }

}
