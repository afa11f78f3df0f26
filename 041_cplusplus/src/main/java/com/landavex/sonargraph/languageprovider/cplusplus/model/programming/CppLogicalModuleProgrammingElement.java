/*
 * Builds the C++ form of a logical module node. Each child added through
 * addLogicalProgrammingElement is another instance of this class with this node as its parent, so
 * every level of the subtree keeps the C++ type. Creating direct children and choosing the primary
 * element are both handed to CPlusPlusLogicalTypeHelper.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;

public final class CppLogicalModuleProgrammingElement extends LogicalModuleProgrammingElement
{
    public CppLogicalModuleProgrammingElement(NamedElement parent, List<ProgrammingElement> elements, String fqNamePart)
    {
        super(parent, elements, fqNamePart);
    }
    
    @Override
    public void addLogicalProgrammingElement(List<ProgrammingElement> elements, String fqNamePart)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'addLogicalProgrammingElement' must not be empty"; //$NON-NLS-1$
        assert fqNamePart != null && fqNamePart.length() > 0: "Parameter 'fqNamePart' of method 'addLogicalProgrammingElement' must not be empty"; //$NON-NLS-1$
        
        // The asserts above only run when assertions are enabled; otherwise an empty list or name
        // goes straight into the new child node, which is registered through addChild.
        addChild(new CppLogicalModuleProgrammingElement(this, elements, fqNamePart));
    }
    
    protected void createDirectChildren(List<ProgrammingElement> programmingElements)
    {
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'createDirectChildren' must not be empty"; //$NON-NLS-1$
        // The helper receives this node as the parent for whatever children it creates from the
        // list.
        CPlusPlusLogicalTypeHelper.createDirectChildren(programmingElements, this);
    }

	@Override
	public ProgrammingElement getPrimaryProgrammingElement()
	{
		// Passes the full list held by this node; the helper alone decides which entry counts as
		// primary.
		return CPlusPlusLogicalTypeHelper.getPrimaryProgrammingElement(getProgrammingElements());
	}
}
