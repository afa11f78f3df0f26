/*
 * Base class for editable working copies of a profile's settings. It snapshots the original
 * assembly directory template text and assembly references, lets callers change copies of them,
 * and reports whether anything differs. Each setter that changes state calls notifyModification,
 * which passes the current isModified result to an optional listener. reset restores the
 * snapshots, and applyDetails writes the working values back into the original profile. Subclasses
 * extend both the comparison and the apply step.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.settings.ISettingsCallback;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractProfileDelta<P extends AbstractProfile> implements ISettingsDelta
{
    /**
     * Orders references by name only; used by the order-insensitive comparison in
     * areAssemblyInfosEqual.
     */
    private static class ReferenceComparator implements Comparator<CSharpAssemblyOrProjectReferenceInfo>
    {
        @Override
        public int compare(CSharpAssemblyOrProjectReferenceInfo ref1, CSharpAssemblyOrProjectReferenceInfo ref2)
        {
            assert ref1 != null : "Parameter 'ref1' of method 'compare' must not be null";
            assert ref2 != null : "Parameter 'ref2' of method 'compare' must not be null";
            return ref1.getName().compareTo(ref2.getName());
        }
    }

    private final P m_originalProfile;

    /**
     * Optional: null until setListener is called and null again after dispose; while null,
     * notifications are skipped.
     */
    private ISettingsCallback m_callback;
    private final String m_originalAssemblyDirectoryTemplateText;
    private String m_modifiedAssemblyDirectoryTemplateText;
    protected List<CSharpAssemblyReferenceInfo> m_assemblyInfos;
    /**
     * Baseline for reset and areAssemblyInfosEqual; m_assemblyInfos holds per-element copies, so
     * edits do not touch these objects.
     */
    protected List<CSharpAssemblyReferenceInfo> m_originalAssemblyInfos;

    public AbstractProfileDelta(P original)
    {
        assert original != null : "Parameter 'original' of method 'AbstractProfileDelta' must not be null";
        m_originalAssemblyDirectoryTemplateText = original.getAssemblyDirectoryTemplateText();
        m_modifiedAssemblyDirectoryTemplateText = m_originalAssemblyDirectoryTemplateText;
        m_originalProfile = original;

        m_originalAssemblyInfos = original.getAssemblies();
        // Each element is copied with copy() so the working list is independent of the original
        // profile's objects.
        m_assemblyInfos = copyAssemblies(m_originalAssemblyInfos);
    }

    public P getOriginalProfile()
    {
        return m_originalProfile;
    }

    public void setAssemblyDirectoriesTemplateText(String templateText)
    {
        assert templateText != null : "Parameter 'templateText' of method 'setAssemblyDirectoryTemplateText' must not be null";
        // Setting the same text again returns early and sends no notification.
        if (m_modifiedAssemblyDirectoryTemplateText.equals(templateText))
        {
            // Nothing changed
            return;
        }

        m_modifiedAssemblyDirectoryTemplateText = templateText;
        notifyModification();
    }

    public String getAssemblyDirectoriesTemplateText()
    {
        return m_modifiedAssemblyDirectoryTemplateText;
    }

    public String getOriginalAssemblyDirectoriesText()
    {
        return m_originalAssemblyDirectoryTemplateText;
    }

    public List<CSharpAssemblyReferenceInfo> getAssemblies()
    {
        return Collections.unmodifiableList(m_assemblyInfos);
    }

    public void setAssemblies(List<CSharpAssemblyReferenceInfo> assemblyReferences)
    {
        assert assemblyReferences != null : "Parameter 'assemblyReferences' of method 'setAssemblyReferences' must not be null";
        // Copies the list but not its elements, so later changes to the caller's list are not seen
        // here.
        m_assemblyInfos = new ArrayList<>(assemblyReferences);
        notifyModification();
    }

    public List<String> getAssemblyNames()
    {
        final List<String> assemblyNames = new ArrayList<>();
        for (CSharpAssemblyOrProjectReferenceInfo info : m_assemblyInfos)
        {
            assemblyNames.add(info.getName());
        }
        return assemblyNames;
    }

    public List<String> getAllAssemblyNames()
    {
        // Subclasses override this to add names from other levels; at this level it returns only
        // the own names.
        return getAssemblyNames();
    }

    @Override
    public boolean isModified()
    {
        // Both texts go through the same line-break harmonization before they are compared. This
        // level compares only the template text; assembly changes are not part of the result here.
        final String originalTemplateText = StringUtility.harmonizeNewLineBreaks(m_originalAssemblyDirectoryTemplateText);
        final String modifiedTemplateText = StringUtility.harmonizeNewLineBreaks(m_modifiedAssemblyDirectoryTemplateText);

        if (!originalTemplateText.equals(modifiedTemplateText))
        {
            return true;
        }
        return false;
    }

    protected void notifyModification()
    {
        if (m_callback != null)
        {
            // Passes the current modified state, so the listener also learns when an edit brings
            // the values back to the original.
            m_callback.notifyModification(isModified());
        }
    }

    @Override
    public void setListener(ISettingsCallback callback)
    {
        m_callback = callback;
    }

    @Override
    public ISettingsCallback getListener()
    {
        return m_callback;
    }

    @Override
    public void dispose()
    {
        m_callback = null;
    }

    @Override
    public void reset()
    {
        // No notification is sent here, so a listener keeps its last reported state until the next
        // change.
        m_modifiedAssemblyDirectoryTemplateText = m_originalAssemblyDirectoryTemplateText;
        m_assemblyInfos = copyAssemblies(m_originalAssemblyInfos);
    }

    @Override
    public void applyDetails()
    {
        getOriginalProfile().setAssemblyDirectoriesText(getAssemblyDirectoriesTemplateText());
        // Passes the working list itself; AbstractProfile.setAssemblies builds its own map from it
        // keyed by each info's id, so a later entry with the same id replaces an earlier one.
        getOriginalProfile().setAssemblies(m_assemblyInfos);
    }

    protected boolean areAssemblyInfosEqual()
    {
        // Sorting copies of both lists by name makes the comparison ignore order; e.g. [B, A]
        // equals [A, B]. Entries with equal names keep their relative order because
        // Collections.sort is stable.
        final List<CSharpAssemblyReferenceInfo> sortedOriginals = new ArrayList<>(m_originalAssemblyInfos);
        Collections.sort(sortedOriginals, new ReferenceComparator());
        List<CSharpAssemblyReferenceInfo> sortedModified = new ArrayList<>(m_assemblyInfos);
        Collections.sort(sortedModified, new ReferenceComparator());

        return sortedOriginals.equals(sortedModified);
    }

    public List<CSharpAssemblyReferenceInfo> copyAssemblies(List<CSharpAssemblyReferenceInfo> assemblies)
    {
        assert assemblies != null : "Parameter 'assemblies' of method 'copyAssemblies' must not be null";
        List<CSharpAssemblyReferenceInfo> copiedList = new ArrayList<>(assemblies.size());
        for (CSharpAssemblyReferenceInfo info : assemblies)
        {
            copiedList.add(info.copy());
        }
        return copiedList;
    }

    public abstract SettingScope getScope();
}
