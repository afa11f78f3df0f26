/*
 * Supplies the Python-specific part of building modules from dynamic system info. It reports the
 * Python language, the module type name to use, and that source roots are non-standard. For each
 * module it optionally validates the virtual environment named in the system info, and stops with
 * an error if that check fails. Otherwise it passes any interpreter the validator found into the
 * installation's Python settings and then adds the Python root as a root-directory child of the
 * module.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.generic.programming.GenericRootDirectory;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.python.controller.settings.PythonInstallationExtension;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonCause;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguageDefinition;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonVirtualEnvironmentValidator;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonModuleType;

import de.schlichtherle.truezip.file.TFile;

public final class PythonDynamicInfoProvider implements IAdditionalDynamicInfoProvider
{
    @Override
    public Language getLanguage()
    {
        return PythonLanguageDefinition.LANGUAGE;
    }

    @Override
    public void addAdditionalModuleInfo(final Installation installation, final SoftwareSystem softwareSystem, final Module module,
            final ModuleInfo moduleInfo, final DynamicSystemInfo systemInfo, final OperationResultWithOutcome<SoftwareSystem> result)
    {
        final TFile rootDirectory = systemInfo.getPythonRoot();
        final TFile virtualEnv = systemInfo.getPythonVirtualEnvironment();

        // Without a virtual environment, validation and interpreter setup are skipped and only the
        // root directory is added.
        if (virtualEnv != null)
        {
            final PythonInstallationExtension settingsExt = (PythonInstallationExtension) installation.getExtension(PythonInstallationExtension.class);
            final IPythonVirtualEnvironmentValidator validator = settingsExt.getPythonVirtualEnvironmentPathValidator();
            final ValidationResult validation = validator.isValid(null, virtualEnv);
            if (validation.isFailure())
            {
                // Only the first validation error is reported, and returning here leaves the
                // module without a root directory.
                result.addError(PythonCause.INVALID_VIRTUAL_ENVIRONMENT, validation.getErrors().get(0));
                return;
            }
            // The interpreter file is read from the validator after isValid has run on it just
            // above, so these two calls must stay in this order.
            if (validator.getInterpreterFile() != null)
            {
                settingsExt.setPythonInterpreter(DefaultWorkerContext.INSTANCE, softwareSystem, validator.getInterpreterFile().getNormalizedAbsolutePath(), false);
            }
        }

        // The system info must supply a Python root, since it is used here without a null check;
        // its normalized absolute form becomes the module's root directory.
        module.addChild(new GenericRootDirectory(softwareSystem, module, rootDirectory.getNormalizedAbsoluteFile()));
    }

    @Override
    public String getDynamicModuleType()
    {
        return PythonModuleType.PYTHON_MANUAL_MODULE.getStandardName();
    }

    @Override
    public RootPathType getSourceDirectoryRootPathType()
    {
        return RootPathType.NON_STANDARD;
    }
}
