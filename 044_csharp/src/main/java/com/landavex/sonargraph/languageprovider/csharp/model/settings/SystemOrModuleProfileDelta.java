/*
 * Keeps an editable working copy of a system- or module-level C# profile's settings and tracks how
 * it differs from the profile it was built from. The constructor snapshots the original's
 * installation profile ids, assemblies, alias map, preprocessor template text and framework
 * version, then copies the mutable ones into working fields. Setters change only the working
 * fields and call notifyModification only when the value actually changes. isModified compares the
 * working fields against the snapshot, reset restores the snapshot, and applyDetails writes ids,
 * version and template text back to the original profile.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.GroovyTemplate;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply getScope.
 */
public abstract class SystemOrModuleProfileDelta extends AbstractProfileDelta<SystemOrModuleProfile>
{
    private List<String> m_installationProfileIds;
    private final List<String> m_originalInstallationProfileIds;
    /**
     * Profile ids a caller has marked invalid; it starts empty and is pruned to the current ids
     * whenever those ids change.
     */
    private List<String> m_invalidReferences = Collections.emptyList();

    private final Map<String, List<String>> m_assemblyToAliasMap;
    private final Map<String, List<String>> m_originalAssemblyToAliasMap;

    private String m_preprocessorSymbolsTemplateText = "";
    private final String m_originalPreprocessorSymbolsTemplateText;

    private DotNetFrameworkMajorMinorVersion m_version;
    private final DotNetFrameworkMajorMinorVersion m_originalVersion;
    /**
     * Result of compiling the current template text as a Groovy template; recomputed on
     * construction, on each accepted text change and on reset.
     */
    private ValidationResult m_preprocessorTemplateValidationResult;

