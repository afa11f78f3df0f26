package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.utilities.LineBreak;

/**
 * Every formatter needs this formatter options object.
 * It contains all options used by a formatter to change the formatting style
 * to the needs of the user.
 * There are three aspects which can be determined with the options:
 * 
 * <ul>
 * <li>One, the braces placement.
 * Use {@link BracesPlacement#SAME_LINE} if the open brace is to be at the same line as the command introducing the block<br>
 * Use {@link BracesPlacement#NEXT_LINE} if the open brace is to be at the next line at the beginning of the current indentation<br>
 * The same options apply for the end brace.
 * 
 * <li>Two, the indentation behavior
 * By setting {@link #setUseTabs(boolean)} the user can determine if using tabs instead of spaces is enabled (default false).
 * By setting {@link #setIndentEmptyLines(boolean)} to true the formatter is to indent empty lines within methods, statement blocks or expressions (default false).
 * The tab size defaults to four spaces and can be changed by using {@link #setTabSize(int)}.
 * 
 * <li>Last, but not least: the line break used is always {@link #DEFAULT_LINE_BREAK} (OS specific).
 *
 */
public final class FormatterOptions
{
    public static enum BracesPlacement
    {
        //@formatter:off
        NEXT_LINE,
        SAME_LINE;
        //@formatter:on
    }

    /**
     * Fixed for every instance: getLineBreak returns this constant and there is no setter.
     */
    public static final LineBreak DEFAULT_LINE_BREAK = LineBreak.getDefault();
    /**
     * Default for the opening brace, assigned to m_bracesStart.
     */
    public final static BracesPlacement DEFAULT_BRACES_STRAT = BracesPlacement.NEXT_LINE;
    public final static BracesPlacement DEFAULT_BRACES_END = BracesPlacement.NEXT_LINE;
    public final static boolean DEFAULT_INDENT_EMPTY_LINES = false;
    public final static boolean DEFAULT_USE_TABS = false;
    public final static int DEFAULT_TAB_SIZE = 4;

    private BracesPlacement m_bracesStart = DEFAULT_BRACES_STRAT;
    private BracesPlacement m_bracesEnd = DEFAULT_BRACES_END;
    private boolean m_indentEmptyLines = DEFAULT_INDENT_EMPTY_LINES;
    private boolean m_useTabs = DEFAULT_USE_TABS;
    private int m_tabSize = DEFAULT_TAB_SIZE;

    /**
     * All options keep their DEFAULT_* values.
     */
    public FormatterOptions()
    {

    }

    /**
     * Braces placement and empty-line indentation keep their defaults. tabSize must be greater
     * than zero; this is asserted.
     */
    public FormatterOptions(final boolean useTabs, final int tabSize)
    {
        assert tabSize > 0 : "Invalid tab size: " + tabSize;
        m_useTabs = useTabs;
        m_tabSize = tabSize;
    }

    /**
     * bracesEnd comes before bracesStart. Both have the same type, so swapping them at a call site
     * still compiles and silently exchanges the start and end placement.
     */
    public FormatterOptions(final BracesPlacement bracesEnd, final BracesPlacement bracesStart, final boolean indentEmptyLines,
            final boolean useTabs, final int tabSize)
    {
        assert bracesStart != null : "Parameter 'bracesStart' of method 'FormatterOptions' must not be null";
        assert bracesEnd != null : "Parameter 'bracesEnd' of method 'FormatterOptions' must not be null";
        assert tabSize > 0 : "Invalid tab size: " + tabSize;
        m_bracesStart = bracesStart;
        m_bracesEnd = bracesEnd;
        m_indentEmptyLines = indentEmptyLines;
        m_useTabs = useTabs;
        m_tabSize = tabSize;
    }

    /**
     * Returns the shared constant, independent of this instance's other options.
     */
    public String getLineBreak()
    {
        return DEFAULT_LINE_BREAK.toString();
    }

    /**
     * Null is rejected by assertion, so the placement getters return a set value whenever
     * assertions are enabled.
     */
    public void setBracesStart(final BracesPlacement bracesStart)
    {
        assert bracesStart != null : "Parameter 'bracesStart' of method 'setBracesStart' must not be null";
        m_bracesStart = bracesStart;
    }

    public BracesPlacement getBracesStart()
    {
        return m_bracesStart;
    }

    public void setBracesEnd(final BracesPlacement bracesEnd)
    {
        assert bracesEnd != null : "Parameter 'bracesEnd' of method 'setBracesEnd' must not be null";
        m_bracesEnd = bracesEnd;
    }

    public BracesPlacement getBracesEnd()
    {
        return m_bracesEnd;
    }

    public void setIndentEmptyLines(final boolean indentEmptyLines)
    {
        m_indentEmptyLines = indentEmptyLines;
    }

    public boolean isIndentEmptyLines()
    {
        return m_indentEmptyLines;
    }

    public void setUseTabs(final boolean useTabs)
    {
        m_useTabs = useTabs;
    }

    public boolean useTabs()
    {
        return m_useTabs;
    }

    /**
     * Same positive tab size rule as the constructors, e.g. 4 is accepted and 0 fails the
     * assertion.
     */
    public void setTabSize(final int tabSize)
    {
        assert tabSize > 0 : "Invalid tab size: " + tabSize;
        m_tabSize = tabSize;
    }

    public int getTabSize()
    {
        return m_tabSize;
    }

}
