/*
 * Builds the installation's tree of metric providers and core metric descriptors, then answers
 * queries about which metrics exist and what their values are. finishInstallationInitialization
 * must run before any query, because every lookup walks the MetricProvider children of the
 * installation's MetricProviders node. Most queries first pass through getMetricProviders, which
 * keeps core and language providers, enabled plugin providers, and script providers only on
 * request. Values come by two routes. Descriptors with a providing analyzer id are read from the
 * system's AnalyzerExtension results, and descriptors without one are cast to
 * IMetricValueContainer and computed directly, with detached value elements grafted under the
 * system's MetricValues.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.system.IMetricsExtension;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.IMetricValueContainer;
import com.landavex.sonargraph.core.model.analysis.LanguageBasedMetricProvider;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.analysis.ScriptMetricProvider;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.INamedElementAdapter;
import com.landavex.sonargraph.core.model.element.INamedElementNode;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.event.MetricValuesAvailableEvent;
import com.landavex.sonargraph.core.model.metrics.AggregatedMaxIntegerMetric;
import com.landavex.sonargraph.core.model.metrics.AggregatedSumIntegerMetric;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.MetricValue;
import com.landavex.sonargraph.core.model.metrics.PropertyMetric;
import com.landavex.sonargraph.core.model.metrics.SourceElementCountMetric;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.plugin.PluginMetricProvider;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.MetricProviders;
import com.landavex.sonargraph.core.model.system.MetricValues;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class representing the state of an installation extension providing metrics
 */
public final class MetricsExtension extends Extension implements IMetricsExtension
{
    /**
     * Used only for the two debug messages around the analyzer request in requestMetricValues.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MetricsExtension.class);

    /**
     * Read only in finishInstallationInitialization, which adds one LanguageBasedMetricProvider
     * for each language provider it returns.
     */
    private final LanguageProviderAccessor m_accessor;
    /**
     * Owns the MetricProviders node that every descriptor lookup in this class walks, and resolves
     * descriptors by standard names.
     */
    private final Installation m_installation;

    /**
     * Package-private. Both arguments are required, though the asserts check this only when
     * assertions are enabled.
     */
    MetricsExtension(final LanguageProviderAccessor accessor, final Installation installation)
    {
        assert accessor != null : "Parameter 'accessor' of method 'MetricsExtension' must not be null";
        assert installation != null : "Parameter 'installation' of method 'MetricsExtension' must not be null";

        m_accessor = accessor;
        m_installation = installation;
    }

