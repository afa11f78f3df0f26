/*
 * Records a representation's original nodes as descriptors, mapped to their original fully
 * qualified names and tagged ORIGINAL. The node-and-edge subclass calls this version first and
 * then adds its own node kinds.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.NodeType;
import com.landavex.sonargraph.core.model.representation.Representation;

public class PhysicalRepresentationDescriptorCalculator<T extends Representation> extends RepresentationDescriptorCalculator<T>
{
    public PhysicalRepresentationDescriptorCalculator(T representation)
    {
        super(representation);
    }
    
    @Override
    protected void saveDescriptors(T representation)
    {
        assert representation != null : "Parameter 'representation' of method 'saveDescriptors' must not be null";
       
        // The stream is built from getOriginalNodes at call time, so only nodes present when
        // descriptors are saved are recorded.
        addDescriptors(NamedElement.class, representation.getOriginalNodes().stream().map(NamedElement::getOriginalFullyQualifiedName), NodeType.ORIGINAL);
    }
}
