/*
 * Wraps a type element of the programming model so callers can ask type questions through the
 * access API. The kind checks (abstract, anonymous, nested, interface, class) pass straight to the
 * wrapped IType. Metric getters and child listings go through the access factory, which looks up
 * type-level metric values and builds access objects for methods and fields. The factory must be
 * set before those calls; only the two-argument constructor sets it here. typeOf walks extends and
 * implements references recursively to test subtyping by name.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.Aggregator;
import com.landavex.sonargraph.api.DependencyKind;
import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IFieldAccess;
import com.landavex.sonargraph.api.IMethodAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.ITypeAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.List;

public class TypeAccess extends ProgrammingElementAccess implements ITypeAccess
{
    public TypeAccess(IType element, IAccessFactory factory)
    {
        super((ProgrammingElement) element);

        // The assert only fires when assertions are enabled; without a factory, the metric
        // getters, getMethods and getFields would dereference null.
        assert factory != null : "Parameter 'factory' of method 'TypeAccess' must not be null";
        setFactory(factory);
    }

    public TypeAccess(IType element)
    {
        super((ProgrammingElement) element);
    }

    @Override
    public Object getMetricLevel()
    {
        return CoreMetricLevel.TYPE;
    }

    @Override
    public boolean isAbstract()
    {
        return ((IType) m_element).isAbstract();
    }

    @Override
    public boolean isAnonymous()
    {
        return ((IType) m_element).isAnonymous();
    }

    @Override
    public boolean isNested()
    {
        return ((IType) m_element).isNested();
    }

    @Override
    public boolean isInterface()
    {
        return ((IType) m_element).isInterface();
    }

    @Override
    public boolean isClass()
    {
        return ((IType) m_element).isClass();
    }

    @Override
    public Number getNumberOfStatementsMetric()
    {
        // Each metric getter asks the factory by element, TYPE level and a metric id, so the
        // metric id is the only thing that differs between these getters.
        return m_factory.getMetricValue(m_element, CoreMetricLevel.TYPE, CoreMetricId.CORE_STATEMENTS);
    }

    @Override
    public Number getLCOM4Metric()
    {
        return m_factory.getMetricValue(m_element, CoreMetricLevel.TYPE, CoreMetricId.CORE_LCOM4);
    }

    @Override
    public Number getMaxNestingMetric()
    {
        return m_factory.getMetricValue(m_element, CoreMetricLevel.TYPE, CoreMetricId.CORE_MAX_NESTING);
    }

    @Override
    public Number getAverageComplexityMetric()
    {
        return m_factory.getMetricValue(m_element, CoreMetricLevel.TYPE, CoreMetricId.CORE_AVERAGE_COMPLEXITY);
    }

    @Override
    public Number getAverageNestingMetric()
    {
        return m_factory.getMetricValue(m_element, CoreMetricLevel.TYPE, CoreMetricId.CORE_AVERAGE_NESTING);
    }

    @Override
    public List<? extends IMethodAccess> getMethods()
    {
        // Only children that are methods are kept, and each one maps to one access object in the
        // order getChildren returns; a type with no methods yields an empty list.
        final List<IMethod> methods = m_element.getChildren(IMethod.class);
        final List<IMethodAccess> methodAccesses = new ArrayList<>(methods.size());

        for (final IMethod nextMethod : methods)
        {
            // The factory result is cast to MethodAccess, so the factory must return that class
            // for method elements or this throws ClassCastException.
            methodAccesses.add((MethodAccess) m_factory.createAccessObject((NamedElement) nextMethod));
        }

        return methodAccesses;
    }

    @Override
    public List<? extends IFieldAccess> getFields()
    {
        final List<IField> fields = m_element.getChildren(IField.class);
        final List<IFieldAccess> fieldAccesses = new ArrayList<>(fields.size());

        for (final IField nextField : fields)
        {
            fieldAccesses.add((FieldAccess) m_factory.createAccessObject((NamedElement) nextField));
        }

        return fieldAccesses;
    }

    @Override
    public boolean typeOf(String fqName)
    {
        assert fqName != null : "Parameter 'fqName' of method 'implementsInterface' must not be null";

        // A type counts as a type of its own name, so typeOf on its own fully qualified name
        // returns true without visiting any references.
        if (getName().equals(fqName))
        {
            return true;
        }
        // Only IMPLEMENTS and EXTENDS dependencies, aggregated to the type level, are followed, so
        // field or call references to other types never make this true.
        for (final INamedElementAccess next : getReferencedElements(Aggregator.TYPE, true, new IDependencyKind[]
        { DependencyKind.IMPLEMENTS, DependencyKind.EXTENDS }))
        {
            // References that are not type accesses have no supertypes to check and are skipped.
            if (!(next instanceof TypeAccess))
            {
                continue;
            }

            final TypeAccess type = (TypeAccess) next;
            if (type.getName().equals(fqName))
            {
                return true;
            }

            // Recursion reaches indirect supertypes: if A extends B and B implements C,
            // typeOf("C") on A finds that B's name does not match, then B.typeOf("C") matches C.
            if (type.typeOf(fqName))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void accept(INamedElementAccessVisitor visitor)
    {
        // Type-aware visitors get the specific callback; any other visitor falls back to the
        // generic handling in the base class.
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
