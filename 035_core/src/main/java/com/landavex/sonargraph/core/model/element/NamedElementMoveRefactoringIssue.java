/*
 * Marks a named element to be moved as a generated refactoring issue that reports the move
 * refactoring id.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;

public final class NamedElementMoveRefactoringIssue extends GeneratedNamedElementRefactoringIssue
{
	public NamedElementMoveRefactoringIssue(NamedElement namedElement, String key, String description)
	{
		super(namedElement, key, description);
	}

	@Override
	public IIssueId getId()
	{
		return CoreIssueId.MOVE_REFACTORING;
	}

	@Override
	public NamedElementMoveRefactoringIssue copy(String key, NamedElement affected)
	{
		assert affected != null : "Parameter 'affected' of method 'copy' must not be null";
		assert key != null && key.length() > 0 : "Parameter 'key' of method 'copy' must not be empty";
		// The copy takes the new key and affected element but keeps this issue's description, so
		// the same move can be re-targeted at another element.
		return new NamedElementMoveRefactoringIssue(affected, key, getDescription());
	}
}
