/*
 * Finds Angular dependencies among TypeScript files under given roots. analyze reads every .ts
 * file and keeps components, directives and pipes, recording template usages for non-pipes. Once
 * all files are registered, each component resolves its dependencies against the selector and pipe
 * maps, and the results are returned as one list.
 */
package com.landavex.sonargraph.plugin.angular;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class Plugin
{
    /**
     * Execution context whose only method returns false.
     */
    private static final IExecutionContext NOT_CANCELED = () -> false;

    public Collection<TypeScriptFile.Dependency> analyze(final List<Path> srcRoots)
    {
        // Non-pipe files are keyed by selector and pipes by name; a later file with the same key
        // replaces the earlier one.
        final HashMap<String, TypeScriptFile> components = new HashMap<>();
        final HashMap<String, TypeScriptFile> pipes = new HashMap<>();
        srcRoots.stream() //
                .map(Plugin::findTsFiles) //
                .flatMap(Collection::stream) //
                .map(path -> new TypeScriptFile(path, read(path))) //
                .filter(typescriptFile -> typescriptFile.isComponent() || typescriptFile.isDirective() || typescriptFile.isPipe()) //
                .forEach(file -> {
                    if (file.isPipe())
                    {
                        pipes.put(file.getName(), file);
                    }
                    else
                    {
                        components.put(file.getSelector(), file);
                        final String templatePath = file.getTemplatePath();
                        final String template = file.getTemplate();
                        // With neither an inline nor an external template there are no usages;
                        // return ends only this file's lambda, and the file stays registered.
                        if (templatePath == null && template == null)
                        {
                            return;
                        }
                        // An inline template takes precedence when a template path is also set.
                        final List<Usage> componentUsages = template != null ? HtmlFile.findUsages(template)
                                : HtmlFile.findUsages(new File(templatePath));
                        file.addUsedElements(componentUsages);
                    }
                });

        // Runs as a second pass so that every selector and pipe is already in the maps, whatever
        // order the files were read in.
        components.values().forEach(file -> file.computeDependencies(components, pipes, NOT_CANCELED));
        return components.values().stream().map(TypeScriptFile::getDependencies).flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    private static List<Path> findTsFiles(final Path path)
    {

        if (Files.isDirectory(path))
        {
            return findTsFilesInFolder(path);
        }
        else
        {
            Collection<Path> sourceRoots = null;
            try
            {
                // A path that is not a directory is passed to detectSourceRoots, and each root it
                // returns is searched; an IOException aborts the run unchecked.
                sourceRoots = DependencyRetriever.detectSourceRoots(path.toString(), NOT_CANCELED);
            }
            catch (final IOException e)
            {
                throw new RuntimeException(e);
            }
            final ArrayList<Path> files = new ArrayList<>();
            sourceRoots.forEach(root -> files.addAll(findTsFilesInFolder(root)));

            return files;
        }

    }

    private static List<Path> findTsFilesInFolder(final Path folder)
    {
        // Searches to depth 999; the suffix test also matches names such as x.d.ts, and
        // try-with-resources closes the stream.
        try (var files = Files.find(folder, 999,
                (path, basicFileAttributes) -> basicFileAttributes.isRegularFile() && path.toString().endsWith(".ts")))
        {
            return files.collect(Collectors.toList());
        }
        catch (final IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    private static String read(final Path path)
    {
        try
        {
            return Files.readString(path);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            // An unreadable file gets empty content after its stack trace is printed, so the
            // analysis continues.
            return "";
        }
    }

}
