/*
 * Gathers MSBuild configuration texts for three levels, installation, system and each project
 * module, each as a pair of file and text, together with the last MSBuild execution info per
 * module. The public constructor needs all four inputs and both maps non-empty. The protected copy
 * constructor gives subclasses their own maps to change: execution infos are copied one by one,
 * while configuration pairs are shared in a new map. Readers get the pairs directly, the module
 * map as an unmodifiable view, and execution infos by module.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MSBuildConfigurationInfo
{
    /**
     * Each pair holds a configuration file as its first part and that file's text as its second.
     */
    protected Pair<TFile, String> m_installationConfiguration;
    protected Pair<TFile, String> m_systemConfiguration;
    protected final Map<CSharpProjectFileBasedModule, Pair<TFile, String>> m_moduleToConfigurationFileMap;
    /**
     * Not final in content: subclasses change these maps through the protected fields.
     */
    protected final Map<CSharpProjectFileBasedModule, LastMsBuildExecutionInfoDto> m_moduleToInfoMap;

    public MSBuildConfigurationInfo(Pair<TFile, String> installationConfigurationFile, Pair<TFile, String> systemConfigurationFile,
            Map<CSharpProjectFileBasedModule, Pair<TFile, String>> moduleToConfigurationFileMap,
            Map<CSharpProjectFileBasedModule, LastMsBuildExecutionInfoDto> moduleToInfoMap)
    {
        assert installationConfigurationFile != null : "Parameter 'installationConfigurationFile' of method 'MSBuildConfigurationInfo' must not be null";
        assert systemConfigurationFile != null : "Parameter 'systemConfigurationFile' of method 'MSBuildConfigurationInfo' must not be null";
        assert moduleToConfigurationFileMap != null
                && !moduleToConfigurationFileMap.isEmpty() : "Parameter 'moduleToConfigurationFileMap' of method 'MSBuildConfigurationInfo' must not be empty";
        assert moduleToInfoMap != null && !moduleToInfoMap.isEmpty() : "Parameter 'moduleToInfoMap' of method 'MSBuildConfigurationInfo' must not be empty";

        m_installationConfiguration = installationConfigurationFile;
        m_systemConfiguration = systemConfigurationFile;
        // Both maps are stored as given, so later changes by the caller show through this object.
        m_moduleToInfoMap = moduleToInfoMap;
        m_moduleToConfigurationFileMap = moduleToConfigurationFileMap;
    }

    protected MSBuildConfigurationInfo(MSBuildConfigurationInfo original)
    {
        assert original != null : "Parameter 'original' of method 'MSBuildConfigurationInfo' must not be null";
        m_installationConfiguration = original.m_installationConfiguration;
        m_systemConfiguration = original.m_systemConfiguration;
        // A new LinkedHashMap filled with copies of each DTO, so changes to these infos in a
        // subclass leave the original's infos untouched, and the module order is kept.
        m_moduleToInfoMap = new LinkedHashMap<CSharpProjectFileBasedModule, LastMsBuildExecutionInfoDto>(original.m_moduleToInfoMap.size());
        for (Map.Entry<CSharpProjectFileBasedModule, LastMsBuildExecutionInfoDto> next : original.m_moduleToInfoMap.entrySet())
        {
            final LastMsBuildExecutionInfoDto value = next.getValue();
            m_moduleToInfoMap.put(next.getKey(), value.copy());
        }

        // Also a new map, but it holds the same pair objects as the original; putting a new pair
        // into this map does not touch the original's map.
        m_moduleToConfigurationFileMap = new LinkedHashMap<CSharpProjectFileBasedModule, Pair<TFile, String>>(
                original.m_moduleToConfigurationFileMap);
    }

    public Pair<TFile, String> getInstallationConfigurationInfo()
    {
        return m_installationConfiguration;
    }

    public Pair<TFile, String> getSystemConfigurationInfo()
    {
        return m_systemConfiguration;
    }

    public Map<CSharpProjectFileBasedModule, Pair<TFile, String>> getModuleConfigurationInfos()
    {
        // The view rejects writes yet reflects later changes to the underlying map.
        return Collections.unmodifiableMap(m_moduleToConfigurationFileMap);
    }

    public LastMsBuildExecutionInfoDto getExecutionInfo(CSharpProjectFileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'getExecutionInfo' must not be null";
        // Gives null for a module that has no entry.
        return m_moduleToInfoMap.get(module);
    }
}
