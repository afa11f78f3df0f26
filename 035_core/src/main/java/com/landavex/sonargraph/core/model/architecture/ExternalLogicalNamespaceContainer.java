/*
 * An architecture element container wrapping an ExternalElementContainer; its architecture filter
 * name is taken from the wrapped element each time it is asked for, not computed here.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ExternalElementContainer;

public final class ExternalLogicalNamespaceContainer extends ArchitectureElementContainer<ExternalElementContainer>
{
    public ExternalLogicalNamespaceContainer(NamedElement parent, ExternalElementContainer element)
    {
        super(parent, element);
    }

    @Override
    public String getArchitectureFilterName()
    {
        return getRepresentedElement().getArchitectureFilterName();
    }
}
