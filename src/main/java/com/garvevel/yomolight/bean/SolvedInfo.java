package com.garvevel.yomolight.bean;

/**
 * The result of marking a feedback entry solved or not; the app reads only the return code.
 */
public class SolvedInfo {
}
