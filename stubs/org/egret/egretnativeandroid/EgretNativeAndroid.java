// Stand-in for the Egret native engine: keeps the game's registered calls, lets the example or a
// test play the game with callNative, records every message sent to the game, gives a root view.
// It runs no game.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class EgretNativeAndroid {
    private final FrameLayout _rootLayout;
    private final Map<String, Consumer<String>> _interfaces = new HashMap<>();
    /** Every message sent to the game, as {name, message}. */
    public final List<String[]> messages = new ArrayList<>();

    public EgretNativeAndroid(Context context) {
        _rootLayout = new FrameLayout(context);
    }

    public FrameLayout getRootFrameLayout() {
        return _rootLayout;
    }

    public void setExternalInterface(String name, Consumer<String> callback) {
        _interfaces.put(name, callback);
    }

    /** Native to game. */
    public void callExternalInterface(String name, String message) {
        Log.i("Egret", name + " " + message);
        messages.add(new String[]{name, message});
    }

    /** Game to native: what the game does when it calls a registered function. */
    public void callNative(String name, String message) {
        _interfaces.get(name).accept(message);
    }
}
