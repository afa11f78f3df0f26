/*
 * Models a C++ compiler include-directory option of the form "-I<path>" as a directory path
 * resolved against a base directory. The static create method trims the option line, strips the
 * prefix, and takes the module's BasePathForIncludes as base, or the enclosing SoftwareSystem when
 * there is none. It then expands ${NAME} variables for the file it passes to init. getValue
 * reports the resolved absolute directory, getValueForPersistence keeps variable paths as written,
 * and validate checks that the resolved directory exists.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.foundation.utilities.Result;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.StringReader;

public final class IncludeOption extends DirectoryPath implements ICompilerOption
{
    public static final String PREFIX = "-I";
    public static final String LONG_PREFIX = "--include=";

    private final IBaseDirectory m_baseDir;
    /**
     * The path text exactly as written after the prefix, before any variable expansion;
     * getValueForPersistence tests it for "${".
     */
    private final String m_pathString;

    /**
     * Private, so instances come from create, which calls init right after construction.
     */
    private IncludeOption(NamedElement parent, IBaseDirectory baseDir, String pathString)
    {
        super(parent);
        m_baseDir = baseDir;
        m_pathString = pathString;
    }

    public IBaseDirectory getBaseDirectory()
    {
        return m_baseDir;
    }

    @Override
    public String getValue()
    {
        final TFile includeDir = getFile();
        // Uses the resolved file, so any expanded variables appear in the result rather than the
        // ${...} text.
        return PREFIX + includeDir.getNormalizedAbsolutePath();
    }

    @Override
    public String getValueForPersistence()
    {
        // Paths with env variables are kept as entered, paths leaving the base directory become absolute
        if (m_pathString.contains("${"))
        {
            return PREFIX + m_pathString;
        }
        final String path = getName();
        // Only a name starting with two parent steps is made absolute: "../../lib" is stored as an
        // absolute path, while "../lib" or "inc" keep their relative form.
        if (path.startsWith("../.."))
        {
            // Absolute path
            TFile includeDir = getFile();
            return PREFIX + includeDir.getNormalizedAbsolutePath();
        }
        return PREFIX + path;
    }

    /**
     * Replaces ${NAME} with the value of the environment variable; unknown variables are kept as they are.
     */
    private static String expandEnvironmentVariables(String input)
    {
        // Walks the input one character at a time, copying plain characters to sb.
        final StringBuilder sb = new StringBuilder();
        try (StringReader reader = new StringReader(input))
        {
            int ch = 0;
            while ((ch = reader.read()) >= 0)
            {
                if (ch == '$')
                {
                    ch = reader.read();
                    if (ch == '{')
                    {
                        final StringBuilder varNameBuffer = new StringBuilder();
                        // Collects the name up to the closing brace or the end of input.
                        while ((ch = reader.read()) != -1 && ch != '}')
                        {
                            varNameBuffer.append((char) ch);
                        }
                        final String varName = varNameBuffer.toString();
                        // For an unterminated reference such as "a${XY" the result is "aXY": the
                        // "${" is dropped and reading stops.
                        if (ch != '}')
                        {
                            sb.append(varName);
                            break;
                        }
                        final String val = System.getenv(varName);
                        if (val != null)
                        {
                            sb.append(val);
                        }
                        else
                        {
                            // With HOME set to "/u", "${HOME}/inc" becomes "/u/inc"; an unset name
                            // is written back unchanged.
                            sb.append("${").append(varName).append("}");
                        }
                        // Skips the append below, since ch still holds the closing brace.
                        continue;
                    }
                    else
                    {
                        // A '$' not followed by '{' is kept, and the character after it is
                        // appended below, so "$x" stays "$x".
                        sb.append('$');
                        if (ch < 0)
                        {
                            // A '$' at the very end is kept and the loop ends without appending
                            // the -1 marker.
                            break;
                        }
                    }
                }
                sb.append((char) ch);
            }
        }
        catch (IOException e)
        {
            // ignore
        }
        return sb.toString();
    }

    public static IncludeOption create(NamedElement parent, String optionLine)
    {
        assert parent != null : "Parameter 'parent' of method 'create' must not be null";
        assert optionLine != null && optionLine.length() > 0 : "Parameter 'optionLine' of method 'create' must not be empty";

        // The parent may sit outside any ModuleSettings, in which case no include base path is
        // looked up.
        ModuleSettings moduleSettings = parent.getParent(ModuleSettings.class);
        final BasePathForIncludes baseDirForIncludes = moduleSettings == null ? null : moduleSettings
                .getUniqueChild(BasePathForIncludes.class);

        final String trimmedLine = optionLine.trim();
        // Only checked with assertions enabled; getPathFromOptionLine always drops the first two
        // characters regardless.
        assert trimmedLine.startsWith(PREFIX) : "Invalid include option '" + trimmedLine + "'";

        final String path = getPathFromOptionLine(trimmedLine);

        final IBaseDirectory baseDir = baseDirForIncludes == null ? parent.getParent(SoftwareSystem.class) : baseDirForIncludes;

        final IncludeOption includeOption = new IncludeOption(parent, baseDir, path);

        TFile dir;
        // Expansion affects only the file used for resolution; the constructor already got the raw
        // path, which persistence keeps.
        if (path.contains("${"))
        {
            dir = new TFile(expandEnvironmentVariables(path));
        }
        else
        {
            dir = new TFile(path);
        }
        includeOption.init(dir, baseDir);

        return includeOption;
    }

    public static String getPathFromOptionLine(String trimmedLine)
    {
        // "-Iinclude/foo" gives "include/foo". "-I include" gives "include", because the
        // whitespace after the prefix is dropped.
        return trimmedLine.substring(PREFIX.length()).trim();
    }

    /**
     * Always returns false, whatever the mode.
     */
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // do nothing
        return false;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Built from the resolved value, so two options naming the same absolute directory get the
        // same name part.
        return CompilerOptionUtility.createFullyQualifiedNamePart(getClass(), getValue());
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

        // Checks the resolved directory, so an unset variable or wrong base directory shows up
        // here as a missing directory.
        final TFile includeDir = getFile();
        if (includeDir.exists())
        {
            return result;
        }

        result.addErrorMessage("Resulting include directory '" + includeDir.getNormalizedAbsolutePath() + "' does not exist");
        return result;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the dedicated callback; all others fall back to the
        // inherited handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitIncludeOption(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitIncludeOption(IncludeOption element);
    }
}
