/*
 * Handles gifts of extra time sent as Play Games requests. Each received request adds 1 to a
 * locally stored pending count, which is mirrored to the cloud when connected. It also shows a
 * notification, raises a gift counter and reports the new total to a LongValueListener, and the
 * handled requests are then dismissed on the server. showGiftInbox opens the platform's send
 * screen so the player can gift others.
 */
package com.dordaren.bubl.playgames;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;
import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.R;
import com.dordaren.bubl.listener.CounterListener;
import com.dordaren.bubl.listener.LongValueListener;
import com.dordaren.bubl.util.ColorPalette;
import com.dordaren.bubl.util.NotificationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RequestHelper {

    /**
     * adds gifted extra time, shows a notification and counts the
     * received gifts
     */
    public static long claimRequestReward(final Context c,
            final GoogleApiClient apiClient,
            final int incAmount, final String senderName,
            CounterListener counterListener) {

        /** load known extra time */
        long currentExtra = loadPendingCount(c.getApplicationContext(), null,
                null);

        /** store increased extra time */
        resetPendingCount(c, apiClient, Math.max(0, currentExtra + incAmount), null);

        /** if we gained something */
        if (incAmount > 0) {

            /** notify about the received gift */
            NotificationHelper.showNewGift(c, senderName);

            /** gifts received counter */
            final long giftCount = 1 + PreferenceStore.getCounter(c,
                    943567);
            // The gift counter is read, raised by one and written back before the listener hears
            // of it, so a listener that reads PreferenceStore sees the new count.
            PreferenceStore.setCounter(c,
                    943567, giftCount);

            if (counterListener != null) {
                counterListener.onCounterChanged(
                        943567, giftCount);
            }

        }

        // Returns the same clamped total that was stored: a current value of 3 with incAmount 1
        // gives 4, and 0 with incAmount -5 stores and returns 0.
        return Math.max(0, currentExtra + incAmount);

    }

    /**
     * load locally pending extra time; if connected then also load it
     * from the cloud
     */
    public static long loadPendingCount(final Context c,
            final GoogleApiClient apiClient,
            final LongValueListener listener) {

        // The local value is returned at once. When connected, the cloud value arrives later
        // through the listener from LoadSnapshotTimeTask, and the return value does not wait for
        // it.
        long extraTime = PreferenceStore.getPendingCount(c);

        if (apiClient != null && apiClient.isConnected()) {
            new LoadSnapshotTimeTask(apiClient, extraTime, listener).execute();
        }

        return extraTime;
    }

    /**
     * Builds the listener that Play Games calls when a request arrives; every argument is handed
     * on to GameRequestHandler.
     */
    public static com.google.android.gms.games.request.OnRequestReceivedListener createRequestCallback(final Context c,
            final GoogleApiClient apiClient,
            final LongValueListener listener, final String playerId,
            CounterListener counterListener) {

        return new GameRequestHandler(playerId, apiClient, c, listener,
                counterListener);

    }

    public static void resetPendingCount(final Context c,
            final GoogleApiClient apiClient,
            final long newCount, final LongValueListener listener) {

        // Writes locally first, so the stored value changes even when the client is null or
        // disconnected and no cloud save starts.
        PreferenceStore.setPendingCount(c, newCount);

        if (apiClient != null && apiClient.isConnected()) {
            new SaveSnapshotTask(apiClient, newCount, listener).execute();
        }

    }

    /**
     * Every request in the buffer earns exactly 1 unit of extra time, whatever its type or data.
     * The listener's onFinish receives the running total after each one.
     */
    public static void handleRequestBuffer(final com.google.android.gms.games.request.GameRequestBuffer requests,
            final GoogleApiClient apiClient,
            final Context c, final com.google.example.games.basegameutils.GameHelper gameHelper,
            final LongValueListener listener,
            final CounterListener counterListener) {

        if (requests != null) {
            /** handle accepted requests */
            ArrayList requestIds = new ArrayList();
            HashMap requestCarriers = new HashMap();
            GameRequest nextRequest = null;
            Iterator it = requests.iterator();

            // An empty buffer still calls onFinish once with the local pending count, so the
            // caller always hears back when requests is not null.
            if (it.hasNext()) {
                while (it.hasNext()) {
                    nextRequest = (GameRequest)it.next();
                    String reqId = nextRequest.getRequestId();
                    requestIds.add(reqId);
                    requestCarriers.put(reqId, nextRequest);
    
                    /** award reward for this request */
                    long newCount = 
                            claimRequestReward(c, 
                                               apiClient, 
                                               1, 
                                               nextRequest.getSender().getDisplayName(), 
                                               counterListener);
                    if (listener != null) {
                        listener.onFinish(newCount);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onFinish(loadPendingCount(c, null, null));
                }
            }

            // With no requests or no usable client, the buffer is released here; otherwise it goes
            // along with the dismissal and is not released in this method. The isClosed check
            // keeps a closed buffer from being released again.
            if (requestIds.size() == 0 || apiClient == null || !apiClient.isConnected()) {

                /** close accepted requests buffer */
                if (!requests.isClosed()) {
                    requests.release();
                }

            } else {

                dismissRequests(requestIds, 
                                requestCarriers, 
                                apiClient, 
                                c, 
                                gameHelper, 
                                requests);

            }
        }

    }

    /**
     * Dismisses the handled request ids on the server. The id-to-request map and the buffer go to
     * RequestSyncCallback, which receives the dismissal result.
     */
    private static void dismissRequests(
            final ArrayList requestIds, 
            final HashMap requestCarriers,
            final GoogleApiClient apiClient, 
            final Context c, 
            final com.google.example.games.basegameutils.GameHelper gameHelper,
            final com.google.android.gms.games.request.GameRequestBuffer requests) {

        Games.Requests.dismissRequests(apiClient, requestIds)
                .setResultCallback(new RequestSyncCallback(requestCarriers, 
                                               gameHelper, 
                                               requests));
    }

    /**
     * Runs the same reward loop as handleRequestBuffer, but an empty list notifies nothing, and
     * the dismissal gets a null buffer because there is none to release.
     */
    public static void handleRequestList(final List<GameRequest> requests,
            final GoogleApiClient apiClient,
            final Context c, final com.google.example.games.basegameutils.GameHelper gameHelper,
            final LongValueListener listener,
            final CounterListener counterListener) {

        if (requests != null) {

            /** handle accepted requests */
            ArrayList requestIds = new ArrayList();
            HashMap requestCarriers = new HashMap();
            for(GameRequest nextRequest : requests) {
                String reqId = nextRequest.getRequestId();
                requestIds.add(reqId);
                requestCarriers.put(reqId, nextRequest);

                /** award reward for this request */
                long newCount = 
                        claimRequestReward(c, 
                                           apiClient, 
                                           1, 
                                           nextRequest.getSender().getDisplayName(), 
                                           counterListener);
                if (listener != null) {
                    listener.onFinish(newCount);
                }
            }

            // Without a connected client the requests are not dismissed, though their rewards were
            // already added above.
            if (requestIds.size() != 0 && apiClient != null && apiClient.isConnected()) {

                dismissRequests(requestIds, 
                                requestCarriers, 
                                apiClient, 
                                c, 
                                gameHelper,
                                null);

            }
        }

    }

    /**
     * Returns false with no side effects unless the helper is signed in and the client is
     * connected; true means the send screen was started.
     */
    public static boolean showGiftInbox(MainActivity activity,
            GoogleApiClient apiClient,
            com.google.example.games.basegameutils.GameHelper gameHelper) {

        // Both the games helper and the game client must be ready before the inbox opens.
        if (!gameHelper.isSignedIn()) {

            return false;

        } else {

            if (!apiClient.isConnected()) {

                return false;

            } else {

                /** show requests for gifted extra time */
                String prompt = activity.getString(R.string.bubble_gift);
                // A request of type 1 (a gift) with the data "ebg" and a lifetime of 14 days goes to
                // the platform unchanged.
                int requestType = 1;

                // The gift icon is picked anew by ColorPalette.randomAppIcon each time the inbox
                // opens.
                Bitmap icon = BitmapFactory.decodeResource(
                        activity.getResources(),
                        ColorPalette.randomAppIcon());
                Intent giftInboxIntent = Games.Requests.getSendIntent(apiClient,
                        requestType, "ebg".getBytes(),
                        14, icon, prompt);
                // The send screen's result returns to MainActivity under request code 8139.
                activity.startActivityForResult(giftInboxIntent,
                        8139);

                return true;

            }

        }

    }

}
