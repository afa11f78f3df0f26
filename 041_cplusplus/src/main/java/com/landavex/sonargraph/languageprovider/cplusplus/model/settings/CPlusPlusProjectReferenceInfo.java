/*
 * A mutable record for a referenced Visual Studio C++ project. The project file, the name and the
 * path with escaped environment variables are fixed at construction, while the project key,
 * project type and shared-project flag are set later through setters.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectType;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public class CPlusPlusProjectReferenceInfo implements IVisualStudioProjectReferenceInfo
{
    private final String m_name;
    private final TFile m_projectFile;
    /**
     * Null until setProjectKey is called, so getProjectKey returns null before that call.
     */
    private String m_projectKey;
    /**
     * Null until setProjectType is called; the setter rejects null when assertions are enabled.
     */
    private IVisualStudioProjectType m_projectType;
    /**
     * Defaults to false until setUsesSharedProject changes it.
     */
    private boolean m_usesSharedProject;
    /**
     * The constructor does not check this value, so it may be null.
     */
    private final String m_projectFilePathWithEscapedEnvVars;

    public CPlusPlusProjectReferenceInfo(TFile projectFile, String name, String projectFilePathWithEscapedEnvVars)
    {
        // Project file and name are required; both are checked only when assertions are enabled.
        assert projectFile != null : "Parameter 'projectFile' of method 'CPlusPlusProjectReferenceInfo' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'CPlusPlusProjectReferenceInfo' must not be empty";
        m_projectFile = projectFile;
        m_name = name;
        m_projectFilePathWithEscapedEnvVars = projectFilePathWithEscapedEnvVars;
    }

    public void setProjectKey(String key)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'setProjectKey' must not be empty";
        m_projectKey = key;

    }

    @Override
    public String getProjectKey()
    {
        return m_projectKey;
    }

    @Override
    public TFile getFile()
    {
        return m_projectFile;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    public void setProjectType(IVisualStudioProjectType type)
    {
        assert type != null : "Parameter 'type' of method 'setProjectType' must not be null";
        m_projectType = type;
    }

    @Override
    public IVisualStudioProjectType getProjectType()
    {
        return m_projectType;
    }

    public void addReferencedProject(IVisualStudioProjectReferenceInfo nextRef)
    {
        assert false : "Not yet implemented";
    }

    public List<IVisualStudioProjectReferenceInfo> getReferencedProjects()
    {
        assert false : "Not yet implemented";
        return null;
    }

    public void setUsesSharedProject(boolean flag)
    {
        m_usesSharedProject = flag;
    }

    public boolean usesSharedProject()
    {
        return m_usesSharedProject;
    }

    /**
     * Returns null for every instance of this class.
     */
    public String getAssemblyName()
    {
        return null;
    }

    @Override
    public String getProjectFilePathWithEscapedEnvVars()
    {
        return m_projectFilePathWithEscapedEnvVars;
    }

}
