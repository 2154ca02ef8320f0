package com.dordaren.bubl.playgames;

import android.content.Context;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;
import com.dordaren.bubl.listener.CounterListener;
import com.dordaren.bubl.listener.LongValueListener;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

// callback for game request 
 final class GameRequestHandler implements com.google.android.gms.games.request.OnRequestReceivedListener {
		final String playerId;
		final com.google.android.gms.common.api.GoogleApiClient client;
		final android.content.Context context;
		final LongValueListener callback;
		final CounterListener counterListener;

		/**
		 * Holds these references only; nothing is read until a request arrives.
		 */
		GameRequestHandler(final String playerId,
				final com.google.android.gms.common.api.GoogleApiClient client, final android.content.Context context,
				final LongValueListener callback, final CounterListener counterListener) {
			this.playerId = playerId;
			this.client = client;
			this.context = context;
			this.callback = callback;
			this.counterListener = counterListener;
		}

		@Override
		public void onRequestRemoved(final String requestId) {
			// not interested
		}

		@Override
		public void onRequestReceived(final GameRequest request) {

			// Only requests whose type is 1 and whose data decodes to text starting with "ebg" are
			// handled; all others are dropped without any callback.
			if (request.getType() == 1) {
				try {
					// UTF-8 is a charset every Java runtime must support, so the catch below is
					// not expected to run.
					if (!new String(request.getData(), "UTF-8").startsWith("ebg")) {
						return;
					}
				} catch (UnsupportedEncodingException e) {
					// handle the request anyway
				}
				// requests sent by the given player go straight to the requests API,
				// all others are handled as a list
				if (request.getSender().getPlayerId().equals(playerId)) {
					Games.Requests.dismissRequest(client, request.getRequestId());
				} else {
					// The single request is wrapped in a one-element list so it goes through the
					// same path as a batch.
					RequestHelper.handleRequestList(Arrays.asList(request), client, context, null,
							callback, counterListener);
				}
			}

		}
	}
