/*
 * Records the original fully qualified names of any representation's original nodes as
 * NamedElement descriptors tagged ORIGINAL; NodeAndEdgeDescriptors calls this before adding its
 * own node kinds.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.NodeType;
import com.landavex.sonargraph.core.model.representation.Representation;

public class RepresentationDescriptors<T extends Representation> extends RepresentationDescriptorContainer<T>
{
    public RepresentationDescriptors(final T representation)
    {
        super(representation);
    }

    @Override
    protected void saveDescriptors(final T representation)
    {
        assert representation != null : "Parameter 'representation' of method 'saveDescriptors' must not be null";

        addDescriptors(NamedElement.class, representation.getOriginalNodes().stream().map(NamedElement::getOriginalFullyQualifiedName), NodeType.ORIGINAL);
    }
}
