/*
 * Extends the base descriptor saving for node-and-edge representations by also recording the main
 * and additional nodes, each by its original fully qualified name and tagged with its node type.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeType;

public final class NodeAndEdgeDescriptors extends RepresentationDescriptors<NodeAndEdgeRepresentation>
{
    public NodeAndEdgeDescriptors(final NodeAndEdgeRepresentation representation)
    {
        super(representation);
    }

    @Override
    protected void saveDescriptors(final NodeAndEdgeRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'saveDescriptors' must not be null";

        // Super runs first, so the original nodes are recorded as ORIGINAL before the MAIN and
        // ADDITIONAL entries.
        super.saveDescriptors(representation);
        addDescriptors(NamedElement.class, representation.getMainNodes().stream().map(NamedElement::getOriginalFullyQualifiedName), NodeType.MAIN);
        addDescriptors(NamedElement.class, representation.getAdditionalNodes().stream().map(NamedElement::getOriginalFullyQualifiedName), NodeType.ADDITIONAL);
    }
}
