/*
 * Static helpers shared by the diff model: they derive an element's overall change from its own
 * change and its children, and build one-line "before -> after" texts for a change. They also give
 * a display name for any object and map baseline Priority and RefactoringStatus values onto the
 * core model's enums of the same name. The class holds no state, and the private constructor keeps
 * it from being instantiated.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.integration.access.model.IElement;
import com.landavex.sonargraph.integration.access.model.RefactoringStatus;

public final class SystemDiffUtility
{
    private SystemDiffUtility()
    {
    }

    /**
     * ADDED and REMOVED pass through unchanged. Every other passed change, including WORSENED or
     * IMPROVED, is replaced by MODIFIED or UNMODIFIED, decided only by the children.
     */
    public static IDiffElement.Change calculateChange(IDiffElement element, IDiffElement.Change change)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'calculateChange': " + element;
        if (change == IDiffElement.Change.ADDED || change == IDiffElement.Change.REMOVED)
        {
            return change;
        }

        // The children's change values are read at call time, so they must be set before the
        // parent's change is calculated. An element with no diff children comes out UNMODIFIED.
        return anyChildrenChanged(element) ? IDiffElement.Change.MODIFIED : IDiffElement.Change.UNMODIFIED;
    }

    static boolean anyChildrenChanged(IDiffElement element)
    {
        // Only children of type IDiffElement count. The stream stops at the first one whose change
        // is anything other than UNMODIFIED.
        return ((NamedElement)element).getChildren(IDiffElement.class).stream().anyMatch(c -> c.getChange() != IDiffElement.Change.UNMODIFIED);
    }

    /**
     * Returns an empty string for null. Otherwise the first matching type in the order
     * enumeration, NamedElement, IElement decides the name, and anything else falls back to
     * toString().
     */
    static String getPresentationNameForElement(Object element)
    {
        if (element == null)
        {
            return "";
        }
        else if (element instanceof IStandardEnumeration)
        {
            return ((IStandardEnumeration)element).getPresentationName();
        }
        else if (element instanceof NamedElement)
        {
            // Passing true requests the short form of the named element's presentation name.
            return ((NamedElement)element).getPresentationName(true);
        }
        else if (element instanceof IElement)
        {
            return ((IElement)element).getPresentationName();
        }
        return element.toString();
    }

    /**
     * Builds a one-line change text from the two values. For example, baseline "5" and current "7"
     * give "[ ] -> 7" for ADDED, "5 -> 7" for MODIFIED, WORSENED or IMPROVED, " 5" for UNMODIFIED
     * or resolution changes, and " 5 -> [ ]" for REMOVED.
     */
    public static String createChangeDetails(String baseline, String current, IDiffElement.Change change)
    {
        assert baseline != null : "Parameter 'baseline' of method 'createChangeDetails' must not be null";
        assert current != null : "Parameter 'current' of method 'createChangeDetails' must not be null";
        assert change != null : "Parameter 'change' of method 'createChangeDetails' must not be null";
        final StringBuilder result = new StringBuilder();

        /*
         * Do not allow line breaks here; they are replaced by spaces.
         */
        final String convertedBaseline = baseline.replace('\n', ' ');
        final String convertedCurrent = current.replace('\n', ' ');

        // A change constant not named in this switch appends nothing, so the result is an empty
        // string.
        switch (change)
        {
        case ADDED:
            result.append("[ ] -> ").append(convertedCurrent);
            break;
        case WORSENED:
        case MODIFIED:
        case IMPROVED:
            result.append(convertedBaseline);
            result.append(" -> ").append(convertedCurrent);
            break;
        case RESOLUTION_ADDED:
        case RESOLUTION_REMOVED:
        case UNMODIFIED:
            // The leading space is part of the output for these cases and for REMOVED, but not for
            // the others.
            result.append(" ").append(convertedBaseline);
            break;
        case REMOVED:
            result.append(" ").append(convertedBaseline).append(" -> [ ]");
            break;
        }

        return result.toString();
    }

    /**
     * Maps each baseline priority to the core priority constant of the same name.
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
        // With assertions enabled an unlisted value fails here; otherwise null is returned.
        default:
            assert false : "Unsupported priority: " + priority;
            return null;
        }
    }

    /**
     * Maps each baseline refactoring status one-to-one onto the StatusInfo.Status constant of the
     * same name. An unlisted value fails the assertion when assertions are on and returns null
     * otherwise.
     */
    public static StatusInfo.Status convertBaselineRefactoringStatus(RefactoringStatus status)
    {
        assert status != null : "Parameter 'status' of method 'convertBaselineRefactoringStatus' must not be null";
        switch (status)
        {
        case NOT_APPLICABLE:
            return StatusInfo.Status.NOT_APPLICABLE;
        case APPLICABLE:
            return StatusInfo.Status.APPLICABLE;
        case PARTIALLY_APPLICABLE:
            return StatusInfo.Status.PARTIALLY_APPLICABLE;
        case POTENTIALLY_DONE:
            return StatusInfo.Status.POTENTIALLY_DONE;
        case NO_ELEMENT_MATCHED:
            return StatusInfo.Status.NO_ELEMENT_MATCHED;
        case LANGUAGE_NOT_AVAILABLE:
            return StatusInfo.Status.LANGUAGE_NOT_AVAILABLE;
        case TARGET_ROOT_DIRECTORY_NOT_FOUND:
            return StatusInfo.Status.TARGET_ROOT_DIRECTORY_NOT_FOUND;
        case NONE:
            return StatusInfo.Status.NONE;
        default:
            assert false : "Unsupported refactoring status " + status;
            return null;
        }
    }

}
