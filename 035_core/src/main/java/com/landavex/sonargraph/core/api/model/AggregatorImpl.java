/*
 * Maps each public Aggregator constant to a rule that lifts a model element to a coarser element
 * that contains it, such as its enclosing type, method, namespace, module, source file or
 * component. Most rules search the element and its parents with getParent and a ParentMode, so an
 * element that is already of the wanted kind is returned as is. Callers get a rule through map,
 * which looks the constant up in a static table that is filled on first use.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.Aggregator;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.HashMap;
import java.util.Map;

enum AggregatorImpl implements IAggregator
{
    ELEMENT(Aggregator.ELEMENT)
    {
        @Override
        public NamedElement aggregateTo(final NamedElement from)
        {
            // Identity rule: there is no aggregation, and the element itself is the result.
            return from;
        }
    },
    TYPE(Aggregator.TYPE)
    {
        @Override
        public NamedElement aggregateTo(final NamedElement from)
        {
            // Finds the nearest type, starting with the element itself; for a field of a nested
            // class this is the nested class. The cast passes a null through when no type encloses
            // the element.
            final IType type = from.getParent(IType.class, ParentMode.SELF_OR_FIRST_PARENT);
            return (NamedElement) type;
        }
    },
    NAMED_TYPE(Aggregator.NAMED_TYPE)
    {
        @Override
        public NamedElement aggregateTo(final NamedElement from)
        {
            IType type = from.getParent(IType.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (type == null)
            {
                return null;
            }
            // Anonymous types are skipped by climbing to enclosing types, so a method of an
            // anonymous class declared inside class Foo aggregates to Foo rather than to the
            // anonymous class.
            while (type.isAnonymous())
            {
                type = ((ProgrammingElement) type).getParent(IType.class);
            }
            return (NamedElement) type;
        }
    },
    TOPLEVEL_TYPE(Aggregator.TOPLEVEL_TYPE)
    {
        @Override
        public NamedElement aggregateTo(final NamedElement from)
        {
            // Unlike TYPE, this picks the outermost enclosing type, so a member of Outer.Inner
            // aggregates to Outer.
            final IType type = from.getParent(IType.class, ParentMode.TOPMOST_PARENT_OR_SELF);
            return (NamedElement) type;
        }
    },
    METHOD(Aggregator.METHOD)
    {
        @Override
        public NamedElement aggregateTo(final NamedElement from)
        {
            final IMethod type = from.getParent(IMethod.class, ParentMode.SELF_OR_FIRST_PARENT);
            return (NamedElement) type;
        }
    },
    ROUTINE(Aggregator.ROUTINE)
    {
        @Override
        public NamedElement aggregateTo(final NamedElement from)
        {
            final IRoutine type = from.getParent(IRoutine.class, ParentMode.SELF_OR_FIRST_PARENT);
            return (NamedElement) type;
        }
    },
    FIELD(Aggregator.FIELD)
    {
        @Override
        public NamedElement aggregateTo(final NamedElement from)
        {
            final IField type = from.getParent(IField.class, ParentMode.SELF_OR_FIRST_PARENT);
            return (NamedElement) type;
        }
    },
    SYSTEM_NAMESPACE(Aggregator.SYSTEM_NAMESPACE)
    {
        @Override
        public NamedElement aggregateTo(final NamedElement from)
        {
            // Both namespace rules first find the enclosing namespace fragment and then ask it for
            // its system-level or module-level namespace; without a fragment the result is null.
            final LogicalNamespace.ISourceNamespace frag = from.getParent(NamespaceFragment.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (frag == null)
            {
                return null;
            }
            return frag.getSystemNamespace();
        }
    },
    MODULE_NAMESPACE(Aggregator.MODULE_NAMESPACE)
    {
        @Override
        public NamedElement aggregateTo(final NamedElement from)
        {
            final LogicalNamespace.ISourceNamespace frag = from.getParent(NamespaceFragment.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (frag == null)
            {
                return null;
            }
            return frag.getModuleNamespace();
        }
    },
    MODULE(Aggregator.MODULE)
    {
        @Override
        public NamedElement aggregateTo(final NamedElement from)
        {
            final com.landavex.sonargraph.core.model.workspace.Module module = from.getParent(
                    com.landavex.sonargraph.core.model.workspace.Module.class, ParentMode.SELF_OR_FIRST_PARENT);
            return module;
        }
    },
    SOURCE_FILE(Aggregator.SOURCE_FILE)
    {
        @Override
        public NamedElement aggregateTo(final NamedElement from)
        {
            assert from != null : "Parameter 'from' of method 'enclosing_method' must not be null";
            return from.getParent(SourceFile.class, ParentMode.SELF_OR_FIRST_PARENT);
        }
    },
    COMPONENT(Aggregator.COMPONENT)
    {
        @Override
        public NamedElement aggregateTo(final NamedElement from)
        {
            assert from != null : "Parameter 'from' of method 'enclosing_method' must not be null";
            final IComponent component = from.getParent(IComponent.class, ParentMode.SELF_OR_FIRST_PARENT);
            // The component is reported through its named element; the result is null when no
            // component encloses the element.
            return component != null ? component.getNamedElement() : null;
        }
    };

    @Override
    abstract public NamedElement aggregateTo(final NamedElement from);

    /**
     * Returns the rule for a public constant. On the first call the table is filled from all enum
     * values inside a lock on the table, so concurrent first calls cannot fill it twice. The
     * assertion expects every Aggregator constant to have a matching rule here.
     */
    static IAggregator map(final Aggregator aggr)
    {
        assert aggr != null : "Parameter 'aggr' of method 'map' must not be null";
        synchronized (s_aggregatorMap)
        {
            if (s_aggregatorMap.isEmpty())
            {
                for (final AggregatorImpl impl : values())
                {
                    s_aggregatorMap.put(impl.m_aggregator, impl);
                }
            }
        }
        final IAggregator result = s_aggregatorMap.get(aggr);
        assert result != null;
        return result;
    }

    private AggregatorImpl(final Aggregator aggr)
    {
        m_aggregator = aggr;
    }

    /**
     * Keyed by the public constant each implementation was built with; it stays empty until map is
     * first called.
     */
    private final static Map<Aggregator, IAggregator> s_aggregatorMap = new HashMap<>();
    private final Aggregator m_aggregator;
}
