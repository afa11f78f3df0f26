/*
 * Installation-level C# settings that store the C# home directory and find the active installation
 * profile among this element's children. getActiveProfile relies on getActiveProfileProxy, which
 * keeps only the child NamedElementProxy objects wrapping an InstallationProfile and expects at
 * most one. When there is none, null is returned.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.InstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

public final class CSharpInstallationSettings extends InstallationSettings
{
    private TFile m_csharpHomeDir;

    public CSharpInstallationSettings(Installation parent)
    {
        super(parent, CSharpLanguage.INSTANCE);
    }

    public void setCSharpUserHome(TFile csharpHomeDir)
    {
        // Null is rejected only when assertions are enabled; until this is called,
        // getCsharpHomeDir returns null.
        assert csharpHomeDir != null : "Parameter 'csharpHomeDir' of method 'setCSharpUserHome' must not be null";
        m_csharpHomeDir = csharpHomeDir;
    }

    public TFile getCsharpHomeDir()
    {
        return m_csharpHomeDir;
    }

    public InstallationProfile getActiveProfile()
    {
        final NamedElementProxy proxy = getActiveProfileProxy();
        if (proxy == null)
        {
            return null;
        }
        // The cast holds because getActiveProfileProxy keeps only proxies whose element is an
        // InstallationProfile.
        return (InstallationProfile) proxy.getElement();
    }

    private NamedElementProxy getActiveProfileProxy()
    {
        final List<NamedElementProxy> activeProfiles = new ArrayList<>();
        for (NamedElementProxy proxy : getChildren(NamedElementProxy.class))
        {
            if (proxy.getElement() instanceof InstallationProfile)
            {
                activeProfiles.add(proxy);
            }
        }
        // With assertions off, several matches are tolerated and the first one in child order
        // wins.
        assert activeProfiles.size() <= 1 : "At most one NamedElementProxy for an InstallationProfile expected";
        return activeProfiles.isEmpty() ? null : activeProfiles.get(0);
    }
}
