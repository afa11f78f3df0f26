/*
 * Records a parse error at a line and column, both stored and reloaded by JavaIssueWithPosition;
 * returning JAVA_FILE_PARSE_ERROR from getId is the only behaviour the class adds.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class JavaFileParseError extends JavaIssueWithPosition
{
    // Do not remove! Used during retrieval
    public JavaFileParseError()
    {
    }

    public JavaFileParseError(NamedElement element, String description, int line, int column)
    {
        super(element, description, line, column);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.JAVA_FILE_PARSE_ERROR;
    }
}
