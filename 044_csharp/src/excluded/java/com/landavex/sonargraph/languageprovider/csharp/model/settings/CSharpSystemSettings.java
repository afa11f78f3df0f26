/*
 * System settings registered under the C# language, which also hold the solution file path as a
 * plain string. The path is not checked for null and stays null until setSolutionFilePath is
 * called.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

public final class CSharpSystemSettings extends SystemSettings
{
    private String m_solutionFilePath;

    public CSharpSystemSettings(NamedElement parent)
    {
        super(parent, CSharpLanguage.INSTANCE);
    }

    public String getSolutionFilePath()
    {
        return m_solutionFilePath;
    }

    public void setSolutionFilePath(String solutionFilePath)
    {
        m_solutionFilePath = solutionFilePath;
    }
}
