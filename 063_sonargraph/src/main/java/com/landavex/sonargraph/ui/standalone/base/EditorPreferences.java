/*
 * Holds the editor formatting and display settings in memory, reading them from and writing them
 * to the Eclipse preference node under ID. The constructor and refresh load each value with a
 * built-in default for missing keys. Setters change only this object until store writes the values
 * and flushes them. copy, equals and hashCode cover the same seven fields, so a copy can be edited
 * and compared with the original to detect changes. getFormatterOptions turns the stored brace
 * codes into FormatterOptions placements.
 */
package com.landavex.sonargraph.ui.standalone.base;

import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

public final class EditorPreferences
{
    /**
     * Integer codes stored under BRACESSTART and BRACESEND; the defaults of 1 select NEXT_LINE.
     */
    public static int SAME_LINE = 0;

    public static int NEXT_LINE = 1;

    private final static String ID = "com.landavex.sonargraph.standalone.editorPreferences";
    /**
     * Every preference key starts with this prefix, which is what isKey tests.
     */
    private final static String PREFIX = "editor."; //$NON-NLS-1$

    public static final String AUTOFORMAT = PREFIX + "autoformat";
    public static final String SHOWWHITESPACE = PREFIX + "showwhitespace";
    public static final String USETABS = PREFIX + "usetabs";
    public static final String INDENTEMPTYLINES = PREFIX + "indentemptylines";
    public static final String INDENTSIZE = PREFIX + "indentsize";
    public static final String BRACESSTART = PREFIX + "bracesstart";
    public static final String BRACESEND = PREFIX + "bracesend";
    public static final String MAXLINELENGTH = PREFIX + "maxlinelength";
    public static final String LINEBREAK = PREFIX + "linebreak";

    public static final boolean AUTOFORMAT_DEFAULT = true;
    public static final boolean SHOWWHITESPACE_DEFAULT = false;
    public static final boolean USETABS_DEFAULT = false;
    public static final boolean INDENTEMPTYLINES_DEFAULT = true;
    public static final int INDENTSIZE_DEFAULT = 4;
    public static final int BRACESSTART_DEFAULT = 1;
    public static final int BRACESEND_DEFAULT = 1;

    private boolean m_useTabs;
    private int m_indentSize;
    private int m_bracesStart;
    private int m_bracesEnd;
    private boolean m_indentEmptyLines;
    private boolean m_autoFormat;
    private boolean m_showWhiteSpace;

    /**
     * Reads the current stored values at once, so a new instance reflects the preference store,
     * not the constants.
     */
    public EditorPreferences()
    {
        refresh();
    }

    public static String getId()
    {
        return ID;
    }

    /**
     * Tells whether a preference key belongs to this group by its prefix: "editor.indentsize"
     * gives true, null or "indentsize" gives false.
     */
    public static boolean isKey(final String key)
    {
        if (key != null && key.startsWith(PREFIX))
        {
            return true;
        }
        return false;
    }

    /**
     * Backs copy(); copies all seven fields so the result equals the source until one of them
     * changes.
     */
    private EditorPreferences(final EditorPreferences copy)
    {
        m_useTabs = copy.m_useTabs;
        m_indentSize = copy.m_indentSize;
        m_bracesStart = copy.m_bracesStart;
        m_bracesEnd = copy.m_bracesEnd;
        m_indentEmptyLines = copy.m_indentEmptyLines;
        m_autoFormat = copy.m_autoFormat;
        m_showWhiteSpace = copy.m_showWhiteSpace;
    }

    /**
     * Replaces every field from the preference node; a key with no stored value takes its
     * *_DEFAULT constant.
     */
    public void refresh()
    {
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences(ID);
        m_indentEmptyLines = preferences.getBoolean(INDENTEMPTYLINES, INDENTEMPTYLINES_DEFAULT);
        m_bracesStart = preferences.getInt(BRACESSTART, BRACESSTART_DEFAULT);
        m_bracesEnd = preferences.getInt(BRACESEND, BRACESEND_DEFAULT);
        m_indentSize = preferences.getInt(INDENTSIZE, INDENTSIZE_DEFAULT);
        m_useTabs = preferences.getBoolean(USETABS, USETABS_DEFAULT);
        m_autoFormat = preferences.getBoolean(AUTOFORMAT, AUTOFORMAT_DEFAULT);
        m_showWhiteSpace = preferences.getBoolean(SHOWWHITESPACE, SHOWWHITESPACE_DEFAULT);
    }

