/*
 * Base list of info entries. With assertions on, it accepts only info children, and it can reorder
 * those children by a comparator the caller passes in.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class ArchitecturalViewInfoList extends ArchitecturalViewList
{
    protected ArchitecturalViewInfoList(NamedElement parent)
    {
        super(parent);

        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewInfoList' must not be null";
    }

    @Override
    public final void addChild(NamedElement child)
    {
        assert child != null && child instanceof ArchitecturalViewInfo : "Unexpected class in method 'addChild': " + child;
        super.addChild(child);
    }

    @Override
    public final void removeChild(NamedElement child)
    {
        assert child != null && child instanceof ArchitecturalViewInfo : "Unexpected class in method 'removeChild': " + child;
        super.removeChild(child);
    }

    public final void sort(Comparator<ArchitecturalViewInfo<? extends Element>> comparator)
    {
        assert comparator != null : "Parameter 'comparator' of method 'sort' must not be null";

        // Sorts a copy, so the list returned by getChildren is never changed in place.
        ArrayList<ArchitecturalViewInfo<? extends Element>> children = new ArrayList<>(getInfoList());

        // When there are no children, the stored list is left untouched.
        if (!children.isEmpty())
        {
            children.sort(comparator);
            // Stores the new order by replacing the whole children list with a fresh list; for
            // example, children C, A, B sorted by name become A, B, C.
            setModifiableChildrenList(new ArrayList<>(children));
        }
    }

    public final List<? extends ArchitecturalViewInfo<? extends Element>> getInfoList()
    {
        return getChildren(ArchitecturalViewInfo.class);
    }
}
