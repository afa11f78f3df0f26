/*
 * Builds a nested map describing the analyzed C# system for a configuration export: the solution
 * path, the selected modules with their source roots and generated-source roots, and glob patterns
 * for generated files. All paths are made relative to a configuration root. generateProjectInfo
 * checks that the system has a readable solution file and a parsed project list, and indexes the
 * workspace modules by name. It then lets the selector pick names through select and turns each
 * accepted module into a map via toJson. toJson finds generated roots under each source root's obj
 * directory through generatedRootsOf, which takes the framework from the project name or from the
 * .csproj via declaredTargetFramework. Errors make the export return null, while warnings only
 * skip the item concerned; both go to the OperationResult.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.architecture;

import com.landavex.sonargraph.core.foundation.common.McpConfigurationPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.IMcpModuleSelector;
import com.landavex.sonargraph.core.model.system.McpModuleCandidate;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.ProjectInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSolutionFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpRoslynModule;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Derives the analyzed system's project info for the Z&uuml;gel configuration
 * from its parsed C# solution.
 */
public final class ConfigGenerator
{
    /**
     * Copied into the result under "generatedPatterns", but only once at least one module has been
     * exported.
     */
    private static final List<String> GENERATED_PATTERNS = List.of("**/*.designer.cs", "**/*.generated.cs", "**/*.g.cs");
    /**
     * Matches only the single-framework element: in "<TargetFrameworks>" the 's' stands where '>'
     * is required, so multi-target projects yield no match here.
     */
    private static final Pattern SINGLE_TARGET_FRAMEWORK = Pattern.compile("<TargetFramework>([^<]+)</TargetFramework>");

