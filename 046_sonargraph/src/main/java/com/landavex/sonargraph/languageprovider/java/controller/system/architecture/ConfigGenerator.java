package com.landavex.sonargraph.languageprovider.java.controller.system.architecture;

import com.landavex.sonargraph.core.foundation.common.McpConfigurationPath;
import com.landavex.sonargraph.core.model.system.McpModuleConfiguration;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.CancelledException;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.ConfigException;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.DiscoveredModule;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.GradleConfigGenerator;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.IConfigGenerator;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.IModuleSelector;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.IProgressListener;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.MavenConfigGenerator;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.ModuleInfo;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.ProjectModel;
import com.landavex.sonargraph.languageprovider.java.foundation.projectutil.SourceRootOwnership;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Generates a project model and a JSON map of project information (Java release and modules) from a Maven or Gradle build or,
 * if there is none, from the modules of the software system.
 */
public class ConfigGenerator
{
    /**
     * Message causes for the entries this class adds to the OperationResult. Each constant tags
     * one kind of info, warning or error.
     */
    private enum GeneratorMessageCause implements OperationResult.IMessageCause
    {
        GENERATOR_FAILURE,
        NO_GRADLE_OR_MAVEN_PROJECT,
        MODULE_OUTSIDE_BUILD,
        SHARED_SOURCE_ROOT,
        GENERATOR_WARNING;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return this.name();
        }
    }

    // Suffixes of a source root dir of the Maven/Gradle standard layout that are stripped off to get the module root.
    // Longer suffixes are checked first.
    private static final List<Path> MODULE_ROOT_SUFFIXES = List.of(Path.of("src", "main", "java"), Path.of("src", "main"),
            Path.of("src", "java"), Path.of("src"));

    private ConfigGenerator()
    {
    }

    /**
     * Forwards generator progress and cancellation to the worker context. Progress is only
     * expected to be indeterminate (total not above zero), so done and total are not passed on.
     */
    private static class WorkerContextAdapter implements IProgressListener
    {
        private final IWorkerContext m_workerContext;

        private WorkerContextAdapter(IWorkerContext workerContext)
        {
            m_workerContext = workerContext;
        }

        @Override
        public void progress(String phase, int done, int total)
        {
            assert total <= 0;
            m_workerContext.working(phase, false);
        }

        @Override
        public boolean isCancelled()
        {
            return m_workerContext.hasBeenCanceled();
        }
    }

    /**
     * Main entry point for generating a project model ({@link ProjectModel}).
     * If a Maven or Gradle build is detected, it is taken as a basis.
     * Otherwise, the modules of the workspace (model of the software system) are taken, subject to the module selector, by
     * which the user can exclude modules from being taken into account.
     *
     * Modules of the software system that are not part of the build but are accepted by the module selector are added as well.
     * Their class path and module dependencies may be taken over from a previous configuration (<code>previousConfigurations</code>).
     *
     * @param system the analyzed system
     * @param projectRoot the project root directory
     * @param previousConfigurations a map of module names to such module configurations that already exist in a configuration to be overwritten
     * @param workerContext the worker context
     * @param selector the module selector
     * @param result for any additional messages
     * @return the project model, or null if it could not be computed
     */
    public static ProjectModel generate(SoftwareSystem system, TFile projectRoot,
            Map<String, McpModuleConfiguration> previousConfigurations, IWorkerContext workerContext, IModuleSelector selector,
            OperationResult result)
    {
        // The candidate configuration generators
        List<IConfigGenerator> generators = List.of(new MavenConfigGenerator(), new GradleConfigGenerator());
        ProjectModel model = null;
        Path root = Path.of(projectRoot.getNormalizedAbsolutePath());
        IProgressListener listener = new WorkerContextAdapter(workerContext);
        // The modules of the analyzed software system as reported by the workspace
        List<JavaModule> ofSystem = getModulesOfSystem(system);
        // The modules of the software system that are not part of the build but are accepted by the module selector
        List<JavaModule> selectedOutsideBuild = new ArrayList<>();

        try
        {
            // Maven is tried before Gradle. The first generator whose isViable accepts the root
            // builds the model and the loop stops, so a root holding both builds is handled as
            // Maven.
            for (IConfigGenerator generator : generators)
            {
                if (generator.isViable(root))
                {
                    // The module selector is offered the modules of the build together with the modules of the software system
                    // that the build does not know.
                    model = generator.generate(root, listener, union(ofSystem, selectedOutsideBuild, selector));
                    assert model != null;
                    for (String warning : model.warnings())
                    {
                        result.addWarning(GeneratorMessageCause.GENERATOR_WARNING, warning);
                    }
                    model = addModulesOutsideTheBuild(model, selectedOutsideBuild, root, previousConfigurations, result);
                    // Only the modules added from outside the build take over a previous configuration
                    model = takeOverPreviousConfiguration(model,
                            selectedOutsideBuild.stream().map(com.landavex.sonargraph.core.model.workspace.Module::getName)
                                    .collect(Collectors.toSet()), previousConfigurations);
                    break;
                }
            }

            // Still null only when no generator was viable; a failing generator ends in the
            // ConfigException branch instead.
            if (model == null)
            {
                result.addInfo(GeneratorMessageCause.NO_GRADLE_OR_MAVEN_PROJECT,
                        "Could not find pom.xml, build.gradle or build.gradle.kts in project root. "
                                + (previousConfigurations.isEmpty()
                                        ? "You will have to add class path and module dependency information to the configuration file manually."
                                        : "Class path and module dependency information is taken over from the existing configuration file where it has any - the rest has to be added manually."));
                // The module selector decides which modules of the software system are used
                model = generateFromWorkspace(ofSystem, root, selector, result);
                // Here, all modules may take over a previous configuration
                model = takeOverPreviousConfiguration(model, model.modules().stream().map(ModuleInfo::name).collect(Collectors.toSet()),
                        previousConfigurations);
            }
        }
        catch (CancelledException e)
        {
            // Cancellation yields null without adding any message to result.
            return null;
        }
        catch (ConfigException e)
        {
            result.addError(GeneratorMessageCause.GENERATOR_FAILURE, e.getMessage());
            return null;
        }

        // Generation may finish normally even though the user cancelled in the meantime. That
        // result is discarded as well.
        if (listener.isCancelled())
        {
            return null;
        }

        // Resolve source roots shared by several modules
        List<String> ownershipWarnings = new ArrayList<>();
        // This runs for both the build model and the workspace model. It comes after the
        // outside-build modules were added, so they take part in the resolution too.
        model = SourceRootOwnership.resolveSharedSourceRoots(model, root, ownershipWarnings);
        ownershipWarnings.forEach(warning -> result.addWarning(GeneratorMessageCause.SHARED_SOURCE_ROOT, warning));
        return model;
    }

    private static List<JavaModule> getModulesOfSystem(SoftwareSystem system)
    {
        // Name order makes the order in which modules are offered to the selector and written to
        // the configuration independent of the workspace child order.
        List<JavaModule> modules = new ArrayList<>(system.getUniqueExistingChild(Workspace.class).getChildren(JavaModule.class));
        // Sorted by name
        modules.sort((m1, m2) -> m1.getName().compareTo(m2.getName()));
        return modules;
    }

    /**
     * The module selector that is passed down to the generators. It offers the modules of the build together with the modules of
     * the analyzed software system that are not part of the build to the given module selector.
     *
     * Modules from the analyzed system outside the build that are accepted are recorded in selectedOutsideBuild.
     */
    private static IModuleSelector union(List<JavaModule> ofSystem, List<JavaModule> selectedOutsideBuild, IModuleSelector selector)
    {
        // Every call of the returned selector replaces the content of selectedOutsideBuild, so
        // only the last selection counts.
        return ofBuild ->
        {
            // A system module counts as part of the build if its name equals either the name or
            // the alias of a build module.
            Set<String> namesOfBuild = new HashSet<>();
            ofBuild.forEach(next ->
            {
                namesOfBuild.add(next.name());
                namesOfBuild.add(next.alias());
            });
            // The offered modules in this order: the build modules, followed by the analyzed system modules missing in the build
            List<DiscoveredModule> all = new ArrayList<>(ofBuild);

            List<JavaModule> outsideBuild = ofSystem.stream().filter(mod -> !namesOfBuild.contains(mod.getName())).toList();
            outsideBuild.forEach(mod -> all.add(new DiscoveredModule(mod.getName(), null, false)));
            // The returned set is the full accepted set, build modules included, and goes back to
            // the generator unchanged.
            Set<String> accepted = selector.select(all);
            selectedOutsideBuild.clear();
            outsideBuild.stream().filter(mod -> accepted.contains(mod.getName())).forEach(selectedOutsideBuild::add);
            return accepted;
        };
    }

    /**
     * Adds the modules from the analyzed system that are not part of the build but have been accepted by the module selector.
     */
    private static ProjectModel addModulesOutsideTheBuild(ProjectModel model, List<JavaModule> selectedOutsideBuild, Path root,
            Map<String, McpModuleConfiguration> previousConfigurations, OperationResult result)
    {
        if (selectedOutsideBuild.isEmpty())
        {
            return model;
        }

        List<ModuleInfo> modules = new ArrayList<>(model.modules());

        for (JavaModule mod : selectedOutsideBuild)
        {
            // The message states whether a previous configuration exists for the module name. The
            // actual takeover happens afterwards in takeOverPreviousConfiguration, keyed by the
            // same name.
            result.addWarning(GeneratorMessageCause.MODULE_OUTSIDE_BUILD,
                    "Module '" + mod.getName() + "' is not part of the build. It was configured from the source roots of the software system - "
                            + (previousConfigurations.containsKey(mod.getName())
                                    ? "its class path and module dependencies were taken over from the existing configuration file."
                                    : "its class path and module dependencies have to be added manually."));
            modules.add(toModuleInfo(mod, root, result));
        }
        // Outside-build modules are appended after the build modules. The Java release and
        // warnings of the build model are kept.
        return new ProjectModel(model.javaRelease(), modules, model.warnings());
    }

    /**
     * For the modules named in moduleNames, an empty class path or an empty list of module dependencies is replaced by the one
     * of the previous configuration of the module, if there is one. Module name, module root and source roots are kept.
     */
    static ProjectModel takeOverPreviousConfiguration(ProjectModel model, Set<String> moduleNames,
            Map<String, McpModuleConfiguration> previousConfigurations)
    {
        if (moduleNames.isEmpty() || previousConfigurations.isEmpty())
        {
            return model;
        }

        // Module order is preserved. Modules without a previous entry, or not named in
        // moduleNames, are kept as they are.
        List<ModuleInfo> modules = new ArrayList<>(model.modules().size());
        for (ModuleInfo next : model.modules())
        {
            // Each list is replaced on its own, and a non-empty list is never overwritten.
            // Example: a module with an empty classpath and dependsOn [core] gets the previous
            // classpath but keeps [core].
            McpModuleConfiguration previous = moduleNames.contains(next.name()) ? previousConfigurations.get(next.name()) : null;
            modules.add(previous == null ? next
                    : new ModuleInfo(next.name(), next.moduleRoot(), next.sourceRoots(), next.generatedSourceRoots(),
                            next.classpath().isEmpty() ? previous.classpath() : next.classpath(),
                            next.dependsOn().isEmpty() ? previous.dependsOn() : next.dependsOn()));
        }
        return new ProjectModel(model.javaRelease(), modules, model.warnings());
    }

    private static ProjectModel generateFromWorkspace(List<JavaModule> ofSystem, Path root, IModuleSelector selector,
            OperationResult result) throws ConfigException
    {
        // Every system module is offered. Rejected ones get a warning and are left out.
        Set<String> accepted = selector
                .select(ofSystem.stream().map(mod -> new DiscoveredModule(mod.getName())).toList());

        List<ModuleInfo> moduleList = new ArrayList<>(ofSystem.size());
        for (JavaModule mod : ofSystem)
        {
            if (!accepted.contains(mod.getName()))
            {
                result.addWarning(GeneratorMessageCause.GENERATOR_WARNING,
                        "Module '" + mod.getName() + "' is not part of the analyzed system and was left out of the configuration.");
                continue;
            }
            moduleList.add(toModuleInfo(mod, root, result));
        }
        // Throwing here makes generate report a GENERATOR_FAILURE error and return null.
        if (moduleList.isEmpty())
        {
            throw new ConfigException("No module of the software system is part of the analyzed system - nothing to configure.");
        }
        // Without a build there is nothing to take a Java release from, so the fixed value "21" is
        // used together with an empty warning list.
        return new ProjectModel("21", moduleList, Collections.emptyList());
    }

    private static ModuleInfo toModuleInfo(JavaModule mod, Path root, OperationResult result)
    {
        List<JavaSourceRootDirectoryPath> roots = mod.getChildren(JavaSourceRootDirectoryPath.class);
        List<String> sourceRoots = new ArrayList<>();
        List<String> generatedSourceRoots = new ArrayList<>();
        List<Path> sourceRootDirectories = new ArrayList<>();
        // Sorting by name keeps the order of the source root lists stable between runs.
        roots.sort((r1, r2) -> r1.getName().compareTo(r2.getName()));
        for (JavaSourceRootDirectoryPath rootDir : roots)
        {
            // Test source roots are skipped
            String rootDirName = rootDir.getDirectoryFile().getNormalizedAbsolutePath().replace('\\', '/');
            Path rootPath = Path.of(rootDirName);
            // Relative to the project root. A root outside it yields leading ".." segments.
            Path relPath = root.relativize(rootPath);
            // Any root with a "test" segment between slashes below the project root is skipped, e.g.
            // app/src/test/java.
            if (("/" + relPath.toString().replace('\\', '/')).contains("/test/"))
            {
                continue;
            }
            // Source roots below a 'generated' directory are taken as generated source roots
            if (rootDirName.contains("/generated"))
            {
                generatedSourceRoots.add(relPath.toString().replace('\\', '/'));
                continue;
            }
            sourceRootDirectories.add(rootPath);
            sourceRoots.add(relPath.toString().replace('\\', '/'));
        }
        String moduleRoot = determineModuleRoot(root, sourceRootDirectories, mod.getName(), result);

        // Class path and dependencies start empty. They are only filled later, from a previous
        // configuration.
        return new ModuleInfo(mod.getName(), moduleRoot, sourceRoots, generatedSourceRoots, Collections.emptyList(),
                Collections.emptyList());
    }

    /**
     * Tries to determine the common module root directory from the source root directories of a module.
     * The source root directories are expected to end in the Maven/Gradle standard layout suffix of
     * {@link #MODULE_ROOT_SUFFIXES}. This one is then stripped off to get the module root. The module root must be the
     * same for all source root directories of the module, otherwise (or if one cannot be derived at all), null is returned.
     */
    private static String determineModuleRoot(Path projectRoot, List<Path> sourceRootDirectories, String moduleName, OperationResult result)
    {
        Path moduleRoot = null;
        for (Path nextSourceRoot : sourceRootDirectories)
        {
            Path candidate = null;
            for (Path nextSuffix : MODULE_ROOT_SUFFIXES)
            {
                // The name count check keeps at least one segment before the suffix, since subpath
                // with an empty range throws. Example: /p/app/src/main/java minus src/main/java
                // gives /p/app.
                if (nextSourceRoot.endsWith(nextSuffix) && nextSourceRoot.getNameCount() > nextSuffix.getNameCount())
                {
                    candidate = nextSourceRoot.subpath(0, nextSourceRoot.getNameCount() - nextSuffix.getNameCount());
                    // subpath() drops a filesystem root (e.g. C:\ or /) from the result - restore it
                    candidate = nextSourceRoot.getRoot() != null ? nextSourceRoot.getRoot().resolve(candidate) : candidate;
                    break;
                }
            }
            // A missing candidate, a candidate outside the project root, or one differing from an
            // earlier source root's gives up on the whole module. Example: /p/a/src/main/java
            // together with /p/b/src/main/java.
            if (candidate == null || !candidate.startsWith(projectRoot) || (moduleRoot != null && !moduleRoot.equals(candidate)))
            {
                result.addWarning(GeneratorMessageCause.GENERATOR_WARNING,
                        "Could not determine the module root directory of module '" + moduleName
                                + "' - its source roots do not follow a standard layout. The optional 'moduleRoot' entry is omitted.");
                return null;
            }
            moduleRoot = candidate;
        }
        if (moduleRoot == null)
        {
            // No source root directories
            return null;
        }
        String relative = projectRoot.relativize(moduleRoot).toString().replace('\\', '/');
        // A module root equal to the project root relativizes to the empty string and is written
        // as ".". Example: source root /p/src/main/java with project root /p.
        return relative.isEmpty() ? "." : relative;
    }

    /**
     * Adds a file/directory path from the project model, which is relative to the project root dir (projectRootPath), to the list.
     * The path is resolved against the project root dir and then converted to a path relative to the configuration root dir
     * (configRootPath).
     * <ul>
     *   <li>If the path starts with ~ or if the project root dir matches the configuration root dir, the path is added unchanged.</li>
     *   <li>If the project root dir and/or the configuration root dir contains symbolic links these will not be resolved.</li>
     * </ul>
     *
     * @param projectRootPath the path of the directory the project model paths are relative to
     * @param configRootPath the path of the directory where the configuration is stored
     * @param list to add the path to
     * @param path the path of the file/directory found in the project model
     */
    static void addFileOrDir(Path projectRootPath, Path configRootPath, List<Object> list, String path)
    {
        // "~" paths are home relative and are kept as they are. When both roots are the same
        // directory, a project-relative path already is config-relative.
        if (path.startsWith("~") || projectRootPath.equals(configRootPath))
        {
            // Path starts with ~ or the project root dir is the configuration root dir
            list.add(path);
        }
        else
        {
            // Resolve the path against the project root dir and get back a path relative to the configuration root dir
            list.add(McpConfigurationPath.toConfigRelativePath(configRootPath, projectRootPath.resolve(path)));
        }
    }

    /**
     * Expands a path of the configuration file to the absolute form.
     * <ul>
     *   <li>If the path starts with ~ or if the project root dir matches the configuration file root dir, the path is returned without any change.</li>
     *   <li>If the project root dir and/or the configuration file root dir contains symbolic links these will not be resolved.</li>
     *   <li>File separators are always returned as slashes, regardless of the host operating system.</li>
     * </ul>
     *
     * @param projectRootPath the path of the project root directory
     * @param configRootPath the path of the directory where the configuration is stored
     * @param path the path to expand, as provided in the configuration
     * @return the expanded path
     */
    static String fromConfigRelativePath(Path projectRootPath, Path configRootPath, String path)
    {
        // When both roots are equal, the path stays relative rather than becoming absolute.
        // Otherwise, config root /c and path ../p/lib/a.jar give /p/lib/a.jar.
        if (path.startsWith("~") || projectRootPath.equals(configRootPath))
        {
            return path;
        }
        // Resolve the configuration root dir relative path to an absolute path
        return configRootPath.resolve(path).normalize().toString().replace("\\/", "/").replace("\\", "/");
    }

    /**
     * Converts the class paths of the module configurations taken over from the existing configuration file from the
     * configuration root dir relative form to the absolute form, as {@link #takeOverPreviousConfiguration} uses them.
     */
    static Map<String, McpModuleConfiguration> fromConfigRelativePaths(Map<String, McpModuleConfiguration> previousConfigurations,
            Path projectRootPath, Path configRootPath)
    {
        Map<String, McpModuleConfiguration> converted = new LinkedHashMap<>();
        // Only class path entries are paths; dependsOn holds module names and is copied unchanged.
        // LinkedHashMap keeps the module order of the existing configuration.
        previousConfigurations.forEach((moduleName, previous) -> converted.put(moduleName,
                new McpModuleConfiguration(
                        previous.classpath().stream().map(path -> fromConfigRelativePath(projectRootPath, configRootPath, path)).toList(),
                        previous.dependsOn())));
        return converted;
    }

    /**
     * Same rules as addFileOrDir but returns a single string; used for the module root.
     */
    private static String toConfigRelativePath(Path projectRootPath, Path configRootPath, String path)
    {
        if (path.startsWith("~") || projectRootPath.equals(configRootPath))
        {
            // Path starts with ~ or the project root dir is the configuration root dir
            return path;
        }
        // Convert a project root dir relative path to a configuration root dir relative path
        return McpConfigurationPath.toConfigRelativePath(configRootPath, projectRootPath.resolve(path));
    }

    /**
     * Generates project information as JSON.
     * The project info consists of the java release to be used for compilation and a list of modules.
     * Each module has a name, optional module root directory, and lists of source directories, generated
     * source directories, class path entries, and module dependencies.
     *
     * Behaves like {@link #generate(SoftwareSystem, TFile, Map, IWorkerContext, IModuleSelector, OperationResult)} with the following differences:
     * <ol>
     * <li>The previous configurations are provided as configuration root dir relative paths, and the returned result map is in such form as well.</li>
     * </ol>
     *
     * @param system the analyzed system
     * @param projectRoot the project root directory
     * @param configRoot the root directory of the configuration
     * @param previousConfigurations a map of module names to such module configurations that already exist in a configuration to be overwritten
     * @param workerContext the worker context
     * @param selector the module selector
     * @param result for any additional messages
     * @return the project information; null, if it could not be detected
     */
    public static Map<String, Object> generateProjectInfo(SoftwareSystem system, TFile projectRoot, TFile configRoot,
            Map<String, McpModuleConfiguration> previousConfigurations, IWorkerContext workerContext, IModuleSelector selector,
            OperationResult result)
    {
        // Both roots go through getNormalizedAbsolutePath so the equality test in the path helpers
        // compares like forms.
        Path projectRootPath = Path.of(projectRoot.getNormalizedAbsolutePath());
        Path configRootPath = Path.of(configRoot.getNormalizedAbsolutePath());
        // expand previous configurations with paths that are relative to configRoot to absolute paths
        ProjectModel model = generate(system, projectRoot, fromConfigRelativePaths(previousConfigurations, projectRootPath, configRootPath),
                workerContext, selector, result);
        if (model == null)
        {
            return null;
        }

        // LinkedHashMap keeps insertion order, so the JSON lists javaRelease before modules and
        // keeps each module's keys in the order they are put.
        Map<String, Object> projectInfo = new LinkedHashMap<>();
        List<Object> modules = new ArrayList<>();

        projectInfo.put("javaRelease", model.javaRelease());
        projectInfo.put("modules", modules);

        for (ModuleInfo moduleInfo : model.modules())
        {
            Map<String, Object> jsonModule = new LinkedHashMap<>();
            List<Object> sourceRoots = new ArrayList<>();
            List<Object> generatedSourceRoots = new ArrayList<>();
            List<Object> classPath = new ArrayList<>();
            List<Object> dependsOn = new ArrayList<>();

            // The module map and its lists are put in place while still empty and are filled
            // afterwards through the same references.
            modules.add(jsonModule);
            jsonModule.put("name", moduleInfo.name());
            // The module root dir, if any, goes right after the name of the module. Its path is like the ones of the following
            // entries, i.e. relative to the project root dir. It is converted to the configuration root dir relative form here, like them.
            if (moduleInfo.moduleRoot() != null)
            {
                jsonModule.put("moduleRoot", toConfigRelativePath(projectRootPath, configRootPath, moduleInfo.moduleRoot()));
            }
            jsonModule.put("sourceRoots", sourceRoots);
            jsonModule.put("generatedSourceRoots", generatedSourceRoots);
            jsonModule.put("classpath", classPath);
            jsonModule.put("dependsOn", dependsOn);

            for (String fileOrDir : moduleInfo.sourceRoots())
            {
                addFileOrDir(projectRootPath, configRootPath, sourceRoots, fileOrDir);
            }
            for (String fileOrDir : moduleInfo.generatedSourceRoots())
            {
                addFileOrDir(projectRootPath, configRootPath, generatedSourceRoots, fileOrDir);
            }
            for (String fileOrDir : moduleInfo.classpath())
            {
                addFileOrDir(projectRootPath, configRootPath, classPath, fileOrDir);
            }

            // Module names are copied without any path conversion.
            moduleInfo.dependsOn().forEach(d -> dependsOn.add(d));
        }
        return projectInfo;
    }
}
