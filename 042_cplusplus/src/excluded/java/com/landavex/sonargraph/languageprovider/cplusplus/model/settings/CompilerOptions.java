/*
 * Parses compiler option lines into child elements and reports the lines it could not use.
 * addOption trims each line and, by its leading text, turns it into a comment, include, macro,
 * sys-include, Mac framework include or generic option child; it collects other lines as skipped.
 * getOptions reads the child values back, and areEqual compares two such value lists. validate
 * asks each child to validate itself, then turns failures and skipped lines into issues at the
 * given configuration level and into one combined error message.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.Result;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InstIgnoredOptionLineIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InstNonExistingIncludeIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InvalidSysIncludeIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemIgnoredOptionLineIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemInvalidSysIncludeIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemNonExistingIncludeIssue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompilerOptions extends NamedElementContainer
{
    /**
     * Returned as the short name; stays null after the one-argument constructor until setName is
     * called.
     */
    private String m_name;
    /**
     * Lines that start with neither "#" nor "-"; replaced by addOptions, appended to by addOption
     * and reported by validate as ignored lines.
     */
    private List<String> m_skippedLines = new ArrayList<>(0);

    public CompilerOptions(NamedElement parent)
    {
        super(parent);
    }

    public CompilerOptions(NamedElement parent, String fileName)
    {
        super(parent);
        assert fileName != null && fileName.length() > 0 : "Parameter 'm_name' of method 'CompilerOptions' must not be empty";
        m_name = fileName;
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

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        //not in use at the moment
    }

    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        //not needed
        return false;
    }

    public void addOptions(List<String> options)
    {
        assert options != null;

        // A fresh list means only lines from this batch are reported as skipped; existing option
        // children are not removed here, and a view obtained earlier from getSkippedOptionLines
        // keeps showing the old list.
        m_skippedLines = new ArrayList<>(0);
        for (String line : options)
        {
            addOption(line);
        }
    }

    public void addOption(String line)
    {
        assert line != null : "Parameter 'line' of method 'processOptionLine' must not be null";

        // Trimming first means indentation and trailing blanks never affect which branch matches,
        // and blank lines are dropped without being reported as skipped.
        String trimmedLine = line.trim();
        if (trimmedLine.length() == 0)
        {
            return;
        }

        ICompilerOption option = null;
        // The order of the checks matters: "--sys_include" also starts with "-", so it must be
        // tested before the generic "-" branch or it would become a GenericCompilerOption.
        if (trimmedLine.startsWith("#"))
        {
            option = new Comment(this, trimmedLine);
        }
        else if (trimmedLine.startsWith("-I"))
        {
            option = IncludeOption.create(this, trimmedLine);
        }
        else if (trimmedLine.startsWith("-D"))
        {
            option = new Macro(this, trimmedLine);
        }
        else if (trimmedLine.startsWith("--sys_include"))
        {
            option = SysInclude.create(this, trimmedLine);
        }
        else if (Platform.isMac() && trimmedLine.startsWith("-F"))
        {
            // Only on a Mac: "-Fdir" passes "dir" to the framework accessor and, if that yields a
            // symbolic directory, is stored as "-I" plus that directory; when it yields null the
            // line is neither added nor recorded as skipped. On other platforms "-F" lines fall
            // through to the generic branch.
            final String symbolicIncludeDir = MacFrameworkAccessor.getInstance().getSymbolicFrameworkDirectory(trimmedLine.substring(2));
            if (symbolicIncludeDir != null)
            {
                option = IncludeOption.create(this, "-I" + symbolicIncludeDir);
            }
        }
        else if (trimmedLine.startsWith("-"))
        {
            // Any other dash option, e.g. "-std=c++11", is kept as text and always validates
            // successfully.
            option = new GenericCompilerOption(this, trimmedLine);
        }
        else
        {
            //do not process, just report the problem
            m_skippedLines.add(trimmedLine);
        }
        // Null here means either the Mac framework lookup gave nothing or the line was recorded as
        // skipped.
        if (option != null)
        {
            addChild((NamedElement) option);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<String> getOptions()
    {
        final List<String> options = new ArrayList<>();
        // The raw cast reinterprets the children list as ICompilerOption; values are copied into a
        // new list in the order getChildren returns them, so later additions do not appear in a
        // list already returned.
        for (ICompilerOption option : (List<ICompilerOption>) (List) getChildren(ICompilerOption.class))
        {
            options.add(option.getValue());
        }
        return Collections.unmodifiableList(options);
    }

    /**
     * Equality is by option values in order, e.g. ["-Ia", "-Db"] and ["-Db", "-Ia"] differ; two
     * nulls count as equal, exactly one null as unequal.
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

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Result validate(boolean addIssues, ConfigurationLevel level)
    {
        assert level != null : "Parameter 'level' of method 'validate' must not be null";

        // removeIssues runs before any issue is added below, so the clear never discards issues
        // from this run.
        if (addIssues)
        {
            removeIssues();
        }

        final StringBuilder errorMessage = new StringBuilder();
        // Every failing option contributes its message to the combined text, whether or not issues
        // are added.
        for (ICompilerOption option : (List<ICompilerOption>) (List) getChildren(ICompilerOption.class))
        {
            final Result optionResult = option.validate();
            if (optionResult.isFailure())
            {
                if (addIssues && option instanceof IncludeOption)
                {
                    // INSTALLATION selects the installation-level issue type; any other level
                    // selects the system-level one.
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
                    // Only include and sys-include failures have issue types; with addIssues set,
                    // any other failing option trips this assertion when assertions are enabled,
                    // while its message is still appended below.
                    assert addIssues == false : "Issues of option type '" + option.getClass().getSimpleName() + "' are not supported";
                }
                errorMessage.append(optionResult.getErrorMessage()).append(StringUtility.LINE_SEPARATOR);
            }
        }

        // Skipped lines always go into the error text, e.g. a line "foo.c" adds "# Ignoring line
        // 'foo.c'", so options with only skipped lines still produce an error message.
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

        // An error message is added only when something was collected, and all messages go in as
        // one string separated by LINE_SEPARATOR.
        final Result result = new Result();
        if (errorMessage.length() > 0)
        {
            result.addErrorMessage(errorMessage.toString());
        }
        return result;
    }

    public List<String> getSkippedOptionLines()
    {
        // An unmodifiable view of the current list, not a copy.
        return Collections.unmodifiableList(m_skippedLines);
    }
}
