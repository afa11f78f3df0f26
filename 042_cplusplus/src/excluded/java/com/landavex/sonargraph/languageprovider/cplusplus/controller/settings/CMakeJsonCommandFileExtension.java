/*
 * Builds C++ module models from a JSON compile-command file. importCommandFile hands parsing to
 * CMakeJsonHelper. createModules creates one CMAKE_JSON module per requested name and runs
 * setupModule on each. setupModule registers the JSON file in the system's C++ settings and places
 * root directories, per-file compiler options and excluded directories under the module, then
 * calls finishModuleLoading to attach the inherited compiler signature. After every module is set
 * up, createModules passes the collected modifications to the finish-model processor once and
 * flags the system for saving.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.ModuleWorkspaceExtension;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ExcludedDirectoryNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.JsonCommandFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModuleType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.IJsonCommandFileExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CMakeJsonCommandFileExtension extends CompilerSignatureFactory implements IJsonCommandFileExtension
{
    /**
     * Passed to createSignature together with the module each time a module finishes loading.
     */
    private final Installation installation;
    /**
     * Used only by createModules, which needs it non-null to finish the model after the modules
     * are created.
     */
    private final IFinishModelProcessor modelProcessor;

    public CMakeJsonCommandFileExtension(final Installation installation, final IFinishModelProcessor finishModelProcessor)
    {
        this.installation = installation;
        modelProcessor = finishModelProcessor;
    }

    @Override
    public List<DirectoryBean> importCommandFile(final TFile jsonFile)
    {
        return CMakeJsonHelper.importCommandFile(jsonFile);
    }

    @Override
    public void finishModuleLoading(final Module cppModule)
    {
        // The module must already own a ModuleSettings child, and the cast below needs a
        // CPlusPlusModule; any other module type throws ClassCastException.
        final ModuleSettings moduleSettings = cppModule.getUniqueChild(ModuleSettings.class);
        assert moduleSettings != null;
        moduleSettings.addChild(createSignature(installation, ((CPlusPlusModule) cppModule)));
    }

    @Override
    public void setupModule(final Module module, final TFile jsonFile, final List<DirectoryBean> roots)
    {
        // Keyed on the option list itself, so files whose options are equal in content and order
        // share one CompilerOptions node: two files with ["-DX", "-Iinc"] get one node, while
        // ["-Iinc", "-DX"] creates a second. The map is local, so sharing only happens within one
        // call.
        final Map<List<String>, CompilerOptions> optionMap = new HashMap<>();
        final SoftwareSystem system = (SoftwareSystem) module.getParent(SoftwareSystem.class);
        // The system must have a Workspace child, and the first CPlusPlusSystemSettings under that
        // workspace receives both the JSON file entry and every new CompilerOptions node.
        final CPlusPlusSystemSettings systemSettings =//
                (CPlusPlusSystemSettings) system //
                        .<Workspace> getUniqueExistingChild(Workspace.class)//
                        .getFirstChild(CPlusPlusSystemSettings.class);
        // Each call adds its own JsonCommandFile entry, so createModules with three module names
        // adds three.
        systemSettings.addChild(new JsonCommandFile(systemSettings, jsonFile));

        for (final DirectoryBean root : roots)
        {
            // The root path goes under the module and its settings go under the root path. Source
            // and exclusion nodes below attach to these settings.
            final RootDirectoryPath rootPath = new CppRootDirectoryPath(module, system, root.getDirectory());
            final RootDirectorySettings settings = new RootDirectorySettings(rootPath);
            module.addChild(rootPath);
            rootPath.addChild(settings);

            for (final SourceFileBean sb : root.getAllSourceFiles())
            {
                final List<String> options = sb.getOptions();
                CompilerOptions co = optionMap.get(options);
                if (co == null)
                {
                    co = new CompilerOptions(systemSettings, "Options");
                    systemSettings.addChild(co);

                    for (final String opt : options)
                    {
                        co.addOption(opt);
                    }
                    optionMap.put(options, co);
                }
                // Source files are stored relative to their root, e.g. /proj/src/a.cpp under root
                // /proj becomes "src/a.cpp".
                final String relativePath = FileUtility.calculateRelativePath(sb.getFile(), root.getDirectory());

                final SourceFileNode sn = new SourceFileNode(settings, relativePath, co);
                settings.addChild(sn);
            }

            // Excluded directories are recorded relative to the same root, as the source files
            // are.
            for (final TFile excluded : root.getAllExcludedDirectories())
            {
                final String relativePath = FileUtility.calculateRelativePath(excluded, root.getDirectory());
                final ExcludedDirectoryNode en = new ExcludedDirectoryNode(settings, relativePath);
                settings.addChild(en);
            }
        }

        // Runs last, so the signature is created once the module's roots and options are in place.
        finishModuleLoading(module);
    }

    @Override
    public OperationResult createModules(final IWorkerContext workerContext, final SoftwareSystem system, final Collection<String> moduleNames, final TFile jsonFile,
            final Map<String, List<DirectoryBean>> rootsPerModule)
    {
        final OperationResult result = new OperationResult("Create CMake Json Modules");

        final ModuleWorkspaceExtension wsExt = (ModuleWorkspaceExtension) system.getExtension(ModuleWorkspaceExtension.class);

        // Starts empty and is filled by each createModule call, so the finishing step below sees
        // the changes from all modules at once.
        final EnumSet<Modification> modification = EnumSet.noneOf(Modification.class);

        for (final String moduleName : moduleNames)
        {
            // Every created module gets an empty third argument.
            final Module module = wsExt.createModule(CPlusPlusModuleType.CMAKE_JSON, moduleName, "", modification);
            assert module != null;

            // Every name in moduleNames needs an entry in rootsPerModule. A missing name passes
            // null, and setupModule throws NullPointerException when it iterates the roots.
            setupModule(module, jsonFile, rootsPerModule.get(moduleName));
        }

        assert modelProcessor != null;
        // Called once after the loop rather than per module, with the same result object that is
        // returned to the caller.
        modelProcessor.finishModification(workerContext, system, modification, result);

        system.setNeedsSave(true);
        return result;
    }

    /**
     * Moves the RootDirectorySettings from the source module's first non-weak root to the target
     * module's first non-weak root. Any settings already on the target are removed first, so the
     * target root keeps a single settings child.
     */
    public static void transferRootSettings(final CPlusPlusModule sourceModule, final CPlusPlusModule targetModule)
    {
        final RootDirectorySettings rootSettings = (RootDirectorySettings) sourceModule.getFirstNonWeakRootDirectory().getUniqueChild(RootDirectorySettings.class);
        final RootDirectoryPath rootPath = targetModule.getFirstNonWeakRootDirectory();

        final RootDirectorySettings targetRootSettings = (RootDirectorySettings) rootPath.getUniqueChild(RootDirectorySettings.class);
        if (targetRootSettings != null)
        {
            targetRootSettings.remove();
        }

        rootSettings.changeParent(rootPath, true);
    }
}
