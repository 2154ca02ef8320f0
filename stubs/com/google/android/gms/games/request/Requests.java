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
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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

    private static final Map<String, GameRequest> inbox = new LinkedHashMap<String, GameRequest>();
    private static final Map<GoogleApiClient, c> listeners = new WeakHashMap<GoogleApiClient, c>();
    private static int lastId = 0;

    /** Stand-in only, for tests: a request from another player arrives in the inbox; returns its id. */
    public static String receive(String senderId, String senderName, int type, byte[] data) {
        final GameRequest request;
        final List<Map.Entry<GoogleApiClient, c>> targets;
        synchronized (Requests.class) {
            request = new GameRequest("request-" + (++lastId), new Player(senderId, senderName), data, type);
            inbox.put(request.d(), request);
            targets = new ArrayList<Map.Entry<GoogleApiClient, c>>(listeners.entrySet());
        }
        for (final Map.Entry<GoogleApiClient, c> target : targets) {
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (Requests.class) {
                    // one that an earlier listener already handled is not handed on
                    if (!inbox.containsKey(request.d())) {
                        return;
                    }
                }
                if (target.getKey().isConnected()) {
                    target.getValue().a(request);
                }
            });
        }
        return request.d();
    }

    /** registerRequestListener */
    public void a(GoogleApiClient client, c listener) {
        synchronized (Requests.class) {
            listeners.put(client, listener);
        }
    }

    /** unregisterRequestListener */
    public void a(GoogleApiClient client) {
        synchronized (Requests.class) {
            listeners.remove(client);
        }
    }

    /** getGameRequestsFromBundle: the inbox requests a connection hint names; none for a null hint. */
    public ArrayList<GameRequest> a(Bundle bundle) {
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

    /** loadRequests: the inbound requests whose type is in the types mask, in order of arrival. */
    public PendingResult a(GoogleApiClient client, int direction, int types, int sortOrder) {
        if (!client.isConnected()) {
            return new PendingResult(new e(new Status(Status.SIGN_IN_REQUIRED), null));
        }
        List<GameRequest> found = new ArrayList<GameRequest>();
        if (direction == REQUEST_DIRECTION_INBOUND) {
            synchronized (Requests.class) {
                for (GameRequest request : inbox.values()) {
                    if ((request.i() & types) != 0) {
                        found.add(request);
                    }
                }
            }
        }
        return new PendingResult(new e(new Status(Status.SUCCESS), found));
    }

    /** acceptRequest / dismissRequest (alike here): the request leaves the inbox. */
    public PendingResult a(GoogleApiClient client, String requestId) {
        return a(client, Collections.singletonList(requestId));
    }

    /** dismissRequests: the requests leave the inbox; outcome 0 for each that was there, else 1. */
    public PendingResult a(GoogleApiClient client, List<String> requestIds) {
        Map<String, Integer> outcomes = new LinkedHashMap<String, Integer>();
        if (!client.isConnected()) {
            return new PendingResult(new f(new Status(Status.SIGN_IN_REQUIRED), outcomes));
        }
        synchronized (Requests.class) {
            for (String id : requestIds) {
                outcomes.put(id, inbox.remove(id) != null ? 0 : 1);
            }
        }
        return new PendingResult(new f(new Status(Status.SUCCESS), outcomes));
    }

    /** getSendIntent: the send screen, as an Intent carrying what it would send. */
    public Intent a(GoogleApiClient client, int type, byte[] data, int lifetimeDays, Bitmap icon,
            String description) {
        return new Intent(ACTION_SEND_REQUEST)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_DATA, data)
                .putExtra(EXTRA_LIFETIME_DAYS, lifetimeDays)
                .putExtra(EXTRA_ICON, icon)
                .putExtra(EXTRA_DESCRIPTION, description);
    }
}
