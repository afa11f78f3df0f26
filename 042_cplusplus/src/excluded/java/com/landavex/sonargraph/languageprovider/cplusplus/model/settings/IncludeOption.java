/*
 * Models a C++ compiler include option, "-I" plus a directory, as a path element in the settings
 * model. create strips the prefix from a raw option line and passes the remaining path to init,
 * together with the enclosing module's BasePathForIncludes child if there is one. getValue
 * rebuilds the option text from the absolute path, and toString reuses it. validate reports when
 * that directory is missing.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.Path;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;

import de.schlichtherle.truezip.file.TFile;

public class IncludeOption extends Path implements ICompilerOption
{
    public static final String PREFIX = "-I";

    public IncludeOption(NamedElement parent)
    {
        super(parent);
    }

    public IncludeOption(NamedElement parent, String name)
    {
        super(parent, name);
    }

    public IncludeOption(NamedElement parent, TFile directory)
    {
        super(parent, directory);
    }

    @Override
    public String getValue()
    {
        final TFile includeDir = getFile();
        // For example, a directory resolving to /src/include yields "-I/src/include".
        return PREFIX + includeDir.getNormalizedAbsolutePath();
    }

    public static IncludeOption create(NamedElement parent, String optionLine)
    {
        assert parent != null : "Parameter 'parent' of method 'create' must not be null";
        assert optionLine != null && optionLine.length() > 0 : "Parameter 'optionLine' of method 'create' must not be empty";

        final ModuleSettings moduleSettings = parent.getParent(ModuleSettings.class);
        // baseDir stays null when no ModuleSettings ancestor exists or it has no
        // BasePathForIncludes child, and init then receives null.
        final BasePathForIncludes baseDir = (moduleSettings == null) ? null : moduleSettings.getUniqueChild(BasePathForIncludes.class);

        final String trimmedLine = optionLine.trim();

        // Trimming first lets blanks before the prefix pass; " -I inc " becomes "-I inc", and the
        // extracted " inc" is trimmed to "inc" below.
        assert !trimmedLine.isEmpty() && trimmedLine.startsWith(PREFIX) : "Invalid include option '" + trimmedLine + "'";

        final String part = getPathFromOptionLine(trimmedLine).trim();

        final IncludeOption includeOption = new IncludeOption(parent);
        includeOption.init(new TFile(part), baseDir);

        return includeOption;
    }

    public static String getPathFromOptionLine(String include)
    {
        // Drops exactly the prefix length without checking it is there, so callers must pass a
        // line starting with "-I"; whitespace after the prefix is kept.
        return include.substring(PREFIX.length());
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
    }

    @Override
    public String toString()
    {
        return getValue();
    }

    @Override
    public Result validate()
    {
        final Result result = new Result();

        final TFile includeDir = getFile();
        // The Result carries no message when the directory exists.
        if (!includeDir.exists())
        {
            result.addErrorMessage("Resulting include directory '" + includeDir.getNormalizedAbsolutePath() + "' does not exist");
        }

        return result;
    }
}
