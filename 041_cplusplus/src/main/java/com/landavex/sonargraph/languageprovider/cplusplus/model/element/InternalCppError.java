/*
 * Reports INTERNAL_ERROR together with a description, line and column, all of which are handed to
 * the superclass.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class InternalCppError extends CPlusPlusIssueWithDescriptionLineAndColumn
{
    public InternalCppError()
    {
    }

    public InternalCppError(NamedElement affectedElement, String description, int lineNumber, int column)
    {
        super(affectedElement, description, lineNumber, column);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.INTERNAL_ERROR;
    }

    /**
     * Always returning false keeps this issue from being treated as excluded, whatever the
     * inherited check would return.
     */
    @Override
    public boolean isExcluded()
    {
        return false;
    }
}
