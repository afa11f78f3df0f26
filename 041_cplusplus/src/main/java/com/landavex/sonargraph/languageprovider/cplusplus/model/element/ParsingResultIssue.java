/*
 * Reports CPP_PARSER_ERROR. The description, line number and column given to the four-argument
 * constructor are passed to the superclass, which stores them.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Corresponds to {@link CPlusPlusIssueId#CPP_PARSER_ERROR}. This issue type can't be excluded.
 */
public final class ParsingResultIssue extends CPlusPlusIssueWithDescriptionLineAndColumn
{
    public ParsingResultIssue()
    {
    }

    public ParsingResultIssue(NamedElement affectedElement, String description, int lineNumber, int column)
    {
        super(affectedElement, description, lineNumber, column);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.CPP_PARSER_ERROR;
    }

    @Override
    public boolean isExcluded()
    {
        return false;
    }
}
