/*
 * Reads one Nx project.json and resolves its sourceRoot and build tsConfig against the folder of
 * the workspace file, not the project's own folder. For a workspace file at /ws/nx.json, a
 * sourceRoot of libs/ui/src becomes /ws/libs/ui/src. Either value stays null when the JSON read
 * yields none.
 */
package com.landavex.sonargraph.plugin.angular;

import com.jayway.jsonpath.Predicate;

import java.io.IOException;
import java.nio.file.Path;

final class NxProjectJsonFile extends JsonFile
{
    private final Path m_sourceRoot;
    private final IJsonFileManager.IJsonFile m_tsConfigJsonFile;

    NxProjectJsonFile(final Path path, final Path nxPath, final IJsonFileManager manager, final IExecutionContext context) throws IOException
    {
        super(path, manager);
        assert path != null : "Parameter 'path' of method 'NxProjectJsonFile' must not be null";
        assert nxPath != null : "Parameter 'nxPath' of method 'NxProjectJsonFile' must not be null";
        assert manager != null : "Parameter 'manager' of method 'NxProjectJsonFile' must not be null";
        assert context != null : "Parameter 'context' of method 'NxProjectJsonFile' must not be null";

        final String root = getDocumentContext().read("$.sourceRoot", new Predicate[0]);
        // Normalized so that . and .. segments written in sourceRoot are removed from the stored
        // path.
        m_sourceRoot = root != null ? nxPath.getParent().resolve(Path.of(root)).normalize() : null;

        final String config = getDocumentContext().read("$.targets.build.options.tsConfig", new Predicate[0]);
        if (config != null)
        {
            // Unlike the source root, this path is not normalized, so any . or .. segments from
            // the JSON stay in the cache key.
            final Path configPath = nxPath.getParent().resolve(config);
            // Goes through the cache so projects sharing a tsConfig reuse one instance. Null if that
            // file does not exist or no tsConfig is set.
            m_tsConfigJsonFile = manager.computeIfAbsent(configPath, () -> manager.createTsConfigJsonFile(configPath, context));
        }
        else
        {
            m_tsConfigJsonFile = null;
        }
    }

    Path getSourceRoot()
    {
        return m_sourceRoot;
    }

    IJsonFileManager.IJsonFile getTsConfigJsonFile()
    {
        return m_tsConfigJsonFile;
    }
}
