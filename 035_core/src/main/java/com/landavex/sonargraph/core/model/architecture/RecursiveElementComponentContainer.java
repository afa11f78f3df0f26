/*
 * Generic container that wraps a physical recursive element in the architecture model. It forwards
 * the separator, both filter names and the image resources to that element. It also decides from
 * its children whether it counts as a part and whether it is mixable.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public abstract class RecursiveElementComponentContainer<T extends PhysicalRecursiveElement> extends ArchitectureElementContainer<T> implements
IRecursiveElement
{
    public RecursiveElementComponentContainer(NamedElement parent, T element)
    {
        super(parent, element);
    }

    @Override
    public String getSeparator()
    {
        return getRepresentedElement().getSeparator();
    }

    @Override
    public final boolean isPart()
    {
        // True when every child has exactly this container's runtime class, so subclasses do not
        // count; an empty container yields true because allMatch on an empty stream is true.
        final Class<?> cls = getClass();
        return getChildren().stream().allMatch(child -> child.getClass().equals(cls));
    }

    @Override
    public final boolean isMixable()
    {
        // Mixable only with exactly one child that is itself recursive; zero children or two or
        // more give false.
        if (getChildren().size() == 1 && getChildren().get(0) instanceof IRecursiveElement)
        {
            return true;
        }
        return false;
    }

    @Override
    @Property
    public final String getWorkspaceFilterName()
    {
        return getRepresentedElement().getWorkspaceFilterName();
    }

    @Override
    public final String getArchitectureFilterName()
    {
        return getRepresentedElement().getArchitectureFilterName();
    }

    @Override
    public final String getImageResource()
    {
        return getRepresentedElement().getImageResource();
    }

    @Override
    public final String getImageResourcePart()
    {
        return getRepresentedElement().getImageResourcePart();
    }
}
