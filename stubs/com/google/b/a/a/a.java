// Stand-in for Google's games sign-in helper's base activity (BaseGameUtils' BaseGameActivity): a
// support FragmentActivity that owns the helper b and drives it from its lifecycle and
// onActivityResult. Plain, in memory, no network.
package com.google.b.a.a;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class a extends FragmentActivity implements d {
    private b helper;

    /** setRequestedClients (called before onCreate): this stand-in's one client serves them all. */
    public void a(int clients) {
    }

    /** getGameHelper */
    public b h() {
        if (helper == null) {
            helper = new b();
        }
        return helper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        h().setup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        h().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        h().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        h().onActivityResult(requestCode, resultCode, data);
    }

    /** enableDebugLog */
    public void b(boolean enabled) {
        h().enableDebugLog(enabled);
    }

    /** getApiClient */
    public GoogleApiClient i() {
        return h().getApiClient();
    }

    /** beginUserInitiatedSignIn */
    public void j() {
        h().beginUserInitiatedSignIn();
    }

    /** signOut */
    public void k() {
        h().signOut();
    }
}
