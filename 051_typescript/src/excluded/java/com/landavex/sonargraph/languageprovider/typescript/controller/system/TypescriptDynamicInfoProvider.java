/*
 * Supplies the TypeScript-specific part of building a software system from dynamic system info.
 * For each module it validates the tsconfig path named in the system info and adds the module's
 * single non-standard root path as a root directory. On the first call for a workspace it also
 * creates the TypeScript system settings holding the validated config file. Later calls for the
 * same workspace leave those settings unchanged, so the registered config file comes from the
 * first module handled.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system;

import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.generic.programming.GenericRootDirectory;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguageHolder;
import com.landavex.sonargraph.languageprovider.typescript.model.settings.TypescriptConfigFile;
import com.landavex.sonargraph.languageprovider.typescript.model.settings.TypescriptSystemSettings;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptModule;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptModuleType;

import de.schlichtherle.truezip.file.TFile;

public final class TypescriptDynamicInfoProvider implements IAdditionalDynamicInfoProvider
{
    /**
     * Package-private, so only code in this package can create the provider.
     */
    TypescriptDynamicInfoProvider()
    {
    }

    @Override
    public Language getLanguage()
    {
        return TypescriptLanguageHolder.LANGUAGE;
    }

    @Override
    public void addAdditionalModuleInfo(Installation installation, SoftwareSystem softwareSystem,
            com.landavex.sonargraph.core.model.workspace.Module module, ModuleInfo moduleInfo, DynamicSystemInfo systemInfo,
            OperationResultWithOutcome<SoftwareSystem> result)
    {
        assert installation != null : "Parameter 'installation' of method 'addAdditionalModuleInfo' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addAdditionalModuleInfo' must not be null";
        assert module != null : "Parameter 'module' of method 'addAdditionalModuleInfo' must not be null";
        assert moduleInfo != null : "Parameter 'moduleInfo' of method 'addAdditionalModuleInfo' must not be null";
        assert systemInfo != null : "Parameter 'systemInfo' of method 'addAdditionalModuleInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'addAdditionalModuleInfo' must not be null";
        assert module instanceof TypescriptModule : "Unexpected class in method 'addAdditionalModuleInfo': " + module;
        // Precondition: exactly one non-standard root path per module, because only index 0 is
        // read below.
        assert moduleInfo.getNonStandardRootPaths().size() == 1;

        // Validation runs before anything is added to the model and receives the operation result.
        // The file it returns, not the raw path, is what the settings keep.
        final TFile tsConfigFile = TypescriptConfigPathValidator.validate(result, new TFile(systemInfo.getTsConfigFile()));
        module.addChild(new GenericRootDirectory(softwareSystem, module, new TFile(moduleInfo.getNonStandardRootPaths().get(0).getPath())));

        // The parent lookup result is used without a null check, so the module must already sit
        // under a Workspace.
        Workspace ws = module.getParent(Workspace.class);
        // The settings child is added once to the workspace that owns the module.
        if (ws.getUniqueChild(TypescriptSystemSettings.class) == null)
        {
            TypescriptSystemSettings settings = new TypescriptSystemSettings(ws);
            ws.addChild(settings);
            // This registers the tsconfig path returned by validation.
            settings.addChild(new TypescriptConfigFile(settings, tsConfigFile));
        }

    }

    @Override
    public String getDynamicModuleType()
    {
        // The standard name of the TypeScript module type is the identifier that dynamic module
        // info is matched against.
        return TypescriptModuleType.TYPESCRIPT_MODULE.getStandardName();
    }

    @Override
    public RootPathType getSourceDirectoryRootPathType()
    {
        // Source directories arrive as non-standard root paths, which is why
        // addAdditionalModuleInfo reads getNonStandardRootPaths.
        return RootPathType.NON_STANDARD;
    }
}
