/*
 * Parser error raised on an element of a generic language; it adds only its fixed core issue id to
 * GenericIssue, and its no-argument constructor leaves all fields for retrieve to fill.
 */
package com.landavex.sonargraph.core.model.generic;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class GenericParserError extends GenericIssue
{
    public GenericParserError()
    {
    }

    public GenericParserError(GenericLanguage lang, NamedElement element, String description, int line)
    {
        super(lang, element, description, line);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.PARSER_ERROR;
    }
}