    /**
     * Adds the core provider first and the language-based providers after it, so core descriptors
     * come first wherever provider order decides the result, as in the id-only getMetricValue. It
     * adds children without checking for existing ones, so each call adds one more core provider.
     * The final call tells the installation that its descriptor set has changed, and it runs only
     * after every descriptor is in place.
     */
    @Override
    public void finishInstallationInitialization()
    {
        final MetricProviders metricProviders = m_installation.getMetricProviders();
        final MetricProvider core = new MetricProvider(metricProviders, CoreProviderId.INSTANCE);
        metricProviders.addChild(core);

        m_accessor.getAvailableLanguageProviders().forEach(lp -> {
            metricProviders.addChild(new LanguageBasedMetricProvider(metricProviders, lp.getProviderId(), lp.getLanguage()));
        });
        // The last constructor flag is false for every source-file metric here and true for the
        // routine-level and type-level ones. Among the aggregates it is true only at TYPE level.
        final PropertyMetric locMetric = new PropertyMetric(core, CoreMetricId.CORE_LINES_OF_CODE, CoreMetricLevel.SOURCE_FILE, "linesOfCode",
                false);
        core.addChild(locMetric);
        // The module and system aggregates both take the file-level metric as their base, rather
        // than the module aggregate feeding the system one.
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.MODULE, locMetric, false));
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.SYSTEM, locMetric, false));

        final PropertyMetric totalLinesMetric = new PropertyMetric(core, CoreMetricId.CORE_TOTAL_LINES, CoreMetricLevel.SOURCE_FILE, "totalLines",
                false);
        core.addChild(totalLinesMetric);
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.MODULE, totalLinesMetric, false));
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.SYSTEM, totalLinesMetric, false));

        final PropertyMetric commentLinesMetric = new PropertyMetric(core, CoreMetricId.CORE_COMMENT_LINES, CoreMetricLevel.SOURCE_FILE,
                "commentLines", false);
        core.addChild(commentLinesMetric);
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.MODULE, commentLinesMetric, false));
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.SYSTEM, commentLinesMetric, false));

        final PropertyMetric codeCommentLinesMetric = new PropertyMetric(core, CoreMetricId.CORE_CODE_COMMENT_LINES, CoreMetricLevel.SOURCE_FILE,
                "codeCommentLines", false);
        core.addChild(codeCommentLinesMetric);
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.MODULE, codeCommentLinesMetric, false));
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.SYSTEM, codeCommentLinesMetric, false));

        // Statements get the longest chain, ROUTINE then TYPE, SOURCE_FILE, MODULE and SYSTEM.
        // Every aggregate is built directly on the routine-level metric.
        final PropertyMetric numberOfStatementsMetric = new PropertyMetric(core, CoreMetricId.CORE_STATEMENTS, CoreMetricLevel.ROUTINE,
                "numberOfStatements", true);
        core.addChild(numberOfStatementsMetric);
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.TYPE, numberOfStatementsMetric, true));
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.SOURCE_FILE, numberOfStatementsMetric, false));
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.MODULE, numberOfStatementsMetric, false));
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.SYSTEM, numberOfStatementsMetric, false));

        // Max nesting uses max aggregates and stops at SOURCE_FILE, so there is no module or
        // system nesting value.
        final PropertyMetric maxNestingMetric = new PropertyMetric(core, CoreMetricId.CORE_MAX_NESTING, CoreMetricLevel.ROUTINE, "maxNesting", true);
        core.addChild(maxNestingMetric);
        core.addChild(new AggregatedMaxIntegerMetric(core, CoreMetricLevel.TYPE, maxNestingMetric, true));
        core.addChild(new AggregatedMaxIntegerMetric(core, CoreMetricLevel.SOURCE_FILE, maxNestingMetric, false));

        // The four complexity variants, parameters and methods get no aggregates, so each exists
        // only at its own level.
        final PropertyMetric cyclomaticComplexityMetric = new PropertyMetric(core, CoreMetricId.CORE_CCN, CoreMetricLevel.ROUTINE,
                "cyclomaticComplexity", true);
        core.addChild(cyclomaticComplexityMetric);

        final PropertyMetric modifiedCyclomaticComplexityMetric = new PropertyMetric(core, CoreMetricId.CORE_MODIFIED_CCN, CoreMetricLevel.ROUTINE,
                "modifiedCyclomaticComplexity", true);
        core.addChild(modifiedCyclomaticComplexityMetric);

        final PropertyMetric extendedCyclomaticComplexityMetric = new PropertyMetric(core, CoreMetricId.CORE_EXTENDED_CCN, CoreMetricLevel.ROUTINE,
                "extendedCyclomaticComplexity", true);
        core.addChild(extendedCyclomaticComplexityMetric);

        final PropertyMetric modifiedExtendedCyclomaticComplexityMetric = new PropertyMetric(core, CoreMetricId.CORE_MODIFIED_EXTENDED_CCN,
                CoreMetricLevel.ROUTINE, "modifiedExtendedCyclomaticComplexity", true);
        core.addChild(modifiedExtendedCyclomaticComplexityMetric);

        final PropertyMetric numberOfParametersMetric = new PropertyMetric(core, CoreMetricId.CORE_PARAMETERS, CoreMetricLevel.ROUTINE,
                "numberOfParameters", true);
        core.addChild(numberOfParametersMetric);

        final PropertyMetric numberOfMethodsMetric = new PropertyMetric(core, CoreMetricId.CORE_METHODS, CoreMetricLevel.TYPE, "numberOfMethods", true);
        core.addChild(numberOfMethodsMetric);

        // The element-level count is not passed to addChild here. It serves only as the base of
        // the four sum aggregates from TYPE up to SYSTEM.
        final SourceElementCountMetric sourceElementCountMetric = new SourceElementCountMetric(core, CoreMetricLevel.ELEMENT);
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.TYPE, sourceElementCountMetric, true));
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.SOURCE_FILE, sourceElementCountMetric, false));
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.MODULE, sourceElementCountMetric, false));
        core.addChild(new AggregatedSumIntegerMetric(core, CoreMetricLevel.SYSTEM, sourceElementCountMetric, false));

        // Runs last, so anything reacting to the change sees all the descriptors added above.
        m_installation.metricDescriptorsChanged();
    }

    /**
     * Collects only the direct children of each provider that are instances of clazz, unlike the
     * later methods that use getChildrenRecursively. Script providers and enabled plugin providers
     * are included, and results follow provider order.
     */
    @Override
    public <T extends IMetricDescriptor> List<T> getMetricDescriptors(Class<T> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getRelevantMetrics' must not be null";

        final List<T> result = new ArrayList<>();
        for (final MetricProvider mp : getMetricProviders(true))
        {
            result.addAll(mp.getChildren(clazz));
        }
        return result;
    }

    /**
     * A descriptor qualifies when its level's associated class is a supertype of the element's
     * runtime class and the descriptor also accepts this particular element. Matches are appended
     * to the caller's collection, which the only caller makes a LinkedHashSet so duplicates
     * collapse.
     */
    private void getAvailableMetricsForElement(final MetricProvider mp, final Collection<IMetricDescriptor> result, final NamedElement element)
    {
        assert mp != null : "Parameter 'mp' of method 'getAvailableMetricsForElement' must not be null";
        assert result != null : "Parameter 'result' of method 'getAvailableMetricsForElement' must not be null";
        assert element != null : "Parameter 'element' of method 'getAvailableMetricsForElement' must not be null";

        final Class<?> cls = element.getClass();
        for (final IMetricDescriptor md : mp.getChildren(IMetricDescriptor.class))
        {
            if (md.getLevel().getAssociatedClass().isAssignableFrom(cls) && md.providesMetricsForElement(element))
            {
                result.add(md);
            }
        }
    }

    /**
     * Maps a displayed element to the named element that holds its metrics, or returns null. It
     * unwraps diff elements, rejects unusable elements, maps by kind, then normalizes the result.
     * For example, a namespace fragment whose module namespace is not a part resolves to that
     * namespace.
     */
    private NamedElement getElementToRetrieveMetricsFrom(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getElementToRetrieveMetricsFrom' must not be null";

        final Element realElement;
        // A diff element is read from its current side. When there is no current element,
        // realElement stays null and the method returns null just below.
        if (element instanceof IDiffElement)
        {
            final Element currentDiffElement = ((IDiffElement) element).getCurrentElement();
            realElement = currentDiffElement != null ? currentDiffElement.getElement() : null;
        }
        else
        {
            realElement = element.getElement();
        }

        // Invalid, external, excluded and deleted elements have no metrics to show, so the caller
        // receives null.
        if (realElement == null || !realElement.isValid() || realElement.isExternal() || realElement.isExcluded() || realElement
                .getRefactoringState() == RefactoringState.DELETED)
        {
            return null;
        }

        NamedElement retrieveFrom = null;
        // The branch order matters, because an element can match several of these types and only
        // the first match is used. NamedElement is checked last as the fallback.
        if (realElement instanceof INamedElementNode)
        {
            retrieveFrom = ((INamedElementNode) realElement).getNamedElement();
        }
        else if (realElement instanceof IArchitectureAssignmentElement)
        {
            retrieveFrom = ((IArchitectureAssignmentElement) realElement).getRepresentedElement();
        }
        else if (realElement instanceof ModuleBasedLogicalNamespaceRoot)
        {
            retrieveFrom = ((ModuleBasedLogicalNamespaceRoot) realElement).getPhysicalElement();
        }
        else if (realElement instanceof SoftwareSystemFile)
        {
            // A system file resolves to its owning SoftwareSystem, so it shows system-level
            // metrics.
            retrieveFrom = ((SoftwareSystemFile) realElement).getParent(SoftwareSystem.class);
        }
        else if (realElement instanceof INamedElementAdapter)
        {
            // Only the first adapted element is used. A null or empty list leaves retrieveFrom
            // null.
            final List<NamedElement> adaptedTo = ((INamedElementAdapter) realElement).getAdaptedTo();
            if (adaptedTo != null && !adaptedTo.isEmpty())
            {
                retrieveFrom = adaptedTo.get(0);
            }
        }
        else if (realElement instanceof NamedElement)
        {
            retrieveFrom = (NamedElement) realElement;
        }
        if (retrieveFrom != null)
        {
            // A logical element whose primary element is a type keeps the logical element.
            // Otherwise the primary replaces it, and a null primary fails the IType test, so it
            // yields null.
            if (retrieveFrom instanceof LogicalProgrammingElement)
            {
                final ProgrammingElement primary = ((LogicalProgrammingElement) retrieveFrom).getPrimaryProgrammingElement();
                if (!(primary instanceof IType))
                {
                    retrieveFrom = primary;
                }
            }
            else if (retrieveFrom instanceof LogicalNamespace)
            {
                // Namespaces that are parts carry no metrics of their own here.
                if (((LogicalNamespace) retrieveFrom).isPart())
                {
                    retrieveFrom = null;
                }
            }
            else if (retrieveFrom instanceof NamespaceFragment)
            {
                final LogicalNamespace logicalNamespace = ((NamespaceFragment) retrieveFrom).getModuleNamespace();
                // A fragment is replaced by its module namespace, unless that namespace is missing
                // or is itself a part.
                retrieveFrom = logicalNamespace == null || logicalNamespace.isPart() ? null : logicalNamespace;
            }
            else if (retrieveFrom instanceof ModuleBasedLogicalNamespaceRoot)
            {
                // Reached when one of the mappings above returned a root, which is then taken to
                // its physical element.
                retrieveFrom = ((ModuleBasedLogicalNamespaceRoot) retrieveFrom).getPhysicalElement();
            }
        }

        return retrieveFrom;
    }

    /**
     * Returns null when the element cannot be resolved or no descriptor applies, so callers never
     * receive an empty set. A software system consults every provider. Any other element consults
     * only providers with no language or with the element's own language, compared by identity.
     */
    @Override
    public StrictPair<NamedElement, Set<IMetricDescriptor>> getMetricDescriptorsForElement(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getMetricDescriptorsForElement' must not be null";

        final NamedElement namedElement = getElementToRetrieveMetricsFrom(element);
        if (namedElement != null)
        {
            final Set<IMetricDescriptor> metricDescriptors = new LinkedHashSet<>();
            final Language lang = namedElement.getLanguage();
            if (namedElement instanceof SoftwareSystem)
            {
                getMetricProviders(true).stream().forEach(p -> getAvailableMetricsForElement(p, metricDescriptors, namedElement));
            }
            else
            {
                getMetricProviders(true).stream().filter(p -> p.getLanguage() == null || p.getLanguage() == lang).forEach(
                        p -> getAvailableMetricsForElement(p, metricDescriptors, namedElement));
            }
            if (!metricDescriptors.isEmpty())
            {
                return new StrictPair<>(namedElement, metricDescriptors);
            }
        }

        return null;
    }

    /**
     * Analyzer-based descriptors are served from the analyzer result, waiting for it if wait is
     * true. Container descriptors are computed over the whole system each call, and only values
     * with an associated element are kept and attached to the system's MetricValues.
     */
    @Override
    public List<? extends IMetricValue> getMetricValues(final SoftwareSystem system, final IMetricDescriptor metricDescriptor, final boolean wait)
    {
        assert system != null : "Parameter 'system' of method 'getMetricValues' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'getMetricValues' must not be null";

        final List<IMetricValue> values = new ArrayList<>();
        final IAnalyzerId analyzerId = metricDescriptor.getProvidingAnalyzerId();
        if (analyzerId != null)
        {
            final AnalyzerResult result = system.getExtension(AnalyzerExtension.class).getAnalyzerResult(analyzerId, wait);
            if (result != null)
            {
                for (final IMetricValue value : result.getChildrenRecursively(IMetricValue.class))
                {
                    // Compares descriptors by identity, so only values produced for this exact
                    // descriptor instance match.
                    if (metricDescriptor == value.getMetricDescriptor())
                    {
                        values.add(value);
                    }
                }
                // Returns here only when a result exists. A null result falls through to the final
                // return with an empty list.
                return values;
            }
        }
        else
        {
            assert metricDescriptor instanceof IMetricValueContainer : "Unexpected class in method 'getMetricValues': " + metricDescriptor;
            final IMetricValueContainer metricValueContainer = (IMetricValueContainer) metricDescriptor;
            final MetricValues metricValues = system.getMetricValues();
            metricValueContainer.processValues(system, v -> {
                final NamedElement nextAssosicatedElement = v.getAssociatedElement();
                if (nextAssosicatedElement != null)
                {
                    addMetricValue(metricValues, v);
                    values.add(v);
                }
            });
        }
        return values;
    }

    /**
     * Leaves values whose element is valid alone. For an invalid element it climbs to the top
     * ancestor and hangs that ancestor under metricValues. For example, for an invalid chain
     * element, then p1, then p2 with no parent, p2's parent becomes metricValues. This uses
     * getElement, not the associated element that callers test.
     */
    private void addMetricValue(final MetricValues metricValues, final IMetricValue value)
    {
        assert metricValues != null : "Parameter 'metricCValues' of method 'addMetricValue' must not be null";
        assert value != null : "Parameter 'value' of method 'addMetricValue' must not be null";

        NamedElement element = value.getElement();
        if (!element.isValid())
        {
            while (element.getParent() != null)
            {
                element = element.getParent();
            }
            element.setParent(metricValues);
        }
    }

    /**
     * Splits the descriptors by how their values are produced. Container descriptors are computed
     * synchronously below root and reported in one event, while analyzer-based ones become a
     * single MetricValuesRequest handed to the AnalyzerExtension. With rootOnly, only values
     * associated with root itself are kept.
     */
    @Override
    public void requestMetricValues(final SoftwareSystem system, final Set<IMetricDescriptor> metricDescriptors, final NamedElement root,
            final boolean rootOnly, final IOriginator originator)
    {
        assert system != null : "Parameter 'system' of method 'requestMetricValues' must not be null";
        assert system.isValid() : "Parameter 'system' of method 'requestMetricValues' must be valid";
        assert metricDescriptors != null && !metricDescriptors.isEmpty() : "Parameter 'metricDescriptors' of method 'requestMetricValues' must not be empty";
        assert root != null : "Parameter 'root' of method 'requestMetricValues' must not be null";
        assert root.isValid() : "Parameter 'root' of method 'requestMetricValues' must be valid";
        assert originator != null : "Parameter 'originator' of method 'requestMetricValues' must not be null";

        // Hash sets remove duplicate containers and analyzer ids, so each container runs once and
        // each analyzer is requested once.
        final Set<IMetricValueContainer> metricValueContainers = new THashSet<>();
        final Set<IMetricDescriptor> metricDescriptorsAnalyzersBased = new THashSet<>();
        final Set<IAnalyzerId> neededAnalyzers = new THashSet<>();
        for (final IMetricDescriptor nextMetricDescriptor : metricDescriptors)
        {
            final IAnalyzerId nextNeededAnalyzer = nextMetricDescriptor.getProvidingAnalyzerId();
            if (nextNeededAnalyzer != null)
            {
                neededAnalyzers.add(nextNeededAnalyzer);
                metricDescriptorsAnalyzersBased.add(nextMetricDescriptor);
            }
            else
            {
                assert nextMetricDescriptor instanceof IMetricValueContainer : "Unexpected class in method 'requestMetricValues': "
                        + nextMetricDescriptor;
                metricValueContainers.add((IMetricValueContainer) nextMetricDescriptor);
            }
        }

        // The event is created and dispatched only when container descriptors exist. It is sent
        // once, after every container has run, even if no value passed the filter.
        if (!metricValueContainers.isEmpty())
        {
            final MetricValues metricValues = system.getMetricValues();
            final MetricValuesAvailableEvent event = new MetricValuesAvailableEvent(system.getExtension(ISoftwareSystemProvider.class), originator);

            for (final IMetricValueContainer next : metricValueContainers)
            {
                next.processValues(root, v -> {
                    final NamedElement nextAssosicatedElement = v.getAssociatedElement();
                    // Values without an associated element are dropped. With rootOnly, the
                    // associated element must equal root.
                    if (nextAssosicatedElement != null && (!rootOnly || nextAssosicatedElement.equals(root)))
                    {
                        addMetricValue(metricValues, v);
                        event.add(v);
                    }
                });
            }
            EventManager.getInstance().dispatch(this, event);
        }

        // The assert holds because a descriptor is placed in this set only together with its
        // analyzer id.
        if (!metricDescriptorsAnalyzersBased.isEmpty())
        {
            LOGGER.debug("Request metric values from analyzer extension");
            assert !neededAnalyzers.isEmpty() : "'neededAnalyzers' of method 'requestMetricValues' must not be empty";
            final ISoftwareSystemProvider provider = system.getExtension(ISoftwareSystemProvider.class);
            // A null root in the request means no restriction to the root's own values.
            final MetricValuesRequest request = new MetricValuesRequest(provider, this, metricDescriptorsAnalyzersBased, originator, neededAnalyzers,
                    rootOnly ? root : null);
            system.getExtension(AnalyzerExtension.class).requestAnalyzerResults(request);
            LOGGER.debug("Got metric values from analyzer extension");
        }
    }

    /**
     * Container descriptors are computed below element, and the first value associated with
     * element itself is returned. When there is none, it returns a new MetricValue with a null
     * parent and a zero value, 0f for float descriptors and 0 otherwise, so this route never
     * returns null. The analyzer route returns null when no analyzer result is available.
     */
    @Override
    public IMetricValue getMetricValue(final SoftwareSystem system,
            final IWorkerContext workerContext,
            final NamedElement element,
            final IMetricDescriptor md,
            final boolean wait)
    {
        assert system != null : "Parameter 'system' of method 'getMetricValue' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'getMetricValue' must not be null";
        assert element != null : "Parameter 'element' of method 'getMetricValue' must not be null";
        assert md != null : "Parameter 'md' of method 'getMetricValue' must not be null";

        if (md instanceof IMetricValueContainer)
        {
            final List<IMetricValue> metricValues = new ArrayList<>();
            final IMetricValueContainer metricValueContainer = (IMetricValueContainer) md;
            metricValueContainer.processValues(element, nextValue -> {
                if (element.equals(nextValue.getAssociatedElement()))
                {
                    metricValues.add(nextValue);
                }
            });
            if (metricValues.isEmpty())
            {
                return new MetricValue(null, element, md.isFloat() ? Float.valueOf(0f) : Integer.valueOf(0), md);
            }
            return metricValues.get(0);
        }
        else
        {
            final AnalyzerResult result = system.getExtension(AnalyzerExtension.class).getAnalyzerResult(md.getProvidingAnalyzerId(), wait);
            return result != null ? result.getMetricValue(element, md) : null;
        }
    }

    /**
     * Resolves the descriptor through the installation by the standard names of id and level, and
     * returns null when none matches. It then uses the default worker context and unwraps the
     * number.
     */
    @Override
    public Number getMetricValue(final SoftwareSystem system, final NamedElement element, final IMetricLevel level, final IMetricId id, boolean wait)
    {
        assert system != null : "Parameter 'system' of method 'getMetricValue' must not be null";
        assert element != null : "Parameter 'element' of method 'getMetricValue' must not be null";
        assert level != null : "Parameter 'level' of method 'getMetricValue' must not be null";
        assert id != null : "Parameter 'id' of method 'getMetricValue' must not be null";

        final IMetricDescriptor metricDescriptor = findMetricByIdAndLevel(id, level);
        if (metricDescriptor == null)
        {
            return null;
        }

        final IMetricValue value = getMetricValue(system, DefaultWorkerContext.INSTANCE, element, metricDescriptor, wait);
        return value != null ? value.getValue() : null;
    }

    /**
     * Takes the first descriptor in provider order whose id matches and whose level class accepts
     * the element's runtime class. It scans the installation's providers directly, so disabled
     * plugin and script providers are searched too, and it always waits for analyzer results.
     */
    @Override
    public Number getMetricValue(final SoftwareSystem system, final NamedElement element, final IMetricId id)
    {
        assert system != null : "Parameter 'system' of method 'getMetricValue' must not be null";
        assert element != null : "Parameter 'element' of method 'getMetricValue' must not be null";
        assert id != null : "Parameter 'id' of method 'getMetricValue' must not be null";

        IMetricDescriptor metricDescriptor = null;
        for (final MetricProvider nextMetricProvider : m_installation.getMetricProviders().getChildren(MetricProvider.class))
        {
            for (final IMetricDescriptor nextMetricDescriptor : nextMetricProvider.getChildren(IMetricDescriptor.class))
            {
                if (id.equals(nextMetricDescriptor.getMetricId())
                        && nextMetricDescriptor.getLevel().getAssociatedClass().isAssignableFrom(element.getClass()))
                {
                    metricDescriptor = nextMetricDescriptor;
                    // This break leaves only the inner loop, and the check below stops the outer
                    // one.
                    break;
                }
            }

            if (metricDescriptor != null)
            {
                break;
            }
        }

        if (metricDescriptor == null)
        {
            return null;
        }

        final IMetricValue value = getMetricValue(system, DefaultWorkerContext.INSTANCE, element, metricDescriptor, true);
        return value != null ? value.getValue() : null;
    }

    /**
     * Returns each level once, sorted ascending by order number. For example, levels with order
     * numbers 3 and 1 come out as the 1 level first.
     */
    @Override
    public List<IMetricLevel> getAvailableElementMetricLevels(final boolean addSystemLevel, boolean includeScriptMetrics)
    {
        final List<IMetricLevel> levels = new ArrayList<>();
        for (final MetricProvider nextMetricProvider : getMetricProviders(includeScriptMetrics))
        {
            for (final IMetricDescriptor metric : nextMetricProvider.getChildrenRecursively(IMetricDescriptor.class))
            {
                // Script-run descriptors are skipped even when held by a provider that
                // getMetricProviders kept.
                if (!includeScriptMetrics && metric.getProvidingAnalyzerId() == CoreAnalyzerId.SCRIPT_RUNNER)
                {
                    continue;
                }
                final IMetricLevel nextLevel = metric.getLevel();
                // The system level is dropped unless addSystemLevel is set.
                if (!addSystemLevel && nextLevel == CoreMetricLevel.SYSTEM)
                {
                    continue;
                }
                if (!levels.contains(nextLevel))
                {
                    levels.add(nextLevel);
                }
            }
        }

        Collections.sort(levels, new Comparator<IMetricLevel>()
        {
            @Override
            public int compare(final IMetricLevel o1, final IMetricLevel o2)
            {
                return o1.getOrderNumber() - o2.getOrderNumber();
            }
        });

        return levels;
    }

    /**
     * Uses the same filtering as the level query, fixed to the system level.
     */
    @Override
    public List<IMetricDescriptor> getAvailableSystemMetrics(final boolean includeScriptMetrics)
    {
        return getAvailableMetricDescriptorsForLevel(CoreMetricLevel.SYSTEM, includeScriptMetrics);
    }

    /**
     * Includes script providers and enabled plugin providers, searched recursively. The hash set
     * gives no defined order.
     */
    @Override
    public Set<IMetricDescriptor> getAvailableMetricDescriptors()
    {
        final Set<IMetricDescriptor> metricDescriptors = new THashSet<>();
        for (final MetricProvider nextMetricProvider : getMetricProviders(true))
        {
            metricDescriptors.addAll(nextMetricProvider.getChildrenRecursively(IMetricDescriptor.class));
        }
        return metricDescriptors;
    }

    /**
     * Levels are compared by identity, so only the very same level instance matches. Results
     * follow provider order, then each provider's tree order.
     */
    @Override
    public List<IMetricDescriptor> getAvailableMetricDescriptorsForLevel(final IMetricLevel level, final boolean includeScriptMetrics)
    {
        assert level != null : "Parameter 'level' of method 'getMetricsForLevel' must not be null";

        final List<IMetricDescriptor> metrics = new ArrayList<>();
        for (final MetricProvider nextMetricProvider : getMetricProviders(includeScriptMetrics))
        {
            for (final IMetricDescriptor nextMetricDescriptor : nextMetricProvider.getChildrenRecursively(IMetricDescriptor.class))
            {
                if ((includeScriptMetrics || nextMetricDescriptor.getProvidingAnalyzerId() != CoreAnalyzerId.SCRIPT_RUNNER)
                        && nextMetricDescriptor.getLevel() == level)
                {
                    metrics.add(nextMetricDescriptor);
                }
            }

        }
        return metrics;
    }

    /**
     * Both names must be non-empty. The lookup itself is done by the installation.
     */
    @Override
    public IMetricDescriptor findMetricByIdAndLevel(final String metricIdStandardName, final String levelStandardName)
    {
        assert metricIdStandardName != null && metricIdStandardName
                .length() > 0 : "Parameter 'metricIdStandardName' of method 'findMetricByIdAndLevel' must not be empty";
        assert levelStandardName != null && levelStandardName
                .length() > 0 : "Parameter 'levelStandardName' of method 'findMetricByIdAndLevel' must not be empty";

        return m_installation.findMetricByIdAndLevel(metricIdStandardName, levelStandardName);
    }

    /**
     * Converts both arguments to their standard names, so it resolves exactly as the string
     * overload does.
     */
    @Override
    public IMetricDescriptor findMetricByIdAndLevel(final IMetricId id, final IMetricLevel level)
    {
        assert id != null : "Parameter 'id' of method 'findMetricByIdAndLevel' must not be null";
        assert level != null : "Parameter 'level' of method 'findMetricByIdAndLevel' must not be null";

        return m_installation.findMetricByIdAndLevel(id.getStandardName(), level.getStandardName());
    }

    /**
     * Searches every provider, including disabled plugin providers, and returns the first whose
     * provider id is equal. When none matches, an enabled assertion fails; otherwise the method
     * returns null.
     */
    @Override
    public MetricProvider getMetricProvider(final IProviderId provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getMetricProvider' must not be null";

        for (final MetricProvider nextMetricProvider : m_installation.getMetricProviders().getChildren(MetricProvider.class))
        {
            if (nextMetricProvider.getProvider().equals(provider))
            {
                return nextMetricProvider;
            }
        }
        assert false : "Metric provider not found: " + provider;
        return null;
    }

    /**
     * Keeps installation order. Plugin providers count only when enabled, script providers only
     * when includeScriptMetrics is set, and every other provider, such as core and language ones,
     * is always kept.
     */
    private List<MetricProvider> getMetricProviders(final boolean includeScriptMetrics)
    {
        final List<MetricProvider> allMetricProviders = m_installation.getMetricProviders().getChildren(MetricProvider.class);
        final List<MetricProvider> metricProviders = new ArrayList<>();

        for (final MetricProvider nextMetricProvider : allMetricProviders)
        {
            if (nextMetricProvider instanceof PluginMetricProvider)
            {
                if (((PluginMetricProvider) nextMetricProvider).isEnabled())
                {
                    metricProviders.add(nextMetricProvider);
                }
            }
            else if (nextMetricProvider instanceof ScriptMetricProvider)
            {
                if (includeScriptMetrics)
                {
                    metricProviders.add(nextMetricProvider);
                }
            }
            else
            {
                metricProviders.add(nextMetricProvider);
            }
        }
        return metricProviders;
    }

    /**
     * Collects each distinct metric id across all providers, including script ones. It returns an
     * unmodifiable copy, whose order comes from the hash set and is not defined.
     */
    @Override
    public List<IMetricId> getAvailableMetricIds()
    {
        final Set<IMetricId> result = new THashSet<>();
        for (final MetricProvider nextMetricProvider : getMetricProviders(true))
        {
            for (final IMetricDescriptor nextMetricDescriptor : nextMetricProvider.getChildrenRecursively(IMetricDescriptor.class))
            {
                result.add(nextMetricDescriptor.getMetricId());
            }
        }

        return Collections.unmodifiableList(new ArrayList<>(result));
    }

    /**
     * Creates a new validator on each call, passing null for the first two arguments and the
     * decimal flag.
     */
    @Override
    public ITextValidator getNumberValidator(final boolean isDecimal)
    {
        return new NumberFormatValidator(null, null, isDecimal);
    }

    /**
     * Sorts the workspace's modules by name before the system is inserted, so the system always
     * comes first. For example, modules core and api give the order system, api, core.
     */
    @Override
    public List<NamedElement> getAvailableMetricScopes(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getAvailableMetricScopes' must not be null";

        final List<NamedElement> scopeList = new ArrayList<>();
        scopeList.addAll(softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class));

        scopeList.sort((a, b) -> a.getName().compareTo(b.getName()));
        scopeList.add(0, softwareSystem);

        return scopeList;
    }

    /**
     * A logical element maps to the physical element of its nearest
     * ModuleBasedLogicalNamespaceRoot ancestor, or to null without one. Any other element maps to
     * its nearest Module ancestor, which may also be null.
     */
    @Override
    public NamedElement getModuleScopeOf(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getModuleScopeOf' must not be null";

        if (element instanceof ILogicalElement)
        {
            final ModuleBasedLogicalNamespaceRoot root = element.getParent(ModuleBasedLogicalNamespaceRoot.class);
            return root == null ? null : root.getPhysicalElement();
        }

        return element.getParent(Module.class);
    }

}
