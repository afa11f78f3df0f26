/*
 * Pairs an integer option value with the label shown for it.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

public class SourceViewContentOption
{
    private final int m_optionValue;
    private final String m_optionLabel;

    public SourceViewContentOption(final int optionValue, final String optionLabel)
    {
        m_optionValue = optionValue;
        m_optionLabel = optionLabel;
    }

    public int getOptionValue()
    {
        return m_optionValue;
    }

    /**
     * Returns the label, so anything that renders the option as a string shows the label rather
     * than the value.
     */
    @Override
    public String toString()
    {
        return m_optionLabel;
    }
}
