/*
 * Parentless container named "Root" that gathers children temporarily and then moves them all to a
 * real parent.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

import java.util.ArrayList;

public final class PersistenceRoot extends NamedElementContainer
{
    public PersistenceRoot()
    {
        super(null);
    }

    @Override
    public String getShortName()
    {
        return "Root";
    }

    public void transferChildrenTo(final NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'transferChildrenTo' must not be null";

        // A null list means there are no children, and nothing happens.
        final ArrayList<NamedElement> children = getModifiableChildrenList();
        if (children != null)
        {
            // The list is detached first, so this root ends empty while the detached list is
            // walked.
            setModifiableChildrenList(null);

            for (final NamedElement nextChild : children)
            {
                // Each child is re-parented before it is added, so its parent link already points
                // at the new owner when addChild runs.
                nextChild.setParent(parent);
                parent.addChild(nextChild);
            }
        }
    }
}
