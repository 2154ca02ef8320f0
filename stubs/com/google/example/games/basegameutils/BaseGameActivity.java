// Stand-in for Google's games sign-in helper's base activity (BaseGameUtils' BaseGameActivity): a
// support FragmentActivity that owns the GameHelper and drives it from its lifecycle and
// onActivityResult. Plain, in memory, no network.
package com.google.example.games.basegameutils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends FragmentActivity implements GameHelper.GameHelperListener {
    private GameHelper helper;

    /** Called before onCreate: this stand-in's one client serves them all. */
    public void setRequestedClients(int clients) {
    }

    public GameHelper getGameHelper() {
        if (helper == null) {
            helper = new GameHelper();
        }
        return helper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getGameHelper().setup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getGameHelper().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getGameHelper().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getGameHelper().onActivityResult(requestCode, resultCode, data);
    }

    public void enableDebugLog(boolean enabled) {
        getGameHelper().enableDebugLog(enabled);
    }

    protected GoogleApiClient getApiClient() {
        return getGameHelper().getApiClient();
    }

    public void beginUserInitiatedSignIn() {
        getGameHelper().beginUserInitiatedSignIn();
    }

    public void signOut() {
        getGameHelper().signOut();
    }
}
