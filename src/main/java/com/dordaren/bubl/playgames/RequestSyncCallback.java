package com.dordaren.bubl.playgames;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.request.GameRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Set;

// callback for request syncing
 final class RequestSyncCallback implements ResultCallback {
		final HashMap requests;
		final com.google.b.a.a.b onDone;
		final com.google.android.gms.games.request.a buffer;

		RequestSyncCallback(final HashMap requests,
				final com.google.b.a.a.b onDone, final com.google.android.gms.games.request.a buffer) {
			this.requests = requests;
			this.onDone = onDone;
			this.buffer = buffer;
		}

		@Override
		public void onResult(final Result response) {
			final com.google.android.gms.games.request.f result = (com.google.android.gms.games.request.f) response;

			handleRequestResult(result);
		}

		/**
		 * Only IDs that are keys in the map and whose a(id) is 0 are looked at; a null map entry
		 * is skipped.
		 */
		public void handleRequestResult(final com.google.android.gms.games.request.f result) {
			for (final String reqID : (Set<String>) result.c()) {
				if (requests.containsKey(reqID)
						&& result.a(reqID) == 0) {
					final GameRequest req = (GameRequest) requests
							.get(reqID);
					if (req == null)
						continue;

					switch (req.i()) {
					case 1: // gift
						try {
							final String action = new String(req.h(),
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
			// Runs after the loop on every call; if the loop throws, neither onDone nor the buffer
			// call is reached.
			if (onDone != null)
				onDone.e();
			// c() runs only when a buffer was given and its d() returns false.
			if (buffer != null && !buffer.d())
				buffer.c();
		}
	}
