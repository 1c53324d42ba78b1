/*
 * Plain data object that Gson fills from the game's JSON and that callJS turns back into JSON; the
 * field names are the JSON keys.
 */
package com.lanbero.gamesdk.common.action;

import java.util.Map;

/**
 * One call between JS and native: JSON {"action","tag","extra","meta":{"errCode","errMsg"}}.
 */
public class Action {
    public String action;
    public int tag;
    /**
     * Null when built with the two-argument constructor or when the JSON has no extra key.
     */
    public Map<String, Object> extra;
    /**
     * Neither constructor sets it; it stays null until assigned or parsed from a meta key.
     */
    public ActionMeta meta;

    public Action(String action, int tag) {
        this(action, tag, null);
    }

    public Action(String action, int tag, Map<String, Object> extra) {
        this.action = action;
        this.tag = tag;
        this.extra = extra;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public static class ActionMeta {
        public int errCode;
        public String errMsg;

        /**
         * No-argument constructor for Gson.
         */
        public ActionMeta() {
        }

        public ActionMeta(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }
}