    public SystemOrModuleProfileDelta(SystemOrModuleProfile original)
    {
        super(original);
        m_originalInstallationProfileIds = original.getInstallationProfileIds();
        m_originalAssemblyInfos = original.getAssemblies();
        m_originalAssemblyToAliasMap = original.getAssemblyAliasesMap();
        m_originalPreprocessorSymbolsTemplateText = original.getPreprocessorSymbolsTemplateText();
        m_originalVersion = original.getFrameworkVersion();

        // The working list is a fresh copy, so edits leave the original snapshot intact for
        // isModified and reset.
        m_installationProfileIds = new ArrayList<>(m_originalInstallationProfileIds);
        m_preprocessorSymbolsTemplateText = m_originalPreprocessorSymbolsTemplateText;
        validatePreprocessorTemplateText(m_preprocessorSymbolsTemplateText);
        m_assemblyToAliasMap = new HashMap<>();
        m_version = original.getFrameworkVersion();

        // Each alias list is copied as well, so editing a working list cannot alter the original
        // map that isModified compares against.
        for (Map.Entry<String, List<String>> entry : m_originalAssemblyToAliasMap.entrySet())
        {
            m_assemblyToAliasMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    @Override
    public abstract SettingScope getScope();

    @Override
    public boolean isModified()
    {
        if (super.isModified())
        {
            return true;
        }

        if (m_version != m_originalVersion)
        {
            return true;
        }

        // Line breaks are harmonized first, so text that differs only in newline style does not
        // count as a modification.
        final String originalTemplateText = StringUtility.harmonizeNewLineBreaks(m_originalPreprocessorSymbolsTemplateText);
        final String modifiedTemplateText = StringUtility.harmonizeNewLineBreaks(m_preprocessorSymbolsTemplateText);
        if (!originalTemplateText.equals(modifiedTemplateText))
        {
            return true;
        }

        if (!m_installationProfileIds.equals(m_originalInstallationProfileIds))
        {
            return true;
        }

        if (!areAssemblyInfosEqual())
        {
            return true;
        }

        if (!m_originalAssemblyToAliasMap.equals(m_assemblyToAliasMap))
        {
            return true;
        }

        return false;
    }

    @Override
    protected boolean areAssemblyInfosEqual()
    {
        // Virtual references from the original that are absent from the working list are appended
        // to the working list as copies before comparing. For example, original {A, V(virtual)}
        // and working {A} becomes working {A, V copy}; both sizes are 2, so the inherited
        // comparison decides.
        final List<CSharpAssemblyReferenceInfo> virtuals = new ArrayList<>();

        for (CSharpAssemblyReferenceInfo next : m_originalAssemblyInfos)
        {
            if (next.isVirtual())
            {
                virtuals.add(next);
            }
        }

        //add the virtual references
        final Set<String> modified = new HashSet<>();
        for (final CSharpAssemblyReferenceInfo next : m_assemblyInfos)
        {
            modified.add(next.getId());
        }

        for (final CSharpAssemblyReferenceInfo virtual : virtuals)
        {
            if (!modified.contains(virtual.getId()))
            {
                m_assemblyInfos.add(virtual.copy());
            }
        }

        // A size mismatch returns false before the inherited element-wise comparison runs.
        if (m_originalAssemblyInfos.size() != m_assemblyInfos.size())
        {
            return false;
        }

        return super.areAssemblyInfosEqual();
    }

    public void setInvalidProfileReferences(List<String> invalidReferences)
    {
        m_invalidReferences = invalidReferences;
    }

    public List<String> getInvalidReferences()
    {
        return m_invalidReferences;
    }

    public void setInstallationProfileIds(List<String> profileIds)
    {
        if (m_installationProfileIds.equals(profileIds))
        {
            return;
        }

        m_installationProfileIds = profileIds;
        // Keeps only those invalid references that still appear in the new id list.
        m_invalidReferences.retainAll(m_installationProfileIds); //remove invalid references
        notifyModification();
    }

    public List<String> getInstallationProfileIds()
    {
        return Collections.unmodifiableList(m_installationProfileIds);
    }

    public DotNetFrameworkMajorMinorVersion getFrameworkVersion()
    {
        return m_version;
    }

    public void setFrameworkVersion(DotNetFrameworkMajorMinorVersion targetFrameworkVersion)
    {
        // Versions are compared by reference.
        if (m_version == targetFrameworkVersion)
        {
            return;
        }
        m_version = targetFrameworkVersion;
        notifyModification();
    }

    public void setPreprocessorSymbolsText(String templateText)
    {
        // The check uses the untrimmed argument while the stored value is trimmed. For example,
        // setting " X " when "X" is stored still stores "X", revalidates and notifies.
        if (m_preprocessorSymbolsTemplateText.equals(templateText))
        {
            return;
        }

        m_preprocessorSymbolsTemplateText = templateText.trim();
        validatePreprocessorTemplateText(m_preprocessorSymbolsTemplateText);
        notifyModification();
    }

    private void validatePreprocessorTemplateText(String preprocessorSymbolsTemplateText)
    {
        // The result starts as valid and gains an error only when GroovyTemplate reports an error
        // message for this text.
        m_preprocessorTemplateValidationResult = new ValidationResult(true);
        final GroovyTemplate preprocessorTemplate = new GroovyTemplate(preprocessorSymbolsTemplateText);
        if (preprocessorTemplate.getErrorMessage() != null)
        {
            m_preprocessorTemplateValidationResult
                    .addError("Template for preprocessor symbols is invalid: " + preprocessorTemplate.getErrorMessage());
        }
    }

    public ValidationResult getPreprocessorTemplateValidationResult()
    {
        return m_preprocessorTemplateValidationResult;
    }

    public String getPreprocessorSymbolsTemplateText()
    {
        return m_preprocessorSymbolsTemplateText;
    }

    /**
     * Returns the same unmodifiable view as getInstallationProfileIds.
     */
    public List<String> getAllInstallationProfileIds()
    {
        return getInstallationProfileIds();
    }

    public List<String> getOriginalInstallationProfileIds()
    {
        return Collections.unmodifiableList(m_originalInstallationProfileIds);
    }

    public Map<String, List<String>> getAssemblyToAliasesMap()
    {
        return Collections.unmodifiableMap(m_assemblyToAliasMap);
    }

    public List<CSharpAssemblyReferenceInfo> getAllAssemblies()
    {
        return Collections.unmodifiableList(m_assemblyInfos);
    }

    @Override
    public void reset()
    {
        // Restores ids, template text with its validation, and version; the alias map and invalid
        // references are not touched here.
        super.reset();
        m_installationProfileIds = new ArrayList<>(m_originalInstallationProfileIds);
        m_preprocessorSymbolsTemplateText = m_originalPreprocessorSymbolsTemplateText;
        validatePreprocessorTemplateText(m_preprocessorSymbolsTemplateText);
        m_version = m_originalVersion;
    }

    @Override
    public void applyDetails()
    {
        super.applyDetails();

        final SystemOrModuleProfile systemOrModuleProfile = getOriginalProfile();
        // Only ids, framework version and template text are written here; everything else is left
        // to super.applyDetails.
        systemOrModuleProfile.setInstallationProfileIds(getInstallationProfileIds());
        systemOrModuleProfile.setFrameworkVersion(getFrameworkVersion());
        systemOrModuleProfile.setPreprocessorSymbolsText(getPreprocessorSymbolsTemplateText());
    }
}
