/*
 * Checks the settings of a C# profile and reports problems as errors and warnings in a
 * ValidationResult. When asked, it also attaches issues to a named element.
 * validateAssemblyDirectories first checks the profile's "Assembly Directories" Groovy template
 * for an error and then checks that each assembly directory exists. validateAssemblies, when
 * enabled, resolves each referenced assembly and reports the ones it cannot locate. Subclasses
 * implement validateWithIssues and combine these checks. validate always calls it with issue
 * creation turned off.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.IModelValidator;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.core.model.system.settings.GroovyTemplateElement;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpAssemblyNotFoundIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpInstProfileDirectoryIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpInstProfileGroovyTemplateIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProfileDirectoryIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProfileGroovyTemplateIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectory;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CoreDLL;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractProfileValidator implements IModelValidator
{
    /**
     * The element that receives the issues when a check runs with addIssues set.
     */
    private final NamedElement element;
    protected final IAssemblyLocator assemblyLocator;
    /**
     * Not checked for null; any value other than INSTALLATION, null included, produces the
     * profile-level issue types rather than the installation-level ones.
     */
    private final ConfigurationLevel level;
    /**
     * When true, assemblies are resolved again through the locator; when false, each assembly's
     * determineLocation is used instead.
     */
    private final boolean relocateAssemblyLocations;
    /**
     * When false, validateAssemblies returns at once without checking anything.
     */
    private final boolean validateAssemblyLocations;

    protected AbstractProfileValidator(final NamedElement elementToAddIssues, final ConfigurationLevel level, final IAssemblyLocator assemblyLocator,
            final boolean validateAssemblyLocations, final boolean relocateAssemblyLocations)
    {
        assert elementToAddIssues != null : "Parameter 'elementToAddIssues' of method 'AbstractProfileValidator' must not be null";
        assert assemblyLocator != null : "Parameter 'assemblyLocator' of method 'SystemOrModuleProfileValidator' must not be null";

        this.element = elementToAddIssues;
        this.level = level;
        this.assemblyLocator = assemblyLocator;
        this.validateAssemblyLocations = validateAssemblyLocations;
        this.relocateAssemblyLocations = relocateAssemblyLocations;
    }

    /**
     * A template error ends the check early, so directories are not examined. Otherwise every
     * missing directory adds a line to one combined error. With two missing directories the result
     * holds a single error of two lines, plus two issues when addIssues is set.
     */
    ValidationResult validateAssemblyDirectories(final AbstractProfile profile, final boolean addIssues)
    {
        assert profile != null : "Parameter 'profile' of method 'validateAssemblyDirectories' must not be null";

        final ValidationResult result = new ValidationResult(true);
        final StringBuilder errorMessage = new StringBuilder();

        // Only a child template named "Assembly Directories" is checked; if there is none, the
        // check goes on to the directories.
        final GroovyTemplateElement template = profile.getUniqueChild(new NameFilter("Assembly Directories"), GroovyTemplateElement.class);
        if (template != null && template.getErrorMessage() != null)
        {
            errorMessage.append(template.getErrorMessage());

            if (addIssues)
            {
                if (level == ConfigurationLevel.INSTALLATION)
                {
                    element.addIssue(new CSharpInstProfileGroovyTemplateIssue(element, template.getErrorMessage()));
                }
                else
                {
                    element.addIssue(new CSharpProfileGroovyTemplateIssue(element, template.getErrorMessage()));
                }
            }
        }

        if (errorMessage.length() > 0)
        {
            result.addError(errorMessage.toString());
            return result;
        }

        for (final AssemblyDirectory dir : profile.getChildren(AssemblyDirectory.class))
        {
            if (!dir.getFile().exists())
            {
                final String message = "Invalid Assembly directory: " + dir.getFile().getNormalizedAbsolutePath();
                errorMessage.append(message);
                errorMessage.append(StringUtility.LINE_SEPARATOR);
                if (addIssues)
                {
                    if (level == ConfigurationLevel.INSTALLATION)
                    {
                        element.addIssue(new CSharpInstProfileDirectoryIssue(element, dir.getFile()));
                    }
                    else
                    {
                        element.addIssue(new CSharpProfileDirectoryIssue(element, dir.getFile()));
                    }
                }
            }
        }

        if (errorMessage.length() > 0)
        {
            result.addError(errorMessage.toString());
        }

        return result;
    }

    protected final NamedElement getElement()
    {
        return element;
    }

    /**
     * Plain validation never attaches issues; callers that want issues call
     * validateWithIssues(true).
     */
    @Override
    public final ValidationResult validate()
    {
        return validateWithIssues(false);
    }

    public abstract ValidationResult validateWithIssues(boolean addIssues);

    protected IAssemblyLocator getAssemblyLocator()
    {
        return assemblyLocator;
    }

    protected boolean isValidateAssemblyLocations()
    {
        return validateAssemblyLocations;
    }

    protected boolean isRelocateAssemblyLocations()
    {
        return relocateAssemblyLocations;
    }

    /**
     * Reports every assembly that can be neither located nor matched to a module. Core assembly
     * names become errors and all others warnings. Issues are added to the validator's own element
     * but built with elementToAddIssues.
     */
    protected void validateAssemblies(final NamedElement elementToAddIssues, final AbstractProfile profile, final ValidationResult validationResult,
            final boolean addIssues)
    {
        if (!validateAssemblyLocations)
        {
            return;
        }

        final IAssemblyLocator locator = getAssemblyLocator();
        final SearchPath searchPath = locator.getAssemblySearchPath(profile);
        String targetFrameworkMoniker = null;
        final List<String> nugetPackageFolders = new ArrayList<>();
        // Only project-import profiles provide NuGet package folders, taken from the project file
        // in the enclosing module settings, and a target framework moniker. For other profiles the
        // folder list stays empty and the moniker stays null.
        if (profile instanceof VsProjectImportModuleProfile)
        {
            final CSharpProjectFile projectFile = ((ModuleSettings) profile.getParent(ModuleSettings.class)).getUniqueChild(CSharpProjectFile.class);
            if (projectFile != null)
            {
                nugetPackageFolders.addAll(projectFile.getNugetPackageFolders());
            }

            targetFrameworkMoniker = ((VsProjectImportModuleProfile) profile).getTargetFrameworkMoniker();
        }

        for (final CSharpAssemblyReferenceInfo assemblyInfo : profile.getAssemblies())
        {
            if (relocateAssemblyLocations)
            {
                // Each assembly gets its own OperationResult for the relocation, and its messages
                // are not copied into validationResult.
                final OperationResult result = new OperationResult("Determine assembly locations");
                locator.relocateAssembly(assemblyInfo, searchPath, nugetPackageFolders, targetFrameworkMoniker, result);
            }
            else
            {
                assemblyInfo.determineLocation();
            }

            // Assemblies represented by a module are not reported even when they have no location.
            if (!assemblyInfo.isLocated() && !assemblyInfo.isRepresentedByModule())
            {
                String error;
                if (!assemblyInfo.isVirtual())
                {
                    error = "Assembly";
                }
                else
                {
                    error = " Virtual assembly";
                }
                error += " '" + assemblyInfo.getName() + "' could not be located";

                // An unlocated non-core, non-virtual assembly named Foo yields the warning
                // "Assembly 'Foo' could not be located"; a core assembly name turns the same text
                // into an error.
                if (CoreDLL.matchesCoreAssemblyName(assemblyInfo.getName()))
                {
                    validationResult.addError(error);
                }
                else
                {
                    validationResult.addWarning(error);
                }

                if (addIssues)
                {
                    getElement().addIssue(new CSharpAssemblyNotFoundIssue(elementToAddIssues, error));
                }
            }
        }
    }
}
