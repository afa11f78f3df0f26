/*
 * Lifecycle states of a software system, each giving a display name derived from its constant
 * name.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum SoftwareSystemState
{
    UNDEFINED,
    OPENED,
    MODEL_LOADED,
    CLOSED;

    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
