/*
 * Module-level C# profile that layers its own settings over those of a linked system profile. The
 * combined getters for installation profile ids and preprocessor symbols concatenate the module's
 * list and the system profile's list into a new unmodifiable list. Inherited ids come only from
 * the system profile. The profile also holds the module's project references and an optional
 * target framework profile, whose presence marks the module as portable. It reports no persistence
 * of its own.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.propertyreader.Property;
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
    /**
     * Used only when references are merged, to report entries that were skipped as duplicates.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractModuleProfile.class);

    /**
     * Never null after construction: both the constructor and setSystemProfile assert a non-null
     * value, and the combined getters dereference it without a check.
     */
    private SystemProfile m_systemProfile;
    /**
     * Starts as an empty list so getProjectReferences never has to handle null;
     * setProjectReferences replaces it as a whole.
     */
    private List<CSharpProjectReferenceInfo> m_projectReferences = new ArrayList<>();
    /**
     * Null or empty means the module is not portable; see isPortable.
     */
    private String m_targetFrameworkProfile;

    public AbstractModuleProfile(NamedElement parent, String name, SystemProfile systemProfile)
    {
        // The level is fixed to MODULE for every subclass.
        super(parent, name, ProfileLevel.MODULE);
        assert systemProfile != null : "Parameter 'systemProfile' of method 'AbstractModuleProfile' must not be null";
        m_systemProfile = systemProfile;
    }

    @Override
    public List<String> getAllInstallationProfileIds()
    {
        // Module ids are added before system ids, so callers see the module's own entries first;
        // an id present at both levels appears twice.
        final SystemOrModuleProfile systemProfile = getSystemProfile();
        final List<String> ids = new ArrayList<>();
        ids.addAll(super.getInstallationProfileIds());
        ids.addAll(systemProfile.getInstallationProfileIds());
        return Collections.unmodifiableList(ids);
    }

    @Override
    @Property
    final public SettingScope getScope()
    {
        return SettingScope.MODULE;
    }

    @Override
    @Property
    public final List<String> getAllPreprocessorSymbols()
    {
        // System symbols come first here and module symbols after, the reverse of
        // getAllInstallationProfileIds; duplicates are kept.
        final List<String> symbols = new ArrayList<>();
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
     * The system profile of a module can be changed
     * @param profile
     */
    final void setSystemProfile(SystemProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'setSystemProfile' must not be null";
        m_systemProfile = profile;
    }

    @Override
    final public String getImageResourceName()
    {
        return "ModuleOptions";
    }

    @Override
    public List<String> getInheritedProfileIds()
    {
        // Returns only the system profile's own ids, whereas getAllInstallationProfileIds also
        // includes the module's.
        return m_systemProfile.getInstallationProfileIds();
    }

    public List<CSharpProjectReferenceInfo> getProjectReferences()
    {
        // Read-only view of the list currently held; writes through it throw, and a later
        // setProjectReferences call is not reflected in a view taken earlier.
        return Collections.unmodifiableList(m_projectReferences);
    }

    public void setProjectReferences(List<CSharpProjectReferenceInfo> references)
    {
        assert references != null : "Parameter 'references' of method 'setCSharpProjectReferences' must not be null";
        // Keeps the caller's list object as the backing list without copying it, so later changes
        // the caller makes to that list show through getProjectReferences.
        m_projectReferences = references;
    }

    /**
     * Returns all project and assembly references; an assembly reference with the name of an already present reference is ignored.
     * @return a List of CSharpAssemblyOrProjectReferenceInfo objects.
     */
    @Deprecated
    public List<CSharpAssemblyOrProjectReferenceInfo> getAssemblyAndProjectReferences()
    {
        // Keyed by name in first-seen order, so the first entry for a name wins; e.g. project refs
        // [A, B] and assemblies [B, C] give [A, B (project), C] with one warning for B.
        final Map<String, CSharpAssemblyOrProjectReferenceInfo> referenceMap = new LinkedHashMap<>();
        for (final CSharpProjectReferenceInfo reference : m_projectReferences)
        {
            if (referenceMap.containsKey(reference.getName()))
            {
                LOGGER.warn(new StringBuilder("Duplicate C# project reference '").append(reference.getName()).append("' found and ignored!").toString());
            } else
            {
                referenceMap.put(reference.getName(), reference);
            }
        }

        // Assemblies are added after all project references, so a project reference always takes
        // precedence over an assembly of the same name.
        for (final CSharpAssemblyReferenceInfo reference : getAssemblies())
        {
            if (referenceMap.containsKey(reference.getName()))
            {
                LOGGER.warn(new StringBuilder("C# assembly reference '").append(reference.getName())
                        .append("' will be ignored as assembly or project reference with the same name is already present.").toString());
            } else
            {
                referenceMap.put(reference.getName(), reference);
            }
        }

        // Returns a new mutable list; changing it does not affect this profile.
        return new ArrayList<>(referenceMap.values());
    }

    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Nothing to do here as this is done on the system level (together with all modules)
        return false;
    }

    /**
     * The target framework profile.
     * @return null or empty String, if the module is NOT portable
     */
    public String getTargetFrameworkProfile()
    {
        return m_targetFrameworkProfile;
    }

    /**
     * Sets the target framework profile for portable modules 
     * @param profile null or empty String, if the module is NOT portable
     */
    public void setTargetFrameworkProfile(String profile)
    {
        m_targetFrameworkProfile = profile;
    }

    public boolean isPortable()
    {
        // A null or zero-length value means not portable; a value of only spaces still counts as
        // portable because it is not trimmed.
        if (getTargetFrameworkProfile() == null || getTargetFrameworkProfile().length() <= 0)
        {
            return false;
        }
        return true;
    }
}
