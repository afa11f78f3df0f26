/*
 * Module-level C# profile linked to a SystemProfile. Its combined getters merge module and system
 * data: installation profile ids put the module's first, while preprocessor symbols put the
 * system's first. It also holds project references and an optional target framework profile
 * string, which decides isPortable. getAssemblyAndProjectReferences merges project and assembly
 * references into one name-unique list, and projects win on name clashes.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractModuleProfile extends SystemOrModuleProfile
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractModuleProfile.class);
    /**
     * Not final because setSystemProfile can swap it later.
     */
    private SystemProfile m_systemProfile;
    private List<CSharpProjectReferenceInfo> m_projectReferences = new ArrayList<>();
    /**
     * Null until set; isPortable reads it.
     */
    private String m_targetFrameworkProfile;

    public AbstractModuleProfile(NamedElement parent, String name, SystemProfile systemProfile)
    {
        super(parent, name, ProfileLevel.MODULE);
        assert systemProfile != null : "Parameter 'systemProfile' of method 'AbstractModuleProfile' must not be null";
        m_systemProfile = systemProfile;
    }

    public List<String> getAllInstallationProfileIds()
    {
        final SystemOrModuleProfile systemProfile = getSystemProfile();
        final List<String> ids = new ArrayList<>();
        // Duplicates are not removed. Example: module [a] and system [a, b] give [a, a, b].
        ids.addAll(super.getInstallationProfileIds()); //module profile ids shall be first!
        ids.addAll(systemProfile.getInstallationProfileIds());
        return Collections.unmodifiableList(ids);
    }

    @Override
    @Property
    public final SettingScope getScope()
    {
        return SettingScope.MODULE;
    }

    @Override
    @Property
    public final List<String> getAllPreprocessorSymbols()
    {
        final List<String> symbols = new ArrayList<>();
        // Order is the reverse of getAllInstallationProfileIds: system symbols come first, then
        // module symbols.
        symbols.addAll(getSystemProfile().getPreprocessorSymbols());
        symbols.addAll(super.getPreprocessorSymbols());

        return Collections.unmodifiableList(symbols);
    }

    @Override
    public void setInstallationProfileIds(List<String> profileIds)
    {
        super.setInstallationProfileIds(profileIds);
    }

    @Override
    public void setAssemblyDirectoriesText(String templateText)
    {
        super.setAssemblyDirectoriesText(templateText);
    }

    public final SystemProfile getSystemProfile()
    {
        return m_systemProfile;
    }

    /**
     * Package-private, so only code in this package can relink the module to another system
     * profile.
     */
    final void setSystemProfile(SystemProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'setSystemProfile' must not be null";
        m_systemProfile = profile;
    }

    public final String getImageResourceName()
    {
        return "ModuleOptions";
    }

    @Override
    public List<String> getInheritedProfileIds()
    {
        // Only the system profile's own installation ids count as inherited; module ids are
        // excluded.
        return m_systemProfile.getInstallationProfileIds();
    }

    public List<CSharpProjectReferenceInfo> getProjectReferences()
    {
        return Collections.unmodifiableList(m_projectReferences);
    }

    public void setProjectReferences(List<CSharpProjectReferenceInfo> references)
    {
        assert references != null : "Parameter 'references' of method 'setCSharpProjectReferences' must not be null";
        // The given list is stored without copying, so later changes to it show through
        // getProjectReferences.
        m_projectReferences = references;
    }

    /**
     * Assemblies and projects have the same name wrt to building the dependency graph
     * But a unique name is required in order to match dependencies from the C# parser with the names
     * from the system settings of a system model.
     * Otherwise dependencies to either assemblies or projects with the same name might
     * be lost in the dependency graph.
     *
     * @return a list of unique C# assemblies and projects in a canonical form with name and file
     */
    @Deprecated
    public List<CSharpAssemblyOrProjectReferenceInfo> getAssemblyAndProjectReferences()
    {
        // Keyed by name in insertion order, so project references come before assemblies in the
        // result.
        final Map<String, CSharpAssemblyOrProjectReferenceInfo> referenceMap = new LinkedHashMap<>();

        for (CSharpProjectReferenceInfo reference : m_projectReferences)
        {
            if (referenceMap.containsKey(reference.getName()))
            {
                LOGGER.warn("Duplicate C# project reference '" + reference.getName() + "' found and ignored!");
            }
            else
            {
                referenceMap.put(reference.getName(), reference);
            }
        }

        for (CSharpAssemblyReferenceInfo reference : getAssemblies())
        {
            // An assembly whose name matches an earlier project or assembly is logged and dropped.
            // Example: project "Core" and assembly "Core" leave only the project.
            if (referenceMap.containsKey(reference.getName()))
            {
                LOGGER.warn("C# assembly reference '" + reference.getName()
                        + "' will be ignored as assembly or project reference with the same name is already present.");
            }
            else
            {
                referenceMap.put(reference.getName(), reference);
            }
        }

        return new ArrayList<>(referenceMap.values());
    }

    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Returns false for every mode.
        return false;
    }

    public String getTargetFrameworkProfile()
    {
        return m_targetFrameworkProfile;
    }

    public void setTargetFrameworkProfile(String profile)
    {
        m_targetFrameworkProfile = profile;
    }

    public boolean isPortable()
    {
        // True only for a non-empty value starting with "profile", ignoring case. Example:
        // "Profile259" gives true, while null, "" or "Client" give false.
        if (getTargetFrameworkProfile() != null && getTargetFrameworkProfile().length() > 0
                && getTargetFrameworkProfile().toLowerCase().startsWith("profile"))
        {
            return true;
        }
        return false;
    }
}
