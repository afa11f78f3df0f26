/*
 * Describes one Visual Studio project referenced by a C# setup: its file, key, assembly name,
 * project type, shared-project flag and the projects it references in turn. The name and file are
 * fixed at construction, while the key, type and assembly name are filled in later by setters.
 * Until those setters run, the matching getters return null.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectType;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Passes false as the base class's third argument for every project reference.
 */
@SuppressWarnings("nls")
public class CSharpProjectReferenceInfo extends CSharpAssemblyOrProjectReferenceInfo implements IVisualStudioProjectReferenceInfo
{
    private String m_projectKey;
    private String m_assemblyName;
    private IVisualStudioProjectType m_type;
    /**
     * Keeps the projects this one references in the order they were added.
     */
    private final List<IVisualStudioProjectReferenceInfo> m_referencedProjects = new ArrayList<>();
    private boolean m_usesSharedProject;
    /**
     * Final and set only by the constructors; the two-argument constructor leaves it null.
     */
    private final String m_projectFilePathWithEscapedEnvVars;

    public CSharpProjectReferenceInfo(String name, TFile file)
    {
        super(name, file, false);
        m_projectFilePathWithEscapedEnvVars = null;
    }

    /**
     * Use this constructor when the path text with escaped environment variables is known; that
     * text must not be null.
     */
    public CSharpProjectReferenceInfo(String name, TFile file, String projectFilePathWithEscapedEnvVars)
    {
        super(name, file, false);
        assert projectFilePathWithEscapedEnvVars != null : "Parameter 'projectFilePathWithEscapedEnvVars' of method 'CSharpProjectReferenceInfo' must not be null";
        m_projectFilePathWithEscapedEnvVars = projectFilePathWithEscapedEnvVars;
    }

    public void setProjectType(IVisualStudioProjectType type)
    {
        assert type != null : "Parameter 'type' of method 'setProjectType' must not be null";
        m_type = type;
    }

    @Override
    public IVisualStudioProjectType getProjectType()
    {
        return m_type;
    }

    /**
     * Requires a non-empty key; getProjectKey returns null until this is called.
     */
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

    /**
     * Appends the reference without checking for duplicates, so adding the same reference twice
     * lists it twice.
     */
    public void addReferencedProject(IVisualStudioProjectReferenceInfo ref)
    {
        assert ref != null : "Parameter 'ref' of method 'addReferencedProject' must not be null";
        m_referencedProjects.add(ref);
    }

    /**
     * Returns a read-only view, so later calls to addReferencedProject still show through it.
     */
    public List<IVisualStudioProjectReferenceInfo> getReferencedProjects()
    {
        return Collections.unmodifiableList(m_referencedProjects);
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
     * Returns the name given at construction, which makes lists of these objects readable.
     */
    @Override
    public String toString()
    {
        return getName();
    }

    /**
     * Requires a non-empty name; getAssemblyName returns null until this is called.
     */
    public void setAssemblyName(String assemblyName)
    {
        assert assemblyName != null && assemblyName.length() > 0 : "Parameter 'assemblyName' of method 'setAssemblyName' must not be empty";
        m_assemblyName = assemblyName;
    }

    @Override
    public String getAssemblyName()
    {
        return m_assemblyName;
    }

    @Override
    public String getProjectFilePathWithEscapedEnvVars()
    {
        return m_projectFilePathWithEscapedEnvVars;
    }
}
