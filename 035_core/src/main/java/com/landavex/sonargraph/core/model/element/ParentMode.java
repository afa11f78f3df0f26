package com.landavex.sonargraph.core.model.element;

public enum ParentMode
{
    /** Return the parent, if it isn't a proxy. */
    FIRST_PARENT(false),
    /** Return the immediate parent or the element itself, if it isn't a proxy. */
    SELF_OR_FIRST_PARENT(true),
    /** Return the top parent or the element itself, if it isn't a proxy. */
    TOPMOST_PARENT_OR_SELF(true),
    /** Return the parent (can be proxy), start only looking at immediate parent. */
    ONLY_DIRECT_PARENT(false);

    /**
     * True only for the modes whose result may be the element itself.
     */
    private final boolean m_includeSelf;

    ParentMode(boolean includeSelf)
    {
        m_includeSelf = includeSelf;
    }

    public boolean includeSelf()
    {
        return m_includeSelf;
    }
}
