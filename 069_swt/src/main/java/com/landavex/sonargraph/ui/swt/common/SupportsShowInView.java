package com.landavex.sonargraph.ui.swt.common;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

import java.util.List;

/**
 * Base for a view's show-in-view support. By default it offers no entries, handles no links and
 * has no exclusion filter.
 */
public abstract class SupportsShowInView
{
    private final String m_viewPresentationName;
    private final String m_imageName;

    protected SupportsShowInView(String viewPresentationName, String imageName)
    {
        assert viewPresentationName != null : "Parameter 'viewPresentationName' of method 'SupportsShowInView' must not be null";
        assert imageName != null : "Parameter 'imageName' of method 'SupportsShowInView' must not be null";

        m_viewPresentationName = viewPresentationName;
        m_imageName = imageName;
    }

    /**
     * Return true, if this view may be opened via double click.
     */
    public boolean isPotentialDoubleClickTarget()
    {
        return true;
    }

    public boolean supportsShowInSelf()
    {
        return false;
    }

    // Replaces every ':' in the given id by '_'
    protected final String getSecondaryId(String id)
    {
        assert id != null : "Parameter 'id' of method 'createSecondaryId' must not be null";
        // For example "a:b:c" gives "a_b_c", and an id without ':' is returned unchanged.
        return id.replace(':', '_');
    }

    /**
     * Returns the show in view entries for the selected elements, or null if not supported.
     * @param selectedElements
     * @param options
     * @param secondaryIdForReuse
     * @return show in view entries, maybe null
     */
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        // By default the view does not support show in view. 
        // Implement in subclasses to get functionality.
        return null;
    }

    public boolean handlesLinkFor(NamedElement selectedElement)
    {
        // By default the view does not support following links.
        // Implement in subclasses to get functionality.
        return false;
    }

    /**
     * Null means this view provides no exclusion filter.
     */
    public IViewContentExclusionFilter getFilter()
    {
        return null;
    }

    protected final String getViewPresentationName()
    {
        return m_viewPresentationName;
    }

    protected final String getImageName()
    {
        return m_imageName;
    }
}
