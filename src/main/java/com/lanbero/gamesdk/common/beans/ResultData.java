package com.lanbero.gamesdk.common.beans;

/**
 * Reply of the verify-code request; the callers read only its meta.
 */
public class ResultData {
}
