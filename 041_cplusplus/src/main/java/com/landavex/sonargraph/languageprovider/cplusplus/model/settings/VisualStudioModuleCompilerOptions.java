/*
 * Module compiler options limited to three kinds: include directories, macros and system includes.
 * Lines go through addOption, which passes the accepted prefixes to the superclass. getOptions
 * reads the values back from child options of those kinds, and validate hands the checking to an
 * ExternalOptionsValidator.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VisualStudioModuleCompilerOptions extends ModuleCompilerOptions
{
    public VisualStudioModuleCompilerOptions(final NamedElement parent, final String name)
    {
        super(parent, name);
    }

    @Override
    public Result validate(final boolean addIssues, final ConfigurationLevel level)
    {
        // The level argument is not passed on; only addIssues reaches the validator.
        final ExternalOptionsValidator validator = new ExternalOptionsValidator(this);
        return validator.validateExternalOptions(addIssues);
    }

    @Override
    public List<String> getOptions()
    {
        final List<String> options = new ArrayList<>();

        for (final ICompilerOption option : getChildren(ICompilerOption.class))
        {
            // Child options of any other kind are left out of the result.
            if (option instanceof IncludeOption || option instanceof Macro || option instanceof SysInclude)
            {
                options.add(option.getValue());
            }
        }
        // A new list is built on each call and wrapped, so callers cannot change the options
        // through it.
        return Collections.unmodifiableList(options);
    }

    /**
     * Visual Studio supports only 3 types of  external options:
     * <ul>
     *  <li>include directory options (-I)</li>
     *  <li>macro preprocessor options (-D)</li>
     *  <li>systemInclude preprocessor options (--sys_include)</li>
     * </ul>
     * @see com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions#addOption(java.lang.String)
     */
    @Override
    public ICompilerOption addOption(final String line)
    {
        // The prefix test is case-sensitive: "-DDEBUG" is passed on, while "/DDEBUG" is rejected.
        if (line.startsWith("-I") || line.startsWith("-D") || line.startsWith("--sys_include"))
        {
            return super.addOption(line);
        }

        // With assertions enabled a rejected line raises an AssertionError; without them null is
        // returned, so callers must check for null.
        assert false : "Only include directory and macro preprocessor options are supported!";
        return null;
    }
}
