/*
 * Tracks the edits made to a C# system or module profile. The constructor snapshots the profile's
 * installation profile ids, assemblies, assembly aliases, preprocessor template text and framework
 * version into final fields, and keeps editable working copies beside them. Setters change only
 * the working state and call notifyModification when a value differs. isModified compares the
 * working state with the snapshot, reset restores it, and applyDetails runs the superclass step
 * first and then writes the working values onto the profile returned by getOriginalProfile.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.utilities.GroovyTemplate;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SystemOrModuleProfileDelta extends AbstractProfileDelta<SystemOrModuleProfile>
{
    //List of profile ids
    private List<String> m_installationProfileIds;
    private final List<String> m_originalInstallationProfileIds;

    /**
     * Starts empty and is narrowed by setInstallationProfileIds to the ids that are still
     * selected.
     */
    private List<String> m_invalidReferences = Collections.emptyList();

    /**
     * Working alias map whose value lists are copied one by one in the constructor, so editing a
     * list here leaves the original map's lists unchanged.
     */
    private final Map<String, List<String>> m_assemblyToAliasMap;
    private final Map<String, List<String>> m_originalAssemblyToAliasMap;

    private String m_preprocessorSymbolsTemplateText = "";
    private final String m_originalPreprocessorSymbolsTemplateText;

    private DotNetFrameworkMajorMinorVersion m_version;
    private final DotNetFrameworkMajorMinorVersion m_originalVersion;

    /**
     * Rebuilt by each validatePreprocessorTemplateText call; the constructor,
     * setPreprocessorSymbolsText and reset each call it, so after construction it is never null.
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

        m_installationProfileIds = new ArrayList<>(m_originalInstallationProfileIds);
        m_preprocessorSymbolsTemplateText = m_originalPreprocessorSymbolsTemplateText;
        // Validates the starting text so the validation result matches it before any edit.
        validatePreprocessorTemplateText(m_preprocessorSymbolsTemplateText);
        m_assemblyToAliasMap = new HashMap<>();
        m_version = original.getFrameworkVersion();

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
        /*
         * Copies of the original virtual assemblies that are missing in m_assemblyInfos
         * are added before the lists are compared.
         */
        final List<CSharpAssemblyReferenceInfo> virtuals = new ArrayList<>();
        for (CSharpAssemblyReferenceInfo next : m_originalAssemblyInfos)
        {
            if (next.isVirtual())
            {
                virtuals.add(next);
            }
        }
        final Set<String> modified = new HashSet<>();
        for (CSharpAssemblyReferenceInfo next : m_assemblyInfos)
        {
            modified.add(next.getId());
        }

        for (CSharpAssemblyReferenceInfo virtual : virtuals)
        {
            if (!modified.contains(virtual.getId()))
            {
                m_assemblyInfos.add(virtual.copy());
            }
        }

        // A size mismatch returns false before the superclass comparison runs.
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
        m_invalidReferences.retainAll(m_installationProfileIds);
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
        // The versions are compared by reference, the same way isModified compares them.
        if (m_version == targetFrameworkVersion)
        {
            return;
        }

        m_version = targetFrameworkVersion;
        notifyModification();
    }

    public void setPreprocessorSymbolsText(String templateText)
    {
        // The untrimmed argument is compared with the stored trimmed text. So " x " against a
        // stored "x" passes the check, stores "x" again and still notifies.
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
        // The result starts valid and gets one error only when GroovyTemplate reports an error
        // message for the text.
        m_preprocessorTemplateValidationResult = new ValidationResult(true);

        final GroovyTemplate preprocessorTemplate = new GroovyTemplate(preprocessorSymbolsTemplateText);
        if (preprocessorTemplate.getErrorMessage() != null)
        {
            m_preprocessorTemplateValidationResult.addError("Template for preprocessor symbols is invalid: " + preprocessorTemplate.getErrorMessage());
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
        // The superclass reset runs first. Then the ids are copied again from the original, the
        // template text is restored and revalidated, and the version is reset.
        super.reset();
        m_installationProfileIds = new ArrayList<>(m_originalInstallationProfileIds);
        m_preprocessorSymbolsTemplateText = m_originalPreprocessorSymbolsTemplateText;
        validatePreprocessorTemplateText(m_preprocessorSymbolsTemplateText);
        m_version = m_originalVersion;
    }

    @Override
    public void applyDetails()
    {
        // The superclass step runs before the values of this class are set on the original
        // profile. The assembly directories text and the assemblies come from superclass getters.
        super.applyDetails();
        final SystemOrModuleProfile systemOrModuleProfile = getOriginalProfile();
        systemOrModuleProfile.setInstallationProfileIds(getInstallationProfileIds());
        systemOrModuleProfile.setFrameworkVersion(getFrameworkVersion());
        systemOrModuleProfile.setPreprocessorSymbolsText(getPreprocessorSymbolsTemplateText());
        systemOrModuleProfile.setAssemblyDirectoriesText(getAssemblyDirectoriesTemplateText());
        systemOrModuleProfile.setAssemblies(getAssemblies());
    }
}
