/*
 * Robolectric tests that drive WebViewActivity the way the app launches it. GameActivity's setup
 * starts the page, and the test builds the page from that started intent. The helpers read the
 * page's webView field by reflection, unwrap the platform WebView, and call its WebViewClient
 * directly to simulate link clicks. The tests cover the initial load, orientation, URL routing,
 * back handling, result forwarding and keyboard resizing.
 */
package com.game.h5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.h5.manager.ActivityResultManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The first assertion requires the game_url string resource to equal this value.
     */
    private static final String URL = "http://localhost:8080/";
    /**
     * Set by start(). Intents that the page starts are read back through this activity's shadow.
     */
    private GameActivity game;

    private ActivityController<WebViewActivity> start() {
        // setup() runs GameActivity.onCreate, which starts WebViewActivity. That intent is taken
        // and used to build the page, so the page receives exactly the extras GameActivity set.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView web(WebViewActivity page) {
        // The cast expects getView() to return the platform WebView, whose Robolectric shadow
        // records loads and the client.
        GameX5WebView view = ReflectionHelpers.getField(page, "webView");
        return (WebView) view.getView();
    }

    private static boolean route(WebView view, String url) {
        // Simulates a link click. A return of true means the page handled the URL itself.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void startLoadsGameUrl() {
        assertEquals(URL, shadowOf(web(start().get())).getLastLoadedUrl());
    }

    @Test
    public void pagestyleSetsOrientationAndNoUrlFinishes() {
        Intent intent = new Intent().putExtra("url", URL);
        // The same intent is reused, and putExtra replaces pagestyle, so 1 gives portrait and then
        // 0 gives landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, open(intent.putExtra("pagestyle", 1)).getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, open(intent.putExtra("pagestyle", 0)).getRequestedOrientation());
        // An intent without a url extra leaves the page finishing straight after setup.
        assertTrue(open(new Intent()).isFinishing());
    }

    @Test
    public void linksAreRouted() {
        WebView view = web(start().get());
        // A plain link returns true but still loads in the same view.
        assertTrue(route(view, URL + "next"));
        assertEquals(URL + "next", shadowOf(view).getLastLoadedUrl());

        // sq_new opens a separate WebViewActivity whose int pagestyle extra comes from the query,
        // here 0.
        assertTrue(route(view, URL + "?sq_new=1&pagestyle=0"));
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(URL + "?sq_new=1&pagestyle=0", opened.getStringExtra("url"));
        assertEquals(0, opened.getIntExtra("pagestyle", -1));

        // sq_out passes the URL to an ACTION_VIEW intent instead of loading it.
        assertTrue(route(view, URL + "?sq_out=1"));
        opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(URL + "?sq_out=1", opened.getDataString());

        // A tel: link is consumed without loading, so the last load is still URL plus "next".
        assertTrue(route(view, "tel:10086"));
        assertEquals(URL + "next", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void backcloseClosesPageOnReturn() {
        ActivityController<WebViewActivity> page = start();
        // With backclose=1 the page stays open until it is paused and resumed, as when returning
        // from the external viewer, and only then finishes.
        route(web(page.get()), URL + "?sq_out=1&backclose=1");
        assertFalse(page.get().isFinishing());
        assertTrue(page.pause().resume().get().isFinishing());
    }

    @Test
    public void backWithoutHistoryClosesPage() {
        WebViewActivity page = start().get();
        // Without back history, back closes the page instead of navigating.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void activityResultsReachRegisteredListenersOnly() {
        WebViewActivity page = start().get();
        List<Object> got = new ArrayList<>();
        // Records the three callback arguments in order.
        ActivityResultManager.ActivityResultListener listener = (request, result, data) -> got.addAll(List.of(request, result, data));
        Intent request = new Intent("pay");
        ActivityResultManager.getInstance().addListener(listener);
        // Request code 7, RESULT_OK and the same Intent object must arrive unchanged.
        page.startActivityForResult(request, 7);
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, request);
        assertEquals(List.of(7, Activity.RESULT_OK, request), got);

        // The manager is a static singleton, so without removal this listener would stay
        // registered for other tests. After removal, the second result adds nothing and got keeps
        // its three entries.
        ActivityResultManager.getInstance().removeListener(listener);
        page.startActivityForResult(request, 8);
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, request);
        assertEquals(3, got.size());
    }

    @Test
    public void keyboardShrinksContentAndItsHidingRestoresIt() {
        View child = ((ViewGroup) start().get().findViewById(android.R.id.content)).getChildAt(0);
        int fullHeight = child.getRootView().getHeight();
        // Under Robolectric a view's visible display frame is the display's size.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // With a full height H, the visible height H/2 leaves H/2 covered. That is more than H/4,
        // so the child shrinks to H/2.
        display.setHeight(fullHeight / 2);
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(fullHeight / 2, child.getLayoutParams().height);

        // Restoring the height leaves 0 covered, which is not over H/4, so the child returns to H.
        display.setHeight(fullHeight);
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(fullHeight, child.getLayoutParams().height);
    }
}
