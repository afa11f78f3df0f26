/*
 * Holds the C++ settings of an installation and finds the active compiler definition among them.
 * The active definition is the one reached through a NamedElementProxy child that wraps an
 * InstCompilerDefinition. At most one such proxy is expected, and the lookup returns null when
 * there is none.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.InstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

import java.util.List;

public class CPlusPlusInstallationSettings extends InstallationSettings
{
    public CPlusPlusInstallationSettings(Installation parent)
    {
        super(parent, CPlusPlusLanguage.INSTANCE);
    }
    
    public InstCompilerDefinition getActiveCompilerDefinition()
    {
        NamedElementProxy activeProxy = null;
        // Proxies that wrap anything else are skipped, so other kinds of proxied children can sit
        // beside the compiler definition.
        List<NamedElementProxy> elementProxys = getChildren(NamedElementProxy.class);
        for (NamedElementProxy proxy : elementProxys)
        {
            if (proxy.getElement() instanceof InstCompilerDefinition)
            {
                // With assertions disabled a second match is not rejected; the last matching proxy
                // in child order wins.
                assert activeProxy == null : "Only one elementproxy for InstCompilerDefinition is allowed";
                activeProxy = proxy;
            }            
        }
        if (activeProxy != null)
        {
            assert activeProxy.getElement() instanceof InstCompilerDefinition : "Unexpected class: " + activeProxy.getElement().getClass().getName();
            return (InstCompilerDefinition)activeProxy.getElement();
        }
        return null;
    }
}
