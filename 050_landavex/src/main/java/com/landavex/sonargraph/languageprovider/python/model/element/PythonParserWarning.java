/*
 * Python parser issue that passes the element, description and line to PythonParserIssue and
 * always reports the id PYTHON_PARSER_WARNING. Its no-argument constructor passes nothing.
 */
package com.landavex.sonargraph.languageprovider.python.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class PythonParserWarning extends PythonParserIssue
{
    public PythonParserWarning()
    {
        super();
    }

    public PythonParserWarning(final NamedElement element, final String description, final int line)
    {
        super(element, description, line);
    }

    @Override
    public IIssueId getId()
    {
        return PythonIssueId.PYTHON_PARSER_WARNING;
    }
}
