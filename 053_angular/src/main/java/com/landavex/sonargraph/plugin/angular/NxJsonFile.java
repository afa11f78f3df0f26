/*
 * Loads an Nx workspace file and builds an NxProjectJsonFile for each child of the sibling apps
 * and libs folders that holds a project.json. Each project gets the workspace file's own path so
 * it resolves its paths against the workspace root. getSourceFor then maps a tsconfig path back to
 * the source root of the project that builds with it.
 */
package com.landavex.sonargraph.plugin.angular;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

final class NxJsonFile extends JsonFile
{
    private final List<NxProjectJsonFile> m_nxProjectJsonFiles = new ArrayList<>();

    NxJsonFile(final Path path, final IJsonFileManager manager, final IExecutionContext context) throws IOException
    {
        super(path, manager);
        assert path != null : "Parameter 'path' of method 'NxJsonFile' must not be null";
        assert manager != null : "Parameter 'manager' of method 'NxJsonFile' must not be null";
        assert context != null : "Parameter 'context' of method 'NxJsonFile' must not be null";

        for (final var dir : List.of("apps", "libs"))
        {
            if (context.hasBeenCanceled())
            {
                return;
            }
            final List<Path> components;
            // Lists the apps or libs folder next to the workspace file, and an IOException from
            // the listing, such as a missing folder, leaves the constructor. The stream is drained
            // into a list and closed before any project file is read.
            try (final var entries = Files.list(getPath().getParent().resolve(dir)))
            {
                components = entries.collect(Collectors.toList());
            }
            for (final var p : components)
            {
                if (context.hasBeenCanceled())
                {
                    return;
                }
                final var projectPath = p.resolve("project.json");
                if (Files.exists(projectPath))
                {
                    final var projectJson = new NxProjectJsonFile(projectPath, path, manager, context);
                    m_nxProjectJsonFiles.add(projectJson);
                }
            }
        }
    }

    Optional<Path> getSourceFor(final Path path)
    {
        // The first project whose tsconfig path equals the argument wins. The result is empty if
        // no project matches or if the matching project has no source root.
        return m_nxProjectJsonFiles.stream()
                .filter(project -> project.getTsConfigJsonFile() != null && path.equals(project.getTsConfigJsonFile().getPath())).findFirst()
                .map(NxProjectJsonFile::getSourceRoot);
    }

    List<NxProjectJsonFile> getNxProjectJsonFiles()
    {
        return m_nxProjectJsonFiles;
    }
}
