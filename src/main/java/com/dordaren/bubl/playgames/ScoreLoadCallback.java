package com.dordaren.bubl.playgames;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.dordaren.bubl.listener.LongValueListener;

// callback applying a loaded score to the count
 class ScoreLoadCallback implements ResultCallback {
		final PreferenceStore owner;
		final LongValueListener callback;
		final int index;
		final boolean autoSave;

		ScoreLoadCallback(final PreferenceStore owner,
				final LongValueListener callback, final int index,
				final boolean autoSave) {
			this.owner = owner;
			this.callback = callback;
			this.index = index;
			this.autoSave = autoSave;

		}

		@Override
		public void onResult(final Result response) {
			final com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult result = (com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult) response;
			handleScore(result);
		}

		/**
		 * Does nothing unless the status is a success, so applyCount and the callback are not reached
		 * through here otherwise.
		 */
		public void handleScore(final com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult result) {
			if (result.getStatus().isSuccess()) {
				// we have a score
				Long value = null;
				try {
					// If reading the score throws, value stays null and applyCount is still called
					// with null.
					value = result.getScore().getRawScore();
				} catch (final Exception e) {
					// nothing
				}

				// now apply this to the count

				PreferenceStore.applyCount(this.owner, this.callback, this.index, value,
						this.autoSave);
			}
		}
	};
