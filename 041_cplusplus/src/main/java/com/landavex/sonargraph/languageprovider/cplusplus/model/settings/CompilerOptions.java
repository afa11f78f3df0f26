/*
 * Keeps a named set of compiler options parsed from text lines, stored as children of a
 * NamedElementContainer. addOptions resets the record of skipped lines and passes each line to
 * addOption, which sorts it by prefix into include, macro, system include, framework, forced
 * include or generic options, or records it as skipped. Every new child goes through
 * addChildAndOmitDuplicate, so a repeated option is added once. getOptions turns the children back
 * into persistence strings, areEqual compares two sets through those strings, and validate gathers
 * option failures and skipped lines into a Result and, on request, into issues.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InstIgnoredOptionLineIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InstNonExistingIncludeIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InvalidSysIncludeIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemIgnoredOptionLineIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemInvalidSysIncludeIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemNonExistingIncludeIssue;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompilerOptions extends NamedElementContainer
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CompilerOptions.class);

    private String m_name;
    /**
     * Lines addOption could not classify; addOptions replaces this list at its start, so validate
     * sees only lines from the latest batch plus those from single addOption calls made since.
     */
    private List<String> m_skippedLines = new ArrayList<>(0);

    /**
     * Leaves the name null, so getShortName returns null until setName is called.
     */
    public CompilerOptions(NamedElement parent)
    {
        super(parent);
    }

    public CompilerOptions(NamedElement parent, String name)
    {
        super(parent);
        assert name != null && name.length() > 0 : "Parameter 'm_name' of method 'CompilerOptions' must not be empty";
        m_name = name;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
        m_name = name;
    }

    /**
     * Returns false for every mode.
     */
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    /**
     * Existing children are kept, so options from several calls accumulate, with duplicates
     * dropped.
     */
    public void addOptions(Collection<String> options)
    {
        assert (options != null) : "Parameter 'options' of method 'addOptions' must not be null";

        m_skippedLines = new ArrayList<>(0);
        for (String line : options)
        {
            addOption(line);
        }
    }

    // Splits the value at top-level commas; commas inside quotes or brackets are kept
    private void handleMacroValue(String macro)
    {
        assert (macro != null) : "Parameter 'macro' of method 'handleMacroValue' must not be null";

        // Each piece is emitted with -D put back in front. Example: A=f(1,2),B='x,y' gives
        // -DA=f(1,2) and -DB='x,y', since both commas inside are nested or quoted.
        final StringReader reader = new StringReader(macro);

        try
        {
            // delim holds the opening quote character, or -1 outside quotes; nesting counts open
            // brackets of all three kinds together.
            int delim = -1;
            int nesting = 0;
            int c;
            final StringBuilder result = new StringBuilder();
            result.append("-D");
            while ((c = reader.read()) != -1)
            {
                // This test comes before the in-quote test so the matching quote ends the quoted
                // span; a quote of the other kind inside is copied as plain text.
                if (c == delim)
                {
                    result.append((char) c);
                    delim = -1;
                    continue;
                }
                if (delim != -1)
                {
                    result.append((char) c);
                    continue;
                }
                if (c == '"' || c == '\'')
                {
                    result.append((char) c);
                    delim = c;
                    continue;
                }
                if (c == '(' || c == '[' || c == '{')
                {
                    result.append((char) c);
                    nesting++;
                    continue;
                }
                if (c == ')' || c == ']' || c == '}')
                {
                    result.append((char) c);
                    nesting--;
                    continue;
                }
                // Only a comma outside quotes and at nesting zero ends a macro; an unmatched
                // closing bracket drives nesting below zero, and after that no later comma splits.
                if (c == ',' && nesting == 0)
                {
                    addChildAndOmitDuplicate(new Macro(this, result.toString()));
                    result.setLength(0);
                    result.append("-D");
                    continue;
                }
                result.append((char) c);
            }
            // More than the two characters of -D means text is left over; a trailing comma
            // therefore adds no extra macro.
            if (result.length() > 2)
            {
                addChildAndOmitDuplicate(new Macro(this, result.toString()));
            }
            return;

        }
        catch (final IOException e)
        {
            assert false : "Failed to process value '" + macro + "': " + e.getMessage();
        }
    }

    /**
     * Lines are trimmed first; empty lines and lines starting with the comment prefix are ignored
     * without being recorded as skipped. Only the -I and --include= branches return the option;
     * every other branch returns null even after adding one.
     */
    public ICompilerOption addOption(String line)
    {
        assert line != null : "Parameter 'line' of method 'processOptionLine' must not be null";

        final String trimmedLine = line.trim();
        if (trimmedLine.length() == 0)
        {
            return null;
        }
        if (trimmedLine.startsWith(Comment.PREFIX))
        {
            return null;
        }
        // A bare -I, like a bare -D, is too short for its branch and ends up as a generic option.
        if (trimmedLine.startsWith("-I") && trimmedLine.length() > 2)
        {
            return addChildAndOmitDuplicate(IncludeOption.create(this, trimmedLine));
        }
        else if (trimmedLine.startsWith("--include=") && trimmedLine.length() > "--include=".length())
        {
            // --include=dir is rewritten to -Idir and then handled like an include.
            return addChildAndOmitDuplicate(IncludeOption.create(this, "-I" + trimmedLine.substring("--include=".length())));
        }
        else if (trimmedLine.startsWith("-D") && trimmedLine.length() > 2)
        {
            // Text after -D can hold several comma-separated macros, which handleMacroValue splits
            // into separate children.
            handleMacroValue(trimmedLine.substring(2));
        }
        else if (trimmedLine.startsWith("--sys_include"))
        {
            final SysInclude sysInclude = SysInclude.create(this, trimmedLine);
            // A null result adds nothing and is not recorded as skipped.
            if (sysInclude != null)
            {
                addChildAndOmitDuplicate(sysInclude);
            }
        }
        else if (Platform.isMac() && trimmedLine.startsWith("-F"))
        {
            final String symbolicIncludeDir = MacFrameworkAccessor.getInstance().getSymbolicFrameworkDirectory(trimmedLine.substring(2));
            // If no framework directory is found, the line is dropped without a skipped-line
            // record.
            if (symbolicIncludeDir != null)
            {
                addChildAndOmitDuplicate(IncludeOption.create(this, "-I" + symbolicIncludeDir));
            }
        }
        else if (trimmedLine.startsWith("--preinclude"))
        {
            addChildAndOmitDuplicate(new ForcedIncludeOption(this, trimmedLine));
        }
        else if (trimmedLine.startsWith("-"))
        {
            addChildAndOmitDuplicate(new GenericCompilerOption(this, trimmedLine));
        }
        else
        {
            // Anything not starting with a dash is kept for validate to report.
            m_skippedLines.add(trimmedLine);
        }
        return null;
    }

    /**
     * Returns opt when it was added and null when a child of the same class already has the same
     * fully qualified name part; equal text under two different option classes is allowed.
     */
    protected ICompilerOption addChildAndOmitDuplicate(ICompilerOption opt)
    {
        assert opt != null : "'opt' cannot be null here";

        final NamedElement child = opt.getElement();
        final String fqNamePart = child.getFullyQualifiedNamePart();
        @SuppressWarnings("rawtypes")
        final boolean hasSameChild = getChildren(c -> c.getFullyQualifiedNamePart().equals(fqNamePart), child.getClass()).size() > 0;
        if (!hasSameChild)
        {
            super.addChild(child);
            return opt;
        }
        LOGGER.debug("Skipping duplicate compiler option: " + ((ICompilerOption) child).getValue());
        return null;
    }

    /**
     * Values follow child order, and the returned list is unmodifiable.
     */
    public List<String> getOptions()
    {
        final List<String> options = new ArrayList<>();
        for (ICompilerOption option : getChildren(ICompilerOption.class))
        {
            options.add(option.getValueForPersistence());
        }
        return Collections.unmodifiableList(options);
    }

    /**
     * Comparison is by persistence strings in order, so the same options in a different order are
     * unequal.
     */
    public static boolean areEqual(CompilerOptions options1, CompilerOptions options2)
    {
        if (options1 == null && options2 == null)
        {
            return true;
        }
        if (options1 == options2)
        {
            return true;
        }
        if (options1 == null || options2 == null)
        {
            return false;
        }

        final List<String> optionList1 = options1.getOptions();
        final List<String> optionList2 = options2.getOptions();
        if (optionList1.size() != optionList2.size())
        {
            return false;
        }
        for (int i = 0; i < optionList1.size(); i++)
        {
            if (!optionList1.get(i).equals(optionList2.get(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Old issues are removed only when new ones are to be added. The issue type depends on the
     * option class and on whether level is INSTALLATION; any other level gets the system variant.
     */
    public Result validate(boolean addIssues, ConfigurationLevel level)
    {
        assert level != null : "Parameter 'level' of method 'validate' must not be null";

        if (addIssues)
        {
            removeIssues();
        }
        final StringBuilder errorMessage = new StringBuilder();
        for (ICompilerOption option : getChildren(ICompilerOption.class))
        {
            final Result optionResult = option.validate();
            if (optionResult.isFailure())
            {
                if (addIssues && option instanceof IncludeOption)
                {
                    if (level == ConfigurationLevel.INSTALLATION)
                    {
                        addIssue(new InstNonExistingIncludeIssue(this, optionResult.getErrorMessage()));
                    }
                    else
                    {
                        addIssue(new SystemNonExistingIncludeIssue(this, optionResult.getErrorMessage()));
                    }
                }
                else if (addIssues && option instanceof SysInclude)
                {
                    if (level == ConfigurationLevel.INSTALLATION)
                    {
                        addIssue(new InvalidSysIncludeIssue(this, optionResult.getErrorMessage()));
                    }
                    else
                    {
                        addIssue(new SystemInvalidSysIncludeIssue(this, optionResult.getErrorMessage()));
                    }
                }
                else
                {
                    // Failures from other option types are allowed only when issues are not
                    // requested; their messages still go into the result.
                    assert !addIssues : "Issues of option type '" + option.getClass().getSimpleName() + "' are not supported";
                }
                errorMessage.append(optionResult.getErrorMessage()).append(StringUtility.LINE_SEPARATOR);
            }
        }

        // Each skipped line adds an issue when requested and always adds a line to the error
        // message, so skipped lines alone make the result carry an error.
        if (!m_skippedLines.isEmpty())
        {
            for (String line : m_skippedLines)
            {
                if (addIssues)
                {
                    if (level == ConfigurationLevel.INSTALLATION)
                    {
                        addIssue(new InstIgnoredOptionLineIssue(this, line));
                    }
                    else
                    {
                        addIssue(new SystemIgnoredOptionLineIssue(this, line));
                    }
                }
                errorMessage.append("# Ignoring line '" + line + "'").append(StringUtility.LINE_SEPARATOR);
            }
        }
        // No message is added when nothing failed and nothing was skipped.
        final Result result = new Result();
        if (errorMessage.length() > 0)
        {
            result.addErrorMessage(errorMessage.toString());
        }
        return result;
    }

    /**
     * A read-only view of the current list; a later addOptions installs a new list, which an
     * earlier view will not see.
     */
    public List<String> getSkippedOptionLines()
    {
        return Collections.unmodifiableList(m_skippedLines);
    }
}
