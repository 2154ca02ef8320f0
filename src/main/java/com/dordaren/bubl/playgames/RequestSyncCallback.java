package com.dordaren.bubl.playgames;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.request.GameRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

// callback for request syncing
 final class RequestSyncCallback implements ResultCallback {
		final HashMap requests;
		final com.google.example.games.basegameutils.GameHelper gameHelper;
		final com.google.android.gms.games.request.GameRequestBuffer buffer;

		RequestSyncCallback(final HashMap requests,
				final com.google.example.games.basegameutils.GameHelper gameHelper, final com.google.android.gms.games.request.GameRequestBuffer buffer) {
			this.requests = requests;
			this.gameHelper = gameHelper;
			this.buffer = buffer;
		}

		@Override
		public void onResult(final Result response) {
			final com.google.android.gms.games.request.Requests.UpdateRequestsResult result = (com.google.android.gms.games.request.Requests.UpdateRequestsResult) response;

			handleRequestResult(result);
		}

		/**
		 * Only IDs that are keys in the map and whose getRequestOutcome(id) is 0 are looked at; a null map entry
		 * is skipped.
		 */
		public void handleRequestResult(final com.google.android.gms.games.request.Requests.UpdateRequestsResult result) {
			for (final String reqID : result.getRequestIds()) {
				if (requests.containsKey(reqID)
						&& result.getRequestOutcome(reqID) == 0) {
					final GameRequest req = (GameRequest) requests
							.get(reqID);
					if (req == null)
						continue;

					switch (req.getType()) {
					case 1: // gift
						try {
							final String action = new String(req.getData(),
									"UTF-8");

							if (action.equals("ebg")) {
								// nothing yet
							}
						} catch (final UnsupportedEncodingException e) {
							// ignored
						}
						break;
					default:
						break;
					}
				}
			}
			// Runs after the loop on every call; if the loop throws, neither gameHelper nor the buffer
			// call is reached.
			if (gameHelper != null)
				gameHelper.clearRequests();
			// The buffer is released only when one was given and is not closed yet.
			if (buffer != null && !buffer.isClosed())
				buffer.release();
		}
	}
