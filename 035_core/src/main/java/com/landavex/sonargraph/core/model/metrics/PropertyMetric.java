/*
 * Turns a numeric property of model elements into a metric. collectValues picks a float or integer
 * value list from the metric id and passes it, with the root, to the inherited collect. The
 * ValueCollector built by createCollector walks the model and adds one value for each matching
 * element that has the property. Matching uses the level's associated class and optional
 * predicate. Excluded and deleted elements are skipped, non-matching elements are descended into
 * to find matches, and matching ones are descended into only when m_recursive is set. Progress is
 * reported once per component.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.function.Predicate;

/**
 * Wraps a property into a metric.
 */
public final class PropertyMetric extends AbstractMetric
{
    private final String m_propertyName;
    private final boolean m_recursive; //if true, look also in kids for matching elements.

    /**
     * Walks the model from the root and fills m_collectionRoot. It reads the metric's property
     * name and recursion flag from the enclosing instance.
     */
    private class ValueCollector extends NamedElementVisitor implements SoftwareSystem.IVisitor
    {
        private final IValueList m_collectionRoot;
        private final Class<?> m_providingClass;
        private final Predicate<Object> m_predicate;
        private final IWorkerContext m_workerContext;

        /**
         * A null predicate accepts every element of the providing class. The worker context is
         * used for cancellation checks and progress reporting.
         */
        private ValueCollector(IWorkerContext workerContext, Class<?> providingClass, Predicate<Object> predicate, IValueList collectionRoot)
        {
            assert providingClass != null: "Parameter 'providingClass' of method 'ValueCollector' must not be null";
            m_providingClass = providingClass;
            m_predicate = predicate;
            m_collectionRoot = collectionRoot;
            m_workerContext = workerContext;
        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            // An excluded element is skipped with its whole subtree. An excluded component also
            // reports no progress.
            if (!element.isExcluded())
            {
                // A deleted element is not examined and its children are not visited. If it is a
                // component, its work item is still marked completed below.
                if (!element.getRefactoringState().hasBeenDeleted())
                {
                    // Elements of the level's class are candidates. Elements of other classes are
                    // only containers to search through.
                    if (m_providingClass.isAssignableFrom(element.getClass()))
                    {
                        // A candidate failing this check or the predicate adds no value and its
                        // children are not visited.
                        if (element.isDefinedInEnclosingElement())
                        {
                            if (m_predicate == null || m_predicate.test(element))
                            {
                                // Elements without the property, read here as null, add nothing
                                // but can still be descended into when recursive.
                                final Number value = element.getProperty(m_propertyName, Number.class);
                                if (value != null)
                                {
                                    m_collectionRoot.addValue(element, value);
                                }

                                // When not recursive, the search stops at the first matching
                                // element, so nested elements of the same class yield no values.
                                if (m_recursive && !m_workerContext.hasBeenCanceled())
                                {
                                    visitChildrenOf(element);
                                }
                            }
                        }
                    }
                    else if (!m_workerContext.hasBeenCanceled())
                    {
                        // Cancellation is checked before each descent, so a cancelled run stops
                        // expanding the tree but still finishes the current element.
                        visitChildrenOf(element);
                    }
                }

                // Progress is counted after the component's subtree has been handled.
                if (element instanceof IComponent)
                {
                    m_workerContext.workItemCompleted();
                }
            }
        }

        @Override
        public void visitSoftwareSystem(SoftwareSystem element)
        {
            assert element != null : "Parameter 'element' of method 'visitSoftwareSystem' must not be null";
            // The walk of a software system starts only from the modules of its single Workspace
            // child. Other children of the system are not visited.
            element.getUniqueExistingChild(Workspace.class).getChildren(com.landavex.sonargraph.core.model.workspace.Module.class)
                    .forEach(m -> m.accept(this));
        }
    }

    public PropertyMetric(NamedElement parent, IMetricId id, IMetricLevel level, String propertyName, boolean recursive)
    {
        super(parent, id, level);
        assert propertyName != null && propertyName.length() > 0 : "Parameter 'propertyName' of method 'PropertyMetric' must not be empty";
        m_propertyName = propertyName;
        m_recursive = recursive;
    }

    @Override
    protected NamedElementVisitor createCollector(IWorkerContext workerContext, IValueList collectionRoot)
    {
        // The current level supplies both the element class to match and the optional filter.
        return new ValueCollector(workerContext, getLevel().getAssociatedClass(), getLevel().getPredicate(), collectionRoot);
    }

    @Override
    public IValueList collectValues(IWorkerContext workerContext, NamedElement root)
    {
        // Float metrics get a FloatValueList without the root. Other metrics get an
        // IntegerValueList that is given the root. Both are created without a parent.
        final ValueList values = getMetricId().isFloat() ? new FloatValueList(null, this) : new IntegerValueList(null, this, root);
        return collect(workerContext, root, values);
    }
}
