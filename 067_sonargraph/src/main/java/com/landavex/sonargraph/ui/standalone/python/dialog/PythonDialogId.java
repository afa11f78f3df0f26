/*
 * Identifies the two Python dialogs. Each constant carries a display name, and its constant name
 * serves as both standard name and id.
 */
package com.landavex.sonargraph.ui.standalone.python.dialog;

import com.landavex.sonargraph.ui.swt.common.IDialogId;

public enum PythonDialogId implements IDialogId
{
    PYTHON_PREFERENCES("Python Preferences"), //
    PYTHON_INTERPRETER("Python Interpreter");

    private final String m_presentationName;

    private PythonDialogId(final String presentationName)
    {
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        return name();
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getId()
    {
        return name();
    }
}
