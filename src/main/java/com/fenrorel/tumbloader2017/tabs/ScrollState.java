package com.fenrorel.tumbloader2017.tabs;

/**
 * Direction of the last drag: UP when the content moved up (scrolled down the page), DOWN when it
 * moved back, STOP when it did not move.
 */
public enum ScrollState {
    STOP,
    /**
     * Sent when the scroll at the finger's up is larger than at its down.
     */
    UP,
    DOWN
}
