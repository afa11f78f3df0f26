/*
 * Models a rename refactoring issue on a named element, reported under the RENAME_REFACTORING id,
 * which can be copied onto another element and key.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;

public final class NamedElementRenameRefactoringIssue extends GeneratedNamedElementRefactoringIssue
{
    public NamedElementRenameRefactoringIssue(NamedElement affected, String key, String description)
    {
        super(affected, key, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.RENAME_REFACTORING;
    }

    @Override
    public NamedElementRenameRefactoringIssue copy(String key, NamedElement affected)
    {
        assert affected != null : "Parameter 'affected' of method 'copy' must not be null";
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'copy' must not be empty";

        // The copy reuses this issue's description, while the caller supplies the element and key.
        return new NamedElementRenameRefactoringIssue(affected, key, getDescription());
    }
}
