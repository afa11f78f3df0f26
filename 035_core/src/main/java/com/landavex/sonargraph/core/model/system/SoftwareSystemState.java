package com.landavex.sonargraph.core.model.system;

/**
 * Lifecycle of a system. Every state except CLOSED counts as valid.
 */
public enum SoftwareSystemState
{
    UNDEFINED,
    OPENED,
    MODEL_LOADED,
    CLOSED
}
