/*
 * Dialog identifiers for Go; each constant reports its enum name as both its standard name and its
 * id, and a readable label as its presentation name.
 */
package com.landavex.sonargraph.ui.standalone.go.dialog;

import com.landavex.sonargraph.ui.swt.common.IDialogId;

public enum GoDialogId implements IDialogId
{
    GO_PREFERENCES("Go Preferences");

    private final String m_presentationName;

    private GoDialogId(String presentationName)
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
