/*
 * Checks a module's C# settings profile and, when asked, rebuilds the issues attached to the
 * owning module. validateWithIssues first records the names of missing assemblies and saves the
 * fallback-parser issues, then clears every issue. It then runs the inherited assembly-directory
 * and installation-profile checks, reports duplicate extern aliases and validates assemblies, all
 * into one ValidationResult. Finally it compares the missing-assembly names before and after,
 * flags the software system for reparse if they differ, and re-adds the saved fallback-parser
 * issues. Subclasses extend this through the protected getters.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpAssemblyNotFoundIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProfileDuplicateExternAlias;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSharpModuleSettingsValidator extends ModuleSettingsValidator
{
    private static final Logger logger = LoggerFactory.getLogger(CSharpModuleSettingsValidator.class);

    private final ModuleSettings moduleSettings;

    public CSharpModuleSettingsValidator(AssemblyLocator assemblyLocator, ModuleSettings moduleSettings, InstallationExtension instProvider,
            boolean validateAssemblyLocations, boolean relocateAssemblyLocations)
    {
        // The superclass receives the Module that owns these settings, not the settings
        // themselves, so every getElement() call below reads or changes the module's issues.
        super(moduleSettings.getParent(com.landavex.sonargraph.core.model.workspace.Module.class), ConfigurationLevel.MODULE, assemblyLocator,
                instProvider, validateAssemblyLocations, relocateAssemblyLocations);

        assert moduleSettings != null : "Parameter 'moduleSettings' of method 'CSharpModuleSettingsValidator' must not be null";

        this.moduleSettings = moduleSettings;
    }

    protected ModuleSettings getModuleSettings()
    {
        return moduleSettings;
    }

    /**
     * Gives subclasses the module's single profile child so they can run their own checks after
     * this class's validation.
     */
    protected AbstractModuleProfile getModuleProfile()
    {
        return moduleSettings.getUniqueExistingChild(AbstractModuleProfile.class);
    }

    @Override
    public ValidationResult validateWithIssues(boolean addIssues)
    {
        ValidationResult validationResult;

        Set<String> missingAssemblies = null;
        List<Issue> projectFileFallbackParserIssue = null;

        // When addIssues is false, both snapshots stay null, so no issues are removed, the reparse
        // comparison is skipped and nothing is re-added.
        if(addIssues)
        {
            // Only assembly names are kept, in a set, so order and repeated issues for one name do
            // not matter in the later comparison.
            missingAssemblies = getElement().getIssues(CSharpIssueId.ASSEMBLY_NOT_FOUND).stream()
                            .map(i -> ((CSharpAssemblyNotFoundIssue)i).getAssemblyName()).collect(Collectors.toSet());
            /*
             * remove all issues here, but save the issues about usage of the fallback parser so that they can be added again afterwards
             */
            projectFileFallbackParserIssue = getElement().getIssues(CSharpIssueId.PROJECT_FILE_PROCESSING_WITH_FALLBACK_PARSER);

            // Must run after both snapshots are taken, since it also removes the issues they were
            // read from.
            getElement().removeIssues();
        }

        final AbstractModuleProfile profile = moduleSettings.getUniqueChild(AbstractModuleProfile.class);
        assert profile != null : "Profile must not be null";
        // The superclass creates the result object; every later check in this method adds its
        // errors to this same object.
        validationResult = super.validateAssemblyDirectories(profile, addIssues);

        //Set environment and profiles
        validateInstallationProfiles(addIssues, profile, validationResult);

        //Verify that there are no duplicate external aliases for the same assembly
        for(final String duplicateAlias : profile.getDuplicateExternalAliases())
        {
            // Each duplicate alias yields one error in the result and, only when addIssues is set,
            // a matching issue attached to the module.
            final String error = new StringBuilder().append("Duplicate external alias '").append(duplicateAlias).append("'").toString();
            validationResult.addError(error);

            if(addIssues)
            {
                getElement().addIssue(new CSharpProfileDuplicateExternAlias(moduleSettings, error));
            }
        }

        //validate assemblies
        validateAssemblies(getElement(), profile, validationResult, addIssues);

        // Non-null only when addIssues was set, because only then were the old issues captured
        // before removal.
        if(missingAssemblies != null)
        {

            // if the set of missing assemblies changed, we have to set the system to "needsReparse"
            Set<String> missingAssembliesAfterCheck = getElement().getIssues(CSharpIssueId.ASSEMBLY_NOT_FOUND).stream()
                            .map(i -> ((CSharpAssemblyNotFoundIssue)i).getAssemblyName()).collect(Collectors.toSet());

            // Example: names {A, B} before and {A} after differ, so the system is flagged; {A, B}
            // before and {B, A} after are equal sets, so nothing changes.
            if(!missingAssembliesAfterCheck.equals(missingAssemblies))
            {
                logger.debug("Number of missing assemblies changed for module {}, system needs reparse.", moduleSettings.getName());
                // Marks the system that contains the module, so the change in resolvable
                // assemblies is picked up by the next parse.
                getElement().getParent(SoftwareSystem.class).setNeedsReparse(true);
            }
        }

        if(projectFileFallbackParserIssue != null)
        {
            // The saved fallback-parser issues are re-added only after all checks, because
            // removeIssues earlier cleared them along with everything else.
            projectFileFallbackParserIssue.forEach(i -> getElement().addIssue(i));
        }

        return validationResult;
    }
}
