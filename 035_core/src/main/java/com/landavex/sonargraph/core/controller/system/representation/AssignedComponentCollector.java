/*
 * Walks a named-element tree from the element to match and gathers the assigned elements beneath
 * it into one set. The walk goes into the element to match and into any element outside the given
 * match set. It stops at other members of that set, so their subtrees are left out. Assigned
 * elements that are themselves in the match set are skipped.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.architecture.ArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;

import java.util.HashSet;
import java.util.Set;

public final class AssignedComponentCollector extends NamedElementVisitor implements AssignedElement.IVisitor
{
	/**
	 * The root whose children are always searched, even though it is normally a member of the
	 * match set.
	 */
	private final NamedElement m_elementToMatch;
	private final Set<NamedElement> m_allElementsToMatch;
	private final Set<AssignedElement> m_underlyingComponents = new HashSet<>();

	public AssignedComponentCollector(NamedElement elementToMatch, Set<NamedElement> allElementsToMatch)
	{
		assert elementToMatch != null && elementToMatch instanceof ArchitectureElementContainer : "Unexpected class in method 'AssignedComponentCollector': "
				+ elementToMatch;
		assert allElementsToMatch != null : "Parameter 'allElementsToMatch' of method 'AssignedComponentCollector' must not be null";

		m_elementToMatch = elementToMatch;
		m_allElementsToMatch = allElementsToMatch;
	}

	@Override
	public void visitNamedElement(NamedElement element)
	{
		assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

		// Example: with the match set {A, B} and A as the element to match, A is entered and B is
		// not, while an unlisted C under A is entered.
		if (element.equals(m_elementToMatch) || !m_allElementsToMatch.contains(element))
		{
			visitChildrenOf(element);
		}
	}

	@Override
	public void visitAssignedElement(AssignedElement element)
	{
		assert element != null : "Parameter 'element' of method 'visitAssignedComponent' must not be null";
		if (!m_allElementsToMatch.contains(element))
		{
			m_underlyingComponents.add(element);
		}
	}

	@Override
	public void visitChildrenOf(NamedElement element)
	{
		assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

		for (NamedElement next : element.getAllChildren())
		{
			next.accept(this);
		}
	}

	/**
	 * Returns the live result set, not a copy, so callers share any later additions.
	 */
	public Set<AssignedElement> getUnderlyingComponents()
	{
		return m_underlyingComponents;
	}
}
