/*
 * Keeps an editable working copy of a module profile's C# project references and combines the
 * module's assembly names, installation profile ids and assemblies with those of the system-level
 * delta. The constructor and reset fill the working list with fresh copies of the original
 * references. isModified compares that list with the original list, and applyDetails writes new
 * copies back to the original profile after the superclass has applied its part.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractModuleProfileDelta extends SystemOrModuleProfileDelta
{
    private SystemProfileDelta m_systemDelta;
    private List<CSharpProjectReferenceInfo> m_projectReferences;
    /**
     * Taken from the original profile at construction and never reassigned; used as the baseline
     * by isModified and reset.
     */
    private List<CSharpProjectReferenceInfo> m_originalProjectReferences;

    public AbstractModuleProfileDelta(AbstractModuleProfile original, SystemProfileDelta systemDelta)
    {
        super(original);
        this.m_systemDelta = systemDelta;

        m_originalProjectReferences = original.getProjectReferences();
        m_projectReferences = new ArrayList<>(m_originalProjectReferences.size());
        for (CSharpProjectReferenceInfo info : m_originalProjectReferences)
        {
            final CSharpProjectReferenceInfo copy = new CSharpProjectReferenceInfo(info.getName(), info.getFile());
            copy.setRepresentedByModule(info.isRepresentedByModule());
            m_projectReferences.add(copy);
        }
    }

    @Override
    public boolean hasModuleSpecificSettings()
    {
        // Whitespace-only template text with no installation profile ids and no assemblies gives
        // false; any one of the three being non-empty gives true.
        if (this.getAssemblyDirectoriesTemplateText().trim().length() == 0 && this.getInstallationProfileIds().isEmpty() && this.getAssemblies().isEmpty())
        {
            return false;
        }
        return true;
    }

    public SystemProfileDelta getSystemProfileDelta()
    {
        return m_systemDelta;
    }

    @Override
    public SettingScope getScope()
    {
        return SettingScope.MODULE;
    }

    @Override
    public List<String> getAllAssemblyNames()
    {
        // Module entries come first, then the system delta's; duplicates are not removed.
        final List<String> result = new ArrayList<>(getAssemblyNames());
        result.addAll(m_systemDelta.getAssemblyNames());
        return result;
    }

    public void setProjectReferences(List<CSharpProjectReferenceInfo> projectReferences)
    {
        assert projectReferences != null : "Parameter 'projectReferences' of method 'setProjectReferences' must not be null";
        // Stores the caller's list as given, so later changes to that list by the caller show
        // through this delta.
        m_projectReferences = projectReferences;
        notifyModification();
    }

    public List<CSharpProjectReferenceInfo> getProjectReferences()
    {
        // Read-only view over the working list, not a copy.
        return Collections.unmodifiableList(m_projectReferences);
    }

    @Override
    public List<String> getAllInstallationProfileIds()
    {
        final List<String> profileIds = new ArrayList<>(super.getAllInstallationProfileIds());
        profileIds.addAll(m_systemDelta.getAllInstallationProfileIds());
        return profileIds;
    }

    @Override
    public List<CSharpAssemblyReferenceInfo> getAllAssemblies()
    {
        final List<CSharpAssemblyReferenceInfo> allAssemblies = new ArrayList<>(super.getAllAssemblies());
        allAssemblies.addAll(m_systemDelta.getAllAssemblies());
        return allAssemblies;
    }

    @Override
    public boolean isModified()
    {
        if (super.isModified())
        {
            return true;
        } else if (!m_originalProjectReferences.equals(m_projectReferences))
        {
            return true;
        }
        return false;
    }

    @Override
    public void reset()
    {
        super.reset();
        // Rebuilds with fresh copies so later edits to the working list do not reach the original
        // objects.
        m_projectReferences = new ArrayList<>(m_originalProjectReferences.size());
        for (CSharpProjectReferenceInfo info : m_originalProjectReferences)
        {
            final CSharpProjectReferenceInfo copy = new CSharpProjectReferenceInfo(info.getName(), info.getFile());
            copy.setRepresentedByModule(info.isRepresentedByModule());
            m_projectReferences.add(copy);
        }
    }

    @Override
    public void applyDetails()
    {
        super.applyDetails();

        final List<CSharpProjectReferenceInfo> projectReferences = new ArrayList<>();
        for (final CSharpProjectReferenceInfo ref : getProjectReferences())
        {
            // New copies keep the original profile independent of this delta's working list.
            final CSharpProjectReferenceInfo copy = new CSharpProjectReferenceInfo(ref.getName(), ref.getFile());
            copy.setRepresentedByModule(ref.isRepresentedByModule());
            // Only checked when assertions are enabled; otherwise duplicates are written through.
            assert !projectReferences.contains(copy) : "Duplicate project reference info detected!";
            projectReferences.add(copy);
        }

        ((AbstractModuleProfile) getOriginalProfile()).setProjectReferences(projectReferences);
    }
}
