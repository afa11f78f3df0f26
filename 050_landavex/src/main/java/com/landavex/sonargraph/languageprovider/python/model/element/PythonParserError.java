/*
 * Python parser issue that passes the element, description and line to PythonParserIssue and
 * always reports the id PYTHON_PARSER_ERROR.
 */
package com.landavex.sonargraph.languageprovider.python.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class PythonParserError extends PythonParserIssue
{
    public PythonParserError()
    {
        super();
    }

    public PythonParserError(final NamedElement element, final String description, final int line)
    {
        super(element, description, line);
    }

    @Override
    public IIssueId getId()
    {
        return PythonIssueId.PYTHON_PARSER_ERROR;
    }
}
