/*
 * Holds what an interaction collects for creating a system and its modules: an ordered list of
 * module infos, extra system info and the selected compiler definition name. Setters and addModule
 * are public for the filling side, while the getters are package-private for reading within this
 * package.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ModuleInfo;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.SystemExtraInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SystemAndModuleCreationData implements ICommandInteractionData
{
    /**
     * Keeps modules in the order added and accepts duplicate and null entries.
     */
    private final List<ModuleInfo> m_moduleList = new ArrayList<ModuleInfo>();
    private SystemExtraInfo m_extraSystemInfo;
    private String m_selectedCompilerDefinition;

    public SystemAndModuleCreationData()
    {
    }

    public void addModule(final ModuleInfo moduleInfo)
    {
        m_moduleList.add(moduleInfo);
    }

    List<ModuleInfo> getModules()
    {
        // Wraps the list in a read-only view rather than copying it, so later addModule calls show
        // through but callers cannot add or remove entries.
        return Collections.unmodifiableList(m_moduleList);
    }

    SystemExtraInfo getExtraSystemInfo()
    {
        // Stays null until setExtraSystemInfo is called; the compiler definition likewise stays
        // null until set.
        return m_extraSystemInfo;
    }

    public void setExtraSystemInfo(final SystemExtraInfo extraSystemInfo)
    {
        m_extraSystemInfo = extraSystemInfo;
    }

    public void setSelectedCompilerDefinition(final String selectedCompilerDefinition)
    {
        m_selectedCompilerDefinition = selectedCompilerDefinition;
    }

    String getSelectedCompilerDefinition()
    {
        return m_selectedCompilerDefinition;
    }
}
