/*
 * Represents a tsconfig file and works out which source roots it covers. On construction it looks
 * up angular.json and nx.json in its own directory and follows the extends chain, all through the
 * shared manager; a file that does not exist is recorded as null. getSourceRoots asks angular.json
 * first, then nx.json, then the parent tsconfig. It looks first for roots tied to this exact
 * tsconfig, then for all declared roots.
 */
package com.landavex.sonargraph.plugin.angular;

import com.jayway.jsonpath.Predicate;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

final class TsConfigJsonFile extends JsonFile
{
    private final AngularJsonFile m_angularJsonFile;
    private final NxJsonFile m_nxJsonFile;
    private final TsConfigJsonFile m_parentTsConfigJsonFile;

    TsConfigJsonFile(final Path path, final IJsonFileManager manager, final IExecutionContext context) throws IOException
    {
        super(path, manager);
        assert context != null : "Parameter 'context' of method 'TsConfigJsonFile' must not be null";

        final var angularPath = path.getParent().resolve("angular.json");
        m_angularJsonFile = manager.computeIfAbsent(angularPath, () -> new AngularJsonFile(angularPath, manager, context));
        final var nxPath = path.getParent().resolve("nx.json");
        m_nxJsonFile = manager.computeIfAbsent(nxPath, () -> new NxJsonFile(nxPath, manager, context));
        final String ext = getDocumentContext().read("$.extends", new Predicate[0]);
        if (ext != null)
        {
            // The extends value is resolved against this file's directory. For example,
            // ../tsconfig.base.json from /ws/apps/a becomes /ws/apps/tsconfig.base.json once the
            // manager normalizes it.
            final var parentPath = getPath().getParent().resolve(ext);
            m_parentTsConfigJsonFile = manager.computeIfAbsent(parentPath, () -> new TsConfigJsonFile(parentPath, manager, context));
        }
        else
        {
            m_parentTsConfigJsonFile = null;
        }
    }

    private Collection<Path> getSourceRoots(final Path path, final boolean ignoreProject)
    {
        // The angular branch is taken only if angular.json maps this path or all roots are wanted.
        // Otherwise nx.json is tried, even when angular.json exists.
        if (m_angularJsonFile != null && (m_angularJsonFile.getRootsByConfig().containsKey(path) || ignoreProject))
        {
            if (m_angularJsonFile.getRootsByConfig().containsKey(path))
            {
                return List.of(m_angularJsonFile.getRootsByConfig().get(path));
            }
            else
            {
                return m_angularJsonFile.getRootsByConfig().values();
            }
        }
        else if (m_nxJsonFile != null)
        {
            if (ignoreProject)
            {
                return m_nxJsonFile.getNxProjectJsonFiles().stream().map(NxProjectJsonFile::getSourceRoot).collect(Collectors.toList());
            }
            else
            {
                return m_nxJsonFile.getSourceFor(path).map(List::of).orElse(Collections.emptyList());
            }
        }
        else if (m_parentTsConfigJsonFile != null)
        {
            // The original path is passed on, so an ancestor's workspace file is searched for the
            // child tsconfig's path.
            return m_parentTsConfigJsonFile.getSourceRoots(path, ignoreProject);
        }
        return Collections.emptyList();
    }

    Collection<Path> getSourceRoots()
    {
        final var result = getSourceRoots(getPath(), false);
        // If no project claims this tsconfig, the code returns every root from the first of
        // angular.json, nx.json or the parent chain that is present.
        return !result.isEmpty() ? result : getSourceRoots(getPath(), true);
    }
}
