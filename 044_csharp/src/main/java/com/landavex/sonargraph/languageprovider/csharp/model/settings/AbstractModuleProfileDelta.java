/*
 * Keeps editable module-level C# profile settings on top of an original AbstractModuleProfile,
 * with a working list of project references alongside the inherited delta state. The aggregating
 * getters join this module's values with those of the shared SystemProfileDelta, module entries
 * first. isModified compares the working references with the original list, reset rebuilds them
 * from it, and applyDetails writes new copies back into the original profile. Project reference
 * edits reach the original profile only through applyDetails.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractModuleProfileDelta extends SystemOrModuleProfileDelta
{
    private final SystemProfileDelta m_systemDelta;
    private List<CSharpProjectReferenceInfo> m_projectReferences;
    /**
     * Snapshot taken once at construction. It is the baseline for isModified and the source for
     * reset.
     */
    private final List<CSharpProjectReferenceInfo> m_originalProjectReferences;

    public AbstractModuleProfileDelta(AbstractModuleProfile original, SystemProfileDelta systemDelta)
    {
        super(original);
        m_systemDelta = systemDelta;
        m_originalProjectReferences = original.getProjectReferences();

        // References are copied so that edits never touch the original profile's objects. Each
        // copy carries name, file, the represented-by-module flag and any assembly name.
        m_projectReferences = new ArrayList<>(m_originalProjectReferences.size());
        for (CSharpProjectReferenceInfo info : m_originalProjectReferences)
        {
            final CSharpProjectReferenceInfo copy = new CSharpProjectReferenceInfo(info.getName(), info.getFile());
            copy.setRepresentedByModule(info.isRepresentedByModule());
            if (info.getAssemblyName() != null)
            {
                copy.setAssemblyName(info.getAssemblyName());
            }
            m_projectReferences.add(copy);
        }
    }

    /**
     * Returns false only when the assembly directories template is blank after trimming and both
     * the installation profile ids and the assemblies are empty. For example, a template of "  "
     * with two empty lists gives false, while a single assembly gives true.
     */
    public boolean hasModuleSpecificSettings()
    {
        if (getAssemblyDirectoriesTemplateText().trim().length() == 0 && getInstallationProfileIds().isEmpty() && getAssemblies().isEmpty())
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
        // Plain concatenation, so a name present in both the module and the system delta appears
        // twice. Only the system delta's own assembly names are added, not its aggregated ones.
        final List<String> result = new ArrayList<>(getAssemblyNames());
        result.addAll(m_systemDelta.getAssemblyNames());
        return result;
    }

    public void setProjectReferences(List<CSharpProjectReferenceInfo> projectReferences)
    {
        // Null is rejected only when assertions are enabled. The list is stored as given, so later
        // changes the caller makes to it show up here and in isModified.
        assert projectReferences != null : "Parameter 'projectReferences' of method 'setProjectReferences' must not be null";
        m_projectReferences = projectReferences;
        notifyModification();
    }

    public List<CSharpProjectReferenceInfo> getProjectReferences()
    {
        // Read-only view. Changes go through setProjectReferences so that notifyModification
        // fires.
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
        }

        // List equality checks size and then calls equals on each element pair in order.
        // Reordering the same references therefore counts as a modification.
        if (!m_originalProjectReferences.equals(m_projectReferences))
        {
            return true;
        }

        return false;
    }

    @Override
    public void reset()
    {
        super.reset();
        // Repeats the constructor's copying. Any list stored by setProjectReferences is dropped.
        m_projectReferences = new ArrayList<>(m_originalProjectReferences.size());
        for (CSharpProjectReferenceInfo info : m_originalProjectReferences)
        {
            final CSharpProjectReferenceInfo copy = new CSharpProjectReferenceInfo(info.getName(), info.getFile());
            copy.setRepresentedByModule(info.isRepresentedByModule());
            if (info.getAssemblyName() != null)
            {
                copy.setAssemblyName(info.getAssemblyName());
            }
            m_projectReferences.add(copy);
        }
    }

    @Override
    public void applyDetails()
    {
        super.applyDetails();

        // Builds new copies so that the original profile does not share reference objects with
        // this delta's working list. If assertions are enabled, the check below fails on two
        // references that are equal.
        final List<CSharpProjectReferenceInfo> projectReferences = new ArrayList<>();

        for (CSharpProjectReferenceInfo ref : getProjectReferences())
        {
            final CSharpProjectReferenceInfo copy = new CSharpProjectReferenceInfo(ref.getName(), ref.getFile());
            copy.setRepresentedByModule(ref.isRepresentedByModule());

            if (ref.getAssemblyName() != null)
            {
                copy.setAssemblyName(ref.getAssemblyName());
            }
            assert projectReferences.contains(copy) == false : "Duplicate project reference info detected!";
            projectReferences.add(copy);
        }
        ((AbstractModuleProfile) getOriginalProfile()).setProjectReferences(projectReferences);
    }
}
