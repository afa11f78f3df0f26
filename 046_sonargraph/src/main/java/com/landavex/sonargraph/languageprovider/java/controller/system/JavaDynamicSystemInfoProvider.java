/*
 * Supplies the Java-specific parts when a software system is built from dynamic system info. For
 * each module it turns the non-standard root paths into Java root directories. Generated roots are
 * excluded from issues through a wildcard pattern in the workspace issue filter. The remaining
 * methods return fixed answers: manual workspace dependencies, empty additional dependency data,
 * the dynamic-build module type, standard compile directories and non-standard source directories.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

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
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

public final class JavaDynamicSystemInfoProvider implements IAdditionalDynamicInfoProvider
{

    @Override
    public Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    @Override
    public void addAdditionalModuleInfo(Installation installation, SoftwareSystem softwareSystem, DynamicSystemInfo systemInfo,
            com.landavex.sonargraph.core.model.workspace.Module module, ModuleInfo moduleInfo, OperationResult result)
    {
        assert installation != null : "Parameter 'installation' of method 'addAdditionalModuleInfo' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addAdditionalModuleInfo' must not be null";
        assert module != null : "Parameter 'module' of method 'addAdditionalModuleInfo' must not be null";
        assert moduleInfo != null : "Parameter 'moduleInfo' of method 'addAdditionalModuleInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'addAdditionalModuleInfo' must not be null";

        // Only Java modules are expected. The assert enforces this only when assertions are
        // enabled.
        assert module != null && module instanceof JavaModule : "Unexpected class in method 'addAdditionalModuleInfo': " + module;

        // Root paths in the module info are resolved against the base directory from the system's
        // unique Files child, which must exist.
        final TFile baseDir = softwareSystem.getUniqueExistingChild(Files.class).getBaseDirectory().getFile();
        // Only the non-standard root paths are handled here.
        for (RootPathInfo nextRootPath : moduleInfo.getNonStandardRootPaths())
        {
            final TFile path = FileUtility.getAbsolutePath(baseDir, nextRootPath.getPath());
            // The root directory object is created before the duplicate check below, so it is
            // built even when it is then discarded.
            final RootDirectoryPath sourceRootDirectory = module.createNonStandardRootDirectoryPath(softwareSystem, module, path);
            // A Java source root whose name equals the path string as given counts as a duplicate.
            // In that case nothing is added and no issue filter is created.
            if (module.getFirstChild(new NameFilter(nextRootPath.getPath()), JavaSourceRootDirectoryPath.class) == null)
            {
                module.addChild(sourceRootDirectory);
                // Generated roots, such as code produced by build tools, get an exclude pattern
                // built from the root's workspace filter name. This pattern is added to the
                // workspace issue filter, so issues in that code are suppressed.
                if (nextRootPath.isGenerated())
                {
                    final String wsFilter = sourceRootDirectory.getWorkspaceFilterName();
                    // The issue filter comes from the system's unique Workspace child, which must
                    // exist.
                    final IssueFilter filter = softwareSystem.getUniqueExistingChild(Workspace.class).getIssueFilter();
                    final WildcardPatternExclude wildcardPatternExclude = new WildcardPatternExclude(filter, wsFilter);
                    filter.addChild(wildcardPatternExclude);
                }
            }
        }
    }

    /**
     * The module type is ignored: every dynamically created Java dependency is a manual
     * dependency.
     */
    @Override
    public WorkspaceDependency.IWorkspaceDependencyType getWorkspaceDependencyType(String moduleType)
    {
        return JavaWorkspaceDependency.DependencyType.MANUAL_DEPENDENCY;
    }

    /**
     * Both parameters are ignored, and each call returns a fresh, empty data object.
     */
    @Override
    public WorkspaceDependency.AdditionalDependencyData getAdditionalDependencyData(ModuleInfo nextDependency,
            WorkspaceDependency.IWorkspaceDependencyType workspaceDependencyType)
    {
        return new WorkspaceDependency.AdditionalDependencyData();
    }

    /**
     * Dynamic modules are tagged with the standard name of the DYNAMIC_BUILD Java module type.
     */
    @Override
    public String getDynamicModuleType()
    {
        return JavaModule.JavaModuleType.DYNAMIC_BUILD.getStandardName();
    }

    /**
     * Compile directories count as standard root paths, while source directories (next method) are
     * non-standard and so go through addAdditionalModuleInfo.
     */
    @Override
    public RootPathType getCompileDirectoryRootPathType()
    {
        return RootPathType.STANDARD;
    }

    @Override
    public RootPathType getSourceDirectoryRootPathType()
    {
        return RootPathType.NON_STANDARD;
    }
}
