/*
 * Models a compiler option that names a system include directory, written as PREFIX=path. create
 * parses a text option line into an element, and getValue and toString render it back in that
 * form. validate reports whether the path exists. getPathFromOptionLine extracts the same path
 * text without building an element. persist always returns false, and accept does nothing, so
 * visitors pass this element by.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.Path;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import de.schlichtherle.truezip.file.TFile;

/**
 * Represents a system include path for the Cpp compiler, like --sys_include=<path>
 */
public class SysInclude extends Path implements ICompilerOption
{
    /**
     * Written in front of '=' by getValue; create and getPathFromOptionLine do not check that a
     * line starts with it.
     */
    public static final String PREFIX = "--sys_include";

    /**
     * Private, so instances come only from create, which returns null instead of building one
     * without a path.
     */
    private SysInclude(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

    @Override
    public String getValue()
    {
        // Renders the normalized absolute form of the stored file, e.g. a file at /opt/inc becomes
        // "--sys_include=/opt/inc".
        return new StringBuilder(PREFIX).append('=').append(getFile().getNormalizedAbsolutePath()).toString();
    }

    @Override
    public String toString()
    {
        return getValue();
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
    }

    public static SysInclude create(NamedElement parent, String line)
    {
        assert parent != null : "Parameter 'parent' of method 'Builder' must not be null";
        assert line != null && line.length() > 0 : "Parameter 'line' of method 'Builder' must not be empty";

        TFile file = null;

        // The path is the trimmed second piece. "--sys_include= /opt/inc" yields "/opt/inc". A
        // line with no '=' gives one piece and therefore null. So does "--sys_include=", because
        // String.split drops the trailing empty string.
        final String[] split = line.split("=");
        if (split.length > 1)
        {
            file = new TFile(split[1].trim());
        }

        if (file == null)
        {
            return null;
        }

        return new SysInclude(parent, file);
    }

    /**
     * Same parsing as create, but without the assertions on line.
     */
    public static String getPathFromOptionLine(String line)
    {
        final String[] split = line.split("=");

        if (split.length > 1)
        {
            return split[1].trim();
        }
        return null;
    }

    @Override
    public Result validate()
    {
        resetFile();
        final Result result = new Result();

        // The Result stays empty when the path exists; otherwise it holds one error naming the
        // normalized absolute path.
        if (!getFile().exists())
        {
            result.addErrorMessage("Path '" + getFile().getNormalizedAbsolutePath() + "' does not exist!");
        }
        return result;
    }
}
