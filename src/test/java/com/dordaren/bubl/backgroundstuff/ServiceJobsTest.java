package com.dordaren.bubl.backgroundstuff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.views.SplashView;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        GoogleApiClient.signOutAccount();
        SplasherService.isRunning = false;
    }

    private List<View> overlays(SplasherService s) {
        return ((ShadowWindowManagerImpl) Shadow.extract(s.windowManager)).getViews();
    }

    @Test
    public void explore() {
        ServiceController<SplasherService> sc = Robolectric.buildService(SplasherService.class,
            new Intent(app, SplasherService.class)).create().startCommand(0, 1);
        SplasherService s = sc.get();
        System.out.println("overlays " + overlays(s).size());
        shadowOf(Looper.getMainLooper()).runToNextTask();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        System.out.println("overlays " + overlays(s).size() + " shown " + PreferenceStore.getCounter(app, 365891));
        SplashView v = (SplashView) overlays(s).get(0);
        System.out.println("vis " + v.getVisibility() + " w " + v.getWidth());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View img = v.getChildAt(0);
        System.out.println("now " + android.os.SystemClock.uptimeMillis() + " after touch? shown=" + v.isShown());
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int i = 0; i < 30; i++) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); System.out.println(i + " ov " + overlays(s).size() + " c " + PreferenceStore.getCounter(app, 876312)); }
        System.out.println("overlays " + overlays(s).size() + " caught " + PreferenceStore.getCounter(app, 876312)
            + " points " + PreferenceStore.getCounter(app, 986542) + " special " + v.isSpecial());
    }
}
