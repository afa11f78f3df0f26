/*
 * Supplies the Python-specific parts of a module that is built dynamically from a system
 * description. It reports the Python language, the manual Python module type name and a
 * non-standard source root path type. It also adds the Python root directory to the given module.
 * When the description names a virtual environment, that environment is first checked by the
 * validator from the installation's Python settings. A failed check records an error and leaves
 * the module without a root; a passing check may store the interpreter it found on the software
 * system.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.generic.programming.GenericRootDirectory;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.python.controller.settings.PythonSettingsExtension;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonCause;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonVirtualEnvironmentValidator;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonModuleType;

import de.schlichtherle.truezip.file.TFile;

public final class PythonDynamicSystemInfoProvider implements IAdditionalDynamicInfoProvider
{
    @Override
    public Language getLanguage()
    {
        return PythonLanguage.INSTANCE;
    }

    @Override
    public void addAdditionalModuleInfo(final Installation installation, final SoftwareSystem softwareSystem, final DynamicSystemInfo systemInfo,
            final com.landavex.sonargraph.core.model.workspace.Module module, final ModuleInfo moduleInfo, final OperationResult result)
    {
        assert installation != null : "Parameter 'installation' of method 'addAdditionalModuleInfo' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addAdditionalModuleInfo' must not be null";
        assert module != null : "Parameter 'module' of method 'addAdditionalModuleInfo' must not be null";
        assert moduleInfo != null : "Parameter 'moduleInfo' of method 'addAdditionalModuleInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'addAdditionalModuleInfo' must not be null";

        // The root is read here but only used at the end, and it is not null-checked, so a missing
        // Python root fails when the root directory is created.
        final TFile rootDirectory = systemInfo.getPythonRoot();

        final TFile virtualEnv = systemInfo.getPythonVirtualEnvironment();
        if (virtualEnv != null)
        {
            final PythonSettingsExtension settingsExt = installation.getExtension(PythonSettingsExtension.class);
            final IPythonVirtualEnvironmentValidator validator = settingsExt.getPythonVirtualEnvironmentPathValidator();

            // The validator is called with null as its first argument and only the environment
            // path.
            final ValidationResult validation = validator.isValid(null, virtualEnv);
            if (validation.isFailure())
            {
                // Only the first validation error is reported, and returning here skips adding the
                // root directory to the module.
                result.addError(PythonCause.INVALID_VIRTUAL_ENVIRONMENT, validation.getErrors().get(0));
                return;
            }

            // The interpreter file is queried after validation; when it is null, the software
            // system's interpreter setting is left as it was.
            if (validator.getInterpreterFile() != null)
            {
                // The path is stored in normalized absolute form using the shared default worker
                // context.
                settingsExt.setSystemInterpreterPath(DefaultWorkerContext.INSTANCE, softwareSystem,
                        validator.getInterpreterFile().getNormalizedAbsolutePath(), false);
            }
        }

        // add root directory
        module.addChild(new GenericRootDirectory(softwareSystem, module, rootDirectory.getNormalizedAbsoluteFile()));
    }

    @Override
    public String getDynamicModuleType()
    {
        // Dynamically created Python modules are typed as manual modules, identified by that
        // type's standard name.
        return PythonModuleType.PYTHON_MANUAL_MODULE.getStandardName();
    }

    @Override
    public RootPathType getSourceDirectoryRootPathType()
    {
        return RootPathType.NON_STANDARD;
    }
}
