/*
 * Adds TypeScript details to a module being built from dynamic system info. It reads the source
 * root from the tsconfig file named in the system info and attaches it to the module as a generic
 * root directory. It also gives the workspace a TypeScript settings element holding that config
 * file, if the workspace has none yet. It reports TypeScript as its language, the standard
 * TypeScript module type name, and non-standard root paths for source directories.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.generic.programming.GenericRootDirectory;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.languageprovider.typescript.model.settings.TypescriptConfigFile;
import com.landavex.sonargraph.languageprovider.typescript.model.settings.TypescriptSystemSettings;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptModule;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptModuleType;

import de.schlichtherle.truezip.file.TFile;

public final class TypescriptDynamicSystemInfoProvider implements IAdditionalDynamicInfoProvider
{
    TypescriptDynamicSystemInfoProvider()
    {
    }

    @Override
    public Language getLanguage()
    {
        return TypescriptLanguage.INSTANCE;
    }

    @Override
    public void addAdditionalModuleInfo(final Installation installation, final SoftwareSystem softwareSystem, final DynamicSystemInfo systemInfo,
            final Module module, final ModuleInfo moduleInfo, final OperationResult result)
    {
        assert installation != null : "Parameter 'installation' of method 'addAdditionalModuleInfo' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addAdditionalModuleInfo' must not be null";
        assert module != null : "Parameter 'module' of method 'addAdditionalModuleInfo' must not be null";
        assert moduleInfo != null : "Parameter 'moduleInfo' of method 'addAdditionalModuleInfo' must not be null";
        assert systemInfo != null : "Parameter 'systemInfo' of method 'addAdditionalModuleInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'addAdditionalModuleInfo' must not be null";

        assert module instanceof TypescriptModule : "Unexpected class in method 'addAdditionalModuleInfo': " + module;

        assert moduleInfo.getNonStandardRootPaths().size() == 1; // must be exactly 1 at this point

        // The root directory comes from the tsconfig file named in systemInfo rather than from
        // moduleInfo's root path; result is passed on so the helper can report into it.
        final TFile rootPath = TsConfigFileHelper.extractRootDirectorFromTsConfig(result, new TFile(systemInfo.getTsConfigFile()));
        module.addChild(new GenericRootDirectory(softwareSystem, module, rootPath));

        // The settings element is created once per workspace and added to it.
        final Workspace ws = module.getParent(Workspace.class);
        // Only the first module handled in a workspace records its tsconfig file here; later
        // modules find the settings present and add nothing to it.
        if (ws.getUniqueChild(TypescriptSystemSettings.class) == null)
        {
            final TypescriptSystemSettings settings = new TypescriptSystemSettings(ws);
            ws.addChild(settings);
            // The config file becomes a child of the settings just added to the workspace.
            settings.addChild(new TypescriptConfigFile(settings, new TFile(systemInfo.getTsConfigFile())));
        }
    }

    @Override
    public String getDynamicModuleType()
    {
        return TypescriptModuleType.TYPESCRIPT_MODULE.getStandardName();
    }

    /**
     * Non-standard matches the single non-standard root path asserted when module info is added.
     */
    @Override
    public RootPathType getSourceDirectoryRootPathType()
    {
        return RootPathType.NON_STANDARD;
    }
}
