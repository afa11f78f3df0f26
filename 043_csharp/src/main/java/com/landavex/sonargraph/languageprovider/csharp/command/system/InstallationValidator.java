/*
 * Turns ERROR-severity issues into validation errors, with no state kept between calls. It covers
 * the C# installation settings element and each of its NamedElement children. It builds one list
 * with the settings element first, walks every issue of every element, and adds each error
 * description to a single ValidationResult. Issues of any other severity are ignored.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the error issues of the C# installation settings and of their direct elements (active
 * profile, search path, build executor) as validation errors.
 */
public final class InstallationValidator
{
    private InstallationValidator()
    {
    }

    public static ValidationResult validateInstallation(final ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'validateInstallation' must not be null";

        final CSharpInstallationSettings settings = provider.getInstallation().getUniqueExistingChild(CSharpInstallationSettings.class);
        // Copied into a new ArrayList so the settings element can be inserted at the front without
        // changing the list getChildren returned.
        final List<NamedElement> elements = new ArrayList<>(settings.getChildren(NamedElement.class));
        // Index 0 puts the settings' own error messages ahead of any child's.
        elements.add(0, settings);

        final ValidationResult result = new ValidationResult();
        for (final NamedElement next : elements)
        {
            for (final Issue nextIssue : next.getIssues())
            {
                // Only Severity.ERROR counts; for example, an element with one warning and two
                // errors adds two messages.
                if (nextIssue.getSeverity() == Severity.ERROR)
                {
                    result.addError(nextIssue.getDescription());
                }
            }
        }
        // Contains no errors when no element has an error issue.
        return result;
    }
}
