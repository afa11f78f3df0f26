/*
 * Models one system include directory given as a compiler option. create parses it from an option
 * line of the form "--sys_include=<path>", getValue renders it back in that form from the file's
 * normalized absolute path, and validate reports an error when the directory does not exist. It is
 * never persisted in snapshots, and visitors are ignored.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.Path;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.utilities.Result;

import de.schlichtherle.truezip.file.TFile;

public final class SysInclude extends Path implements ICompilerOption
{
    public final static String PREFIX = "--sys_include";

    private SysInclude(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

    @Override
    public String getValue()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(PREFIX);
        sb.append("=");
        sb.append(getFile().getNormalizedAbsolutePath());
        return sb.toString();
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Passes the class and the rendered option string, prefix included, to the shared utility
        // that builds the name part.
        return CompilerOptionUtility.createFullyQualifiedNamePart(this.getClass(), this.getValue());
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        //ignore
    }

    public static SysInclude create(NamedElement parent, String line)
    {
        assert parent != null : "Parameter 'parent' of method 'Builder' must not be null";
        assert line != null && line.length() > 0 : "Parameter 'line' of method 'Builder' must not be empty";
        // Returns null when the line has no "=" or nothing follows it: "--sys_include" splits into
        // one element, while "--sys_include= /usr/include" splits into two and yields
        // "/usr/include" after trimming.
        TFile file = null;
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
     * Applies the same split-and-trim rule as create but returns the raw path text, or null when
     * there is none, without building an element.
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
        // The file is reset before the existence check, and the returned result holds either no
        // message or exactly one error naming the path.
        resetFile();

        final Result result = new Result();
        if (!getFile().exists())
        {
            result.addErrorMessage("Path '" + getFile().getNormalizedAbsolutePath() + "' does not exist!");
        }

        return result;
    }

    @Override
    public String toString()
    {
        return getValue();
    }

}
