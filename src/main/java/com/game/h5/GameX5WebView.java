/*
 * A WebView from the smtt SDK, built from layout attributes, with JavaScript and DOM storage
 * enabled as soon as it is constructed.
 */
package com.game.h5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class GameX5WebView extends WebView {

    public GameX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
