/*
 * Accumulates the options and system include directories for one language within a compiler
 * config. Each option passed to addOption is dropped, turned into a flag, or kept in order in the
 * option list. Some options also switch on GNU or Microsoft mode and set the version on the given
 * config.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CxxConfigSettingsBlock
{
    private final List<String> m_sysIncludes = new ArrayList<>();
    private final List<String> m_options = new ArrayList<>();

    private boolean m_unsignedChars;
    private boolean m_c99;
    private boolean m_variableLengthArrays;
    private boolean m_enableExceptionHandling;

    public void addOption(String opt, ICxxConfigFile config)
    {
        assert opt != null && opt.length() > 0 : "Parameter 'opt' of method 'addOption' must not be empty";

        // Exact matches here always return, so none of them is stored in the option list; the bare
        // version switches without "=" are dropped as well.
        switch (opt)
        {
            case "--parse_templates":
            case "--no_microsoft":
                return;
            case "--no_gcc":
            case "--no_g++":
            case "-tnone":
                return;
            case "--gcc":
            case "--g++":
                config.activateGnuMode();
                return;
            case "--unsigned_chars":
                m_unsignedChars = true;
                return;
            case "--c99":
                m_c99 = true;
                return;
            case "--vla":
                m_variableLengthArrays = true;
                return;
            case "--gnu_version":
                return;
            case "--microsoft_version":
                return;
            case "-x":
                m_enableExceptionHandling = true;
                return;
            default:
                break;
        }

        // take some data out of the version string, like 50006 -> 5.0.6
        if (opt.startsWith("--gnu_version="))
        {
            config.activateGnuMode();
            // 14 is the length of "--gnu_version=", so "--gnu_version=50006" passes "50006"; as in
            // the Microsoft case, the option itself still falls through and is stored below.
            config.setGnuVersion(opt.substring(14));
        }
        else if (opt.startsWith("--microsoft_version="))
        {
            config.activateMicrosoftMode();
            config.setMicrosoftVersion(opt.substring(20));
        }

        // do not add an option that is just limiting the number of displayed error messages
        if (!opt.startsWith("--error_limit="))
        {
            // Every other option, including the version settings, is appended even if it is
            // already present.
            m_options.add(opt);
        }
    }

    public void addSysIncludeDirectory(String dir)
    {
        assert dir != null && dir.length() > 0 : "Parameter 'dir' of method 'addSysInclude' must not be empty";

        m_sysIncludes.add(dir);
    }

    public List<String> getSysIncludeDirectories()
    {
        // Read-only views over the live lists, so later additions show through.
        return Collections.unmodifiableList(m_sysIncludes);
    }

    public List<String> getOptions()
    {
        return Collections.unmodifiableList(m_options);
    }

    public boolean isEnableExceptionHandling()
    {
        return m_enableExceptionHandling;
    }

    public boolean isUnsignedChars()
    {
        return m_unsignedChars;
    }

    public boolean isC99()
    {
        return m_c99;
    }

    public boolean isVariableLengthArrays()
    {
        return m_variableLengthArrays;
    }
}
