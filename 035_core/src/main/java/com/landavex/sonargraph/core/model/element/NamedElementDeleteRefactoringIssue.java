/*
 * Marks a named element for deletion as a generated refactoring issue that reports the delete
 * refactoring id.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;

public final class NamedElementDeleteRefactoringIssue extends GeneratedNamedElementRefactoringIssue
{
	public NamedElementDeleteRefactoringIssue(NamedElement namedElement, String key, String description)
	{
		super(namedElement, key, description);
	}

	@Override
	public IIssueId getId()
	{
		return CoreIssueId.DELETE_REFACTORING;
	}

	@Override
	public NamedElementDeleteRefactoringIssue copy(String key, NamedElement affected)
	{
		assert affected != null : "Parameter 'affected' of method 'copy' must not be null";
		assert key != null && key.length() > 0 : "Parameter 'key' of method 'copy' must not be empty";
		// The copy takes the new key and affected element but keeps this issue's description text,
		// which re-targets the same refactoring at another element.
		return new NamedElementDeleteRefactoringIssue(affected, key, getDescription());
	}
}
