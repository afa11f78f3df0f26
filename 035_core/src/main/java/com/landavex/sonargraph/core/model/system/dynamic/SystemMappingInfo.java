/*
 * Describes how modules of an external project model map onto modules of the Sonargraph system, as
 * a list of per-module mappings plus a lookup by name. One constructor takes ready-made mappings.
 * The other turns each given project into a mapping whose root paths are all marked external and
 * inactive. Both constructors end by building the lookup from external project name to Sonargraph
 * module, so lookups reflect only the mappings present at construction.
 */
package com.landavex.sonargraph.core.model.system.dynamic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SystemMappingInfo extends AbstractInfo
{
    /**
     * The first constructor stores the caller's list itself, without copying it, so the list is
     * shared with the caller.
     */
    private final List<ModuleMappingInfo> m_moduleMappings;

    /*
     * Stores the mapping between name of external modules and modules in the Sonargraph system.
     */
    private final Map<String, ModuleInfo> m_foreignNameToSonargraphModuleMap = new HashMap<>();

    public SystemMappingInfo(final String id, final String name, final String description, final List<ModuleMappingInfo> moduleMappings)
    {
        super(id, name, description);
        assert moduleMappings != null : "Parameter 'moduleMappings' of method 'setModuleMappings' must not be null";
        m_moduleMappings = moduleMappings;

        // Must run after m_moduleMappings is assigned. The lookup is filled once here and is not
        // refreshed if the list changes later.
        initNameToModuleInfoMap(m_moduleMappings);
    }

    public SystemMappingInfo(final List<ModuleInfo> projects)
    {
        assert projects != null : "Parameter 'projects' of method 'SystemMappingInfo' must not be null";
        /*
         * Every project becomes a module mapping without a Sonargraph module; all its root paths are
         * mapped as external and inactive.
         */
        m_moduleMappings = new ArrayList<>(projects.size());
        for (final ModuleInfo project : projects)
        {
            final ModuleMappingInfo info = new ModuleMappingInfo(null, project);
            // Non-standard root paths are added before the standard ones, so each mapping lists
            // its root paths in that order.
            for (final RootPathInfo root : project.getNonStandardRootPaths())
            {
                final RootPathMappingInfo rootPathMapping = new RootPathMappingInfo(info, root,
                        EnumSet.of(RootPathMappingInfo.MappingStatus.EXTERNAL, RootPathMappingInfo.MappingStatus.INACTIVE));
                info.addRootPathMapping(rootPathMapping);
            }

            for (final RootPathInfo root : project.getStandardRootPaths())
            {
                final RootPathMappingInfo rootPathMapping = new RootPathMappingInfo(info, root,
                        EnumSet.of(RootPathMappingInfo.MappingStatus.EXTERNAL, RootPathMappingInfo.MappingStatus.INACTIVE));
                info.addRootPathMapping(rootPathMapping);
            }

            m_moduleMappings.add(info);
        }

        initNameToModuleInfoMap(m_moduleMappings);
    }

    /**
     * Only mappings that have both an external project and a Sonargraph module enter the map. If
     * two mappings share an external project name, the later one in the list replaces the earlier
     * entry.
     */
    private void initNameToModuleInfoMap(final List<ModuleMappingInfo> moduleMappings)
    {
        for (final ModuleMappingInfo next : moduleMappings)
        {
            if ((next).getExternalProject().isPresent() && (next).getSonargraphModule().isPresent())
            {
                m_foreignNameToSonargraphModuleMap.put((next).getExternalProject().get().getName(),
                        (next).getSonargraphModule().get());
            }
        }
    }

    public List<ModuleMappingInfo> getModuleMappings()
    {
        return Collections.unmodifiableList(m_moduleMappings);
    }

    public Optional<ModuleInfo> getSonargraphModuleForExternal(final String externalModuleName)
    {
        assert externalModuleName != null && externalModuleName.length() > 0 : "Parameter 'externalModuleName' of method 'getSonargraphModuleForExternal' must not be empty";
        // The lookup is an exact, case-sensitive match on the external name. An unknown name
        // yields an empty Optional.
        return Optional.ofNullable(m_foreignNameToSonargraphModuleMap.get(externalModuleName));
    }
}
