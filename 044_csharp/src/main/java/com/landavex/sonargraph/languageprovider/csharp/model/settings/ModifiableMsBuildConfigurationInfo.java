/*
 * Makes an editable copy of an MSBuildConfigurationInfo while keeping a reference to the source,
 * so edits can be compared with it. The copy constructor of the base class gives this object its
 * own maps, so setters and execution info updates change only the copy. Each setter keeps the
 * configuration file and replaces only the text. The is...Modified checks compare the current
 * texts with the source's texts.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.Map;

public final class ModifiableMsBuildConfigurationInfo extends MSBuildConfigurationInfo
{
    /**
     * The unchanged source the modification checks compare against; it is never written to here.
     */
    private final MSBuildConfigurationInfo m_original;

    public ModifiableMsBuildConfigurationInfo(MSBuildConfigurationInfo original)
    {
        super(original);
        m_original = original;
    }

    /**
     * Entries for known modules replace their infos and new modules are added; modules absent from
     * the argument keep their current info.
     */
    public void updateModuleExecutionInfos(Map<CSharpProjectFileBasedModule, LastMsBuildExecutionInfoDto> executionInfo)
    {
        assert executionInfo != null : "Parameter 'executionInfo' of method 'updateModuleExecutionInfos' must not be null";
        for (Map.Entry<CSharpProjectFileBasedModule, LastMsBuildExecutionInfoDto> next : executionInfo.entrySet())
        {
            m_moduleToInfoMap.put(next.getKey(), next.getValue());
        }
    }

    public void setInstallationConfig(String text)
    {
        assert text != null : "Parameter 'text' of method 'setInstallationConfig' must not be null";
        // Builds a new pair with the same file, so only the text part of the configuration
        // changes.
        m_installationConfiguration = new Pair<TFile, String>(m_installationConfiguration.getFirst(), text);
    }

    public void setSystemConfig(String text)
    {
        assert text != null : "Parameter 'text' of method 'setSystemConfig' must not be null";
        m_systemConfiguration = new Pair<TFile, String>(m_systemConfiguration.getFirst(), text);
    }

    public void setModuleConfig(CSharpProjectFileBasedModule module, String text)
    {
        assert module != null : "Parameter 'module' of method 'setModuleConfig' must not be null";
        assert text != null : "Parameter 'text' of method 'setModuleConfig' must not be null";
        // The module needs an existing entry, since its file is reused for the new pair.
        final Pair<TFile, String> existing = m_moduleToConfigurationFileMap.get(module);
        final Pair<TFile, String> update = new Pair<TFile, String>(existing.getFirst(), text);
        m_moduleToConfigurationFileMap.put(module, update);
    }

    /**
     * Checks installation, then system, then every module and returns true at the first change;
     * only when nothing differs does it return false.
     */
    public boolean isConfigurationModified()
    {
        if (isInstallationConfigurationModified())
        {
            return true;
        }

        if (isSystemConfigurationModified())
        {
            return true;
        }

        for (CSharpProjectFileBasedModule next : m_moduleToConfigurationFileMap.keySet())
        {
            if (isModuleConfigurationModified(next))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isSystemConfigurationModified()
    {
        // Compares only the texts; the file parts are never compared because the setters keep them
        // unchanged.
        return !m_systemConfiguration.getSecond().equals(m_original.getSystemConfigurationInfo().getSecond());
    }

    public boolean isInstallationConfigurationModified()
    {
        return !m_installationConfiguration.getSecond().equals(m_original.getInstallationConfigurationInfo().getSecond());
    }

    public boolean isModuleConfigurationModified(CSharpProjectFileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'isModuleConfigurationModified' must not be null";
        // The module must be present in both the source and this copy, which holds as long as the
        // copy constructor filled the module map from the source.
        final Pair<TFile, String> original = m_original.getModuleConfigurationInfos().get(module);
        assert original != null : "'original' of method 'isModuleConfigurationModified' must not be null for module " + module;
        final Pair<TFile, String> modified = m_moduleToConfigurationFileMap.get(module);
        assert modified != null : "'modified' of method 'isModuleConfigurationModified' must not be null";
        return !modified.getSecond().equals(original.getSecond());
    }
}
