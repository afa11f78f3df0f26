/*
 * Translates a priority from the baseline integration model into the core model's Priority enum,
 * one constant at a time; the private constructor means the class is only used through its static
 * method.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.Priority;

final class BaselinePriorityConverter
{

    private BaselinePriorityConverter()
    {
    }

    public static Priority convertPriority(com.landavex.sonargraph.integration.access.model.Priority baselinePriority)
    {
        assert baselinePriority != null : "Parameter 'baselinePriority' of method 'convertPriority' must not be null";
        // Each supported constant maps to the core constant with the same name. Any other constant
        // trips the assertion, or yields null when assertions are disabled.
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
