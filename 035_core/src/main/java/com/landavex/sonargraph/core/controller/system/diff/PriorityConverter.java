/*
 * Maps the integration-side Priority constants one-to-one onto the core Priority enum of the same
 * name. Any other value trips the assertion, or returns null when assertions are off.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.Priority;

final class PriorityConverter
{
    private PriorityConverter()
    {
    }

    public static Priority convertPriority(com.landavex.sonargraph.integration.access.model.Priority baselinePriority)
    {
        assert baselinePriority != null : "Parameter 'baselinePriority' of method 'convertPriority' must not be null";
        switch (baselinePriority)
        {
            case HIGH:
                return Priority.HIGH;
            case MEDIUM:
                return Priority.MEDIUM;
            case LOW:
                return Priority.LOW;
            case NONE:
                return Priority.NONE;
            default:
                assert false : "Unsupported priority " + baselinePriority;
                return null;
        }
    }
}
