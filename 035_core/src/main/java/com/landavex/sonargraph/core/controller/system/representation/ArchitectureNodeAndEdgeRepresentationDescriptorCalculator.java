/*
 * Extends the architecture descriptor calculation to node-and-edge representations, which carry
 * main and additional node sets besides the original nodes. Each node type gets its own map from a
 * physical element's fully qualified name to the names of its assigned components. The
 * original-node map stays with the base class, while the main and additional maps are held here.
 * Saving fills all three maps, and lookup picks a map by node type.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ArchitectureNodeAndEdgeRepresentationDescriptorCalculator
        extends ArchitectureRepresentationDescriptorCalculator<NodeAndEdgeRepresentation>
{
    private Map<String, List<String>> m_mainNodesPhysicalElementToComponentsDescriptors;
    private Map<String, List<String>> m_additionalNodesPhysicalElementToComponentsDescriptors;

    public ArchitectureNodeAndEdgeRepresentationDescriptorCalculator(NodeAndEdgeRepresentation representation)
    {
        super(representation);
    }

    @Override
    protected void finishInitialization()
    {
        // The base initialization runs first so its original-node map exists; the two maps here
        // are null until this method runs.
        super.finishInitialization();
        m_mainNodesPhysicalElementToComponentsDescriptors = new HashMap<>();
        m_additionalNodesPhysicalElementToComponentsDescriptors = new HashMap<>();
    }

    @Override
    public Map<String, List<String>> getDescriptorsForArchitectureBaseElements(NodeType nodeType)
    {
        final Map<String, List<String>> physicalElementToComponentsDescriptors;
        switch (nodeType)
        {
        case ORIGINAL:
            physicalElementToComponentsDescriptors = super.getDescriptorsForArchitectureBaseElements(nodeType);
            break;
        case MAIN:
            physicalElementToComponentsDescriptors = m_mainNodesPhysicalElementToComponentsDescriptors;
            break;
        case ADDITIONAL:
            physicalElementToComponentsDescriptors = m_additionalNodesPhysicalElementToComponentsDescriptors;
            break;
        // Any other node type trips the assertion; with assertions disabled the method returns
        // null.
        default:
            assert false : "Unexpected 'nodeType': " + nodeType;
            physicalElementToComponentsDescriptors = null;
        }
        return physicalElementToComponentsDescriptors;
    }

    @Override
    protected void saveDescriptors(NodeAndEdgeRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'saveDescriptors' must not be null";
        // Original nodes are saved by the base class first; main and additional nodes then go into
        // the maps created here, each tagged with its own node type.
        super.saveDescriptors(representation);
        saveDescriptors(representation.getMainNodes(), m_mainNodesPhysicalElementToComponentsDescriptors, NodeType.MAIN);
        saveDescriptors(representation.getAdditionalNodes(), m_additionalNodesPhysicalElementToComponentsDescriptors, NodeType.ADDITIONAL);
    }
}
