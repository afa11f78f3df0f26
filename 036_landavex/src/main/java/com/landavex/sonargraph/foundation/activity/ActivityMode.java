package com.landavex.sonargraph.foundation.activity;

/**
 * The modes in which an activity can be started.
 */
public enum ActivityMode
{
    /**
     * The mode is fixed by Activity.start and read back through getMode.
     */
    NONE,
    MODAL, //Not closable but blocks UI main window.
    MODAL_CANCELABLE, //Can be closed and blocks UI main window
    BLOCKING //Is a non modal blocking activity
}
