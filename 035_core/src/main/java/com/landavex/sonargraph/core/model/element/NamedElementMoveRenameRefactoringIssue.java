/*
 * Marks a named element to be both moved and renamed as a generated refactoring issue that reports
 * the move-rename refactoring id.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;

public final class NamedElementMoveRenameRefactoringIssue extends GeneratedNamedElementRefactoringIssue
{
	public NamedElementMoveRenameRefactoringIssue(NamedElement namedElement, String key, String description)
	{
		super(namedElement, key, description);
	}

	@Override
	public IIssueId getId()
	{
		return CoreIssueId.MOVE_RENAME_REFACTORING;
	}

	@Override
	public NamedElementMoveRenameRefactoringIssue copy(String key, NamedElement affected)
	{
		assert affected != null : "Parameter 'affected' of method 'copy' must not be null";
		assert key != null && key.length() > 0 : "Parameter 'key' of method 'copy' must not be empty";
		// The copy keeps this issue's description text and swaps in the given key and affected
		// element, so the combined move and rename applies to the new element.
		return new NamedElementMoveRenameRefactoringIssue(affected, key, getDescription());
	}
}
