// Stand-in for Play games services' Requests API: plain, in memory, no network. The account's inbox
// of incoming requests starts empty; only receive(..) (a test's own call) adds to it, and the
// listeners registered through connected clients hear each arrival on the main thread. The send
// screen is a plain Intent carrying what it would send; its answer comes back through
// onActivityResult as a real screen's would.
package com.google.android.gms.games.request;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class Requests {
    public static final int REQUEST_DIRECTION_INBOUND = 0;
    public static final String ACTION_SEND_REQUEST = "com.google.android.gms.games.SEND_REQUEST";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_LIFETIME_DAYS = "lifetimeDays";
    public static final String EXTRA_ICON = "icon";
    public static final String EXTRA_DESCRIPTION = "description";
    /** Key of the request ids a connection hint may carry. */
    public static final String EXTRA_REQUEST_IDS = "requestIds";

    /**
     * Requests never expire here; lifetimeDays only rides in the send Intent, while Play games
     * drops requests once their lifetime passes.
     */
    private static final Map<String, GameRequest> inbox = new LinkedHashMap<String, GameRequest>();
    private static final Map<GoogleApiClient, OnRequestReceivedListener> listeners =
            new WeakHashMap<GoogleApiClient, OnRequestReceivedListener>();
    private static int lastId = 0;

    /** Stand-in only, for tests: a request from another player arrives in the inbox; returns its id. */
    public static String receive(String senderId, String senderName, int type, byte[] data) {
        final GameRequest request;
        final List<Map.Entry<GoogleApiClient, OnRequestReceivedListener>> targets;
        synchronized (Requests.class) {
            request = new GameRequest("request-" + (++lastId), new Player(senderId, senderName), data, type);
            inbox.put(request.getRequestId(), request);
            targets = new ArrayList<Map.Entry<GoogleApiClient, OnRequestReceivedListener>>(listeners.entrySet());
        }
        for (final Map.Entry<GoogleApiClient, OnRequestReceivedListener> target : targets) {
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (Requests.class) {
                    // one that an earlier listener already handled is not handed on
                    if (!inbox.containsKey(request.getRequestId())) {
                        return;
                    }
                }
                if (target.getKey().isConnected()) {
                    target.getValue().onRequestReceived(request);
                }
            });
        }
        return request.getRequestId();
    }

    public void registerRequestListener(GoogleApiClient client, OnRequestReceivedListener listener) {
        synchronized (Requests.class) {
            listeners.put(client, listener);
        }
    }

    public void unregisterRequestListener(GoogleApiClient client) {
        synchronized (Requests.class) {
            listeners.remove(client);
        }
    }

    /** The inbox requests a connection hint names; none for a null hint. */
    public ArrayList<GameRequest> getGameRequestsFromBundle(Bundle bundle) {
        ArrayList<GameRequest> found = new ArrayList<GameRequest>();
        List<String> ids = bundle == null ? null : bundle.getStringArrayList(EXTRA_REQUEST_IDS);
        if (ids != null) {
            synchronized (Requests.class) {
                for (String id : ids) {
                    if (inbox.containsKey(id)) {
                        found.add(inbox.get(id));
                    }
                }
            }
        }
        return found;
    }

    /** The inbound requests whose type is in the types mask, in order of arrival. */
    public PendingResult<LoadRequestsResult> loadRequests(GoogleApiClient client, int direction, int types, int sortOrder) {
        if (!client.isConnected()) {
            return new PendingResult<>(new LoadRequestsResult(new Status(Status.SIGN_IN_REQUIRED), null));
        }
        List<GameRequest> found = new ArrayList<GameRequest>();
        // Sent requests are not kept, so any other direction finds none, unlike Play games.
        if (direction == REQUEST_DIRECTION_INBOUND) {
            synchronized (Requests.class) {
                for (GameRequest request : inbox.values()) {
                    if ((request.getType() & types) != 0) {
                        found.add(request);
                    }
                }
            }
        }
        return new PendingResult<>(new LoadRequestsResult(new Status(Status.SUCCESS), found));
    }

    /** The request leaves the inbox. */
    public PendingResult<UpdateRequestsResult> dismissRequest(GoogleApiClient client, String requestId) {
        return dismissRequests(client, Collections.singletonList(requestId));
    }

    /** The requests leave the inbox; outcome 0 for each that was there, else 1. */
    public PendingResult<UpdateRequestsResult> dismissRequests(GoogleApiClient client, List<String> requestIds) {
        Map<String, Integer> outcomes = new LinkedHashMap<String, Integer>();
        if (!client.isConnected()) {
            return new PendingResult<>(new UpdateRequestsResult(new Status(Status.SIGN_IN_REQUIRED), outcomes));
        }
        synchronized (Requests.class) {
            for (String id : requestIds) {
                outcomes.put(id, inbox.remove(id) != null ? 0 : 1);
            }
        }
        return new PendingResult<>(new UpdateRequestsResult(new Status(Status.SUCCESS), outcomes));
    }

    /** The send screen, as an Intent carrying what it would send. */
    public Intent getSendIntent(GoogleApiClient client, int type, byte[] data, int lifetimeDays, Bitmap icon,
            String description) {
        return new Intent(ACTION_SEND_REQUEST)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_DATA, data)
                .putExtra(EXTRA_LIFETIME_DAYS, lifetimeDays)
                .putExtra(EXTRA_ICON, icon)
                .putExtra(EXTRA_DESCRIPTION, description);
    }

    public static final class LoadRequestsResult implements Result {
        private final Status status;
        private final List<GameRequest> requests;

        LoadRequestsResult(Status status, List<GameRequest> requests) {
            this.status = status;
            this.requests = requests;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /** The loaded requests of one type; null when the load failed */
        public GameRequestBuffer getRequests(int type) {
            if (requests == null) {
                return null;
            }
            List<GameRequest> ofType = new ArrayList<GameRequest>();
            for (GameRequest request : requests) {
                if (request.getType() == type) {
                    ofType.add(request);
                }
            }
            return new GameRequestBuffer(ofType);
        }
    }

    public static final class UpdateRequestsResult implements Result {
        private final Status status;
        private final Map<String, Integer> outcomes;

        UpdateRequestsResult(Status status, Map<String, Integer> outcomes) {
            this.status = status;
            this.outcomes = outcomes;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public Set<String> getRequestIds() {
            return outcomes.keySet();
        }

        /** 0 done, 1 failed (no such request in the inbox) */
        public int getRequestOutcome(String requestId) {
            return outcomes.get(requestId);
        }
    }
}
