package com.landavex.sonargraph.languageprovider.python.controller.system.architecture;

import com.landavex.sonargraph.core.foundation.common.McpConfigurationPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.IMcpModuleSelector;
import com.landavex.sonargraph.core.model.system.McpModuleCandidate;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonModule;

import de.schlichtherle.truezip.file.TFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generates the project info of a Python analysis from the system model: the interpreter of the
 * analyzed system (if given) and the selected Python modules together with their source roots,
 * which are stored relative to the config root.
 * <p>
 * The exported modules are chosen by the given {@link IMcpModuleSelector}. If no module ends up
 * being selected, an error is reported and no project info is returned.
 */
public final class ConfigGenerator
{
    /**
     * Message causes reported by this generator; their standard and presentation names are derived
     * from the constant names.
     */
    private enum GeneratorMessageCause implements OperationResult.IMessageCause
    {
        NO_MODULES,
        NO_SOURCE_ROOT,
        MISSING_SOURCE_ROOT,
        INTERPRETER;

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
     * Only static methods; no instances.
     */
    private ConfigGenerator()
    {
    }

    /**
     * Generates the project-info JSON data.
     *
     * @param system the analyzed system
     * @param configRoot the folder the config will be written to
     * @param interpreterPath the path of the analyzed Python interpreter, may be null
     * @param workerContext used for progress reporting and cancellation
     * @param selector selects the modules that will be exported
     * @param result collects info, warnings and errors
     * @return the JSON ready data structure or null, if the result has errors, no selection was made or the work was canceled
     */
    public static Map<String, Object> generateProjectInfo(final SoftwareSystem system, final TFile configRoot,
            final String interpreterPath, final IWorkerContext workerContext, final IMcpModuleSelector selector,
            final OperationResult result)
    {
        assert system != null : "Parameter 'system' of method 'generateProjectInfo' must not be null";
        assert configRoot != null : "Parameter 'configRoot' of method 'generateProjectInfo' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'generateProjectInfo' must not be null";
        assert selector != null : "Parameter 'selector' of method 'generateProjectInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'generateProjectInfo' must not be null";

        workerContext.working("Collecting the modules of the analyzed system", false);

        // The workspace must exist as the unique child of the system; there is no null check.
        final Workspace workspace = system.getUniqueExistingChild(Workspace.class);
        final List<PythonModule> pythonModules = workspace.getChildren(PythonModule.class);
        // With no Python module the selector is never consulted and the run fails at once.
        if (pythonModules.isEmpty())
        {
            result.addError(GeneratorMessageCause.NO_MODULES, "The software system has no Python module.");
            return null;
        }

        // Null means no selection was made, and no error is added here. Cancellation is checked
        // only after the selector returns, so a canceled run yields null even if a selection
        // exists.
        final Set<String> selectedModuleNames = select(pythonModules, selector);
        if (selectedModuleNames == null || workerContext.hasBeenCanceled())
        {
            return null;
        }

        // Source roots are later turned into paths relative to this normalized absolute root, so
        // both sides use the same form.
        final Path configRootPath = Paths.get(configRoot.getNormalizedAbsolutePath());
        final Map<String, Object> projectInfo = new LinkedHashMap<>();
        final List<Object> modules = new ArrayList<>();
        // A null or blank interpreter leaves the key out entirely. Otherwise the stripped value is
        // stored, e.g. "  python3 " becomes "python3".
        if (interpreterPath != null && !interpreterPath.isBlank())
        {
            projectInfo.put("interpreter", interpreterPath.strip());
            result.addInfo(GeneratorMessageCause.INTERPRETER, "The interpreter of the analyzed system is exported, so that both tools parse the sources the same way: "
                    + interpreterPath.strip());
        }
        // The list is put into the map before it is filled, so entries added below appear in the
        // result.
        projectInfo.put("modules", modules);
        // Modules are emitted in the model's order, not the selector's. A name repeated in the
        // model is exported only once, for its first module.
        final Set<String> addedModuleNames = new LinkedHashSet<>();
        for (final PythonModule pythonModule : pythonModules)
        {
            if (selectedModuleNames.contains(pythonModule.getName()) && addedModuleNames.add(pythonModule.getName()))
            {
                modules.add(toJson(pythonModule, configRootPath, result));
            }
        }
        // Names the selector returns that match no module add nothing, so a non-null selection can
        // still end up empty.
        if (modules.isEmpty())
        {
            result.addError(GeneratorMessageCause.NO_MODULES, "No module of the analyzed system was selected.");
            return null;
        }
        return projectInfo;
    }

    /**
     * Offers every module as a candidate under its name. Returns the selected names, or null when
     * no selection was made.
     */
    private static Set<String> select(final List<PythonModule> pythonModules, final IMcpModuleSelector selector)
    {
        final List<McpModuleCandidate> candidates = new ArrayList<>();
        for (final PythonModule pythonModule : pythonModules)
        {
            candidates.add(new McpModuleCandidate(pythonModule.getName(), null, true));
        }
        return selector.select(candidates);
    }

    /**
     * Builds one module entry with "name" and "sourceRoots". Roots that are not existing
     * directories are warned about and skipped. The entry is returned even when no root is left.
     */
    private static Map<String, Object> toJson(final PythonModule pythonModule, final Path configRootPath, final OperationResult result)
    {
        final Map<String, Object> moduleJson = new LinkedHashMap<>();
        final List<Object> sourceRootsJson = new ArrayList<>();
        moduleJson.put("name", pythonModule.getName());
        moduleJson.put("sourceRoots", sourceRootsJson);
        for (final RootDirectoryPath rootDirectoryPath : pythonModule.getSourceRootDirectoryPaths())
        {
            final TFile directoryFile = rootDirectoryPath.getDirectoryFile();
            // A null file, a missing path or a plain file all take the warning branch.
            if (directoryFile != null && directoryFile.isDirectory())
            {
                sourceRootsJson.add(McpConfigurationPath.toConfigRelativePath(configRootPath, Paths.get(directoryFile.getNormalizedAbsolutePath())));
            }
            else
            {
                result.addWarning(GeneratorMessageCause.MISSING_SOURCE_ROOT, "Source root '" + rootDirectoryPath.getPath() + "' of module '"
                        + pythonModule.getName() + "' is not a directory and is left out.");
            }
        }
        // Only a warning: the module stays in the output with an empty root list.
        if (sourceRootsJson.isEmpty())
        {
            result.addWarning(GeneratorMessageCause.NO_SOURCE_ROOT, "Module '" + pythonModule.getName()
                    + "' has no source root and will contribute no components.");
        }
        return moduleJson;
    }
}
