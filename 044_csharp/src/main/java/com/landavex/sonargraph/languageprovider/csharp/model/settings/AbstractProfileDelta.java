/*
 * Editable working copy of an AbstractProfile's assembly-directory template text and assembly
 * reference infos. The constructor captures the original values and deep-copies the assemblies.
 * Setters change only the working values and report to an optional ISettingsCallback. applyDetails
 * pushes the working values into the original profile, and reset restores the captured values.
 * isModified here compares the template text only, and subclasses add their own checks on top of
 * it.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.settings.ISettingsCallback;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractProfileDelta<P extends AbstractProfile> implements ISettingsDelta
{
    private final P m_originalProfile;
    private ISettingsCallback m_callback;
    /**
     * Captured once at construction; reset and isModified compare against it.
     */
    private final String m_originalAssemblyDirectoryTemplateText;
    private String m_modifiedAssemblyDirectoryTemplateText;

    /**
     * Working copy, edited through setAssemblies.
     */
    protected List<CSharpAssemblyReferenceInfo> m_assemblyInfos;
    protected List<CSharpAssemblyReferenceInfo> m_originalAssemblyInfos;

    /**
     * Orders references by name, so areAssemblyInfosEqual can compare two lists regardless of
     * their order.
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

    public AbstractProfileDelta(P original)
    {
        assert original != null : "Parameter 'original' of method 'AbstractProfileDelta' must not be null";
        m_originalAssemblyDirectoryTemplateText = original.getAssemblyDirectoryTemplateText();
        m_modifiedAssemblyDirectoryTemplateText = m_originalAssemblyDirectoryTemplateText;
        m_originalProfile = original;

        m_originalAssemblyInfos = original.getAssemblies();
        // Deep copy through info.copy, so edits do not reach the profile's own infos.
        m_assemblyInfos = copyAssemblies(m_originalAssemblyInfos);
    }

    public P getOriginalProfile()
    {
        return m_originalProfile;
    }

    public void setAssemblyDirectoriesTemplateText(String templateText)
    {
        assert templateText != null : "Parameter 'templateText' of method 'setAssemblyDirectoryTemplateText' must not be null";
        // Setting the same text returns early, and no notification is sent.
        if (m_modifiedAssemblyDirectoryTemplateText.equals(templateText))
        {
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
        // Copies the list but not the infos, and notifies even when the content is unchanged.
        m_assemblyInfos = new ArrayList<>(assemblyReferences);

        notifyModification();
    }

    public abstract SettingScope getScope();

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
        return getAssemblyNames();
    }

    public boolean isModified()
    {
        // Both texts pass through harmonizeNewLineBreaks first, so differences that call
        // normalizes do not count as modifications.
        final String originalTemplateText = StringUtility.harmonizeNewLineBreaks(m_originalAssemblyDirectoryTemplateText);
        final String modifiedTemplateText = StringUtility.harmonizeNewLineBreaks(m_modifiedAssemblyDirectoryTemplateText);
        return !originalTemplateText.equals(modifiedTemplateText);
    }

    protected void notifyModification()
    {
        if (m_callback != null)
        {
            // Sends the current isModified result. Nothing happens before setListener is called or
            // after dispose.
            m_callback.notifyModification(this.isModified());
        }
    }

    public void setListener(ISettingsCallback callback)
    {
        m_callback = callback;
    }

    public ISettingsCallback getListener()
    {
        return m_callback;
    }

    public void dispose()
    {
        // Detaches the callback, so later modifications notify nobody.
        m_callback = null;
    }

    public void reset()
    {
        m_modifiedAssemblyDirectoryTemplateText = m_originalAssemblyDirectoryTemplateText;
        // A fresh copy, so the original infos stay unedited. No notification is sent.
        m_assemblyInfos = copyAssemblies(m_originalAssemblyInfos);
    }

    public void applyDetails()
    {
        // Setting the text makes the profile rebuild its directory children. setAssemblies then
        // rebuilds the profile's map from this list, so the infos themselves are shared with it.
        getOriginalProfile().setAssemblyDirectoriesText(getAssemblyDirectoriesTemplateText());
        getOriginalProfile().setAssemblies(m_assemblyInfos);
    }

    protected boolean areAssemblyInfosEqual()
    {
        // Lists of different size differ without sorting. Otherwise both are sorted by name and
        // compared pairwise with equals. Example: [B, A] against [A, B] sorts to equal lists.
        if (m_originalAssemblyInfos.size() != m_assemblyInfos.size())
        {
            return false;
        }

        final List<CSharpAssemblyReferenceInfo> sortedOriginals = new ArrayList<>(m_originalAssemblyInfos);
        Collections.sort(sortedOriginals, new ReferenceComparator());

        final List<CSharpAssemblyReferenceInfo> sortedModified = new ArrayList<>(m_assemblyInfos);
        Collections.sort(sortedModified, new ReferenceComparator());

        for (int i = 0; i < sortedOriginals.size(); i++)
        {
            final CSharpAssemblyReferenceInfo original = sortedOriginals.get(i);
            final CSharpAssemblyReferenceInfo modified = sortedModified.get(i);
            if (!original.equals(modified))
            {
                return false;
            }
        }
        return true;
    }

    public List<CSharpAssemblyReferenceInfo> copyAssemblies(List<CSharpAssemblyReferenceInfo> assemblies)
    {
        assert assemblies != null : "Parameter 'assemblies' of method 'copyAssemblies' must not be null";
        // Each element is replaced by its copy, keeping list order.
        final List<CSharpAssemblyReferenceInfo> copiedList = new ArrayList<>(assemblies.size());

        for (CSharpAssemblyReferenceInfo info : assemblies)
        {
            copiedList.add(info.copy());
        }

        return copiedList;
    }
}
