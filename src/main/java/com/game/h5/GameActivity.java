/*
 * A launcher screen that inflates a layout and reads a URL string, both looked up by resource name
 * at runtime, then opens WebViewActivity on that URL. getInstance returns the most recently
 * created instance, held in a static field.
 */
package com.game.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GameActivity extends Activity {

    private static GameActivity instance;

    public static GameActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(getResources().getIdentifier("activity_game", "layout", getPackageName()));
        String url = getString(getResources().getIdentifier("game_url", "string", getPackageName()));
        sqLoadUrl(this, url, "", new Bundle());
    }

    /**
     * The args extras are copied first, so the url parameter overwrites any "url" key they
     * contain.
     */
    public void sqLoadUrl(Context context, String url, String extra, Bundle args) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(args);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