    /**
     * Resets only the in-memory fields; nothing reaches the preference store until store is
     * called.
     */
    public void setToDefaults()
    {
        m_indentEmptyLines = INDENTEMPTYLINES_DEFAULT;
        m_bracesStart = BRACESSTART_DEFAULT;
        m_bracesEnd = BRACESEND_DEFAULT;
        m_indentSize = INDENTSIZE_DEFAULT;
        m_useTabs = USETABS_DEFAULT;
        m_autoFormat = AUTOFORMAT_DEFAULT;
        m_showWhiteSpace = SHOWWHITESPACE_DEFAULT;
    }

    /**
     * Only a stored code equal to NEXT_LINE gives NEXT_LINE placement; any other value, such as 0
     * or 5, gives SAME_LINE. The indent size is passed as the tab size.
     */
    public FormatterOptions getFormatterOptions()
    {
        final FormatterOptions.BracesPlacement bracesStart = getBracesStart() == EditorPreferences.NEXT_LINE
                ? FormatterOptions.BracesPlacement.NEXT_LINE : FormatterOptions.BracesPlacement.SAME_LINE;
        final FormatterOptions.BracesPlacement bracesEnd = getBracesEnd() == EditorPreferences.NEXT_LINE
                ? FormatterOptions.BracesPlacement.NEXT_LINE : FormatterOptions.BracesPlacement.SAME_LINE;
        return new FormatterOptions(bracesEnd, bracesStart, isIndentEmptyLines(), useTabs(), getTabSize());
    }

    public void setUseTabs(final boolean useTabs)
    {
        m_useTabs = useTabs;
    }

    public void setIndentSize(final int indentSize)
    {
        m_indentSize = indentSize;
    }

    public void setBracesStart(final int bracesStart)
    {
        m_bracesStart = bracesStart;
    }

    public void setBracesEnd(final int bracesEnd)
    {
        m_bracesEnd = bracesEnd;
    }

    public void setIndentEmptyLines(final boolean indentEmptyLines)
    {
        m_indentEmptyLines = indentEmptyLines;
    }

    public void setAutoFormat(final boolean autoFormat)
    {
        m_autoFormat = autoFormat;
    }

    public void setShowWhiteSpace(final boolean showWhiteSpace)
    {
        m_showWhiteSpace = showWhiteSpace;
    }

    public int getBracesStart()
    {
        return m_bracesStart;
    }

    public boolean useTabs()
    {
        return m_useTabs;
    }

    public int getBracesEnd()
    {
        return m_bracesEnd;
    }

    public boolean isIndentEmptyLines()
    {
        return m_indentEmptyLines;
    }

    public boolean isAutoFormat()
    {
        return m_autoFormat;
    }

    /**
     * Returns the indent size, the value stored under INDENTSIZE.
     */
    public int getTabSize()
    {
        return m_indentSize;
    }

    public boolean isShowWhiteSpace()
    {
        return m_showWhiteSpace;
    }

    public EditorPreferences copy()
    {
        return new EditorPreferences(this);
    }

    /**
     * Writes all seven fields, then flushes the node so the values are persisted; a store failure
     * surfaces as BackingStoreException.
     */
    public void store() throws BackingStoreException
    {
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences(ID);
        preferences.putBoolean(USETABS, m_useTabs);
        preferences.putInt(INDENTSIZE, m_indentSize);
        preferences.putInt(BRACESSTART, m_bracesStart);
        preferences.putInt(BRACESEND, m_bracesEnd);
        preferences.putBoolean(INDENTEMPTYLINES, m_indentEmptyLines);
        preferences.putBoolean(AUTOFORMAT, m_autoFormat);
        preferences.putBoolean(SHOWWHITESPACE, m_showWhiteSpace);
        preferences.flush();
    }

    /**
     * Uses the same constants for booleans as Boolean.hashCode (1231 for true, 1237 for false),
     * over the same fields that equals compares.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (m_autoFormat ? 1231 : 1237);
        result = prime * result + m_bracesEnd;
        result = prime * result + m_bracesStart;
        result = prime * result + (m_indentEmptyLines ? 1231 : 1237);
        result = prime * result + m_indentSize;
        result = prime * result + (m_showWhiteSpace ? 1231 : 1237);
        result = prime * result + (m_useTabs ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Exact class match; the class is final, so no subclass can break the symmetry of equals.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        EditorPreferences other = (EditorPreferences) obj;
        if (m_autoFormat != other.m_autoFormat)
        {
            return false;
        }
        if (m_bracesEnd != other.m_bracesEnd)
        {
            return false;
        }
        if (m_bracesStart != other.m_bracesStart)
        {
            return false;
        }
        if (m_indentEmptyLines != other.m_indentEmptyLines)
        {
            return false;
        }
        if (m_indentSize != other.m_indentSize)
        {
            return false;
        }
        if (m_showWhiteSpace != other.m_showWhiteSpace)
        {
            return false;
        }
        if (m_useTabs != other.m_useTabs)
        {
            return false;
        }
        return true;
    }

}
