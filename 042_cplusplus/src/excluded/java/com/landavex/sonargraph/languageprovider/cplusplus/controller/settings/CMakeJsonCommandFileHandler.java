/*
 * Reads a CMake JSON compilation database and turns it into C++ modules of a software system.
 * importCommandFile parses the entries into per-file option lists and builds a tree of
 * DirectoryBean objects under the root directories found for all files. createModules creates one
 * module per name and hands each module's roots to setupModule. setupModule registers the JSON
 * file, builds root directory settings, source file nodes and excluded directory nodes, then adds
 * the signature element. moveElements transfers root directory settings from one existing module
 * to another.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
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

import groovy.json.JsonSlurper;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.groovy.runtime.ResourceGroovyMethods;

public final class CMakeJsonCommandFileHandler extends AbstractJsonCommandFileHandler implements IJsonCommandFileExtension
{
    /**
     * Passed to createSimpleSignatureElement when a module finishes loading.
     */
    private final Installation m_installation;
    /**
     * Called once per createModules run, after every requested module has been set up.
     */
    private final IFinishModelProcessor m_fmp;

    public CMakeJsonCommandFileHandler(final Installation installation, final IFinishModelProcessor fmp)
    {
        m_installation = installation;
        m_fmp = fmp;
    }

    /**
     * Finds or creates the bean for dir, creating missing ancestors first so each new bean gets
     * its parent. With root /src seeded and file /src/a/b/x.cpp, the lookups for /src/a/b and
     * /src/a miss and /src hits, so /src/a is created and then /src/a/b. The caller must seed the
     * map with an ancestor of dir, otherwise the recursion climbs to a null parent.
     */
    private DirectoryBean getDirectoryBean(final Map<TFile, DirectoryBean> directories, final TFile dir)
    {
        assert dir != null : "Parameter 'dir' of 'getDirectoryBean' must not be null";
        DirectoryBean result = directories.get(dir);

        if (result == null)
        {
            final DirectoryBean parent = getDirectoryBean(directories, dir.getParentFile());
            result = new DirectoryBean(parent, dir);
            directories.put(dir, result);
        }
        return result;
    }

    /**
     * Returns the root beans, or null when any entry lacks "command" or "file" or when reading or
     * parsing fails in any way.
     */
    public List<DirectoryBean> importCommandFile(final TFile jsonFile)
    {
        final JsonSlurper slurper = new JsonSlurper();

        final List<TFile> fileList = new ArrayList<>();
        final Map<TFile, List<String>> optionMap = new HashMap<>();
        try
        {
            final Object jsonData;
            try (Reader reader = ResourceGroovyMethods.newReader(jsonFile))
            {
                jsonData = slurper.parse(reader);
            }
            //Equal option lists are shared between files
            final Map<List<String>, List<String>> optionLists = new HashMap<>();
            // The parsed top level must be a list of objects; otherwise the cast throws and the
            // catch below returns null.
            for (final Object element : (Iterable<?>) jsonData)
            {
                final Map<?, ?> entry = (Map<?, ?>) element;
                final String cmd = (String) entry.get("command");
                final String fileName = (String) entry.get("file");
                if (cmd == null || fileName == null)
                {
                    return null;
                }

                // Splitting "g++ -Iinc -DX -o a.o -c a.cpp" gives 7 tokens, so the kept options
                // are tokens 1 to 2: [-Iinc, -DX]. A command with fewer than five tokens makes
                // subList throw, which ends the import with null.
                final String[] options = cmd.split("\\s+");
                //Skip the compiler and the last four tokens of the command
                List<String> optList = new ArrayList<>(Arrays.asList(options).subList(1, options.length - 4));
                // The map keys and values are the same list, so every later equal list is replaced
                // by the first instance.
                final List<String> sameOptList = optionLists.get(optList);
                if (sameOptList == null)
                {
                    optionLists.put(optList, optList);
                }
                else
                {
                    optList = sameOptList;
                }

                final TFile file = new TFile(fileName);
                // If a file appears more than once, only its first entry's options are kept.
                if (!fileList.contains(file))
                {
                    optionMap.put(file, optList);
                    fileList.add(new TFile(file));
                }
            }
        }
        catch (final Throwable ex)
        {
            // This also catches the ClassCastException from malformed JSON shapes and subList
            // range errors.
            return null;
        }

        final Map<TFile, DirectoryBean> directories = new HashMap<>();
        final List<DirectoryBean> roots = new ArrayList<>();

        // Each root bean is put into the map with no parent, so getDirectoryBean stops its upward
        // walk at that root.
        for (final var rootDirectory : FileUtility.findRootDirectories(fileList))
        {
            final TFile root = rootDirectory.getDirectory();
            final DirectoryBean rootBean = new DirectoryBean(null, root);
            directories.put(root, rootBean);
            roots.add(rootBean);

            for (final TFile file : rootDirectory.getFiles())
            {
                // The options come from the map filled during parsing, looked up by TFile
                // equality.
                final List<String> options = optionMap.get(file);
                final SourceFileBean sourceFileBean = new SourceFileBean(file, options);

                final DirectoryBean dir = getDirectoryBean(directories, file.getParentFile());
                dir.addFile(sourceFileBean);
            }
        }
        return roots;
    }

    /**
     * Requires a ModuleSettings child and a module that is a CPlusPlusModule; the cast throws
     * otherwise.
     */
    public void finishModuleLoading(final Module cppModule)
    {
        final ModuleSettings moduleSettings = cppModule.getUniqueChild(ModuleSettings.class);
        assert moduleSettings != null;
        moduleSettings.addChild(createSimpleSignatureElement(m_installation, (CPlusPlusModule) cppModule));
    }

    /**
     * The roots are expected in the form that importCommandFile returns.
     */
    public void setupModule(final Module module, final TFile jsonFile, final List<DirectoryBean> roots)
    {
        // Keyed by list content, so all files with equal options in this call share one
        // CompilerOptions element. A separate call for another module creates its own elements.
        final Map<List<String>, CompilerOptions> optionMap = new HashMap<List<String>, CompilerOptions>();
        final SoftwareSystem system = module.getParent(SoftwareSystem.class);
        final CPlusPlusSystemSettings systemSettings = system.getUniqueExistingChild(Workspace.class).getFirstChild(CPlusPlusSystemSettings.class);
        final String jsonPath = FileUtility.calculateRelativePath(jsonFile,
                system.getUniqueExistingChild(Files.class).getBaseDirectory().getDirectoryFile());
        // A JsonCommandFile is added on every call, so createModules adds one per module.
        systemSettings.addChild(new JsonCommandFile(systemSettings, jsonFile));

        for (final DirectoryBean root : roots)
        {
            // Each root bean becomes its own RootDirectoryPath carrying one RootDirectorySettings
            // child.
            final RootDirectoryPath rootPath = new RootDirectoryPath(system, module, root.getDirectory());
            final RootDirectorySettings dirSettings = new RootDirectorySettings(rootPath);
            module.addChild(rootPath);
            rootPath.addChild(dirSettings);
            for (final SourceFileBean sb : root.getAllSourceFiles())
            {
                final List<String> options = sb.getOptions();
                CompilerOptions co = optionMap.get(options);
                if (co == null)
                {
                    // Created once per distinct option list and filled in the original token
                    // order.
                    co = new CompilerOptions(systemSettings, "Options");
                    systemSettings.addChild(co);
                    for (final String opt : options)
                    {
                        co.addOption(opt);
                    }
                    optionMap.put(options, co);
                }
                // Source file nodes store paths relative to their root, such as "a/b/x.cpp" under
                // /src.
                final String relativePath = FileUtility.calculateRelativePath(sb.getFile(), root.getDirectory());
                final SourceFileNode sn = new SourceFileNode(dirSettings, relativePath, co);
                dirSettings.addChild(sn);
            }
            // Excluded directories are stored relative to the root in the same way.
            for (final TFile excluded : root.getAllExcludedDirectories())
            {
                final String relativePath = FileUtility.calculateRelativePath(excluded, root.getDirectory());
                final ExcludedDirectoryNode en = new ExcludedDirectoryNode(dirSettings, relativePath);
                dirSettings.addChild(en);
            }
        }
        // Runs after all root paths are attached, so the signature element is added to a module
        // that already has its settings.
        finishModuleLoading(module);
    }

    @Override
    public OperationResult createModules(final IWorkerContext workerContext, final SoftwareSystem system, final Collection<String> moduleNames,
            final TFile jsonFile, final Map<String, List<DirectoryBean>> rootsPerModule)
    {
        final OperationResult result = new OperationResult("Create CMake Json Modules");
        final WorkspaceExtension wsExt = system.getExtension(WorkspaceExtension.class);
        // A single modification set gathers the changes from every createModule call, so
        // finishModification processes them together.
        final EnumSet<Modification> modification = EnumSet.noneOf(Modification.class);
        for (final String moduleName : moduleNames)
        {
            final Module module = wsExt.createModule(CPlusPlusModuleType.CMAKE_JSON, moduleName, "", modification);
            assert module != null;
            // rootsPerModule must hold an entry for every module name, because setupModule
            // iterates the roots it is given.
            setupModule(module, jsonFile, rootsPerModule.get(moduleName));
        }
        assert m_fmp != null;
        m_fmp.finishModification(workerContext, system, modification, result);
        // Marks the system as needing a save once all modules are created and finished.
        system.setNeedsSave(true);
        return result;
    }

    /**
     * Only the first non-weak root directory of each module takes part in the move.
     */
    public static void moveElements(final CPlusPlusModule sourceModule, final CPlusPlusModule targetModule)
    {
        final RootDirectorySettings rootSettings = sourceModule.getFirstNonWeakRootDirectory().getUniqueChild(RootDirectorySettings.class);
        final RootDirectoryPath rootPath = targetModule.getFirstNonWeakRootDirectory();
        final RootDirectorySettings targetRootSettings = rootPath.getUniqueChild(RootDirectorySettings.class);
        // Any settings already on the target root are removed first, so that root ends up with
        // exactly the moved settings.
        if (targetRootSettings != null)
        {
            targetRootSettings.remove();
        }
        // The source module's settings are reattached under the target root path.
        rootSettings.changeParent(rootPath, true);
    }
}
