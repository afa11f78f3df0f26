/*
 * Provides helpers for C++ extension subclasses that build module settings from scanned directory
 * trees. A module signature is a SHA hex hash of the installation's active compiler definition
 * name. Source files of a DirectoryBean become SourceFileNode children of root directory settings,
 * and all files with an equal option list share one CompilerOptions node. Module roots in the
 * workspace are matched against scanned DirectoryBean trees so that matched directories are not
 * added again. Root directory settings can be moved between two modules by matching roots by name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SignatureElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignature;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.HashSupport;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ExcludedDirectoryNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class CppExtension extends Extension
{
    /**
     * Reads the unique C++ installation settings child and returns its active compiler definition,
     * which may be null; callers must handle that case.
     */
    protected static InstCompilerDefinition getActiveCompilerDefinition(final Installation installation)
    {
        assert installation != null : "Parameter 'installation' of method 'getActiveCompilerDefinition' must not be null";

        final CPlusPlusInstallationSettings instSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        assert instSettings != null : "C++ installation settings must not be null";
        return instSettings.getActiveCompilerDefinition();
    }

    /**
     * The signature depends only on the active compiler definition name, not on the module's
     * files. Two modules under the same active definition get equal hashes, and a missing
     * definition hashes a fixed text instead.
     */
    public static SignatureElement createSimpleSignatureElement(final Installation installation, final CPlusPlusModule module)
    {
        final InstCompilerDefinition activeCompilerDefinition = getActiveCompilerDefinition(installation);
        final StringBuilder sb = new StringBuilder();
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        if (activeCompilerDefinition != null)
        {
            sb.append(activeCompilerDefinition.getName());
        }
        else
        {
            sb.append("No active compiler definition");
        }
        return new ModuleSettingsSignature(moduleSettings, HashSupport.SHA.getHexString(sb.toString()));
    }

    /**
     * The caller-supplied optionMap is a cache keyed by the option list. Because List equality is
     * order-sensitive, ["-DX","-O2"] and ["-O2","-DX"] produce two separate CompilerOptions nodes,
     * while repeated equal lists reuse one node.
     */
    protected void createSourceFileNodes(final CPlusPlusSystemSettings systemSettings, final RootDirectorySettings settings,
            final Map<List<String>, CompilerOptions> optionMap, final DirectoryBean rootDirBean)
    {
        for (final SourceFileBean sourceBean : rootDirBean.getAllSourceFiles())
        {
            final List<String> options = sourceBean.getOptions();
            CompilerOptions co = optionMap.get(options);
            // A new options node is added to the system settings and cached before use, so later
            // files with the same list reuse it.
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
            // Source paths are stored relative to the bean's directory, not as absolute paths.
            final String relativePath = FileUtility.calculateRelativePath(sourceBean.getFile(), rootDirBean.getDirectory());
            final SourceFileNode sn = new SourceFileNode(settings, relativePath, co);
            settings.addChild(sn);
        }
    }

    /**
     * Each module root is tried against the scanned top-level beans in order, and the first bean
     * for which markAndLockRoot returns non-null claims that root. The method returns the beans
     * still to be turned into modules.
     */
    protected List<DirectoryBean> prepareToAddModules(final List<DirectoryBean> dirs, final SoftwareSystem system)
    {
        DirectoryBean rootBean;
        final List<DirectoryBean> toBeRemoved = new ArrayList<>();
        final Workspace workspace = system.getUniqueExistingChild(Workspace.class);
        for (final CPlusPlusModule module : workspace.getChildren(CPlusPlusModule.class))
        {
            nextRoot: for (final CppRootDirectoryPath root : module.getChildren(CppRootDirectoryPath.class))
            {
                final RootDirectorySettings rootDirSettings = root.getFirstChild(RootDirectorySettings.class);
                final List<String> excludedDirs;
                // A root without settings has no excluded directories.
                if (rootDirSettings == null)
                {
                    excludedDirs = Collections.emptyList();
                }
                else
                {
                    excludedDirs = rootDirSettings.getChildren(ExcludedDirectoryNode.class).stream().map(n -> n.getShortName()).collect(Collectors.toList());
                }
                for (final DirectoryBean beanRoot : dirs)
                {
                    rootBean = beanRoot.markAndLockRoot(root.getFile(), excludedDirs);
                    if (rootBean == null)
                    {
                        continue;
                    }
                    // When the match is the top-level bean itself, it is dropped from the result.
                    // When the match is nested inside it, only that sub-bean is detached from its
                    // tree.
                    if (rootBean == beanRoot)
                    {
                        toBeRemoved.add(rootBean);
                    }
                    else
                    {
                        rootBean.remove();
                    }
                    // Jumps to the next root so one module root claims at most one bean.
                    continue nextRoot;
                }
            }
        }
        // Returns the caller's list unchanged if nothing matched at top level. Otherwise it
        // returns a filtered copy, so the input list is never modified.
        if (!toBeRemoved.isEmpty())
        {
            final List<DirectoryBean> toBeUsed = new ArrayList<>(dirs);
            toBeUsed.removeAll(toBeRemoved);
            return toBeUsed;
        }
        return dirs;
    }

    /**
     * For every source root that has settings, the settings are moved onto the target root with
     * the same name.
     */
    static void moveRootSettings(final CPlusPlusModule sourceModule, final CPlusPlusModule targetModule)
    {
        assert sourceModule != null : "Parameter 'sourceModule' of method 'moveRootSettings' must not be null";
        assert targetModule != null : "Parameter 'targetModule' of method 'moveRootSettings' must not be null";

        for (final CppRootDirectoryPath root : sourceModule.getChildren(CppRootDirectoryPath.class))
        {
            final RootDirectorySettings rootSettings = root.getUniqueChild(RootDirectorySettings.class);
            if (rootSettings == null)
            {
                continue;
            }

            final RootDirectoryPath targetRootPath = targetModule.getFirstChild(c -> {
                return c.getName().equals(root.getName());
            }, CppRootDirectoryPath.class);
            // The target module is expected to have a root with each source root's name.
            assert targetRootPath != null : "'targetRootPath' of method 'moveRootSettings' must not be null";
            final RootDirectorySettings targetRootSettings = targetRootPath.getUniqueChild(RootDirectorySettings.class);
            // Any existing settings on the target are removed first, so the target root keeps a
            // single settings child after the move.
            if (targetRootSettings != null)
            {
                targetRootSettings.remove();
            }
            rootSettings.changeParent(targetRootPath, true);
        }
    }
}
