/*
 * Issue type with the id KOTLIN_FILE_PARSER_ERROR that also records where in the element the
 * problem sits.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class KotlinFileParserError extends JavaIssueWithPosition
{
    public KotlinFileParserError()
    {
    }

    public KotlinFileParserError(final NamedElement element, final String description, final int line, final int column)
    {
        // Line and column go unchanged to JavaIssueWithPosition, which holds the position.
        super(element, description, line, column);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.KOTLIN_FILE_PARSER_ERROR;
    }
}
