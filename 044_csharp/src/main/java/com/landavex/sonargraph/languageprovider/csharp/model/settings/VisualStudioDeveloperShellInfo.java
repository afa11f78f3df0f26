/*
 * Describes one Visual Studio developer shell setup: the executable to run, its arguments, and
 * flags for whether it is active, generated and should use the MSBuild executable. The executable
 * path doubles as the element's short name, and toString lists every field on one line.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public class VisualStudioDeveloperShellInfo extends NamedElement
{
    private final List<String> m_args;
    private final String m_executablePath;
    private final boolean m_isGenerated;
    private final boolean m_useMsBuildExecutable;
    private final boolean m_isActive;

    public VisualStudioDeveloperShellInfo(NamedElement parent, boolean isActive, String executablePath, List<String> args,
            boolean isGenerated, boolean useMsBuildExecutable)
    {
        super(parent);

        assert args != null : "Parameter 'args' of method 'VisualStudioDeveloperShellInfo' must not be null";

        m_isActive = isActive;
        m_executablePath = executablePath;
        // The argument list is kept as passed in, and getArgs returns it unwrapped, so changes
        // made by either side are shared.
        m_args = args;
        m_isGenerated = isGenerated;
        m_useMsBuildExecutable = useMsBuildExecutable;
    }

    @Override
    public String getShortName()
    {
        return m_executablePath;
    }

    public List<String> getArgs()
    {
        return m_args;
    }

    public String getExecutablePath()
    {
        return m_executablePath;
    }

    public boolean useMsBuildExecutable()
    {
        return m_useMsBuildExecutable;
    }

    public boolean isGenerated()
    {
        return m_isGenerated;
    }

    @Override
    public String toString()
    {
        final StringBuilder value = new StringBuilder();
        value.append("isActive=").append(m_isActive);
        value.append(", executable=").append(m_executablePath);
        // Arguments are joined with single spaces.
        value.append(", args=").append(StringUtility.concat(m_args, " "));
        value.append(", useMsBuildExecutable=").append(m_useMsBuildExecutable);
        value.append(", isGenerated=").append(m_isGenerated);
        return value.toString();
    }

    public boolean isActive()
    {
        return m_isActive;
    }

    public boolean isPowerShell()
    {
        // Case-insensitive substring test on the whole path, so a directory named PowerShell
        // anywhere in the path is enough to match.
        return m_executablePath.toLowerCase().contains("powershell");
    }
}
