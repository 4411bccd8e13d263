/*
 * A single shared registry that passes activity results on to listeners. Callers add and remove
 * listeners, and process hands each result to every listener registered at that moment, in the
 * order they were added.
 */
package com.game.h5.manager;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityResultManager {

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final ActivityResultManager INSTANCE = new ActivityResultManager();
    private final List<ActivityResultListener> listeners = new ArrayList<>();

    public static ActivityResultManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ActivityResultListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ActivityResultListener listener) {
        listeners.remove(listener);
    }

    public void process(int requestCode, int resultCode, Intent data) {
        // Iterating over a copy lets a listener add or remove listeners during dispatch; those
        // changes apply from the next result.
        for (ActivityResultListener listener : new ArrayList<>(listeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
