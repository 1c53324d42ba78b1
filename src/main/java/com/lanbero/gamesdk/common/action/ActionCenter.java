/*
 * Singleton registry that maps action names to responders, which register through addAction.
 * Dispatch copies the list under the lock, then calls each responder outside it: onAction for
 * actions from JS, onNativeAction for actions raised natively. responseActionToCaller sends a
 * reply straight to JS through SDKBridge.callJS.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.logs.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes actions by name to the responders that registered for them, and replies back to JS.
 */
public class ActionCenter {
    private static final String TAG = "ActionCenter";
    private static final ActionCenter instance = new ActionCenter();
    private final Map<String, List<ActionResponse>> actionMap = new HashMap<>();

    private ActionCenter() {
    }

    public static ActionCenter getInstance() {
        return instance;
    }

    /**
     * A responder is kept once per name; several responders may share a name.
     */
    public synchronized void addAction(String name, ActionResponse response) {
        List<ActionResponse> list = actionMap.get(name);
        // A list is created even when response is null, so a name may map to an empty list;
        // getResponses treats that like no entry.
        if (list == null) {
            list = new ArrayList<>();
            actionMap.put(name, list);
        }
        // contains uses equals, so the same responder registered twice is kept once.
        if (response != null && !list.contains(response)) {
            list.add(response);
        }
    }

    private synchronized List<ActionResponse> getResponses(Action action) {
        List<ActionResponse> list = actionMap.get(action.action);
        if (list == null || list.isEmpty()) {
            Log.d(TAG, "未注册的Action: " + action.action);
            // Unknown names are logged and the dispatch does nothing.
            return new ArrayList<>();
        }
        // A copy, so a responder that registers during dispatch doesn't change the running loop,
        // and responders run without holding the lock.
        return new ArrayList<>(list);
    }

    public void dispatchActionToResponses(Action action) {
        for (ActionResponse response : getResponses(action)) {
            response.onAction(action);
        }
    }

    public void dispatchActionToNatvieResponses(Action action) {
        for (ActionResponse response : getResponses(action)) {
            response.onNativeAction(action);
        }
    }

    public void responseActionToCaller(Action action) {
        SDKBridge.callJS(action);
    }
}
