package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectType;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

/**
 * Holds what is known about one referenced Visual Studio project: its file, display name, key,
 * project type and shared-project flag. File and name are fixed at construction. Key and type
 * start as null and are filled in later through their setters, so callers must not read them
 * before the setters have run.
 */
public class CPlusPlusProjectReferenceInfo implements IVisualStudioProjectReferenceInfo
{
    private String m_name;
    private TFile m_projectFile;
    /**
     * Null until setProjectKey is called; the setter rejects empty keys only when assertions are
     * on.
     */
    private String m_projectKey;
    private IVisualStudioProjectType m_projectType;
    /**
     * Defaults to false until setUsesSharedProject is called.
     */
    private boolean m_usesSharedProject;
    
    public CPlusPlusProjectReferenceInfo(TFile projectFile, String name)
    {
        assert projectFile != null : "Parameter 'projectFile' of method 'CPlusPlusProjectReferenceInfo' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'CPlusPlusProjectReferenceInfo' must not be empty";
        m_projectFile = projectFile;
        m_name = name;
    }
    
    @Override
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

    @Override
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

    @Override
    public void addReferencedProject(IVisualStudioProjectReferenceInfo nextRef)
    {
        assert false: "Not yet implemented";
        
    }

    @Override
    public List<IVisualStudioProjectReferenceInfo> getReferencedProjects()
    {
        assert false: "Not yet implemented";
        return null;
    }

    @Override
    public void setUsesSharedProject(boolean flag)
    {
        m_usesSharedProject = flag;
    }

    @Override
    public boolean usesSharedProject()
    {
        return m_usesSharedProject;
    }


}
