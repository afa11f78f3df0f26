/*
 * Enumerates the new, edit and delete operations; each constant reports its own identifier as its
 * standard name and a lowercase label as its presentation name.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public enum StandardOperation implements IStandardEnumeration
{
    NEW("new"),
    EDIT("edit"),
    DELETE("delete");

    private String m_presentationName;

    StandardOperation(String presentationName)
    {
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        // For EDIT this returns "EDIT", while getPresentationName returns "edit".
        return name();
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }
}
