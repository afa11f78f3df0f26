/*
 * Finds which Angular components, directives and pipes use one another inside the TypeScript
 * sources named by a tsConfig file. detectSourceRoots reads the config into source root paths.
 * retrieveDependencies parses every .ts file under those roots, indexes components and directives
 * by selector and pipes by name, and records the elements each template uses. Only after all files
 * are indexed does it ask each indexed component to compute its dependencies against both maps.
 * main chains the two steps from the command line, using contexts that never cancel, and logs each
 * result.
 */
package com.landavex.sonargraph.plugin.angular;

import gnu.trove.map.hash.THashMap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DependencyRetriever
    {
        private DependencyRetriever()
        {
        }

        /**
         * Builds a fresh JsonFileManager for each call and returns whatever roots the
         * TsConfigJsonFile collected while parsing.
         */
        static Collection<Path> detectSourceRoots(String tsConfigFilePath, IExecutionContext context) throws IOException
        {
            assert tsConfigFilePath != null && tsConfigFilePath.length() > 0 : "Parameter 'tsConfigFilePath' of method 'detectSourceRoots' must not be empty";
            assert context != null : "Parameter 'context' of method 'detectSourceRoots' must not be null";
            final TsConfigJsonFile tsConfigJsonFile = new TsConfigJsonFile(Path.of(tsConfigFilePath), new JsonFileManager(), context);
            return tsConfigJsonFile.getSourceRoots();
        }

        /**
         * Any cancellation check that fires returns an empty list rather than partial results, so
         * from the result alone a cancelled run looks the same as one with no dependencies.
         */
        static List<TypeScriptFile.Dependency> retrieveDependencies(Collection<Path> srcRoots, IExecutionContext context) throws IOException
        {
            assert srcRoots != null && !srcRoots.isEmpty() : "Parameter 'srcRoots' of method 'retrieveDependencies' must not be empty";
            assert context != null : "Parameter 'context' of method 'retrieveDependencies' must not be null";

            // Components and directives are keyed by selector and pipes by name. A later file with
            // the same key replaces the earlier one, whose dependencies are then never computed.
            final THashMap<String, TypeScriptFile> components = new THashMap<>();
            final THashMap<String, TypeScriptFile> pipes = new THashMap<>();

            for (final Path nextPath : srcRoots)
            {
                if (context.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }

                final List<Path> foundFiles;
                // Depth 999 searches the whole tree. The stream is drained into a list inside
                // try-with-resources, so the directory handles are closed before any file is read.
                try (Stream<Path> found = Files.find(nextPath, 999,
                        (path, basicFileAttributes) -> basicFileAttributes.isRegularFile() && path.toString().endsWith(".ts")))
                {
                    foundFiles = found.collect(Collectors.toList());
                }
                for (final Path nextFile : foundFiles)
                {
                    if (context.hasBeenCanceled())
                    {
                        return Collections.emptyList();
                    }

                    // Files.readString decodes the whole file as UTF-8.
                    final TypeScriptFile nextTypescriptFile = new TypeScriptFile(nextFile, Files.readString(nextFile));

                    if (!(nextTypescriptFile.isComponent() || nextTypescriptFile.isDirective() || nextTypescriptFile.isPipe()))
                    {
                        continue;
                    }

                    // Pipes are indexed only as lookup entries: they get no template scan and
                    // never compute dependencies here.
                    if (nextTypescriptFile.isPipe())
                    {
                        pipes.put(nextTypescriptFile.getName(), nextTypescriptFile);
                        continue;
                    }

                    components.put(nextTypescriptFile.getSelector(), nextTypescriptFile);

                    // Extract used components/directives/pipes from the template
                    final String templatePath = nextTypescriptFile.getTemplatePath();
                    final String template = nextTypescriptFile.getTemplate();

                    if (templatePath == null && template == null)
                    {
                        continue;
                    }

                    // An inline template wins when both are set; otherwise the template file at
                    // templatePath is parsed.
                    final List<Usage> componentUsages = template != null ? HtmlFile.findUsages(template) : HtmlFile.findUsages(new File(templatePath));
                    nextTypescriptFile.addUsedElements(componentUsages);
                }
            }

            // Detect dependencies
            for (TypeScriptFile next : components.values())
            {
                if (context.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }

                // This runs as a separate pass because a usage may name a component or pipe from a
                // file found later, which only the complete maps can resolve.
                next.computeDependencies(components, pipes, context);
            }

            // Return all dependencies
            final List<TypeScriptFile.Dependency> dependencies = new ArrayList<>();
            for (TypeScriptFile next : components.values())
            {
                if (context.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }
                // Dependencies are gathered per component in map iteration order, so the list
                // order is not tied to file order.
                dependencies.addAll(next.getDependencies());
            }

            return dependencies;
        }

        public static void main(String[] args)
        {
            // Any argument count other than one, or an empty path, is rejected with an error log
            // only.
            if (args == null || args.length != 1 || args[0] == null || args[0].length() == 0)
            {
                LOGGER.error("Exactly 1 argument expected: path to TS config file");
                return;
            }

            try
            {
                final String tsConfigFilePath = args[0];
                LOGGER.info("Using TS config file: " + tsConfigFilePath);
                final Collection<Path> sourceRoots = detectSourceRoots(tsConfigFilePath, new IExecutionContext()
                {
                    @SuppressWarnings("PMD.BooleanGetMethodName")
                    @Override
                    public boolean hasBeenCanceled()
                    {
                        return false;
                    }
                });
                // retrieveDependencies asserts a non-empty collection, so an empty result is
                // handled here instead.
                if (!sourceRoots.isEmpty())
                {
                    LOGGER.info("Retrieve dependencies from " + sourceRoots.size() + " source root directories");
                    final List<TypeScriptFile.Dependency> dependencies = retrieveDependencies(sourceRoots, new IExecutionContext()
                            {
                                @SuppressWarnings("PMD.BooleanGetMethodName")
                                @Override
                                public boolean hasBeenCanceled()
                                {
                                    return false;
                                }
                            });
                    LOGGER.info("Retrieve dependencies from " + sourceRoots.size() + " source root directories - done [" + dependencies.size()
                            + " dependencies found]");
                    // The counter numbers logged dependencies from 1, and each entry shows both
                    // files, their class names and the getLine value.
                    int i = 1;
                    for (TypeScriptFile.Dependency next : dependencies)
                    {
                        TypeScriptFile nextFrom = next.getFrom();
                        TypeScriptFile nextTo = next.getTo();
                        LOGGER.info("Dependency [" + i + "]:\n  " + nextFrom + " (" + nextFrom.getClassName() + ")\n  -> " + nextTo + " ("
                                + nextTo.getClassName() + ") [" + next.getLine() + "]");
                        i++;
                    }
                }
                else
                {
                    LOGGER.info("No source roots detected");
                }
            }
            catch (IOException e)
            {
                // Covers IOExceptions from both source root detection and dependency retrieval.
                LOGGER.error("Unable to detect source roots", e);
            }
        }

        ///////////////////////////////////////////////////////////////////////

        private static final Logger LOGGER = LoggerFactory.getLogger(DependencyRetriever.class);
    }
