/*
 * Base class for objects that answer actions. Each concrete subclass gets one instance per class
 * name, kept in a static registry. Its reply helpers wrap a name, a type, optional params and an
 * ActionMeta into an Action. ActionCenter then either returns that Action to the caller or
 * dispatches it to the native responses. The constructor registers each new object itself, so the
 * reflective getInstance factories only construct when the class name is absent and otherwise
 * return the registered instance. registerAction, onAction and onNativeAction are left empty here.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionResponse implements ResponseInterface {

    private static final String TAG = "ActionResponse";
    /**
     * Thrown by the constructor when an instance with the same class name is already registered;
     * its constructor is private, so only this class can create one.
     */
    public static class SingletonException extends Exception {
        private static final long serialVersionUID = -8633183690442262445L;
        private SingletonException(String message) {
            super(message);
        }
    }
    @Override
    public void registerAction() {
    }
    @Override
    public void onAction(Action action) {

    }

    @Override
    public void onNativeAction(Action action){

    }

    @Override
    public void replyAction(Action action) {
        // Passes the given Action on unchanged, keeping whatever meta it already carries.
        ActionCenter.getInstance().responseActionToCaller(action);
    }

    @Override
    public void replyAction(String action, int actionType, Map params) {
        // Builds a reply with error code 0 and the message StrUtils gives for code 0, the same
        // meta the success helpers build.
        Action replyAction = new Action(action,actionType,params);
        replyAction.meta = new Action.ActionMeta();
        replyAction.meta.errCode = 0;
        replyAction.meta.errMsg = StrUtils.getString(0);
        ActionCenter.getInstance().responseActionToCaller(replyAction);

    }

    @Override
    public void replyActionSuccess(String actionName, int actionType) {
        // Delegates with null params, so the reply carries no payload map.
        replyActionSuccess(actionName,actionType,null);
    }

    @Override
    public void replyActionSuccess(String actionName, int actionType, Map params) {
        Action action = new Action(actionName,actionType,params);
        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

        // With no ActionCenter instance the reply is not sent and the debug line is not logged.
        if(ActionCenter.getInstance() != null){
            Log.d(TAG,"replyActionSuccess="+action.action);
            ActionCenter.getInstance().responseActionToCaller(action);
        }
    }

    @Override
    public void replyActionNativeSuccess(String actionName, int actionType) {
        replyActionNativeSuccess(actionName,actionType,null);
    }

    @Override
    public void replyActionNativeSuccess(String actionName, int actionType, Map params) {
        Action action = new Action(actionName,actionType,params);
        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        if(ActionCenter.getInstance() != null){
            // Same success meta as replyActionSuccess, but routed to the native responses instead
            // of back to the caller.
            ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
        }
    }

    @Override
    public void replyActionToNative(String actionName, int actionType, Map params) {
       // No meta is set here, so the Action reaches the native responses without an error code or
       // message.
       Action action = new Action(actionName,actionType,params);
       if(ActionCenter.getInstance() != null){
           ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
       }
    }

    @Override
    public void replyActionToNative(Action action) {
        if(ActionCenter.getInstance() != null){
            Log.d(TAG,"发送NativeAction="+action.action);
            ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
        }
    }

    @Override
    public void replyActionError(String actionName, int actionType, int errCode, String errMsg) {
        // Built without params, so only the error code and message travel back to the caller.
        Action action = new Action(actionName,actionType);
        action.meta = new Action.ActionMeta(errCode,errMsg);
        if(ActionCenter.getInstance() != null){
            ActionCenter.getInstance().responseActionToCaller(action);
        }
    }

    @Override
    public void replyActionErrorToNative(String actionName, int actionType, int errCode, String errMsg) {
        // The same error reply as replyActionError, routed to the native responses.
        Action action = new Action(actionName,actionType);
        action.meta = new Action.ActionMeta(errCode,errMsg);
        if(ActionCenter.getInstance() != null){
            ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
        }
    }



    /**
     * Keyed by Class.getName(). Writes happen only in the constructor, under a lock on this map;
     * the lookups outside the lock are safe because the map is concurrent.
     */
    private static final Map<String, ActionResponse> registryMap = new ConcurrentHashMap<String, ActionResponse>();

    /**
     * Returns the registered instance for clazz, creating it on first use. The constructor puts
     * the new object into the map itself, so this method only reads the map. The registry lock is
     * reentrant, so the constructor's own synchronized block on the same map runs without
     * blocking. If newInstance throws, for example because the constructor is not public, the
     * error is logged and null is returned.
     */
    public static <T extends ActionResponse> T getInstance(final Class<T> clazz) throws InstantiationException, IllegalAccessException {
        String name = clazz.getName();
        // The unlocked check returns a cached instance cheaply. The second check inside the lock
        // stops two threads from both constructing, since the second constructor would throw
        // SingletonException.
        if(!registryMap.containsKey(name)) {
            synchronized(registryMap) {
                if(!registryMap.containsKey(name)) {
                    T actionResponse = null;
                    try {
                        actionResponse = clazz.newInstance();
                    } catch (Exception e){
                        Log.d(TAG,e.getMessage());
                        Log.d(TAG,"请检查你的构造函数是否是public的,如果不是请修改");
                    }
                    // Either the object the constructor just registered, or null when construction
                    // failed.
                    return actionResponse;
                }
            }
        }
        return  (T) registryMap.get(name);
    }

    /**
     * Works like the Class overload but loads the class by name first. Class.forName can throw
     * ClassNotFoundException, and asSubclass throws ClassCastException when the class does not
     * extend ActionResponse. Both happen outside the lock and only when the name is not yet
     * registered.
     */
    public static ActionResponse getInstance(final String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        ActionResponse actionResponse = null;
        if(!registryMap.containsKey(className)) {
            final Class<? extends ActionResponse> responseClass = Class.forName(className).asSubclass(ActionResponse.class);
            synchronized(registryMap) {
                if(!registryMap.containsKey(className)) {
                    try {
                        actionResponse = responseClass.newInstance();
                    } catch (Exception e) {
                        Log.d(TAG,e.getMessage());
                        Log.d(TAG,"请检查你的构造函数是否是public的,如果不是请修改");
                    }
                    return actionResponse;
                }
            }
        }
        return registryMap.get(className);
    }

    /**
     * Uses the public constructor that matches parameterTypes and passes args to it.
     * getConstructor sits outside the try, so a missing constructor surfaces as
     * NoSuchMethodException instead of a logged null. args only matter on first creation; later
     * calls return the registered instance whatever args are passed.
     */
    public static <T extends ActionResponse> T getInstance(final Class<T> clazz, final Class<?>[] parameterTypes, final  Object[] args) throws SecurityException, NoSuchMethodException, IllegalArgumentException {
        T actionResponse = null;
        String name = clazz.getName();
        if(!registryMap.containsKey(name)) {
            synchronized(registryMap) {
                if(!registryMap.containsKey(name)) {
                    final Constructor<T> constructor = clazz.getConstructor(parameterTypes);
                    try {
                        actionResponse = constructor.newInstance(args);
                    } catch (Exception e) {
                        Log.d(TAG,e.getMessage());
                        Log.d(TAG,"请检查你的构造函数是否是public的,如果不是请修改");
                    }
                    return actionResponse;
                }
            }
        }
        return (T)registryMap.get(name);
    }

    /**
     * Registers this object under its runtime class name, so each concrete subclass can be
     * constructed once. Every subclass constructor runs this first, so the object is in the map
     * before the subclass's own fields are set. The unlocked check fails fast, and the locked
     * check-then-put makes the test and insert atomic, so of two racing constructions only one
     * succeeds.
     */
    public ActionResponse() throws SingletonException {
        String name = getClass().getName();
        if(registryMap.containsKey(name)) {
            throw new SingletonException("无法构造对象实例 " + name + ", 实例已经存在!");
        }
        synchronized(registryMap) {
            if(registryMap.containsKey(name)){
                throw new SingletonException("无法构造对象实例" + name + ",  实例已经存在!");
            }
            registryMap.put(name, this);
        }
    }
}
