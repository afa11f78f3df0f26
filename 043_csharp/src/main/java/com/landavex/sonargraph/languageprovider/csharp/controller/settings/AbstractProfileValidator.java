/*
 * Base for validators of C# profiles. Each instance holds the element that issues are attached to,
 * a configuration level that chooses between installation-level and other issue types, and the
 * assembly locator. validate() delegates to validateAndReport(false), so a plain check adds no
 * issues. Subclasses implement validateAndReport and can call validateAssemblyDirectories and
 * validateAssemblies; both helpers record errors in a ValidationResult and add issues only when
 * addIssues is true.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.IModelValidator;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.core.model.system.settings.GroovyTemplateElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpAssemblyNotFoundIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpInstProfileDirectoryIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpInstProfileGroovyTemplateIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProfileDirectoryIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProfileGroovyTemplateIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectory;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;

abstract class AbstractProfileValidator implements IModelValidator
{
    private final NamedElement element;
    protected final IAssemblyLocator assemblyLocator;
    private final ConfigurationLevel level;

    /**
     * A null level is not rejected and selects the non-installation issue types, because only
     * ConfigurationLevel.INSTALLATION is tested for.
     */
    protected AbstractProfileValidator(NamedElement elementToAddIssues, ConfigurationLevel level, IAssemblyLocator assemblyLocator)
    {
        assert elementToAddIssues != null : "Parameter 'elementToAddIssues' of method 'AbstractProfileValidator' must not be null";
        assert assemblyLocator != null : "Parameter 'assemblyLocator' of method 'SystemOrModuleProfileValidator' must not be null";

        element = elementToAddIssues;
        this.level = level;
        this.assemblyLocator = assemblyLocator;
    }

    /**
     * Checks the "Assembly Directories" template first and returns early if it reports an error.
     * Otherwise it checks that each AssemblyDirectory child exists and gathers every failure into
     * one error string.
     */
    ValidationResult validateAssemblyDirectories(AbstractProfile profile, boolean addIssues)
    {
        assert profile != null : "Parameter 'profile' of method 'validateAssemblyDirectories' must not be null";

        final ValidationResult result = new ValidationResult(true);
        final StringBuilder errorMessage = new StringBuilder();

        // A profile with no such template is not an error; only a template that reports an error
        // message counts.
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

        // At this point the buffer can hold only the template error, so a broken template ends
        // validation before any directory is checked.
        if (errorMessage.length() > 0)
        {
            result.addError(errorMessage.toString());
            return result;
        }

        for (AssemblyDirectory dir : profile.getChildren(AssemblyDirectory.class))
        {
            // Each missing directory adds its message followed by a line separator; for example,
            // two missing directories give a single error made of two lines, each ending in a
            // separator.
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

        // When every directory exists, the result keeps the state it was constructed with and
        // carries no error.
        if (errorMessage.length() > 0)
        {
            result.addError(errorMessage.toString());
        }

        return result;
    }

    protected NamedElement getElement()
    {
        return element;
    }

    @Override
    public final ValidationResult validate()
    {
        return validateAndReport(false);
    }

    /**
     * @param addIssues if true adds errors as issues to the element in the constructor
     */
    public abstract ValidationResult validateAndReport(boolean addIssues);

    protected IAssemblyLocator getAssemblyLocator()
    {
        return assemblyLocator;
    }

    /**
     * Issues go to the elementToAddIssues argument, not to the element given to the constructor.
     * The search path is computed once per profile. An assembly counts as found if it is located
     * or represented by a module.
     */
    protected void validateAssemblies(NamedElement elementToAddIssues, AbstractProfile profile, ValidationResult validationResult, boolean addIssues)
    {
        final IAssemblyLocator locator = getAssemblyLocator();
        final SearchPath searchPath = locator.getAssemblySearchPath(profile);
        for (final CSharpAssemblyReferenceInfo assemblyInfo : profile.getAssemblies())
        {
            // relocateAssembly is called for every assembly before its located state is read.
            locator.relocateAssembly(assemblyInfo, searchPath);
            if (!(assemblyInfo.isLocated() || assemblyInfo.isRepresentedByModule()))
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

                // For example, a non-virtual assembly named Foo yields "Assembly 'Foo' could not
                // be located".
                error = error + " '" + assemblyInfo.getName() + "' could not be located";
                // Unlike the directory check, each unlocated assembly adds its own separate error
                // to the shared result.
                validationResult.addError(error);

                if (addIssues)
                {
                    elementToAddIssues.addIssue(new CSharpAssemblyNotFoundIssue(elementToAddIssues, error));
                }
            }
        }
    }
}
