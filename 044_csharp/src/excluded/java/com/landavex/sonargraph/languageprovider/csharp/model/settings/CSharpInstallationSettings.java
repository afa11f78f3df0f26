/*
 * Settings for a C# installation, registered under the C# language singleton, that also hold a C#
 * home directory. The directory is written by setCSharpUserHome and read by getCsharpHomeDir.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.InstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

import de.schlichtherle.truezip.file.TFile;

public final class CSharpInstallationSettings extends InstallationSettings
{
    /**
     * Stays null until setCSharpUserHome is called.
     */
    private TFile m_csharpHomeDir;

    public CSharpInstallationSettings(Installation parent)
    {
        super(parent, CSharpLanguage.INSTANCE);
    }

    public void setCSharpUserHome(TFile csharpHomeDir)
    {
        // Only checked when assertions are enabled; otherwise a null argument is stored as given.
        assert csharpHomeDir != null : "Parameter 'csharpHomeDir' of method 'setCSharpUserHome' must not be null";
        m_csharpHomeDir = csharpHomeDir;
    }

    public TFile getCsharpHomeDir()
    {
        return m_csharpHomeDir;
    }
}
