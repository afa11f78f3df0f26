/*
 * Static helpers for comparing a baseline model with the current one. They work out an element's
 * change state from its own state and its children's, turn values into display names, and build a
 * one-line "before -> after" text for a change. They also map the integration access model's
 * priority and refactoring status enums onto the core model's enums. No state is kept, so the
 * methods can be called in any order.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo.Status;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.integration.access.model.IElement;
import com.landavex.sonargraph.integration.access.model.RefactoringStatus;

public final class DiffUtility
{
    private DiffUtility()
    {
    }

    /**
     * ADDED and REMOVED pass through as given. Any other incoming value, such as WORSENED, is
     * replaced by MODIFIED or UNMODIFIED based only on the children, so a WORSENED element whose
     * children are all UNMODIFIED comes back UNMODIFIED.
     */
    public static Change calculateChange(IDiffElement element, Change change)
    {
        // This check only runs with assertions enabled. Without it, a non-NamedElement with a
        // change other than ADDED or REMOVED fails with a ClassCastException in
        // anyChildrenChanged.
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'calculateChange': " + element;

        if (change == Change.ADDED || change == Change.REMOVED)
        {
            return change;
        }
        else
        {
            return anyChildrenChanged(element) ? Change.MODIFIED : Change.UNMODIFIED;
        }
    }

    /**
     * Every child returned for IDiffElement is checked, and any state other than UNMODIFIED (ADDED
     * or REMOVED included) gives true. An element with no such children gives false.
     */
    static boolean anyChildrenChanged(IDiffElement element)
    {
        return ((NamedElement) element).getChildren(IDiffElement.class).stream().anyMatch(c -> c.getChange() != Change.UNMODIFIED);
    }

    /**
     * The type checks run in a fixed order, so an object that is both an IStandardEnumeration and
     * a NamedElement gets the enumeration's name. Null becomes an empty string, and any other type
     * falls back to toString.
     */
    static String getPresentationNameForElement(Object element)
    {
        if (element == null)
        {
            return "";
        }
        if (element instanceof IStandardEnumeration)
        {
            return ((IStandardEnumeration) element).getPresentationName();
        }
        if (element instanceof NamedElement)
        {
            return ((NamedElement) element).getPresentationName(true);
        }
        if (element instanceof IElement)
        {
            return ((IElement) element).getPresentationName();
        }
        return element.toString();
    }

    public static String createChangeDetails(String baseline, String current, Change change)
    {
        assert baseline != null : "Parameter 'baseline' of method 'createChangeDetails' must not be null";
        assert current != null : "Parameter 'current' of method 'createChangeDetails' must not be null";
        assert change != null : "Parameter 'change' of method 'createChangeDetails' must not be null";

        final StringBuilder result = new StringBuilder();

        // Newlines become spaces so the detail stays on one line. For example, ADDED with current
        // "a\nb" gives "[ ] -> a b", and MODIFIED with "1" and "2" gives "1 -> 2".
        final String convertedBaseline = baseline.replace('\n', ' ');
        final String convertedCurrent = current.replace('\n', ' ');

        switch (change)
        {
            case ADDED:
                result.append("[ ] -> ").append(convertedCurrent);
                break;

            case REMOVED:
                result.append(" ").append(convertedBaseline).append(" -> [ ]");
                break;

            case WORSENED:
            case MODIFIED:
            case IMPROVED:
                result.append(convertedBaseline);
                result.append(" -> ").append(convertedCurrent);
                break;

            // These cases show only the baseline, with a leading space, and ignore the current
            // value.
            case RESOLUTION_ADDED:
            case RESOLUTION_REMOVED:
            case UNMODIFIED:
                result.append(" ").append(convertedBaseline);
                break;
            // Any other Change constant yields an empty string.
            default:
                break;
        }

        return result.toString();
    }

    /**
     * Each integration priority maps to the core constant of the same name. An unlisted value
     * trips the assertion when assertions are enabled; otherwise null is returned.
     */
    public static Priority convertBaselinePriority(com.landavex.sonargraph.integration.access.model.Priority priority)
    {
        assert priority != null : "Parameter 'priority' of method 'convertBaselinePriority' must not be null";

        switch (priority)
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
                assert false : "Unsupported priority: " + priority;
                return null;
        }
    }

    /**
     * This is a one-to-one mapping by name across eight statuses. An unlisted value trips the
     * assertion when assertions are enabled; otherwise null is returned.
     */
    public static Status convertBaselineRefactoringStatus(RefactoringStatus status)
    {
        assert status != null : "Parameter 'status' of method 'convertBaselineRefactoringStatus' must not be null";

        switch (status)
        {
            case NOT_APPLICABLE:
                return Status.NOT_APPLICABLE;
            case APPLICABLE:
                return Status.APPLICABLE;
            case PARTIALLY_APPLICABLE:
                return Status.PARTIALLY_APPLICABLE;
            case POTENTIALLY_DONE:
                return Status.POTENTIALLY_DONE;
            case NO_ELEMENT_MATCHED:
                return Status.NO_ELEMENT_MATCHED;
            case LANGUAGE_NOT_AVAILABLE:
                return Status.LANGUAGE_NOT_AVAILABLE;
            case TARGET_ROOT_DIRECTORY_NOT_FOUND:
                return Status.TARGET_ROOT_DIRECTORY_NOT_FOUND;
            case NONE:
                return Status.NONE;
            default:
                assert false : "Unsupported refactoring status " + status;
                return null;
        }
    }
}
