/*
 * Modes an activity can start in; Activity only stores and returns them.
 */
package com.landavex.foundation.activity;

public enum ActivityMode
{
    NONE,
    MODAL,
    MODAL_CANCELABLE,
    BLOCKING,
    CANCELABLE,
    ;
}
