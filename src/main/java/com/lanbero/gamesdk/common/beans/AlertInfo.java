package com.lanbero.gamesdk.common.beans;

/**
 * Gson-filled alert content: title, message, button type and origin; with no setters, only parsing
 * fills it.
 */
public class AlertInfo {
    private String title;
    private String msg;
    private int buttonTp;  // 按钮类型
    private int from;      // 1: 来自支付

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public int getButtonTp() {
        return buttonTp;
    }

    public int getFrom() {
        return from;
    }
}
