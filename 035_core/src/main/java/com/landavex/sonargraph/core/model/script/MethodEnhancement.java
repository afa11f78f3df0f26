/*
 * Immutable pair of a non-empty enhancement text and an integer offset; the text is checked only
 * by assertion.
 */
package com.landavex.sonargraph.core.model.script;

public final class MethodEnhancement
{
    private final String m_enhancement;
    private final int m_offset;

    public MethodEnhancement(String enhancement, int offset)
    {
        assert enhancement != null && enhancement.length() > 0 : "Parameter 'enhancement' of method 'EnhanceMethodProposal' must not be empty";

        m_enhancement = enhancement;
        m_offset = offset;
    }

    public String getEnhancement()
    {
        return m_enhancement;
    }

    public int getOffset()
    {
        return m_offset;
    }
}
