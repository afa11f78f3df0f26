/*
 * Describes one analysed system by group id, project name and path, and collects its modules in
 * insertion order. getId joins the group id and project name with a colon, and getModules returns
 * a read-only view that reflects later addModule calls.
 */
package com.landavex.sonargraph.build.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemDTO
{
    private final String m_groupId;
    private final String m_projectName;
    private final String m_absolutePath;
    private final List<ModuleDTO> m_modules = new ArrayList<>();

    public SystemDTO(String groupId, String projectName, String absolutePath)
    {
        m_groupId = groupId;
        m_projectName = projectName;
        m_absolutePath = absolutePath;
    }

    public String getGroupId()
    {
        return m_groupId;
    }

    public String getProjectName()
    {
        return m_projectName;
    }

    public String getAbsolutePath()
    {
        return m_absolutePath;
    }

    public String getId()
    {
        return m_groupId + ':' + m_projectName;
    }

    public boolean hasModules()
    {
        return m_modules.size() > 0;
    }

    public void addModule(ModuleDTO module)
    {
        // No null or duplicate check is made here, so the same module can appear twice.
        m_modules.add(module);
    }

    public List<ModuleDTO> getModules()
    {
        return Collections.unmodifiableList(m_modules);
    }
}
