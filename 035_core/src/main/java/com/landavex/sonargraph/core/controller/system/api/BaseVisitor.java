/*
 * Generic matching engine behind the script visitors. Subclasses register Groovy closures per
 * model class through addClosure. During a walk, each named element is offered to every registered
 * closure whose class matches, and matching closures run through ElementClosure, which holds the
 * factory. An element that matched at least one closure is not descended into automatically. Its
 * closure can reach the visitor under the names "visitor" or "thisVisitor" in its delegate map and
 * call visitChildren to go deeper.
 */
package com.landavex.sonargraph.core.controller.system.api;

import com.landavex.sonargraph.core.api.controller.IBaseVisitor;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

import groovy.lang.Closure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic visitor framework. It keeps a number of closures that will be matched against
 * named elements. If a closure matches, it is called.
 */
public abstract class BaseVisitor extends NamedElementVisitor implements IBaseVisitor
{
    /**
     * Closures in the order they were added. Every element is tested against all of them, and they
     * stay registered until removeAllClosures.
     */
    private final List<ElementClosure> m_closures = new ArrayList<>();
    private final ElementAccess.IAccessFactory m_factory;

    public BaseVisitor(ElementAccess.IAccessFactory factory)
    {
        assert (factory != null) : "Parameter 'factory' of method 'BaseVisitor' must not be null";
        m_factory = factory;
    }

    /**
     * Each call sets a fresh delegate map on the closure object itself. A closure registered
     * twice, or on two visitors, therefore ends up with the delegate from its last registration.
     */
    protected void addClosure(Class<?> cls, Closure<?> closure)
    {
        m_closures.add(new ElementClosure(m_factory, cls, closure));
        final Map<String, Object> extraVariables = new HashMap<>(2);
        extraVariables.put("visitor", this);
        extraVariables.put("thisVisitor", this);
        closure.setDelegate(extraVariables);
    }

    /**
     * @param elementAccess
     * @return true, if at least one closure was matching and executed
     */
    protected boolean executeMatching(ElementAccess<? extends NamedElement> elementAccess)
    {
        assert(elementAccess != null): "Parameter 'elementAccess' of method 'executeMatching' must not be null";
        
        // Matching uses the runtime class of the wrapped model element, not the class of the
        // access object. ElementClosure.matches decides what counts as a match.
        final Class<?> modelClass = elementAccess.getElement().getClass();
        boolean atLeastOneExecuted = false;
        // Does not stop at the first match: every matching closure runs, in registration order,
        // and the result is true if at least one ran.
        for (ElementClosure nextElementClosure : m_closures)
        {
            if (nextElementClosure.matches(modelClass))
            {
                nextElementClosure.execute(elementAccess);
                atLeastOneExecuted = true;
            }
        }
        return atLeastOneExecuted;
    }

    /**
     * @param element
     * @return true, if at least one closure was matching and executed
     */
    protected boolean executeMatching(NamedElement element)
    {
        assert(element != null): "Parameter 'element' of method 'executeMatching' must not be null";
        
        final Class<?> modelClass = element.getClass();
        boolean atLeastOneExecuted = false;
        for (ElementClosure nextElementClosure : m_closures)
        {
            if (nextElementClosure.matches(modelClass))
            {
                nextElementClosure.execute(element);
                atLeastOneExecuted = true;
            }
        }
        return atLeastOneExecuted;
    }
    
    @Override
    public final boolean callElementClosures(ElementAccess<? extends NamedElement> elementAccess)
    {
        // A null access object is ignored and reported as false, instead of reaching the assert in
        // executeMatching.
        return elementAccess != null ? executeMatching(elementAccess) : false;
    }

    @Override
    public final void visitNamedElement(NamedElement element)
    {
        // Children are visited only when no closure matched. Closures for descendants of a matched
        // element run only if the matching closure continues the walk itself.
        if (!executeMatching(element))
        {
            visitChildrenOf(element);
        }
    }
    
    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert(element != null): "Parameter 'element' of method 'visitChildrenOf' must not be null";
        
        // Logical namespaces and logical programming elements are walked through getAllChildren,
        // calling accept on each child. All other elements use the traversal inherited from
        // NamedElementVisitor.
        if (element instanceof LogicalNamespace || element instanceof LogicalProgrammingElement)
        {
            for (NamedElement next : element.getAllChildren())
            {
                next.accept(this);
            }
        }
        else
        {
            super.visitChildrenOf(element);
        }
    }

    @Override
    public final void visitChildren(ElementAccess<? extends NamedElement> accessObject)
    {
        if (accessObject != null)
        {
            visitChildrenOf(accessObject.getElement());
        }
    }

    @Override
    public final void removeAllClosures()
    {
        // After clearing, no closure matches any element, so a walk descends through every
        // element's children and runs nothing.
        m_closures.clear();
    }
}
