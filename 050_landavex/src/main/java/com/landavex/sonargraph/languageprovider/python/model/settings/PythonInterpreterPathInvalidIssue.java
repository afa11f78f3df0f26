/*
 * Python issue that attaches a description to a named element and is identified by
 * PYTHON_INTERPRETER_PATH_INVALID. PythonIssue supplies the provider, and the no-argument
 * constructor passes no element or description.
 */
package com.landavex.sonargraph.languageprovider.python.model.settings;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonIssue;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonIssueId;

public final class PythonInterpreterPathInvalidIssue extends PythonIssue
{
    public PythonInterpreterPathInvalidIssue()
    {
        super();
    }

    public PythonInterpreterPathInvalidIssue(final NamedElement element, final String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return PythonIssueId.PYTHON_INTERPRETER_PATH_INVALID;
    }
}
