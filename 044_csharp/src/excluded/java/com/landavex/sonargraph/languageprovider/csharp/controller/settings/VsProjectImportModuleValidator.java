/*
 * Adds checks for modules imported from Visual Studio projects on top of the general C# module
 * validation. After the inherited checks, it confirms the module has a readable project file. For
 * profiles targeting .NET Framework, it also requires an installation profile whose framework
 * matches the module's version. Each failure becomes an error in the shared result and, with
 * addIssues, an issue on the module.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpNoMatchingInstallationProfileReferencedForUsedNetFrameworkIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFileMissingIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFileNotAccessibleIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;

public class VsProjectImportModuleValidator extends CSharpModuleSettingsValidator
{
    public VsProjectImportModuleValidator(AssemblyLocator assemblyLocator, ModuleSettings moduleSettings, InstallationExtension instProvider,
            boolean validateAssemblyLocations, boolean locateAssemblies)
    {
        super(assemblyLocator, moduleSettings, instProvider, validateAssemblyLocations, locateAssemblies);
    }

    @Override
    public ValidationResult validateWithIssues(boolean addIssues)
    {
        // Must run first: with addIssues the superclass clears all issues, which would erase any
        // issue added here before the call.
        final ValidationResult result = super.validateWithIssues(addIssues);

        final NamedElement moduleSettings = getModuleSettings();
        final AbstractModuleProfile profile = getModuleProfile();
        // The cast below relies on this; any other profile type would fail there.
        assert profile instanceof VsProjectImportModuleProfile : "Unexpected class: " + profile.getClass().getName();

        // The checks are exclusive: a missing file is reported before existence, and existence
        // before readability, so at most one project-file error appears.
        final CSharpProjectFile projectFile = moduleSettings.getUniqueChild(CSharpProjectFile.class);
        if(projectFile == null)
        {
            final String errorMsg = "No C# project file defined for module '" + moduleSettings.getName() + "'";
            result.addError(errorMsg);

            if(addIssues)
            {
                getElement().addIssue(new CSharpProjectFileMissingIssue(getElement(), errorMsg));
            }

        }
        else if(!projectFile.getFile().exists())
        {
            // A file that does not exist and one that cannot be read both use the not-accessible
            // issue type; only the message differs.
            final String errorMsg = "The C# project file '" + projectFile.getFile().getNormalizedAbsolutePath() + "' does not exist.";
            result.addError(errorMsg);

            if(addIssues)
            {
                getElement().addIssue(new CSharpProjectFileNotAccessibleIssue(getElement(), errorMsg));
            }

        }
        else if(!projectFile.getFile().canRead())
        {
            final String errorMsg = "No permission to read the C# project file '" + projectFile.getFile().getNormalizedAbsolutePath() + "'";
            result.addError(errorMsg);

            if(addIssues)
            {
                getElement().addIssue(new CSharpProjectFileNotAccessibleIssue(getElement(), errorMsg));
            }

        }

        final VsProjectImportModuleProfile moduleProfile = (VsProjectImportModuleProfile)profile;
        // Case-insensitive comparison with the .NET Framework presentation name; other framework
        // identifiers skip the installation-profile check entirely.
        if(TargetFrameworkIdentifier.NETFRAMEWORK.getPresentationName().equalsIgnoreCase(moduleProfile.getTargetFrameworkIdentifier()))
        {
            final Version minimumFrameworkVersion = moduleProfile.getFrameworkVersion().toVersion();
            // The module's framework version is the minimum to match against all installation
            // profile ids the profile reports.
            final String installationProfileId = InstallationProfileMatcher.matchInstallationProfileId(minimumFrameworkVersion,
                    moduleProfile.getAllInstallationProfileIds());

            // A null id means no candidate matched, which is an error whether or not the
            // project-file checks above passed.
            if(installationProfileId == null)
            {
                final String msg = "No .NETFramework installation profile referenced on module or system level that matches the given .NETFramework version "
                        + moduleProfile.getFrameworkVersion();
                result.addError(msg);

                if(addIssues)
                {
                    getElement().addIssue(new CSharpNoMatchingInstallationProfileReferencedForUsedNetFrameworkIssue(getElement(), msg));
                }
            }
        }

        return result;
    }

}
