/*
 * Acts as a container that accepts only ArchitecturalViewInfo children. It can reorder those
 * children with a caller-supplied comparator and hand them back as a typed list.
 */
package com.landavex.sonargraph.core.model.architecturalview;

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

    /**
     * Declared final so subclasses keep the restriction. The type check is an assertion only.
     */
    @Override
    public final void addChild(NamedElement child)
    {
        assert child != null && (child instanceof ArchitecturalViewInfo<?>) : "Unexpected class in method 'addChild': " + child;
        super.addChild(child);
    }

    @Override
    public final void removeChild(NamedElement child)
    {
        assert child != null && (child instanceof ArchitecturalViewInfo<?>) : "Unexpected class in method 'removeChild': " + child;
        super.removeChild(child);
    }

    /**
     * Sorts a copy of the info children and installs a new list built from it. When there are no
     * info children, the current list is left untouched.
     */
    public final void sort(Comparator<ArchitecturalViewInfo<? extends Element>> comparator)
    {
        assert comparator != null : "Parameter 'comparator' of method 'sort' must not be null";
        final ArrayList<ArchitecturalViewInfo<? extends Element>> children = new ArrayList<>(getChildren(ArchitecturalViewInfo.class));
        if (!children.isEmpty())
        {
            children.sort(comparator);
            setModifiableChildrenList(new ArrayList<>(children));
        }
    }

    /**
     * Returns the same info children that sort reorders, in their current order.
     */
    public final List<? extends ArchitecturalViewInfo<? extends Element>> getInfoList()
    {
        return getChildren(ArchitecturalViewInfo.class);
    }
}
