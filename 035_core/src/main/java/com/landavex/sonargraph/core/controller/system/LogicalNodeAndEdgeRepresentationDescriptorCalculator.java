/*
 * Saves a node-and-edge representation's descriptors: first the inherited logical ones, then its
 * main and additional nodes, each marked with its node type.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeType;

final class LogicalNodeAndEdgeRepresentationDescriptorCalculator extends LogicalRepresentationDescriptorCalculator<NodeAndEdgeRepresentation>
{
    public LogicalNodeAndEdgeRepresentationDescriptorCalculator(NodeAndEdgeRepresentation representation)
    {
        super(representation);
    }

    @Override
    protected void saveDescriptors(NodeAndEdgeRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'saveDescriptors' must not be null";
        // The inherited descriptors are saved before any node descriptors.
        super.saveDescriptors(representation);

        // Both node groups go through the same overload and differ only in the NodeType passed
        // with them.
        saveDescriptors(representation.getMainNodes(), NodeType.MAIN);
        saveDescriptors(representation.getAdditionalNodes(), NodeType.ADDITIONAL);
    }
}
