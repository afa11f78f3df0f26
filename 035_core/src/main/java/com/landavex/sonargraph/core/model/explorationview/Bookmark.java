/*
 * A named child element that holds a bookmark name, which can be changed, together with a
 * BookmarkState that is fixed at construction and returned as given.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class Bookmark extends NamedElement
{
    private String m_name;
    private final BookmarkState m_state;

    public Bookmark(NamedElement parent, String name, BookmarkState state)
    {
        // Java requires the superclass call to come first, so the parent check runs only after the
        // parent has already been handed up.
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'Bookmark' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Bookmark' must not be empty";
        assert state != null : "Parameter 'state' of method 'Bookmark' must not be null";
        m_name = name;
        m_state = state;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    /**
     * Renames the bookmark and reports whether anything changed. Passing the current name again
     * returns false and leaves the field untouched.
     */
    public boolean setName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
        if (!m_name.equals(name))
        {
            m_name = name;
            return true;
        }
        return false;
    }

    public BookmarkState getState()
    {
        return m_state;
    }
}
