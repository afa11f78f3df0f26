/*
 * Named Visual Studio constants for C#, at present only the .csproj project file extension. The
 * standard name is the plain constant name, and the presentation name holds the extension text
 * itself.
 */
package com.landavex.sonargraph.languageprovider.csharp.foundation.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public enum CSharpVisualStudio implements IStandardEnumeration
{
    PROJECT_FILE_EXTENSION(".csproj");

    private String m_presentationName;

    CSharpVisualStudio(final String presentationName)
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
}
