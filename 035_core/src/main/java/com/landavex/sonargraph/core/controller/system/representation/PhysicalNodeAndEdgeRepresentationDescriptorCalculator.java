/*
 * Extends the physical descriptor calculation to node-and-edge representations. After the
 * inherited step stores the original nodes, the main and additional nodes are stored as well, each
 * by original fully qualified name and tagged with its node type.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeType;

public final class PhysicalNodeAndEdgeRepresentationDescriptorCalculator extends PhysicalRepresentationDescriptorCalculator<NodeAndEdgeRepresentation>
{
    public PhysicalNodeAndEdgeRepresentationDescriptorCalculator(NodeAndEdgeRepresentation representation)
    {
        super(representation);
    }
    
    @Override
    protected void saveDescriptors(NodeAndEdgeRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'saveDescriptors' must not be null";

        // Calling super first records the ORIGINAL entries before MAIN and ADDITIONAL, so the
        // descriptors cover all three node types.
        super.saveDescriptors(representation);
        
        addDescriptors(NamedElement.class, representation.getMainNodes().stream().map(NamedElement::getOriginalFullyQualifiedName), NodeType.MAIN);
        addDescriptors(NamedElement.class,  representation.getAdditionalNodes().stream().map(NamedElement::getOriginalFullyQualifiedName), NodeType.ADDITIONAL);
    }
}
