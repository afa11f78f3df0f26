/*
 * Flags a source file whose defined elements are not declared in any header file, using a fixed
 * message and the id SOURCE_WITHOUT_HEADER.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class SourceWithoutHeaderIssue extends CPlusPlusIssue
{
    public SourceWithoutHeaderIssue()
    {
    }

    public SourceWithoutHeaderIssue(NamedElement element)
    {
        super(element);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.SOURCE_WITHOUT_HEADER;
    }

    @Override
    public String getDescription()
    {
        return "Elements defined in this file are not declared in any header file";
    }

    @Override
    public int getLineNumber()
    {
        return 1;
    }
}
