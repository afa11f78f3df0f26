/*
 * Removes duplicated source roots across the modules of a ProjectModel. For each root string, it
 * first gathers the distinct modules that list it among their source or generated source roots.
 * Every root with two or more such modules gets one owner and a warning. Every module is then
 * rebuilt with only the roots it owns or does not share. Roots are compared as strings, so two
 * spellings of the same directory are not treated as shared.
 */
package com.landavex.sonargraph.languageprovider.java.foundation.projectutil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A source root may belong to one module only. When several modules list the same source root, the
 * module whose root directory contains it most closely keeps it; without such a module the first
 * one listing it keeps it.
 */
public final class SourceRootOwnership
{
    private SourceRootOwnership()
    {
    }

    public static ProjectModel resolveSharedSourceRoots(final ProjectModel model, final Path root, final List<String> warnings)
    {
        assert model != null : "Parameter 'model' of method 'resolveSharedSourceRoots' must not be null";
        assert root != null : "Parameter 'root' of method 'resolveSharedSourceRoots' must not be null";
        assert warnings != null : "Parameter 'warnings' of method 'resolveSharedSourceRoots' must not be null";

        final Map<String, String> owners = new LinkedHashMap<>();
        final Map<String, List<String>> claimants = new LinkedHashMap<>();
        for (final ModuleInfo next : model.modules())
        {
            final List<String> roots = new ArrayList<>(next.sourceRoots());
            roots.addAll(next.generatedSourceRoots());
            for (final String nextRoot : roots)
            {
                // A module that lists a root twice, or in both its source and generated lists, is
                // counted only once.
                final List<String> names = claimants.computeIfAbsent(nextRoot, r -> new ArrayList<>());
                if (!names.contains(next.name()))
                {
                    names.add(next.name());
                }
            }
        }

        // Roots claimed by a single module get no entry in owners, and keepOwned keeps them
        // unchanged.
        for (final Map.Entry<String, List<String>> next : claimants.entrySet())
        {
            final List<String> modules = next.getValue();
            if (modules.size() < 2)
            {
                continue;
            }
            final String owner = determineOwner(model, root, next.getKey(), modules);
            owners.put(next.getKey(), owner);
            warnings.add("Source root '" + next.getKey() + "' is shared by the modules " + String.join(", ", modules) + " - it is kept in module '"
                    + owner + "' only.");
        }

        // The same model instance is returned when nothing is shared. Warnings go into the
        // caller's list, while a rebuilt model carries model.warnings() over unchanged.
        if (owners.isEmpty())
        {
            return model;
        }

        final List<ModuleInfo> modules = new ArrayList<>(model.modules().size());
        for (final ModuleInfo next : model.modules())
        {
            modules.add(new ModuleInfo(next.name(), next.moduleRoot(), keepOwned(next.name(), next.sourceRoots(), owners),
                    keepOwned(next.name(), next.generatedSourceRoots(), owners), next.classpath(), next.dependsOn()));
        }
        return new ProjectModel(model.javaRelease(), modules, model.warnings());
    }

    /**
     * The module with the deepest root that contains the source root wins, for example "a/b" over
     * "." for "a/b/src/main/java". Because the depth must be strictly greater, a tie keeps the
     * earlier module in model order. If no claimant's root contains the source root, the first
     * claimant keeps it.
     */
    private static String determineOwner(final ProjectModel model, final Path root, final String sourceRoot, final List<String> claimants)
    {
        final Path sourceRootPath = root.resolve(sourceRoot).normalize();
        String owner = claimants.get(0);
        int ownerDepth = -1;
        for (final ModuleInfo next : model.modules())
        {
            if (!claimants.contains(next.name()) || next.moduleRoot() == null)
            {
                continue;
            }
            final Path moduleRoot = root.resolve(next.moduleRoot()).normalize();
            if (sourceRootPath.startsWith(moduleRoot) && moduleRoot.getNameCount() > ownerDepth)
            {
                owner = next.name();
                ownerDepth = moduleRoot.getNameCount();
            }
        }
        return owner;
    }

    /**
     * Keeps the original order and drops only roots owned by a different module.
     */
    private static List<String> keepOwned(final String moduleName, final List<String> roots, final Map<String, String> owners)
    {
        final List<String> result = new ArrayList<>(roots.size());
        for (final String next : roots)
        {
            final String owner = owners.get(next);
            if (owner == null || owner.equals(moduleName))
            {
                result.add(next);
            }
        }
        return result;
    }
}
