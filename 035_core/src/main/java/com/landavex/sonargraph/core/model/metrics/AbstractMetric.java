/*
 * Base class for metrics that are themselves named model elements, each carrying a metric id and a
 * level. Name, description and float flag come from the id, and the language comes from the
 * enclosing MetricProvider. collect sizes the worker context through WorkerContextInitializer,
 * then runs the subclass's collector through internalCollect inside one step. processValues
 * collects with the default worker context and hands the result to the processor.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IHasMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetric;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricValueContainer;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.stream.Collectors;

public abstract class AbstractMetric extends NamedElement implements IMetric, IHasMetricDescriptor
{
    private final IMetricId m_id;
    private final IMetricLevel m_level;

    protected AbstractMetric(NamedElement parent, IMetricId id, IMetricLevel level)
    {
        super(parent);
        assert id != null : "Parameter 'id' of method 'AbstractMetric' must not be null";
        assert level != null : "Parameter 'level' of method 'AbstractMetric' must not be null";
        m_id = id;
        m_level = level;
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public final String getFullyQualifiedNamePart()
    {
        // Built from hashCode instead of the id, so two metrics with the same id and level still
        // get different name parts whenever their hash codes differ.
        return Integer.toString(this.hashCode());
    }

    @Override
    public final IMetricLevel getLevel()
    {
        return m_level;
    }

    @Override
    public final IMetricId getMetricId()
    {
        return m_id;
    }

    @Override
    public final String getShortName()
    {
        return m_id.getPresentationName();
    }

    @Override
    public final String getDescription()
    {
        return m_id.getDescription();
    }

    @Property
    public final String getCategories()
    {
        // Joins the category presentation names with ", "; no categories gives whatever
        // StringUtility.concat returns for an empty list.
        return StringUtility.concat(m_id.getCategories().stream().map(c -> c.getPresentationName()).collect(Collectors.toList()), ", ");
    }

    @Override
    public final String getImageResourceName()
    {
        return "Metric";
    }

    @Override
    public final IMetricDescriptor getMetricDescriptor()
    {
        return this;
    }

    @Override
    public final String getName()
    {
        // With id presentation name X and level presentation name Y the result is "X (Y)".
        return String.format("%s (%s)", m_id.getPresentationName(), getLevel().getPresentationName());
    }

    @Override
    public final IAnalyzerId getProvidingAnalyzerId()
    {
        // Only SYSTEM-level metrics name an analyzer; every other level returns null.
        return getLevel() == CoreMetricLevel.SYSTEM ? CoreAnalyzerId.SIZE_METRICS : null;
    }

    @Override
    public final Language getLanguage()
    {
        // Walks up the parents to the nearest MetricProvider, which must exist.
        final MetricProvider provider = getParent(MetricProvider.class);
        assert provider != null : "'provider' of method 'getLanguage' must not be null";

        return provider.getLanguage();
    }

    @Override
    public final boolean isFloat()
    {
        return m_id.isFloat();
    }

    /**
     * Visits only the collection root and announces one block of work sized by the components
     * below it, so that work items reported later by the collector fall into that block.
     */
    private final class WorkerContextInitializer extends NamedElementVisitor implements SoftwareSystem.IVisitor, Module.IVisitor, External.IVisitor
    {
        private final IWorkerContext m_workerContext;

        private WorkerContextInitializer(IWorkerContext workerContext)
        {
            m_workerContext = workerContext;
        }

        @Override
        public void visitExternal(External element)
        {
        }

        @Override
        public void visitModule(Module element)
        {
            m_workerContext.beginBlockOfWork(element.getNumberOfComponents());
        }

        @Override
        public void visitSoftwareSystem(SoftwareSystem element)
        {
            m_workerContext.beginBlockOfWork(element.getNumberOfComponents());
        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            if (element instanceof IComponent)
            {
                m_workerContext.beginBlockOfWork(1);
            }
            else
            {
                // Any other element counts its IComponent descendants, found through
                // getChildrenRecursively with ProgrammingElement as the second class argument;
                // when there are none, no block is begun.
                final int numberOfComponents = element.getChildrenRecursively(IComponent.class, ProgrammingElement.class).size();
                if (numberOfComponents > 0)
                {
                    m_workerContext.beginBlockOfWork(numberOfComponents);
                }
            }
        }
    }

    /**
     * Subclasses return the visitor that writes values for the elements it visits into
     * collectionRoot.
     */
    protected abstract NamedElementVisitor createCollector(IWorkerContext workerContext, IValueList collectionRoot);

    /**
     * 
     * @param root  Must not be null
     */
    final void internalCollect(IWorkerContext workerContext, NamedElement root, IValueList collectionRoot)
    {
        assert root != null : "Parameter 'root' of method 'internalCollect' must not be null";

        root.accept(createCollector(workerContext, collectionRoot));
    }

    /**
     * The initializer runs before internalCollect so the block of work exists before any work item
     * is completed, and endStep closes the single step set up here; the same collectionRoot that
     * was passed in is returned.
     */
    final protected IValueList collect(IWorkerContext workerContext, NamedElement root, IValueList collectionRoot)
    {
        assert workerContext != null : "'mapper' must not be null";
        assert root != null : "'root' must not be null";
        assert collectionRoot != null : "'collection' must not be null";

        final WorkerContextInitializer initializer = new WorkerContextInitializer(workerContext);
        workerContext.setNumberOfSteps(1);
        root.accept(initializer);
        internalCollect(workerContext, root, collectionRoot);
        workerContext.endStep();

        return collectionRoot;
    }

    @Override
    public final void processValues(NamedElement root, IMetricValueContainer.IMetricValueProcessor proc)
    {
        // Uses the shared default worker context, so this path reports no progress to a
        // caller-supplied context.
        collectValues(DefaultWorkerContext.INSTANCE, root).processValues(root, proc);
    }

    @Override
    public final IMetricDescriptor getValueMetricDescriptor()
    {
        return this;
    }
}
