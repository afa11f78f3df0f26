/*
 * Finds the raw capture files below a directory, reads their compile commands into one shared
 * SourceBeanFactory, and uses the resulting directory beans either to prepare new capturing
 * modules or to rebuild the source file nodes of existing capture modules. FileConsumer is the
 * scanner callback that collects the matching files. findAndReadCapturingFiles runs the scan and
 * then the reads, and both prepareToAddCapturingModules and updateCapturingData start from it with
 * the system's directory. updateCapturingData asserts canUpdateCapturingData, so callers should
 * check that first. moveElements hands module settings and root settings from one module to
 * another.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.file.DirectoryScanner;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CapturingDataFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ExcludedDirectoryNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICaptureExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusCaptureModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class CaptureExtension extends CppExtension implements ICaptureExtension
{
    public static final String RAW_CAPTURE_FILE_NAME = "h2m-capture.txt";
    public static final String CAPTURE_FILE_NAME = "h2m-capture-rel.txt";

    /**
     * Scanner callback whose only output is m_files, filled in accepts. Each file named exactly
     * RAW_CAPTURE_FILE_NAME is recorded and gets a capturing file type. Every other file gets
     * null, and consume does nothing.
     */
    private static class FileConsumer implements DirectoryScanner.IFileConsumer
    {
        private final List<TFile> m_files = new ArrayList<>();

        @Override
        public IFileType accepts(TFile file)
        {
            if (file.getName().equals(CaptureExtension.RAW_CAPTURE_FILE_NAME))
            {
                m_files.add(file);
                return new CapturingDataFile.CapturingFileType();
            }
            return null;
        }

        @Override
        public void consume(TFile rootPathBeingScanned, TFile path, IFileType fileType)
        {
            // not needed
        }

        @Override
        public boolean continueScanning(TFile rootPathBeingScanned, TFile path)
        {
            // Paths whose name starts with a dot, such as ".git", are not descended into.
            return !path.getName().startsWith("."); //$NON-NLS-1$
        }
    }

    private void reportNoFilesError(OperationResult result)
    {
        // The error is only added while the result is still a success, so a read failure reported
        // earlier is not followed by a second "no files" message.
        if (result.isSuccess())
        {
            result.addError(CppCauses.COULD_NOT_FIND_ANY_CAPTURING_FILES, "Could not find any files named '" + CaptureExtension.RAW_CAPTURE_FILE_NAME
                    + "'.");
        }
    }

    /**
     * One factory is shared by all capture files, so the commands of every file found under
     * rootDir end up in the same set of root directory beans.
     */
    @Override
    public List<DirectoryBean> findAndReadCapturingFiles(TFile rootDir, OperationResult result)
    {
        final DirectoryScanner scanner = new DirectoryScanner(Collections.emptyList(), false);

        final FileConsumer consumer = new FileConsumer();

        scanner.scan(rootDir, consumer);

        final SourceBeanFactory factory = new SourceBeanFactory();

        for (final TFile file : consumer.m_files)
        {
            final CaptureFileData data = new CaptureFileData(file);
            // The boolean returned by readData is ignored here; read problems reach the caller
            // only through result.
            data.readData(result, factory);
        }

        // An empty factory covers both cases: no capture file was found, or no line in the files
        // found was accepted. Either way the caller gets an empty list and an error.
        if (factory.isEmpty())
        {
            reportNoFilesError(result);
            return Collections.emptyList();
        }

        return factory.getRootDirectories();
    }

    @Override
    public List<DirectoryBean> prepareToAddCapturingModules(SoftwareSystem system, OperationResult result)
    {
        final List<DirectoryBean> dirs = findAndReadCapturingFiles(system.getDirectoryFile(), result);
        // The beans, possibly an empty list, go to prepareToAddModules from CppExtension, which
        // works relative to the same system.
        return prepareToAddModules(dirs, system);
    }

    private boolean canUpdateCapturingData(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'canUpdateCapturingData' must not be null";

        // True when the workspace has at least one direct CPlusPlusCaptureModule child.
        return !system.getUniqueExistingChild(Workspace.class).getChildren(CPlusPlusCaptureModule.class).isEmpty();
    }

    @Override
    public boolean canUpdateCapturingData(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'canUpdateCapturingData' must not be null";

        // Without a loaded software system the answer is false; otherwise the system-based check
        // decides.
        if (provider.hasSoftwareSystem() && canUpdateCapturingData(provider.getSoftwareSystem()))
        {
            return true;
        }
        return false;
    }

    @Override
    public void updateCapturingData(SoftwareSystem system, OperationResult result)
    {
        assert system != null : "Parameter 'system' of method 'updateCapturingData' must not be null";
        assert result != null : "Parameter 'result' of method 'updateCapturingData' must not be null";
        assert canUpdateCapturingData(system);

        // Nothing in the model changes when no beans are found; the error is already in result.
        final List<DirectoryBean> dirs = findAndReadCapturingFiles(system.getDirectoryFile(), result);

        if (dirs.isEmpty())
        {
            return;
        }

        // This single map is passed to every createSourceFileNodes call in this update instead of
        // being created per root.
        final Map<List<String>, CompilerOptions> optionMap = new HashMap<>();

        final Workspace ws = system.getUniqueExistingChild(Workspace.class);

        final CPlusPlusSystemSettings settings = ws.getUniqueChild(CPlusPlusSystemSettings.class);

        for (final com.landavex.sonargraph.core.model.workspace.Module module : ws.getChildren(CPlusPlusCaptureModule.class, true))
        {
            for (final CppRootDirectoryPath root : module.getChildren(CppRootDirectoryPath.class))
            {
                RootDirectorySettings rootDirSettings = root.getFirstChild(RootDirectorySettings.class);
                List<String> excludedDirs;
                // The system is marked as needing a save for every capture root visited, even when
                // no bean matches it afterwards.
                system.setNeedsSave(true);

                if (rootDirSettings == null)
                {
                    root.addChild(rootDirSettings = new RootDirectorySettings(root));
                    // A root without settings gets new settings and no exclusions.
                    excludedDirs = Collections.emptyList();
                }
                else
                {
                    // Existing settings keep their excluded directories, given by short name, and
                    // pass them on to markAndLockRoot.
                    excludedDirs = rootDirSettings.getChildren(ExcludedDirectoryNode.class).stream()
                            .map(n -> n.getShortName())
                            .collect(Collectors.toList());
                    // Old source file nodes are removed before any bean is tried, so a root that
                    // no bean matches is left with no source files.
                    rootDirSettings.removeChildren(SourceFileNode.class);
                }

                // Only the first bean that matches this root is used
                for (final DirectoryBean beanRoot : dirs)
                {
                    final DirectoryBean rootBean = beanRoot.markAndLockRoot(root.getFile(), excludedDirs);

                    // A null result means this bean does not yield that root, so the next bean is
                    // tried.
                    if (rootBean == null)
                    {
                        continue;
                    }

                    createSourceFileNodes(settings, rootDirSettings, optionMap, rootBean);
                    break;
                }
            }
        }
    }

    /**
     * If the target has ModuleSettings, those are removed and the source's settings, which must
     * exist, are moved to the target. If the target has none, the source keeps its settings. Root
     * settings are moved in both cases.
     */
    public static void moveElements(CPlusPlusModule sourceModule, CPlusPlusModule targetModule)
    {
        final ModuleSettings settings = sourceModule.getUniqueChild(ModuleSettings.class);
        final ModuleSettings targetSettings = targetModule.getUniqueChild(ModuleSettings.class);

        if (targetSettings != null)
        {
            targetSettings.remove();
            assert (settings != null);
            settings.changeParent(targetModule, true);
        }

        moveRootSettings(sourceModule, targetModule);
    }
}
