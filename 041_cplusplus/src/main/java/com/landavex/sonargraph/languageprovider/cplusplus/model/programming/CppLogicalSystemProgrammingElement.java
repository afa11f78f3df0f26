/*
 * Builds the C++ form of a logical system node. Children added through
 * addLogicalProgrammingElement are new instances of this class with this node as their parent, so
 * the C++ type holds all the way down. Creating direct children and picking the primary element
 * are delegated to CPlusPlusLogicalTypeHelper, as for the module variant.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;

public final class CppLogicalSystemProgrammingElement extends LogicalSystemProgrammingElement
{
    public CppLogicalSystemProgrammingElement(NamedElement parent, List<ProgrammingElement> elements, String fqNamePart)
    {
        super(parent, elements, fqNamePart);
    }
    
    @Override
    public void addLogicalProgrammingElement(List<ProgrammingElement> elements, String fqNamePart)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'addLogicalProgrammingElement' must not be empty"; //$NON-NLS-1$
        assert fqNamePart != null && fqNamePart.length() > 0: "Parameter 'fqNamePart' of method 'addLogicalProgrammingElement' must not be empty"; //$NON-NLS-1$
        
        // The child's parent is this node, and addChild attaches it; the asserts only guard empty
        // input when assertions are on.
        addChild(new CppLogicalSystemProgrammingElement(this, elements, fqNamePart));
    }
    
    protected void createDirectChildren(List<ProgrammingElement> programmingElements)
    {
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'createDirectChildren' must not be empty"; //$NON-NLS-1$
        // Hands this node to the helper so that created children are attached beneath it.
        CPlusPlusLogicalTypeHelper.createDirectChildren(programmingElements, this);
    }

	@Override
	public ProgrammingElement getPrimaryProgrammingElement()
	{
		// The primary element is chosen by the helper from every element this node holds.
		return CPlusPlusLogicalTypeHelper.getPrimaryProgrammingElement(getProgrammingElements());
	}
}
