/*
 * Holds the data for one referenced Visual Studio project. Its name and file go to the
 * reference-info base; the class adds a project type, a key, a shared-project flag and a growing
 * list of the projects it references in turn. The setters and the adder may be called in any
 * order. Until they are called, the type and key are null, the flag is false and the list is
 * empty.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectType;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CSharpProjectReferenceInfo extends CSharpAssemblyOrProjectReferenceInfo implements IVisualStudioProjectReferenceInfo
{
    private String m_projectKey;
    private IVisualStudioProjectType m_type;
    /**
     * Insertion order is kept and duplicates are not filtered, and this class offers no way to
     * remove entries.
     */
    private List<IVisualStudioProjectReferenceInfo> m_referencedProjects = new ArrayList<>();
    private boolean m_usesSharedProject;

    public CSharpProjectReferenceInfo(String name, TFile file)
    {
        super(name, file, false);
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

    public void setProjectKey(String key)
    {
        // The non-empty rule is checked only when assertions are enabled; otherwise null or "" is
        // stored as given.
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'setProjectKey' must not be empty";
        m_projectKey = key;
    }

    public String getProjectKey()
    {
        return m_projectKey;
    }

    @Override
    public void addReferencedProject(IVisualStudioProjectReferenceInfo ref)
    {
        assert ref != null : "Parameter 'ref' of method 'addReferencedProject' must not be null";
        m_referencedProjects.add(ref);
    }

    @Override
    public List<IVisualStudioProjectReferenceInfo> getReferencedProjects()
    {
        // This is a read-only view over the live list, so views handed out earlier also show later
        // addReferencedProject calls.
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

    @Override
    public String toString()
    {
        return getName();
    }

}
