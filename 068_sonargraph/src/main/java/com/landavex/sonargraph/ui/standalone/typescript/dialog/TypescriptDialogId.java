/*
 * Identifies the TypeScript dialogs to the dialog framework; each constant carries a display name,
 * while its standard name and its id are both the constant's own name.
 */
package com.landavex.sonargraph.ui.standalone.typescript.dialog;

import com.landavex.sonargraph.ui.swt.common.IDialogId;

public enum TypescriptDialogId implements IDialogId
{
    TYPESCRIPT_PREFERENCES("TypeScript Preferences"), PYTHON_INTERPRETER("Python Interpreter");

    private final String m_presentationName;

    private TypescriptDialogId(String presentationName)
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