    /**
     * Causes attached to the messages added to the OperationResult; the standard and presentation
     * names are both derived from the constant name.
     */
    private enum GeneratorMessageCause implements OperationResult.IMessageCause
    {
        NO_SOLUTION_FILE,
        SOLUTION_FILE_MISSING,
        SOLUTION_NOT_OPENED,
        NO_MODULES,
        MODULE_WITHOUT_PROJECT,
        MODULE_NOT_IN_SOLUTION,
        PROJECT_NOT_ANALYZED,
        DUPLICATE_MODULE_NAME,
        DUPLICATE_PROJECT,
        MISSING_SOURCE_ROOT,
        NO_SOURCE_ROOT;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name(), false);
        }
    }

    /**
     * Not instantiable; every member is static.
     */
    private ConfigGenerator()
    {
    }

    /**
     * Returns null whenever an error is added, when the selector returns null, or when the work
     * was canceled after selection; otherwise returns a map with the keys "solution", "modules"
     * and "generatedPatterns", in that insertion order.
     */
    public static Map<String, Object> generateProjectInfo(SoftwareSystem system, List<ProjectInfo> ofSolution, TFile configRoot,
            IWorkerContext workerContext, IMcpModuleSelector selector, OperationResult result)
    {
        assert system != null : "Parameter 'system' of method 'generateProjectInfo' must not be null";
        assert ofSolution != null : "Parameter 'ofSolution' of method 'generateProjectInfo' must not be null";
        assert configRoot != null : "Parameter 'configRoot' of method 'generateProjectInfo' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'generateProjectInfo' must not be null";
        assert selector != null : "Parameter 'selector' of method 'generateProjectInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'generateProjectInfo' must not be null";

        workerContext.working("Collecting the projects of the solution", false);

        final Workspace workspace = system.getUniqueExistingChild(Workspace.class);
        final CSharpSystemSettings settings = workspace.getUniqueChild(CSharpSystemSettings.class);
        // The settings child is looked up without the "existing" guarantee, so a null here is
        // treated the same as a missing solution file.
        final CSharpSolutionFile solutionFile = settings != null ? settings.getUniqueChild(CSharpSolutionFile.class) : null;

        if (solutionFile == null)
        {
            result.addError(GeneratorMessageCause.NO_SOLUTION_FILE,
                    "The software system was not created from a Visual Studio solution. Zügel opens a '.sln' to analyze C# and cannot be configured for this system.");
            return null;
        }

        final TFile solution = solutionFile.getFile();
        if (solution == null || !solution.canRead())
        {
            result.addError(GeneratorMessageCause.SOLUTION_FILE_MISSING, "The solution '" + solutionFile.getPath()
                    + "' cannot be read. It was moved or removed since the system was created.");
            return null;
        }

        // An empty project list is taken to mean the parser has not opened the solution, not that
        // the solution has no projects.
        if (ofSolution.isEmpty())
        {
            result.addError(GeneratorMessageCause.SOLUTION_NOT_OPENED, "The C# parser has not opened the solution, so the projects it "
                    + "contains are unknown and the modules of the analyzed system cannot be distinguished from the rest. Refresh the "
                    + "software system, then export again.");
            return null;
        }

        // Keyed by module name in workspace order; if two modules share a name, the later one
        // replaces the value but the key keeps its first position.
        final Map<String, CSharpRoslynModule> ofWorkspace = new LinkedHashMap<>();
        for (final CSharpRoslynModule module : workspace.getChildren(CSharpRoslynModule.class))
        {
            ofWorkspace.put(module.getName(), module);
        }

        // Modules that are not Roslyn modules only get a warning; they never enter ofWorkspace and
        // so can never be exported.
        for (final CSharpModule module : workspace.getChildren(CSharpModule.class))
        {
            if (!(module instanceof CSharpRoslynModule))
            {
                result.addWarning(GeneratorMessageCause.MODULE_WITHOUT_PROJECT, "Module '" + module.getName() + "' was not imported from "
                        + "the solution (" + module.getType().getPresentationName() + ") and is left out - Zügel addresses a module by "
                        + "its project in the solution.");
            }
        }

        // Cancellation is checked only here, after the selector has returned, not during the
        // module loop below.
        final Set<String> selected = select(ofSolution, ofWorkspace, selector, result);
        if (selected == null || workerContext.hasBeenCanceled())
        {
            return null;
        }

        // Both the solution path and every module path are made relative to this normalized
        // absolute root.
        final Path configRootPath = Paths.get(configRoot.getNormalizedAbsolutePath());
        final Map<String, Object> projectInfo = new LinkedHashMap<>();
        final List<Object> modules = new ArrayList<>();
        final Set<String> names = new LinkedHashSet<>();
        final Set<String> projects = new LinkedHashSet<>();

        projectInfo.put("solution", toConfigRelativePath(configRootPath, solution));
        projectInfo.put("modules", modules);

        // Follows the iteration order of the selector's set; each name is resolved against
        // workspace module names, so a selected solution project without a module of that name
        // only produces a warning.
        for (final String nextName : selected)
        {
            final CSharpRoslynModule module = ofWorkspace.get(nextName);
            if (module == null)
            {
                result.addWarning(GeneratorMessageCause.PROJECT_NOT_ANALYZED, "Project '" + nextName + "' is not a module of the analyzed "
                        + "system and is left out. Add it to the workspace first if it should be analyzed.");
                continue;
            }

            // Falls back to the module name when the module has no project name.
            final String project = module.getProjectName() != null && !module.getProjectName().isBlank() ? module.getProjectName()
                    : module.getName();

            if (names.contains(module.getName()))
            {
                result.addWarning(GeneratorMessageCause.DUPLICATE_MODULE_NAME, "Module '" + module.getName()
                        + "' is configured more than once and only the first one is exported.");
                continue;
            }
            // The project key comes from the fallback above. Two modules whose project is "App"
            // export only the first; the second gets a DUPLICATE_PROJECT warning.
            if (projects.contains(project))
            {
                result.addWarning(GeneratorMessageCause.DUPLICATE_PROJECT, "Project '" + project + "' is used by more than one module. "
                        + "A C# project can be parsed once per scan, so only the first module is exported.");
                continue;
            }
            // Both keys are recorded before conversion so that later modules are compared against
            // this one.
            names.add(module.getName());
            projects.add(project);
            modules.add(toJson(module, project, configRootPath, result));
        }

        // Reached with an empty list when every selected name was skipped by the warnings above,
        // or when nothing was selected.
        if (modules.isEmpty())
        {
            result.addError(GeneratorMessageCause.NO_MODULES, "No module of the analyzed system was selected.");
            return null;
        }

        projectInfo.put("generatedPatterns", new ArrayList<>(GENERATED_PATTERNS));
        return projectInfo;
    }

    /**
     * Offers the solution's projects and the workspace modules without a
     * project in the solution to the selector and returns its choice.
     */
    private static Set<String> select(List<ProjectInfo> ofSolution, Map<String, CSharpRoslynModule> ofWorkspace,
            IMcpModuleSelector selector, OperationResult result)
    {
        // Candidates from the solution come first, then the workspace-only modules; seen collects
        // assembly names and module names in a single namespace.
        final List<McpModuleCandidate> candidates = new ArrayList<>();
        final Set<String> seen = new LinkedHashSet<>();

        for (final ProjectInfo next : ofSolution)
        {
            // The first project with a given assembly name wins, and later projects with the same
            // assembly name are not offered.
            if (!seen.add(next.getAssemblyName()))
            {
                continue;
            }
            final String baseName = baseNameOf(next.getName());
            // The base name is passed only when it differs from the assembly name. For
            // "Core(net8.0)" with assembly "Core" it is null; for "Core.Lib" with assembly
            // "CoreLib" it is "Core.Lib". The flag is true for solution projects.
            candidates.add(new McpModuleCandidate(next.getAssemblyName(), baseName.equals(next.getAssemblyName()) ? null : baseName, true));
        }

        for (final CSharpRoslynModule next : ofWorkspace.values())
        {
            // A module whose name matched no assembly name is offered with the flag false, after a
            // warning.
            if (seen.add(next.getName()))
            {
                result.addWarning(GeneratorMessageCause.MODULE_NOT_IN_SOLUTION,
                        "Module '" + next.getName() + "' has no project in the solution any more.");
                candidates.add(new McpModuleCandidate(next.getName(), null, false));
            }
        }

        // The selector's set, or its null, is passed through unchanged; the caller treats null as
        // an abort.
        return selector.select(candidates);
    }

    private static Map<String, Object> toJson(CSharpRoslynModule module, String project, Path configRootPath, OperationResult result)
    {
        // The lists are put into the map before they are filled, so entries added below appear in
        // the returned map.
        final Map<String, Object> json = new LinkedHashMap<>();
        final List<Object> sourceRoots = new ArrayList<>();
        final List<Object> generatedSourceRoots = new ArrayList<>();

        json.put("name", module.getName());
        json.put("project", project);
        json.put("sourceRoots", sourceRoots);
        json.put("generatedSourceRoots", generatedSourceRoots);

        for (final RootDirectoryPath next : module.getSourceRootDirectoryPaths())
        {
            final TFile directory = next.getDirectoryFile();
            // A source root that is missing or not a directory is skipped, and no generated roots
            // are searched for it.
            if (directory == null || !directory.isDirectory())
            {
                result.addWarning(GeneratorMessageCause.MISSING_SOURCE_ROOT, "Source root '" + next.getPath() + "' of module '"
                        + module.getName() + "' is not a directory and is left out.");
                continue;
            }
            sourceRoots.add(toConfigRelativePath(configRootPath, directory));
            // The framework pinned in the project name, if any, narrows the search under obj;
            // otherwise generatedRootsOf reads it from the .csproj.
            for (final Path generated : generatedRootsOf(Paths.get(directory.getNormalizedAbsolutePath()), targetFrameworkOf(project)))
            {
                generatedSourceRoots.add(toConfigRelativePath(configRootPath, generated));
            }
        }

        // The module is still returned and exported without source roots; only a warning is added.
        if (sourceRoots.isEmpty())
        {
            result.addWarning(GeneratorMessageCause.NO_SOURCE_ROOT, "Module '" + module.getName() + "' has no source root. Refresh the "
                    + "system so that its project directory is known, then export again.");
        }
        return json;
    }

    /**
     * Returns the target framework of a {@code (net8.0)}-style descriptor at
     * the end of the project name, or null if there is none.
     */
    static String targetFrameworkOf(String projectName)
    {
        if (projectName == null)
        {
            return null;
        }
        final int parenthesis = projectName.indexOf('(');
        return parenthesis >= 0 && projectName.endsWith(")") ? projectName.substring(parenthesis + 1, projectName.length() - 1) : null;
    }

    /**
     * Cuts at the first '(' without trimming, so "App (net8.0)" gives "App " and "App" is returned
     * unchanged.
     */
    static String baseNameOf(String projectName)
    {
        assert projectName != null : "Parameter 'projectName' of method 'baseNameOf' must not be null";
        final int parenthesis = projectName.indexOf('(');
        return parenthesis < 0 ? projectName : projectName.substring(0, parenthesis);
    }

    /**
     * Collects obj/<configuration>/<framework> directories in sorted order and keeps only the ones
     * named after the framework when it is known. With obj/Debug/net8.0 and obj/Release/net8.0 and
     * framework "net8.0", both are returned.
     */
    static List<Path> generatedRootsOf(Path projectDirectory, String pinnedFramework)
    {
        final Path obj = projectDirectory.resolve("obj");
        final String framework = pinnedFramework != null ? pinnedFramework : declaredTargetFramework(projectDirectory);
        final List<Path> roots = new ArrayList<>();

        // An IOException in any listing, including a missing obj directory, ends the whole search;
        // directories found before the failure are kept.
        try (final Stream<Path> configurations = Files.list(obj))
        {
            for (final Path configuration : configurations.filter(path -> Files.isDirectory(path)).sorted().toList())
            {
                try (final Stream<Path> frameworks = Files.list(configuration))
                {
                    frameworks.filter(path -> Files.isDirectory(path))
                            .filter(each -> framework == null || each.getFileName().toString().equals(framework)).sorted()
                            .forEach(roots::add);
                }
            }
        }
        catch (IOException e)
        {
            // 'obj/' is missing for a project that was never built; the default
            // layout below is used instead.
        }

        // Listed directories take precedence over the guessed default.
        if (!roots.isEmpty())
        {
            return roots;
        }

        // The fallback path is returned without checking that it exists: obj/Debug/<framework>
        // when the framework is known, otherwise obj/Debug.
        final Path guess = obj.resolve("Debug");
        return List.of(framework != null ? guess.resolve(framework) : guess);
    }

    /**
     * Reads the .csproj files of the directory in listing order and returns the first stripped
     * single framework; null when none matches or when listing or reading fails.
     */
    static String declaredTargetFramework(Path projectDirectory)
    {
        try (final Stream<Path> entries = Files.list(projectDirectory))
        {
            for (final Path candidate : entries.filter(p -> p.getFileName().toString().endsWith(".csproj")).toList())
            {
                final Matcher matcher = SINGLE_TARGET_FRAMEWORK.matcher(Files.readString(candidate, StandardCharsets.UTF_8));
                // A value containing '$' refers to a build property that cannot be resolved here,
                // so that file is skipped and the next one is tried.
                if (matcher.find() && !matcher.group(1).contains("$"))
                {
                    return matcher.group(1).strip();
                }
            }
            return null;
        }
        catch (IOException | RuntimeException e)
        {
            return null;
        }
    }

    /**
     * Converts a TFile through its normalized absolute path before delegating.
     */
    private static String toConfigRelativePath(Path configRootPath, TFile file)
    {
        return McpConfigurationPath.toConfigRelativePath(configRootPath, Paths.get(file.getNormalizedAbsolutePath()));
    }

    private static String toConfigRelativePath(Path configRootPath, Path path)
    {
        return McpConfigurationPath.toConfigRelativePath(configRootPath, path);
    }
}
