/*
 * Shared helpers for C++ extensions, all working on the module and settings tree of a software
 * system. createModuleSettingsSignature hashes the installation's active compiler definition into
 * a module settings signature. addSourceFileNodes turns the scanned source files of one root
 * directory bean into settings nodes; it shares CompilerOptions nodes through a map the caller
 * owns. excludeRootDirectories drops the scanned directories that existing module roots already
 * claim. moveRootSettings moves root directory settings from one module to another by matching
 * root names.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.HashSupport;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SignatureElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignature;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.core.model.workspace.Workspace;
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

public abstract class CPlusPlusExtension extends Extension
{
    /**
     * Reads the active compiler definition from the installation's unique C++ installation
     * settings child; the result may be null, which createModuleSettingsSignature handles.
     */
    protected static InstCompilerDefinition getActiveCompilerDefinition(Installation installation)
    {
        assert installation != null : "Parameter 'installation' of method 'getActiveCompilerDefinition' must not be null";
        final CPlusPlusInstallationSettings instSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        assert instSettings != null : "C++ installation settings must not be null";
        return instSettings.getActiveCompilerDefinition();
    }

    /**
     * The hashed text holds only the active compiler's name, so every module gets the same hash
     * for a given installation, and switching the active compiler changes all of them; when none
     * is active a fixed text is hashed instead.
     */
    public static SignatureElement createModuleSettingsSignature(Installation installation, CPlusPlusModule module)
    {
        InstCompilerDefinition activeCompilerDefinition = getActiveCompilerDefinition(installation);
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
     * Each source file gets a SourceFileNode under the given root settings, pointing at a
     * CompilerOptions node that is shared by all files with the same option list, across every
     * call that passes the same optionMap.
     */
    protected void addSourceFileNodes(CPlusPlusSystemSettings systemSettings, RootDirectorySettings settings,
            Map<List<String>, CompilerOptions> optionMap, DirectoryBean rootDirBean)
    {
        final List<SourceFileBean> sourceFiles = rootDirBean.getAllSourceFiles();
        for (SourceFileBean sourceBean : sourceFiles)
        {
            final List<String> options = sourceBean.getOptions();
            // The key is the whole option list, so equal options in a different order give a
            // separate CompilerOptions node.
            CompilerOptions co = optionMap.get(options);
            if (co == null)
            {
                // A new option set is created and attached to the system settings only once per
                // distinct list; every such node is named "Options".
                co = new CompilerOptions(systemSettings, "Options");
                systemSettings.addChild(co);
                for (final String opt : options)
                {
                    co.addOption(opt);
                }
                optionMap.put(options, co);
            }
            // The stored path is relative to the root bean's directory, not absolute.
            final String relativePath = FileUtility.calculateRelativePath(sourceBean.getFile(), rootDirBean.getDirectory());
            final SourceFileNode sn = new SourceFileNode(settings, relativePath, co);
            settings.addChild(sn);
        }
    }

    /**
     * For every C++ module root in the workspace, finds the first bean in dirs that
     * markAndLockRoot accepts. If the root is the bean itself, that bean is left out of the
     * result; if it is a bean nested below it, that bean is removed from its tree. Beans that no
     * root claims are returned unchanged.
     */
    protected List<DirectoryBean> excludeRootDirectories(List<DirectoryBean> dirs, SoftwareSystem system)
    {
        final List<DirectoryBean> toBeRemoved = new ArrayList<>();

        final Workspace workspace = system.getUniqueExistingChild(Workspace.class);

        for (final CPlusPlusModule module : workspace.getChildren(CPlusPlusModule.class))
        {
            for (final CppRootDirectoryPath root : module.getChildren(CppRootDirectoryPath.class))
            {
                final RootDirectorySettings rootDirSettings = root.getFirstChild(RootDirectorySettings.class);
                List<String> excludedDirs;
                if (rootDirSettings == null)
                {
                    // A root without settings excludes no subdirectories.
                    excludedDirs = Collections.emptyList();
                }
                else
                {
                    // Excluded directories are passed on by short name only.
                    excludedDirs = rootDirSettings.getChildren(ExcludedDirectoryNode.class).stream().map(n -> n.getShortName())
                            .collect(Collectors.toList());
                }

                for (final DirectoryBean beanRoot : dirs)
                {
                    // A null result means this bean yields nothing for the root, so the next bean
                    // is tried.
                    final DirectoryBean rootBean = beanRoot.markAndLockRoot(root.getFile(), excludedDirs);
                    if (rootBean == null)
                    {
                        continue;
                    }
                    if (rootBean == beanRoot)
                    {
                        toBeRemoved.add(rootBean);
                    }
                    else
                    {
                        rootBean.remove();
                    }
                    // Each root is matched to at most one bean.
                    break;
                }
            }
        }
        if (!toBeRemoved.isEmpty())
        {
            // The list is copied before removal so the list passed in is not changed.
            dirs = new ArrayList<>(dirs);
            dirs.removeAll(toBeRemoved);
        }
        return dirs;
    }

    /**
     * For every source root that has settings, the target root with the same name takes them over,
     * and any settings it already had are removed first. The target module must have a matching
     * root for each such name, as the assertion requires.
     */
    static void moveRootSettings(CPlusPlusModule sourceModule, CPlusPlusModule targetModule)
    {
        assert sourceModule != null : "Parameter 'sourceModule' of method 'moveRootSettings' must not be null";
        assert targetModule != null : "Parameter 'targetModule' of method 'moveRootSettings' must not be null";

        for (final CppRootDirectoryPath root : sourceModule.getChildren(CppRootDirectoryPath.class))
        {
            final RootDirectorySettings rootSettings = root.getUniqueChild(RootDirectorySettings.class);
            if (rootSettings != null)
            {
                final RootDirectoryPath targetRootPath = targetModule.getFirstChild(c -> c.getName().equals(root.getName()), CppRootDirectoryPath.class);
                assert targetRootPath != null : "'targetRootPath' of method 'moveRootSettings' must not be null";

                final RootDirectorySettings targetRootSettings = targetRootPath.getUniqueChild(RootDirectorySettings.class);
                if (targetRootSettings != null)
                {
                    //Replace existing settings of the target root
                    targetRootSettings.remove();
                }
                rootSettings.changeParent(targetRootPath, true);
            }
        }
    }
}
