/*
 * Pairs two ModuleInfo objects, the system's own module and an external project, and asserts that
 * at least one is given. It collects root path mappings and warning messages for the pair. The
 * mapping counts as defined only when both sides exist and at least one root path mapping has been
 * added.
 */
package com.landavex.sonargraph.core.model.system.dynamic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class ModuleMappingInfo implements IInfoWithMappingStatus
{
    private final ModuleInfo m_externalProject;
    private final ModuleInfo m_sonargraphModule;
    private final List<RootPathMappingInfo> m_rootPathMappings = new ArrayList<>(4);
    private final List<String> m_warningMessages = new ArrayList<>();

    public ModuleMappingInfo(ModuleInfo sonargraphModule, ModuleInfo externalProject)
    {
        // Only the case where both are null is rejected. One-sided entries are allowed, and they
        // then report isMappingDefined as false.
        assert sonargraphModule != null || externalProject != null : "Either one of the provided module must not be null";

        m_externalProject = externalProject;
        m_sonargraphModule = sonargraphModule;
    }

    /**
     * Optional because either side may be null.
     */
    public Optional<ModuleInfo> getExternalProject()
    {
        return Optional.ofNullable(m_externalProject);
    }

    public Optional<ModuleInfo> getSonargraphModule()
    {
        return Optional.ofNullable(m_sonargraphModule);
    }

    @Override
    public boolean isMappingDefined()
    {
        // Example: both modules set but no root path mapping added yet gives false.
        return m_externalProject != null && m_sonargraphModule != null && !m_rootPathMappings.isEmpty();
    }

    public void addRootPathMapping(RootPathMappingInfo mapping)
    {
        assert mapping != null : "Parameter 'mapping' of method 'addRootPathMapping' must not be null";

        m_rootPathMappings.add(mapping);
    }

    /**
     * A null predicate returns a read-only view of all mappings; otherwise a new filtered list is
     * returned. For example, filtering on isMappingDefined keeps only the active mappings.
     */
    public List<RootPathMappingInfo> getRootPaths(final Predicate<RootPathMappingInfo> filterPredicate)
    {
        if (filterPredicate == null)
        {
            return Collections.unmodifiableList(m_rootPathMappings);
        }
        return m_rootPathMappings.stream().filter(filterPredicate).collect(Collectors.toList());
    }

    public void addWarningMessage(String message)
    {
        m_warningMessages.add(message);
    }

    public List<String> getWarningMessages()
    {
        return m_warningMessages;
    }

    @Override
    public String toString()
    {
        final StringBuilder info = new StringBuilder();
        info.append("sonargraphModule: ");
        if (m_sonargraphModule != null)
        {
            info.append(m_sonargraphModule.toString());
        }
        else
        {
            info.append("null");
        }
        info.append(", externalProject: ");
        if (m_externalProject != null)
        {
            info.append(m_externalProject.toString());
        }
        else
        {
            info.append("null");
        }
        return info.toString();
    }
}
