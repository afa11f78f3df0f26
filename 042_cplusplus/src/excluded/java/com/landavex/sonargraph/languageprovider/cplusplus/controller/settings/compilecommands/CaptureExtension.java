/*
 * Turns compiler capture files into C++ module settings: a raw h2m-capture.txt is translated into
 * h2m-capture-rel.txt, and the capture data is parsed into a root directory, shared compiler
 * option nodes and source file nodes. Setup runs from findAndTranslateCapturingFiles, which lists
 * candidate files, through createModuleDescriptors and createModules to addCapturingFile and
 * prepareCaptureFile. prepareCaptureFile also adds an include base path and a compiler signature
 * built from the shared installation before applyCaptureData rebuilds the settings. Later,
 * updateCapturingData re-applies a translated file when its raw file is readable or its
 * modification time no longer matches the stored timestamp.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.compilecommands;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.DirectoryScanner;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.ModuleWorkspaceExtension;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.External;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CompilerSignatureFactory;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.BasePathForIncludes;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CapturingDataFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CapturingModuleDescriptor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICaptureExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModuleType;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CaptureExtension extends CompilerSignatureFactory implements ICaptureExtension
{

    public static final String CAPTURE_FILE_NAME = "h2m-capture.txt";
    public static final String CAPTURE_REL_FILE_NAME = "h2m-capture-rel.txt";
    private final Installation installation;
    private final IFinishModelProcessor finishModelProcessor;

    public CaptureExtension(final Installation installation, final IFinishModelProcessor finishModelProcessor)
    {
        assert installation != null : "Parameter 'installation' of method 'CaptureExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'CaptureExtension' must not be null";
        this.finishModelProcessor = finishModelProcessor;
        this.installation = installation;
    }

    /**
     * Returns false when the capture data cannot be parsed; the include base path and signature
     * are added before parsing, so they remain even then.
     */
    private boolean prepareCaptureFile(CPlusPlusModule module, ModuleSettings moduleSettings, CapturingDataFile fileNode, OperationResult result)
    {
        TFile file = fileNode.getFile();
        TFile dir = file.getParentFile();
        if (file.getName().equals(CAPTURE_FILE_NAME))
        {
            // h2m-capture.txt needs to be translated
            final CaptureFileData data = new CaptureFileData(file);
            // The raw file is always translated again, replacing any existing translated file.
            final TFile translatedFile = data.translateCaptureFile(CAPTURE_REL_FILE_NAME);
            // When translation yields no file, the raw file and its existing node are applied
            // unchanged.
            if (translatedFile != null)
            {
                final String config = fileNode.getConfiguration();
                // The old node is removed before the replacement is added, so configureModule can
                // still fetch exactly one CapturingDataFile with getUniqueChild; the configuration
                // is copied because the new node starts without one.
                fileNode.remove();
                fileNode = new CapturingDataFile(moduleSettings, translatedFile);
                fileNode.setConfiguration(config);
                moduleSettings.addChild(fileNode);
                file = translatedFile;
            }
        }
        // dir comes from the file before translation, so the include base is the raw capture
        // file's directory.
        final BasePathForIncludes includeBase = new BasePathForIncludes(moduleSettings, dir);
        moduleSettings.addChild(includeBase);

        moduleSettings.addChild(createSignature(installation, module));

        return applyCaptureData(module, moduleSettings, fileNode, result, file);
    }

    /**
     * Replaces any existing settings with an empty node, so source file nodes from an earlier
     * capture never survive a re-apply.
     */
    private RootDirectorySettings resetRootDirectorySettings(final RootDirectoryPath rootPath)
    {
        RootDirectorySettings settings = rootPath.getUniqueChild(RootDirectorySettings.class);
        if (settings != null)
        {
            settings.remove();
        }
        settings = new RootDirectorySettings(rootPath);
        rootPath.addChild(settings);
        return settings;
    }

    private boolean applyCaptureData(CPlusPlusModule module, ModuleSettings moduleSettings, CapturingDataFile fileNode, OperationResult result, TFile file)
    {
        final CaptureFileData data = new CaptureFileData(file);
        RootDirectoryPath rootPath = module.getFirstNonWeakRootDirectory();

        // remove current CompilerOptions
        for (final CompilerOptions opts : moduleSettings.getChildren(CompilerOptions.class))
        {
            opts.remove();
        }

        // parse the contents
        if (!data.parseCaptureFile(result))
        {
            // forget everything
            if (rootPath != null)
            {
                resetRootDirectorySettings(rootPath);
            }
            // The timestamp is not updated on failure, so updateCapturingData sees a mismatch and
            // tries the file again next time.
            return false;
        }

        // Stored so updateCapturingData can skip re-reading a translated file whose modification
        // time has not changed.
        fileNode.setTimestamp(file.lastModified());

        // determine the root dir for the capture file
        List<SourceFileBean> sources = data.getSourceFiles(fileNode.getConfiguration());
        if (sources == null || sources.size() == 0)
        {
            // Falls back to the first configuration in the file and marks the system as needing
            // save, because the node's configuration changed; the assert expects that
            // configuration to have source files.
            final String defaultConfig = data.getFirstConfigurationName();
            result.addWarning(CppCauses.UNKNOWN_CONFIGURATION, "Unknown configuration '%s', switching to '%s'", fileNode.getConfiguration(), defaultConfig);
            fileNode.setConfiguration(defaultConfig);
            ((SoftwareSystem) module.getParent(SoftwareSystem.class)).setNeedsSave(true);
            sources = data.getSourceFiles(defaultConfig);
            assert sources != null;
        }

        final List<TFile> files = new ArrayList<>();
        for (final SourceFileBean sb : sources)
        {
            files.add(sb.getFile());
        }

        final TFile rootFile = FileUtility.findCommonBaseDirectory(files);
        assert rootFile != null;

        // The root directory must be the common base dir of all source files.
        // If the current root path differs from it, the old root path is removed and a new one is created.
        if (rootPath == null || !rootPath.getAbsolutePath().equals(rootFile.getAbsolutePath()))
        {
            if (rootPath != null)
            {
                rootPath.remove();
            }
            // A new root path is created when there is none or the common base directory has
            // moved; the old path is removed first so the module keeps one non-weak root.
            rootPath = new CppRootDirectoryPath(module, (IModelServiceProvider) module.getParent(SoftwareSystem.class), rootFile);
            module.addChild(rootPath);
        }

        final RootDirectorySettings settings = resetRootDirectorySettings(rootPath);

        // collect all options
        final Map<List<String>, CompilerOptions> optionMap = new HashMap<>();
        for (final SourceFileBean sb : sources)
        {
            final List<String> options = sb.getOptions();
            CompilerOptions co = optionMap.get(options);
            if (co == null)
            {
                co = new CompilerOptions(moduleSettings, "Options");
                co.addOptions(options);
                moduleSettings.addChild(co);
                optionMap.put(options, co);
            }

            // create sn with options.
            final String fileName = FileUtility.calculateRelativePath(sb.getFile(), rootFile);
            final SourceFileNode sn = new SourceFileNode(settings, fileName, co);
            settings.addChild(sn);
        }

        return true;
    }

    @Override
    public void updateCapturingData(final Module module, final ModuleSettings settings, final CapturingDataFile cdf, final OperationResult result)
    {
        // Takes the capturing node of a module already in the model and re-applies its translated
        // file when needed.
        boolean mustRead;
        final TFile file = cdf.getFile();
        final TFile rawFile = new TFile(file.getParentFile(), CAPTURE_FILE_NAME);
        // this method is only called for relative capture files
        assert file.getName().equals(CAPTURE_REL_FILE_NAME);
        if (rawFile.canRead())
        {
            // always read the absolute capture file if there is one
            final CaptureFileData data = new CaptureFileData(rawFile);
            // The translated file returned here is ignored; the re-apply below reads cdf's own
            // file, and with a readable raw file it always runs.
            data.translateCaptureFile(CAPTURE_REL_FILE_NAME);
            mustRead = true;
        }
        else
        {
            // check the timestamp.
            mustRead = file.lastModified() != cdf.getTimestamp();
        }

        if (mustRead)
        {
            applyCaptureData((CPlusPlusModule) module, settings, cdf, result, cdf.getFile());
        }
    }

    @Override
    public boolean configureModule(final Module module, final OperationResult result)
    {
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        assert moduleSettings != null;
        final CapturingDataFile fileNode = moduleSettings.getUniqueChild(CapturingDataFile.class);
        assert fileNode != null;

        final boolean result0 = prepareCaptureFile((CPlusPlusModule) module, moduleSettings, fileNode, result);
        return result0;
    }

    /**
     * Files are recorded in accepts by exact name, one list each for raw and translated files;
     * consume has nothing left to do. Returning a file type for a match is how a file is accepted,
     * and returning null rejects it.
     */
    private static class CaptureFileCollector implements DirectoryScanner.IFileConsumer
    {
        private final List<TFile> captureFiles = new ArrayList<>();
        private final List<TFile> relCaptureFiles = new ArrayList<>();

        @Override
        public IFileType accepts(final TFile file)
        {
            if (file.getName().equals(CAPTURE_FILE_NAME))
            {
                captureFiles.add(file);
                return new CapturingDataFile.CapturingFileType();
            }

            if (file.getName().equals(CAPTURE_REL_FILE_NAME))
            {
                relCaptureFiles.add(file);
                return new CapturingDataFile.CapturingFileType();
            }

            return null;
        }

        @Override
        public void consume(final TFile rootPathBeingScanned, final TFile file, final IFileType fileType)
        {
            // do nothing.
        }

        @Override
        public boolean continueScanning(final TFile rootPathBeingScanned, final TFile path)
        {
            // Paths whose name starts with a dot, such as .git, are not scanned.
            return !path.getName().startsWith(".");
        }
    }

    @Override
    public List<String> findAndTranslateCapturingFiles(final TFile rootDir, final SoftwareSystem system)
    {
        final DirectoryScanner scanner = new DirectoryScanner(Collections.emptyList(), false);
        final CaptureFileCollector consumer = new CaptureFileCollector();
        final Set<String> result = new LinkedHashSet<>();

        final Set<TFile> usedCaptureFiles = new HashSet<>();
        // With no system, no file is excluded.
        if (system != null)
        {
            // collect all files used by capturing modules, as they should already in the model.
            for (final CapturingDataFile cdf : system.getUniqueExistingChild(Workspace.class).getChildrenRecursively(CapturingDataFile.class,
                    new Class[] { RootDirectoryPath.class, External.class }))
            {
                usedCaptureFiles.add(cdf.getFile());
            }
        }

        scanner.scan(rootDir, consumer);
        for (final TFile file : consumer.captureFiles)
        {
            final CaptureFileData data = new CaptureFileData(file);
            TFile translatedFile = data.translateCaptureFile(CAPTURE_REL_FILE_NAME);
            // Checked after translation, so a raw file whose translated output is already in the
            // model is translated again but not reported.
            if (translatedFile != null && !usedCaptureFiles.contains(translatedFile))
            {
                final String relPath = FileUtility.calculateRelativePath(translatedFile, rootDir).substring(2); // drop the leading relative-path prefix
                result.add(relPath);
            }
        }
        for (final TFile file : consumer.relCaptureFiles)
        {
            if (file.canRead() && !usedCaptureFiles.contains(file))
            {
                final String relPath = FileUtility.calculateRelativePath(file, rootDir).substring(2); // drop the leading relative-path prefix
                result.add(relPath);
            }
        }

        return new ArrayList<String>(result);
    }

    /**
     * Creates the module's capturing node with the given configuration and runs the full setup on
     * it; the return value is prepareCaptureFile's parse result.
     */
    public boolean addCapturingFile(SoftwareSystem system, final CPlusPlusModule module, final TFile capturingFile, String config,
            final OperationResult setupResult)
    {
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        assert moduleSettings != null;
        // create a file node.
        final CapturingDataFile fileNode = new CapturingDataFile(moduleSettings, capturingFile, system);
        moduleSettings.addChild(fileNode);

        fileNode.setConfiguration(config);

        return prepareCaptureFile(module, moduleSettings, fileNode, setupResult);
    }

    /**
     * The path is the capture file's directory relative to the system directory, and the module
     * name is derived from it.
     */
    private void configureDescriptor(final CapturingModuleDescriptor descr, final TFile systemDir, final TFile capturingFile)
    {
        final String relPath = FileUtility.calculateRelativePath(capturingFile.getParentFile(), systemDir);

        descr.setPath(relPath);

        // Strip leading '.' and '/' characters and turn the rest into a dotted name, e.g. './a/b' => 'a.b'
        int i;
        // The loop also removes the dots of a leading "..", so "../x" becomes "x", and "." becomes
        // the empty name.
        for (i = 0; i < relPath.length(); i++)
        {
            final char c = relPath.charAt(i);
            if (c != '.' && c != '/')
            {
                break;
            }
        }
        String relResult = relPath.substring(i);
        relResult = relResult.replace('/', '.');
        // An empty name denotes the root module
        descr.setName(relResult.length() == 0 ? "RootModule" : relResult);
    }

    @Override
    public List<CapturingModuleDescriptor> createModuleDescriptors(final TFile root, final List<String> selection)
    {
        final List<CapturingModuleDescriptor> result = new ArrayList<>();
        for (final String sel : selection)
        {
            // Create capturing file, config, and module name.
            final TFile capturingFile = new TFile(root, sel);
            final CaptureFileData fileData = new CaptureFileData(capturingFile);
            final OperationResult r = new OperationResult("Analyze Capture File");
            if (fileData.parseCaptureFile(r))
            {
                final CapturingModuleDescriptor descr = new CapturingModuleDescriptor(capturingFile, fileData.getFirstConfigurationName(),
                        fileData.getConfigurationNames());
                configureDescriptor(descr, root, capturingFile);
                result.add(descr);
            }
        }
        return result;
    }

    /**
     * Moves the module settings and the root directory settings from sourceModule to targetModule,
     * removing any settings the target already had. Both modules need a non-weak root directory.
     * The source root settings are looked up before the module settings move.
     */
    public static void moveCaptureSettings(CPlusPlusModule sourceModule, CPlusPlusModule targetModule)
    {
        final ModuleSettings settings = sourceModule.getUniqueChild(ModuleSettings.class);
        final RootDirectorySettings rootSettings = sourceModule.getFirstNonWeakRootDirectory().getUniqueChild(RootDirectorySettings.class);

        final ModuleSettings targetSettings = targetModule.getUniqueChild(ModuleSettings.class);
        if (targetSettings != null)
        {
            targetSettings.remove();
        }
        settings.changeParent(targetModule, true);

        final RootDirectoryPath rootPath = targetModule.getFirstNonWeakRootDirectory();
        final RootDirectorySettings targetRootSettings = rootPath.getUniqueChild(RootDirectorySettings.class);
        if (targetRootSettings != null)
        {
            targetRootSettings.remove();
        }
        rootSettings.changeParent(rootPath, true);
    }

    /**
     * Every module is created with the same modification set, which collects the changes, so
     * finishModification runs once for the whole batch. Capture files that fail to parse still get
     * a module, with their messages added to result.
     */
    public void createModules(final IWorkerContext workerContext, final SoftwareSystem system, final List<CapturingModuleDescriptor> descriptors,
            final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createModules' must not be null";
        assert system != null : "Parameter 'system' of method 'createModules' must not be null";
        final ModuleWorkspaceExtension wsExt = (ModuleWorkspaceExtension) system.getExtension(ModuleWorkspaceExtension.class);

        final EnumSet<Modification> modification = EnumSet.noneOf(Modification.class);
        for (final CapturingModuleDescriptor d : descriptors)
        {
            // Create module.
            final CPlusPlusModule module = (CPlusPlusModule) wsExt.createModule(CPlusPlusModuleType.CAPTURE, d.getName(), "", modification);
            assert module != null;
            addCapturingFile(system, module, d.getCapturingFile(), d.getConfiguration(), result);
        }
        finishModelProcessor.finishModification(workerContext, system, modification, result);
        system.setNeedsSave(true);
    }
}
