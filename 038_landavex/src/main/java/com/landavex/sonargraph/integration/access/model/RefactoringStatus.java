/*
 * Eight refactoring statuses, each with a standard name built from its constant, so
 * TARGET_ROOT_DIRECTORY_NOT_FOUND gives TargetRootDirectoryNotFound.
 */
package com.landavex.sonargraph.integration.access.model;

import com.landavex.sonargraph.integration.access.foundation.Utility;

public enum RefactoringStatus
{
    NONE,
    NOT_APPLICABLE,
    APPLICABLE,
    PARTIALLY_APPLICABLE,
    POTENTIALLY_DONE,
    NO_ELEMENT_MATCHED,
    LANGUAGE_NOT_AVAILABLE,
    TARGET_ROOT_DIRECTORY_NOT_FOUND;

    public String getStandardName()
    {
        return Utility.convertConstantNameToStandardName(name());
    }

    /**
     * Matches the input against each standard name ignoring case and returns null for unknown
     * input, including a raw constant spelling such as NOT_APPLICABLE.
     */
    public static RefactoringStatus fromStandardName(final String standardName)
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        for (final RefactoringStatus next : values())
        {
            if (next.getStandardName().equalsIgnoreCase(standardName))
            {
                return next;
            }
        }
        return null;
    }
}
