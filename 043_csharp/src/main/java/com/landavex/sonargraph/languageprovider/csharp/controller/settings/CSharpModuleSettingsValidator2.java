/*
 * Adds a check of the module's C# project file on top of the inherited C# module settings
 * validation. After the base checks run, it requires a project file child, then requires that the
 * file exists, and then that it is readable, adding one error to the shared result for the first
 * condition that fails. When addIssues is true, the same message is also attached to the module
 * settings element as an issue: a missing-file issue when no project file child exists, and a
 * not-accessible issue for the other two cases.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFileMissingIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFileNotAccessibleIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;

public class CSharpModuleSettingsValidator2 extends CSharpModuleSettingsValidator
{
    public CSharpModuleSettingsValidator2(final SystemAssemblyLocator assemblyLocator, final ModuleSettings moduleSettings,
            final InstallationProfileExtension instProvider)
    {
        super(assemblyLocator, moduleSettings, instProvider);
    }

    @Override
    public ValidationResult validateAndReport(final boolean addIssues)
    {
        // The inherited result is reused, so base errors and project-file errors come back
        // together in one ValidationResult.
        ValidationResult result = super.validateAndReport(addIssues);

        final NamedElement moduleSettings = getElement();
        final AbstractModuleProfile profile = moduleSettings.getUniqueChild(AbstractModuleProfile.class);
        // These assertions run only when assertions are enabled, and the profile is not used by
        // the checks below; they require the module's profile to be a
        // VsProjectImportModuleProfile.
        assert profile != null : "Profile must not be null";
        assert profile instanceof VsProjectImportModuleProfile : "Unexpected class: " + profile.getClass().getName();

        final CSharpProjectFile projectFile = moduleSettings.getUniqueChild(CSharpProjectFile.class);
        // The three branches exclude each other and run in order. Existence is checked only when a
        // project file is configured, and readability only when the file exists, so this method
        // adds at most one error of its own.
        if (projectFile == null)
        {
            final String errorMsg = "No C# project file defined for module '" + moduleSettings.getName() + "'";
            result.addError(errorMsg);

            if (addIssues)
            {
                moduleSettings.addIssue(new CSharpProjectFileMissingIssue(moduleSettings, errorMsg));
            }
        }
        else if (!projectFile.getFile().exists())
        {
            final String errorMsg = "The C# project file '" + projectFile.getFile().getNormalizedAbsolutePath() + "' does not exist.";
            result.addError(errorMsg);

            if (addIssues)
            {
                moduleSettings.addIssue(new CSharpProjectFileNotAccessibleIssue(moduleSettings, errorMsg));
            }
        }
        else if (!projectFile.getFile().canRead())
        {
            final String errorMsg = "No permission to read the C# project file '" + projectFile.getFile().getNormalizedAbsolutePath() + "'";
            result.addError(errorMsg);

            if (addIssues)
            {
                moduleSettings.addIssue(new CSharpProjectFileNotAccessibleIssue(moduleSettings, errorMsg));
            }
        }

        return result;
    }
}
