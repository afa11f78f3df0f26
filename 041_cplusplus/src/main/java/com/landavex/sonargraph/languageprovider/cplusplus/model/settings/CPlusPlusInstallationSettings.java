/*
 * Installation settings bound to the C++ language. They find the active compiler definition among
 * the proxy children whose element is an InstCompilerDefinition.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.InstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public final class CPlusPlusInstallationSettings extends InstallationSettings
{
    public CPlusPlusInstallationSettings(Installation parent)
    {
        super(parent, CPlusPlusLanguage.INSTANCE);
    }

    public InstCompilerDefinition getActiveCompilerDefinition()
    {
        NamedElementProxy activeProxy = null;

        // Scans every proxy child. The assert allows only one proxy per compiler definition when
        // assertions are enabled; with assertions disabled, the last matching proxy wins.
        for (final NamedElementProxy proxy : getChildren(NamedElementProxy.class))
        {
            if (proxy.getElement() instanceof InstCompilerDefinition)
            {
                assert activeProxy == null : "Only one elementproxy for InstCompilerDefinition is allowed";
                activeProxy = proxy;
            }
        }
        if (activeProxy != null)
        {
            assert activeProxy.getElement() instanceof InstCompilerDefinition : "Unexpected class: " + activeProxy.getElement().getClass().getName();
            return (InstCompilerDefinition) activeProxy.getElement();
        }
        // Reached when no proxy child refers to a compiler definition, so callers get null.
        return null;
    }
}
