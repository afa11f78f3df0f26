/*
 * Wraps a LogicalModuleNamespace as a recursive architecture container and forwards its separator,
 * filter name and image resources to that namespace.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;

public final class LogicalNamespaceContainer extends ArchitectureElementContainer<LogicalModuleNamespace> implements IRecursiveElement
{
    public LogicalNamespaceContainer(NamedElement parent, LogicalModuleNamespace logicalModuleNamespace)
    {
        super(parent, logicalModuleNamespace);
    }

    @Override
    public String getSeparator()
    {
        return getRepresentedElement().getSeparator();
    }

    @Override
    public final boolean isPart()
    {
        final Class<?> cls = getClass();
        // True when every child has exactly this class; allMatch also gives true when there are no
        // children.
        return getChildren().stream().allMatch(c -> c.getClass().equals(cls));
    }

    @Override
    public final boolean isMixable()
    {
        // mixable if the only child is a recursive element
        if (getChildren().size() == 1 && getChildren().get(0) instanceof IRecursiveElement)
        {
            // Exactly one child that is recursive; zero children, or more than one, give false.
            return true;
        }
        return false;
    }

    @Override
    public String getArchitectureFilterName()
    {
        return getRepresentedElement().getArchitectureFilterName();
    }

    @Override
    public String getImageResource()
    {
        return getRepresentedElement().getImageResource();
    }

    @Override
    public String getImageResourcePart()
    {
        return getRepresentedElement().getImageResourcePart();
    }
}
