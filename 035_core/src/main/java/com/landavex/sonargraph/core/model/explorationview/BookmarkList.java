/*
 * A child container whose short name and image resource are both "Bookmarks". It accepts only
 * Bookmark children, checking the type on each add and remove, and hands them back as a typed list
 * through getBookmarks.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public final class BookmarkList extends ExplorationViewList
{
    public BookmarkList(NamedElement parent)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'BookmarkList' must not be null";
    }

    @Override
    public String getShortName()
    {
        return "Bookmarks";
    }

    @Override
    public String getImageResourceName()
    {
        return "Bookmarks";
    }

    @Override
    public void addChild(NamedElement child)
    {
        // The type check is an assertion, so it runs only when assertions are enabled.
        assert child != null && child instanceof Bookmark : "Unexpected class in method 'addChild': " + child;
        super.addChild(child);
    }

    @Override
    public void removeChild(NamedElement child)
    {
        assert child != null && child instanceof Bookmark : "Unexpected class in method 'removeChild': " + child;
        super.removeChild(child);
    }

    public List<Bookmark> getBookmarks()
    {
        // Delegates to the inherited getChildren, filtered by Bookmark.class.
        return getChildren(Bookmark.class);
    }
}
