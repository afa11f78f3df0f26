/*
 * Exposes a programming-language type to the scripting API: its kind flags, type-level metrics,
 * its methods and fields as access objects, and a check for whether it is or inherits from a named
 * type. Flag getters cast the inherited m_element to IType. Metric and child lookups go through
 * the shared m_factory. typeOf combines this type's own name with getReferencedElements, following
 * only implements and extends dependencies, and recurses up the hierarchy. accept routes type
 * visitors to their own callback.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.plugin.api.Aggregator;
import com.landavex.sonargraph.plugin.api.DependencyKind;
import com.landavex.sonargraph.plugin.api.IDependencyKind;
import com.landavex.sonargraph.plugin.api.IFieldAccess;
import com.landavex.sonargraph.plugin.api.IMethodAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.ITypeAccess;

import java.util.ArrayList;
import java.util.List;

public class TypeAccess extends ProgrammingElementAccess implements ITypeAccess
{

    /**
     * The element must also be a ProgrammingElement, or this cast throws ClassCastException.
     */
    protected TypeAccess(final IType element)
    {
        super((ProgrammingElement) element);
    }

    @Override
    protected Object getMetricLevel()
    {
        return CoreMetricLevel.TYPE;
    }

    public boolean isAbstract()
    {
        return ((IType) m_element).isAbstract();
    }

    public boolean isAnonymous()
    {
        return ((IType) m_element).isAnonymous();
    }

    public boolean isNested()
    {
        return ((IType) m_element).isNested();
    }

    public boolean isInterface()
    {
        return ((IType) m_element).isInterface();
    }

    public boolean isClass()
    {
        return ((IType) m_element).isClass();
    }

    /**
     * All three metric getters ask the factory for a value at TYPE level under a fixed core metric
     * id, and return whatever Number it gives.
     */
    public Number getNumberOfStatementsMetric()
    {
        return m_factory.getMetricValue(m_element, CoreMetricLevel.TYPE, CoreMetricId.CORE_STATEMENTS);
    }

    public Number getSourceElementCountMetric()
    {
        return m_factory.getMetricValue(m_element, CoreMetricLevel.TYPE, CoreMetricId.CORE_SOURCE_ELEMENT_COUNT);
    }

    public Number getLCOM4Metric()
    {
        return m_factory.getMetricValue(m_element, CoreMetricLevel.TYPE, CoreMetricId.CORE_LCOM4);
    }

    /**
     * Builds a new list on each call, keeping the order of the element's IMethod children. Each
     * child is wrapped by the factory, and the factory must return a MethodAccess for a method or
     * the cast throws.
     */
    public List<? extends IMethodAccess> getMethods()
    {
        final List<IMethod> methods = ((ProgrammingElement) m_element).getChildren(IMethod.class);
        final List<IMethodAccess> methodAccesses = new ArrayList<>(methods.size());

        for (final IMethod nextMethod : methods)
        {
            methodAccesses.add((MethodAccess) m_factory.createAccessObject((NamedElement) nextMethod));
        }

        return methodAccesses;
    }

    /**
     * Works the same way as getMethods, but for IField children, which the factory must wrap as
     * FieldAccess.
     */
    public List<? extends IFieldAccess> getFields()
    {
        final List<IField> fields = ((ProgrammingElement) m_element).getChildren(IField.class);
        final List<IFieldAccess> fieldAccesses = new ArrayList<>(fields.size());

        for (final IField nextField : fields)
        {
            fieldAccesses.add((FieldAccess) m_factory.createAccessObject((NamedElement) nextField));
        }

        return fieldAccesses;
    }

    /**
     * Matches on the full name returned by getName. It is true when this type, or any type reached
     * through implements or extends dependencies, has that name.
     */
    public boolean typeOf(final String fqName)
    {
        assert fqName != null : "Parameter 'fqName' of method 'implementsInterface' must not be null";

        if (getName().equals(fqName))
        {
            return true;
        }

        // Only implements and extends dependencies are followed, aggregated to type level, so the
        // walk goes up the inheritance tree and nothing else.
        for (final INamedElementAccess next : getReferencedElements(Aggregator.TYPE, true,
                new IDependencyKind[] { DependencyKind.IMPLEMENTS, DependencyKind.EXTENDS }))
        {
            // Referenced elements that are not TypeAccess objects cannot be checked by name or
            // recursed into, so they are skipped.
            if (!(next instanceof TypeAccess))
            {
                continue;
            }
            final TypeAccess type = (TypeAccess) next;
            if (type.getName().equals(fqName))
            {
                return true;
            }
            // The recursive call repeats the check one level up. For example, for A extends B
            // implements C, asking for C's name on A first tries B's chain and then finds C.
            if (type.typeOf(fqName))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Type visitors get visitTypeAccess; every other visitor goes to the programming-element
        // dispatch.
        if (visitor instanceof ITypeAccess.IVisitor)
        {
            ((ITypeAccess.IVisitor) visitor).visitTypeAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
