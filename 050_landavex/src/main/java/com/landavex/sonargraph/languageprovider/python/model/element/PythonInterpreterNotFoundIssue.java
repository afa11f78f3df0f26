/*
 * Issue raised when no Python interpreter can be found, and it always reports
 * PythonIssueId.PYTHON_INTERPRETER_NOT_FOUND as its id.
 */
package com.landavex.sonargraph.languageprovider.python.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class PythonInterpreterNotFoundIssue extends PythonIssue
{
    public PythonInterpreterNotFoundIssue()
    {
        super();
    }

    public PythonInterpreterNotFoundIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return PythonIssueId.PYTHON_INTERPRETER_NOT_FOUND;
    }
}
