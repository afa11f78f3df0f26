/*
 * Supplies the Java-specific answers used when a software system's modules are built from
 * dynamically supplied module info. addAdditionalModuleInfo walks the module info's non-standard
 * root paths and attaches each as a root directory to the module unless a source root of that name
 * already exists. For roots marked generated, it also adds a wildcard exclude to the workspace
 * issue filter. The remaining methods return fixed values and ignore their arguments: manual
 * dependencies, empty extra dependency data, the dynamic-build module type, standard compile roots
 * and non-standard source roots.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.filter.IssueFilter;
import com.landavex.sonargraph.core.model.filter.WildcardPatternExclude;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

public final class JavaDynamicInfoProvider implements IAdditionalDynamicInfoProvider
{
    public JavaDynamicInfoProvider()
    {
    }

    @Override
    public Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    @Override
    public void addAdditionalModuleInfo(final Installation installation, final SoftwareSystem softwareSystem, final Module module,
            final ModuleInfo moduleInfo, final OperationResultWithOutcome<SoftwareSystem> result)
    {
        assert installation != null : "Parameter 'installation' of method 'addAdditionalModuleInfo' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addAdditionalModuleInfo' must not be null";
        assert module != null : "Parameter 'module' of method 'addAdditionalModuleInfo' must not be null";
        assert moduleInfo != null : "Parameter 'moduleInfo' of method 'addAdditionalModuleInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'addAdditionalModuleInfo' must not be null";
        assert module != null && module instanceof JavaModule : "Unexpected class in method 'addAdditionalModuleInfo': " + module;

        // The system's base directory is the base passed to FileUtility.getAbsolutePath for every
        // root path string below.
        final TFile systemFile = softwareSystem.getUniqueExistingChild(Files.class).getBaseDirectory().getFile();

        //Add source paths as non-standard root paths; generated ones are excluded via the issue filter
        for (final RootPathInfo nextRootPath : moduleInfo.getNonStandardRootPaths())
        {
            final TFile path = FileUtility.getAbsolutePath(systemFile, nextRootPath.getPath());
            // The root object is built before the duplicate check. It is only attached to the
            // module when no matching child exists.
            final RootDirectoryPath root = module.createNonStandardRootDirectoryPath(softwareSystem, module, path);

            // The match uses the raw path string from the module info as the name filter, not the
            // absolute path computed above. Detection therefore depends on existing source roots
            // being named by that same string.
            if (module.getFirstChild(new NameFilter(nextRootPath.getPath()), JavaSourceRootDirectoryPath.class) == null)
            {
                module.addChild(root);

                // This sits inside the duplicate check, so a root that is skipped as already
                // present adds no exclude either.
                if (nextRootPath.isGenerated())
                {
                    // The root's workspace filter name becomes the wildcard pattern. That pattern
                    // is added as an exclude on the single workspace's issue filter, so issues
                    // under generated sources are filtered out.
                    final String wsFilter = root.getWorkspaceFilterName();
                    final IssueFilter issueFilter = softwareSystem.getUniqueExistingChild(Workspace.class).getIssueFilter();

                    final WildcardPatternExclude wildcardPatternExclude = new WildcardPatternExclude(issueFilter, wsFilter);
                    issueFilter.addChild(wildcardPatternExclude);
                }
            }
        }
    }

    @Override
    public WorkspaceDependency.IWorkspaceDependencyType getWorkspaceDependencyType(String moduleType)
    {
        // moduleType is ignored, so every dynamic module dependency is reported as a manual
        // dependency.
        final WorkspaceDependency.IWorkspaceDependencyType type = JavaWorkspaceDependency.DependencyType.MANUAL_DEPENDENCY;
        return type;
    }

    @Override
    public WorkspaceDependency.AdditionalDependencyData getAdditionalDependencyData(final ModuleInfo nextDependency,
            final WorkspaceDependency.IWorkspaceDependencyType workspaceDependencyType)
    {
        // Both arguments are ignored, and each call returns a fresh, empty data object.
        return new WorkspaceDependency.AdditionalDependencyData();
    }

    @Override
    public String getDynamicModuleType()
    {
        return JavaModule.JavaModuleType.DYNAMIC_BUILD.getStandardName();
    }

    @Override
    public RootPathType getCompileDirectoryRootPathType()
    {
        // Compile directories are standard roots, while source directories, below, are
        // non-standard. This is why addAdditionalModuleInfo only handles the non-standard list.
        return RootPathType.STANDARD;
    }

    @Override
    public RootPathType getSourceDirectoryRootPathType()
    {
        return RootPathType.NON_STANDARD;
    }
}
