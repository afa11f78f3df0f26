/*
 * Finds capture files named h2m-capture.txt below a root directory, parses them into compilation
 * entries and returns the resulting directory beans, either for adding new capture modules or for
 * refreshing existing ones. findAndReadCapturingFiles is the shared entry point. A directory scan
 * collects matching files through a consumer, every file is parsed into one common factory, and an
 * empty factory yields an empty list plus an error. updateCapturingData then walks each root of
 * each capture module. It keeps the root's excluded directories, drops its old source file nodes
 * and rebuilds them from the first bean that claims the root.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.file.DirectoryScanner;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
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

public final class CapturingDataExtension extends CPlusPlusExtension implements ICaptureExtension
{
    public static final String CAPTURING_FILE_NAME = "h2m-capture.txt";
    public static final String CAPTURING_REL_FILE_NAME = "h2m-capture-rel.txt";

    /**
     * Collects every file whose name exactly equals CAPTURING_FILE_NAME, case-sensitively, so
     * CAPTURING_REL_FILE_NAME is never picked up. The list is filled inside accepts and read by
     * findAndReadCapturingFiles once scan returns, which is why consume is empty.
     */
    private static class CapturingFileConsumer implements DirectoryScanner.IFileConsumer
    {
        private final List<TFile> foundFiles = new ArrayList<>();

        @Override
        public IFileType accepts(TFile file)
        {
            if (file.getName().equals(CapturingDataExtension.CAPTURING_FILE_NAME))
            {
                foundFiles.add(file);
                return new CapturingDataFile.CapturingFileType();
            }
            else
            {
                // Every other file is rejected by returning no file type.
                return null;
            }
        }

        @Override
        public void consume(TFile rootPathBeingScanned, TFile file, IFileType fileType)
        {
        }

        @Override
        public boolean continueScanning(TFile rootPathBeingScanned, TFile path)
        {
            // Directories whose name starts with a dot, such as ".git", are not descended into.
            return !path.getName().startsWith(".");
        }
    }

    private void reportMissingCapturingFiles(OperationResult result)
    {
        // The error is added only while the result is still successful, so a parse error already
        // recorded is not followed by a second "not found" error.
        if (result.isSuccess())
        {
            result.addError(CppCauses.COULD_NOT_FIND_ANY_CAPTURING_FILES, "Could not find any files named '" + CAPTURING_FILE_NAME + "'.");
        }
    }

    @Override
    public List<DirectoryBean> findAndReadCapturingFiles(TFile rootDir, OperationResult result)
    {
        final DirectoryScanner scanner = new DirectoryScanner(Collections.emptyList(), false);
        final CapturingFileConsumer consumer = new CapturingFileConsumer();
        scanner.scan(rootDir, consumer);

        // One factory is shared by all found files, so entries from several capture files end up
        // in one merged bean list.
        final CompilationEntryFactory factory = new CompilationEntryFactory();
        for (final TFile file : consumer.foundFiles)
        {
            final CaptureFileData data = new CaptureFileData(file);
            data.parseCaptureFile(result, factory);
        }

        // Empty both when no capture file was found and when the files that were found produced no
        // entries.
        if (factory.isEmpty())
        {
            reportMissingCapturingFiles(result);
            return Collections.emptyList();
        }

        return factory.getDirectoryBeans();
    }

    @Override
    public List<DirectoryBean> prepareToAddCapturingModules(SoftwareSystem system, OperationResult result)
    {
        final List<DirectoryBean> dirs = findAndReadCapturingFiles(system.getDirectoryFile(), result);
        return excludeRootDirectories(dirs, system);
    }

    private boolean hasCapturingModules(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'canUpdateCapturingData' must not be null";

        return !system.getUniqueExistingChild(Workspace.class).getChildren(CPlusPlusCaptureModule.class).isEmpty();
    }

    @Override
    public boolean canUpdateCapturingData(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'canUpdateCapturingData' must not be null";

        // True only when a system is loaded and its workspace holds at least one
        // CPlusPlusCaptureModule.
        if (provider.hasSoftwareSystem() && hasCapturingModules(provider.getSoftwareSystem()))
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
        // Callers are expected to have checked canUpdateCapturingData first.
        assert hasCapturingModules(system);

        final List<DirectoryBean> dirs = findAndReadCapturingFiles(system.getDirectoryFile(), result);
        // With no capture data the modules are left unchanged; the reason is already in result.
        if (dirs.isEmpty())
        {
            return;
        }

        // Shared across all roots of all modules and handed to every addSourceFileNodes call,
        // keyed by an option list.
        final Map<List<String>, CompilerOptions> optionMap = new HashMap<>();

        final Workspace ws = system.getUniqueExistingChild(Workspace.class);
        final CPlusPlusSystemSettings settings = ws.getUniqueChild(CPlusPlusSystemSettings.class);
        for (final Module module : ws.getChildren(CPlusPlusCaptureModule.class, true))
        {
            for (final CppRootDirectoryPath root : module.getChildren(CppRootDirectoryPath.class))
            {
                RootDirectorySettings rootDirSettings = root.getFirstChild(RootDirectorySettings.class);

                // The system is marked as needing a save for every root visited, even when no bean
                // ends up matching it.
                system.setNeedsSave(true);

                List<String> excludedDirs;
                // A root without settings gets new, empty settings and no exclusions. For an
                // existing one, the short names of its ExcludedDirectoryNode children are passed
                // to markAndLockRoot and its old SourceFileNode children are removed before they
                // are rebuilt.
                if (rootDirSettings == null)
                {
                    root.addChild((rootDirSettings = new RootDirectorySettings(root)));
                    excludedDirs = Collections.emptyList();
                }
                else
                {
                    excludedDirs = rootDirSettings.getChildren(ExcludedDirectoryNode.class).stream().map(n -> n.getShortName())
                            .collect(Collectors.toList());
                    rootDirSettings.removeChildren(SourceFileNode.class);
                }

                // Only the first directory bean that matches the root is used
                for (final DirectoryBean beanRoot : dirs)
                {
                    DirectoryBean rootBean;
                    // A non-null return means this bean claimed the root with the given
                    // exclusions; the returned bean, not beanRoot, supplies the source file nodes.
                    if ((rootBean = beanRoot.markAndLockRoot(root.getFile(), excludedDirs)) != null)
                    {
                        addSourceFileNodes(settings, rootDirSettings, optionMap, rootBean);
                        break;
                    }
                }
            }
        }
    }

    /**
     * If the target has ModuleSettings, they are removed and the source's ModuleSettings are moved
     * under the target, so the source must have them in that case. If the target has none, the
     * source's settings stay where they are. Root settings are moved by moveRootSettings in both
     * cases.
     */
    public static void mergeModuleSettings(CPlusPlusModule sourceModule, CPlusPlusModule targetModule)
    {
        final ModuleSettings settings = sourceModule.getUniqueChild(ModuleSettings.class);
        final ModuleSettings targetSettings = targetModule.getUniqueChild(ModuleSettings.class);
        if (targetSettings != null)
        {
            targetSettings.remove();
            assert settings != null;
            settings.changeParent(targetModule, true);
        }
        CPlusPlusExtension.moveRootSettings(sourceModule, targetModule);
    }
}
