/*
 * Holds the settings of one compiler definition: name and description, type sizes, dialect modes
 * with their versions, which of C and C++ are allowed, the language standard flags, and separate
 * include and option models for C and C++. init fills most of these from a CxxConfigFile, and
 * isComplete then tells whether the result has what it needs. The standard setters keep related
 * flags consistent by clearing the ones they conflict with, so the final state depends on the
 * order in which they are called. getAllSystemIncludeDirectories merges the system includes of
 * both models into one list of files.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public final class CompilerDefinitionModel
{
    private String m_name;
    private String m_description;
    /**
     * Type sizes in bytes start at 4; init raises pointer and long to 8 in GNU mode and lowers
     * wchar to 2 in Microsoft mode.
     */
    private int m_pointerSize = 4;
    private int m_longSize = 4;
    private int m_wcharSize = 4;
    private boolean m_unsignedCharacters = false;
    private boolean m_vla = false;
    private boolean m_microsoftMode = false;
    private String m_microsoftVersion;
    private boolean m_gnuMode = false;
    private String m_gnuVersion;
    private boolean m_clangMode = false;
    private String m_clangVersion;
    /**
     * Both languages start out allowed; turning one off through its setter also clears that
     * language's standard flags.
     */
    private boolean m_allowCpp = true;
    private boolean m_allCpp = false;
    private boolean m_cpp03 = false;
    private boolean m_cpp11 = false;
    private boolean m_cpp14 = false;
    private boolean m_cpp17 = false;
    private boolean m_cpp20 = false;
    private boolean m_enableExceptionHandling = true;
    private boolean m_cfront21 = false;
    private boolean m_cfront30 = false;
    private boolean m_allowC = true;
    private boolean m_c89 = false;
    private boolean m_c99 = false;
    private boolean m_c11 = false;
    private boolean m_activate = true;
    /**
     * The C and C++ models are created once and never replaced; init and callers change their
     * contents in place, and the getters below hand out these live objects.
     */
    private final IncludeAndOptionModel m_cModel = new IncludeAndOptionModel();
    private final IncludeAndOptionModel m_cppModel = new IncludeAndOptionModel();

    /**
     * Needs a non-empty name and description, at least one allowed language, and system includes
     * in the model of every allowed language. Example: C allowed with system includes, C++ allowed
     * without any, gives false.
     */
    public boolean isComplete()
    {
        if (m_name == null || m_description == null || m_name.length() <= 0 || m_description.length() <= 0)
        {
            return false;
        }
        if ((!m_allowC && !m_allowCpp) || (m_allowC && !m_cModel.hasSystemIncludes()) || (m_allowCpp && !m_cppModel.hasSystemIncludes()))
        {
            return false;
        }
        return true;
    }

    public String getName()
    {
        // A null name reads as the empty string; the description and the version getters follow
        // the same rule.
        return m_name == null ? "" : m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String getDescription()
    {
        return m_description == null ? "" : m_description;
    }

    public void setDescription(String description)
    {
        m_description = description;
    }

    public int getPointerSize()
    {
        return m_pointerSize;
    }

    public void setPointerSize(int pointerSize)
    {
        m_pointerSize = pointerSize;
    }

    public int getLongSize()
    {
        return m_longSize;
    }

    public void setLongSize(int longSize)
    {
        m_longSize = longSize;
    }

    public int getWcharSize()
    {
        return m_wcharSize;
    }

    public void setWcharSize(int wcharSize)
    {
        m_wcharSize = wcharSize;
    }

    public boolean isUnsignedCharacters()
    {
        return m_unsignedCharacters;
    }

    public void setUnsignedCharacters(boolean unsignedCharacters)
    {
        m_unsignedCharacters = unsignedCharacters;
    }

    public boolean isEnableExceptionHandling()
    {
        return m_enableExceptionHandling;
    }

    public void setEnableExceptionHandling(boolean enableExceptionHandling)
    {
        m_enableExceptionHandling = enableExceptionHandling;
    }

    public boolean isMicrosoftMode()
    {
        return m_microsoftMode;
    }

    public void setMicrosoftMode(boolean microsoftMode)
    {
        m_microsoftMode = microsoftMode;
    }

    public String getMicrosoftVersion()
    {
        return m_microsoftVersion == null ? "" : m_microsoftVersion;
    }

    public void setMicrosoftVersion(String microsoftVersion)
    {
        m_microsoftVersion = microsoftVersion;
    }

    public boolean isGnuMode()
    {
        return m_gnuMode;
    }

    public void setGnuMode(boolean gnuMode)
    {
        m_gnuMode = gnuMode;
    }

    public String getGnuVersion()
    {
        return m_gnuVersion == null ? "" : m_gnuVersion;
    }

    public void setGnuVersion(String gnuVersion)
    {
        m_gnuVersion = gnuVersion;
    }

    public final String getClangVersion()
    {
        return m_clangVersion == null ? "" : m_clangVersion;
    }

    public final void setClangVersion(String clangVersion)
    {
        m_clangVersion = clangVersion;
    }

    public boolean isClangMode()
    {
        return m_clangMode;
    }

    public void setClangMode(boolean clangMode)
    {
        m_clangMode = clangMode;
    }

    public boolean isAllowCpp()
    {
        return m_allowCpp;
    }

    /**
     * Disallowing C++ clears the all-C++ flag and the cpp03, cpp11, cpp14, cpp17, cfront21 and
     * cfront30 flags; cpp20 keeps its value, and allowing C++ again restores none of them.
     */
    public void setAllowCpp(boolean allowCpp)
    {
        m_allowCpp = allowCpp;
        if (!allowCpp)
        {
            m_allCpp = false;
            m_cpp03 = false;
            m_cpp11 = false;
            m_cpp14 = false;
            m_cpp17 = false;
            m_cfront21 = false;
            m_cfront30 = false;
        }
    }

    public boolean isAllCpp()
    {
        return m_allCpp;
    }

    /**
     * Switching all-C++ on also disallows C through setAllowC, which clears the C standard flags;
     * switching it off allows C again but leaves those flags false.
     */
    public void setAllCpp(boolean allCpp)
    {
        m_allCpp = allCpp;
        setAllowC(!allCpp);
    }

    public boolean isCpp03()
    {
        return m_cpp03;
    }

    /**
     * Setting cpp03 clears cpp11, cpp14 and cpp17; setting false only changes cpp03 itself. The
     * other standard setters follow the same pattern: true clears their listed rivals, false
     * touches nothing else.
     */
    public void setCpp03(boolean cpp03)
    {
        m_cpp03 = cpp03;
        if (cpp03)
        {
            m_cpp17 = false;
            m_cpp14 = false;
            m_cpp11 = false;
        }
    }

    public boolean isCpp11()
    {
        return m_cpp11;
    }

    /**
     * Setting cpp11 clears cfront30, cfront21 and cpp03 but keeps cpp14, cpp17 and cpp20, so
     * setCpp11(true) then setCpp14(true) leaves both flags true.
     */
    public void setCpp11(boolean cpp11)
    {
        m_cpp11 = cpp11;
        if (cpp11)
        {
            m_cfront30 = false;
            m_cfront21 = false;
            m_cpp03 = false;
        }
    }

    public boolean isCpp14()
    {
        return m_cpp14;
    }

    public void setCpp14(boolean cpp14)
    {
        m_cpp14 = cpp14;
        if (cpp14)
        {
            m_cfront30 = false;
            m_cfront21 = false;
            m_cpp03 = false;
        }
    }

    public boolean isCpp17()
    {
        return m_cpp17;
    }

    public void setCpp17(boolean cpp17)
    {
        m_cpp17 = cpp17;
        if (cpp17)
        {
            m_cfront30 = false;
            m_cfront21 = false;
            m_cpp03 = false;
        }
    }

    public boolean isCpp20()
    {
        return m_cpp20;
    }

    public void setCpp20(boolean cpp20)
    {
        m_cpp20 = cpp20;
        if (cpp20)
        {
            m_cfront30 = false;
            m_cfront21 = false;
            m_cpp03 = false;
        }
    }

    public boolean isCfront21()
    {
        return m_cfront21;
    }

    /**
     * Setting cfront21 clears cfront30 and cpp11 to cpp17; cpp03 and cpp20 keep their values.
     */
    public void setCfront21(boolean cfront21)
    {
        m_cfront21 = cfront21;
        if (cfront21)
        {
            m_cfront30 = false;
            m_cpp17 = false;
            m_cpp14 = false;
            m_cpp11 = false;
        }
    }

    public boolean isCfront30()
    {
        return m_cfront30;
    }

    public void setCfront30(boolean cfront30)
    {
        m_cfront30 = cfront30;
        if (cfront30)
        {
            m_cfront21 = false;
            m_cpp17 = false;
            m_cpp14 = false;
            m_cpp11 = false;
        }
    }

    public boolean isVla()
    {
        return m_vla;
    }

    public void setVla(boolean vla)
    {
        m_vla = vla;
    }

    public boolean isAllowC()
    {
        return m_allowC;
    }

    /**
     * Disallowing C clears c89, c99 and c11; allowing C again leaves them false.
     */
    public void setAllowC(boolean allowC)
    {
        m_allowC = allowC;
        if (!allowC)
        {
            m_c11 = false;
            m_c99 = false;
            m_c89 = false;
        }
    }

    public boolean isC89()
    {
        return m_c89;
    }

    /**
     * c89, c99 and c11 are kept mutually exclusive: setting one of them true clears the other two.
     */
    public void setC89(boolean c89)
    {
        m_c89 = c89;
        if (c89)
        {
            m_c11 = false;
            m_c99 = false;
        }
    }

    public boolean isC99()
    {
        return m_c99;
    }

    public void setC99(boolean c99)
    {
        m_c99 = c99;
        if (c99)
        {
            m_c11 = false;
            m_c89 = false;
        }
    }

    public boolean isC11()
    {
        return m_c11;
    }

    public void setC11(boolean c11)
    {
        m_c11 = c11;
        if (c11)
        {
            m_c99 = false;
            m_c89 = false;
        }
    }

    public boolean isActivate()
    {
        return m_activate;
    }

    public void setActivate(boolean activate)
    {
        m_activate = activate;
    }

    public IncludeAndOptionModel getcModel()
    {
        return m_cModel;
    }

    public IncludeAndOptionModel getCppModel()
    {
        return m_cppModel;
    }

    public void init(CxxConfigFile config)
    {
        // Order matters: setName runs before setDescription because the description copies
        // getName, and each mode flag is stored before it is tested to adjust the type sizes.
        assert config != null : "Parameter 'config' of method 'init' must not be null";

        // Characters are unsigned if either the C or the C++ settings ask for it; variable length
        // arrays use the same either-or rule.
        setUnsignedCharacters(config.getCSettings().isUnsignedChars() || config.getCppSettings().isUnsignedChars());
        // The name is the presentation name, a space, then the version.
        setName(config.getPresentationName() + " " + config.getVersion());
        setDescription(getName());
        // Only c99 comes from the config; true also clears c89 and c11, while false leaves the
        // other C flags as they were.
        setC99(config.getCSettings().isC99());
        setVla(config.getCSettings().isVariableLengthArrays() || config.getCppSettings().isVariableLengthArrays());
        setGnuMode(config.isGnuMode());
        // Sizes change only when a mode is on; with neither mode the current values stay, 4 by
        // default or whatever an earlier init or setter left.
        if (isGnuMode())
        {
            m_pointerSize = 8;
            m_longSize = 8;
        }
        setMicrosoftMode(config.isMicrosoftMode());
        if (isMicrosoftMode())
        {
            m_wcharSize = 2;
        }
        setGnuVersion(config.getGnuVersion());
        setMicrosoftVersion(config.getMicrosoftVersion());
        // Each list is cleared before being refilled, so calling init again replaces the includes
        // and options rather than appending to them.
        m_cModel.getSystemIncludes().clear();
        m_cppModel.getSystemIncludes().clear();
        m_cModel.getSystemIncludes().addAll(config.getCSettings().getSysIncludeDirectories());
        m_cppModel.getSystemIncludes().addAll(config.getCppSettings().getSysIncludeDirectories());
        m_cModel.getOptions().clear();
        m_cppModel.getOptions().clear();
        m_cModel.getOptions().addAll(config.getCSettings().getOptions());
        m_cppModel.getOptions().addAll(config.getCppSettings().getOptions());
        // Exception handling follows only the C++ settings.
        setEnableExceptionHandling(config.getCppSettings().isEnableExceptionHandling());
    }

    public List<TFile> getAllSystemIncludeDirectories()
    {
        // A LinkedHashSet drops a directory found in both models while keeping first-seen order, C
        // includes before C++ ones; sameness is decided by TFile equality.
        final Collection<TFile> result = new LinkedHashSet<>();

        m_cModel.getSystemIncludes().forEach(inc -> result.add(new TFile(inc)));
        m_cppModel.getSystemIncludes().forEach(inc -> result.add(new TFile(inc)));
        return new ArrayList<>(result);
    }
}
