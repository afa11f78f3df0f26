/*
 * Module compiler options that take only include (-I) and macro (-D) lines. getOptions exposes
 * only the IncludeOption and Macro children as strings, in child order. Validation is handed to
 * ExternalOptionsValidator.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VisualStudioModuleCompilerOptions extends ModuleCompilerOptions
{
    public VisualStudioModuleCompilerOptions(NamedElement parent, String configurationName)
    {
        super(parent, configurationName);
    }

    @Override
    public Result validate(boolean addIssues, ConfigurationLevel configLevel)
    {
        // configLevel is not used; only addIssues reaches the validator.
        final ExternalOptionsValidator validator = new ExternalOptionsValidator(this);
        return validator.validateExternalOptions(addIssues);
    }

    @Override
    public List<String> getOptions()
    {
        final List<String> options = new ArrayList<>();
        for (ICompilerOption option : getChildren(ICompilerOption.class))
        {
            // Any other ICompilerOption child is skipped, so it never appears in the returned
            // list.
            if (option instanceof IncludeOption || option instanceof Macro)
            {
                options.add(option.getValue());
            }
        }

        return Collections.unmodifiableList(options);
    }

    @Override
    public void addOption(String line)
    {
        // Case-sensitive prefix test. If assertions are disabled, any other line is dropped
        // without error.
        if (line.startsWith("-I") || line.startsWith("-D"))
        {
            super.addOption(line);
        }
        else
        {
            assert false : "Only include directory and macro preprocessor options are supported!";
        }
    }
}
