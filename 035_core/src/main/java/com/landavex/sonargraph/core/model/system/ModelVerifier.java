/*
 * Checks the consistency of a software system's element tree by visiting it from
 * assertModelConsistency. Every visited element must be valid. For each programming element, every
 * dependency's other end must still be listed among its parent's children, and that parent must be
 * valid. A broken dependency is logged as two error lines and then fails an assertion, so the walk
 * stops there only when assertions are enabled.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelVerifier extends NamedElementVisitor implements ProgrammingElement.IVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ModelVerifier.class);

    /**
     * True only when the element has a parent that still lists it as a child and is itself valid;
     * an element without a parent, such as a root, always yields false.
     */
    private boolean isReachableAndValid(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'isReachableAndValid' must not be null";

        final NamedElement parent = namedElement.getParent();
        if (parent != null)
        {
            return parent.getChildren().contains(namedElement) && parent.isValid();
        }
        return false;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element.isValid();

        super.visitNamedElement(element);
    }

    @Override
    public void visitProgrammingElement(ProgrammingElement element)
    {
        assert element.isValid();

        for (ParserDependency dep : element.getOutgoingDependencies())
        {
            if (!isReachableAndValid(dep.getTo()))
            {
                LOGGER.error("Invalid dependency target: " + dep.getTo().toString());
                LOGGER.error("Source element: " + element.toString());
                assert false : "Dependency target '" + dep.getTo().getName() + "' is invalid";

            }
        }

        for (ParserDependency dep : element.getIncomingDependencies())
        {
            if (!isReachableAndValid(dep.getFrom()))
            {
                LOGGER.error("Invalid dependency source: " + dep.getFrom().toString());
                LOGGER.error("Target element: " + element.toString());
                assert false : "Dependency source '" + dep.getFrom().getName() + "' is invalid";
            }
        }
        // Continues the walk into the children so nested programming elements get the same checks.
        visitChildrenOf(element);
    }

    public static void assertModelConsistency(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'assertModelConsistency' must not be null";
        system.accept(new ModelVerifier());
    }
}
