/*
 * Builds treemap views of a software system's modules, with either source files or components as
 * the leaves. createDefaultProperties gathers, for each leaf element kind, the lists of
 * metric-based size, color and height value sources. It takes them from the installation's metric
 * providers and picks the first size source, the issue collector for color and no height as
 * defaults. create validates the properties, turns the chosen sources into accessors and walks
 * every module to gather one four-slot data record per leaf. It also records per-element color and
 * height info providers, which the generator's node listener later reads back to attach node data.
 * updateLeafInfo reuses an existing tree and only recomputes leaf color and height, in two passes
 * with the red threshold derived between them.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.base.SourceFileIssueExtension;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.foundation.common.treemap.DataEntry;
import com.landavex.sonargraph.core.foundation.common.treemap.IDataEntry;
import com.landavex.sonargraph.core.foundation.common.treemap.RecursiveDataEntry;
import com.landavex.sonargraph.core.foundation.common.treemap.SequenceAttribute;
import com.landavex.sonargraph.core.foundation.common.treemap.SizeDataEntry;
import com.landavex.sonargraph.core.foundation.common.treemap.TreeMap;
import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapData;
import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapGenerator;
import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.analysis.ScriptMetricProvider;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;
import com.landavex.sonargraph.core.model.treemap.IssueCollectorValueSource;
import com.landavex.sonargraph.core.model.treemap.LeafNodeColor;
import com.landavex.sonargraph.core.model.treemap.LeafNodeData;
import com.landavex.sonargraph.core.model.treemap.MetricValueSource;
import com.landavex.sonargraph.core.model.treemap.NoHeightValueSource;
import com.landavex.sonargraph.core.model.treemap.NonLeafNodeData;
import com.landavex.sonargraph.core.model.treemap.ScriptMetricValueSource;
import com.landavex.sonargraph.core.model.treemap.TreeMapLeafElement;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;
import com.landavex.sonargraph.core.model.treemap.TreeMapProperties;
import com.landavex.sonargraph.core.model.treemap.TreeMapRepresentation;
import com.landavex.sonargraph.core.model.treemap.TreeMapType;
import com.landavex.sonargraph.core.model.treemap.TreeMapValueSource;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only helper: every member is static and the private constructor below blocks
 * instantiation.
 */
public final class TreeMapFactory
{
    /**
     * Used only for debug tracing of accessor creation and of the start and end of create and
     * updateLeafInfo.
     */
    private static Logger logger = LoggerFactory.getLogger(TreeMapFactory.class);

    /**
     * Private so the class can't be instantiated; callers use the static methods directly.
     */
    private TreeMapFactory()
    {
    }

    /**
     * Scan script metric providers and register script metric value sources for component and source file level.
     */
    public static void updateScriptMetricValueSources(Installation installation, TreeMapProperties properties)
    {
        assert installation != null : "Parameter 'installation' of method 'updateScriptMetricValueSources' must not be null";
        assert properties != null : "Parameter 'properties' of method 'updateScriptMetricValueSources' must not be null";

        // Cleared first so repeated scans replace, rather than add to, the script sources from an
        // earlier call.
        properties.clearScriptMetricValueColorSources();

        // Only script providers are scanned here; plain MetricProvider children are handled
        // separately by createMetricValueSource.
        final List<ScriptMetricProvider> metricProviders = installation.getMetricProviders().getChildren(ScriptMetricProvider.class);
        for (final ScriptMetricProvider next : metricProviders)
        {
            for (final IMetricDescriptor nextMetricDescriptor : next.getChildren(IMetricDescriptor.class))
            {
                final IMetricLevel nextLevel = nextMetricDescriptor.getLevel();
                // Only the component and source-file levels are kept because those are the two
                // leaf element kinds that getSequence and create handle; descriptors at any other
                // level are skipped.
                if (nextLevel == CoreMetricLevel.COMPONENT || nextLevel == CoreMetricLevel.SOURCE_FILE)
                {
                    properties.addScriptMetricValueColorSource(new ScriptMetricValueSource(nextMetricDescriptor));
                }
            }
        }
    }

    /**
     * Adds to valueSources, under leafElement, one MetricValueSource for each language-independent
     * provider that has a descriptor matching metricId and metricLevel. The
     * descriptorToMetricValueSource cache makes a descriptor map to the same MetricValueSource
     * object wherever it is requested. Within one createDefaultProperties run, the size, color and
     * height lists therefore share instances, and a default picked from one list is the very
     * object found in the others. If no provider matches, nothing is added, and the leaf element
     * gets no entry in valueSources at all.
     */
    private static void createMetricValueSource(Installation installation, TreeMapLeafElement leafElement, IMetricId metricId,
            Map<TreeMapLeafElement, List<TreeMapValueSource>> valueSources, IMetricLevel metricLevel,
            Map<IMetricDescriptor, MetricValueSource> descriptorToMetricValueSource)
    {
        assert installation != null : "Parameter 'installation' of method 'createMetricValueSource' must not be null";
        assert leafElement != null : "Parameter 'leafElement' of method 'createMetricValueSource' must not be null";
        assert metricId != null : "Parameter 'metricId' of method 'createMetricValueSource' must not be null";
        assert valueSources != null : "Parameter 'valueSources' of method 'createMetricValueSource' must not be null";
        assert metricLevel != null : "Parameter 'metricLevel' of method 'createMetricValueSource' must not be null";
        assert descriptorToMetricValueSource != null : "Parameter 'descriptorToMetricValueSource' of method 'createMetricValueSource' must not be null";

        // With two providers both lacking a language and both carrying a match, the leaf element's
        // list gets two entries, one per provider, in provider order.
        for (final MetricProvider next : installation.getMetricProviders().getChildren(MetricProvider.class))
        {
            //Only consider metric providers without a language
            if (next.getLanguage() == null)
            {
                for (final IMetricDescriptor nextMetricDescriptor : next.getChildren(IMetricDescriptor.class))
                {
                    // Id and level are compared by reference, so they must be the very same
                    // instances (for example the CoreMetricLevel constants); an equal but distinct
                    // object would not match.
                    if (nextMetricDescriptor.getMetricId() == metricId && nextMetricDescriptor.getLevel() == metricLevel)
                    {
                        // The list is created only on the first match, so a map entry exists only
                        // for leaf elements that got at least one source; the capacity of 5 is
                        // just a starting size.
                        List<TreeMapValueSource> nextValueSources = valueSources.get(leafElement);
                        if (nextValueSources == null)
                        {
                            nextValueSources = new ArrayList<>(5);
                            valueSources.put(leafElement, nextValueSources);
                        }
                        // Reusing the cached source keeps one object per descriptor across all
                        // calls that share this cache.
                        MetricValueSource nextMetricValueSource = descriptorToMetricValueSource.get(nextMetricDescriptor);
                        if (nextMetricValueSource == null)
                        {
                            nextMetricValueSource = new MetricValueSource(nextMetricDescriptor);
                            descriptorToMetricValueSource.put(nextMetricDescriptor, nextMetricValueSource);
                        }
                        nextValueSources.add(nextMetricValueSource);
                        //Only the first matching descriptor of a provider is used
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the default TreeMapProperties in five passes that each feed createMetricValueSource
     * with the same cache: size ids at source-file level, float color ids at source-file level,
     * int color ids at component level, churn ids at source-file level and dependency ids at
     * component level. Each color-type pass fills both the color and height maps, so the two hold
     * the same source objects in separate lists. It requires at least one size source for
     * PHYSICAL_SOURCE_FILE, since the final constructor call reads element 0 of that entry.
     */
    public static TreeMapProperties createDefaultProperties(Installation installation)
    {
        assert installation != null : "Parameter 'installation' of method 'createDefaultProperties' must not be null";

        // One cache for every pass, so a descriptor reached from both the size and the color
        // passes still yields a single MetricValueSource.
        final Map<IMetricDescriptor, MetricValueSource> descriptorToMetricValueSource = new THashMap<>();

        // LinkedHashMap keeps the leaf elements in the order the accessor's map yields them, which
        // is the order the lists are later presented in.
        final Map<TreeMapLeafElement, List<TreeMapValueSource>> sizeValueSources = new LinkedHashMap<>();
        // Size sources are matched only at source-file level, whatever the leaf element key is.
        for (final Entry<TreeMapLeafElement, List<IMetricId>> nextEntry : SizeMetricValueAccessor.getSupportedMetricIds().entrySet())
        {
            final TreeMapLeafElement nextLeafElement = nextEntry.getKey();
            for (final IMetricId nextMetricId : nextEntry.getValue())
            {
                createMetricValueSource(installation, nextLeafElement, nextMetricId, sizeValueSources, CoreMetricLevel.SOURCE_FILE,
                        descriptorToMetricValueSource);
            }
        }

        // Color and height start from identical inputs; they differ only in the fixed entries put
        // in front of them further down.
        final Map<TreeMapLeafElement, List<TreeMapValueSource>> colorValueSources = new LinkedHashMap<>();
        final Map<TreeMapLeafElement, List<TreeMapValueSource>> heightValueSources = new LinkedHashMap<>();

        // Float-typed metric ids are matched at source-file level.
        for (final Entry<TreeMapLeafElement, List<IMetricId>> nextEntry : ColorMetricValueAccessor.getFloatSupportedMetricIds().entrySet())
        {
            final TreeMapLeafElement nextLeafElement = nextEntry.getKey();
            for (final IMetricId nextMetricId : nextEntry.getValue())
            {
                createMetricValueSource(installation, nextLeafElement, nextMetricId, colorValueSources, CoreMetricLevel.SOURCE_FILE,
                        descriptorToMetricValueSource);
                createMetricValueSource(installation, nextLeafElement, nextMetricId, heightValueSources, CoreMetricLevel.SOURCE_FILE,
                        descriptorToMetricValueSource);
            }
        }

        // Int-typed metric ids are matched at component level rather than source-file level.
        for (final Entry<TreeMapLeafElement, List<IMetricId>> nextEntry : ColorMetricValueAccessor.getIntSupportedMetricIds().entrySet())
        {
            final TreeMapLeafElement nextLeafElement = nextEntry.getKey();
            for (final IMetricId nextMetricId : nextEntry.getValue())
            {
                createMetricValueSource(installation, nextLeafElement, nextMetricId, colorValueSources, CoreMetricLevel.COMPONENT,
                        descriptorToMetricValueSource);
                createMetricValueSource(installation, nextLeafElement, nextMetricId, heightValueSources, CoreMetricLevel.COMPONENT,
                        descriptorToMetricValueSource);
            }
        }

        // Churn ids are matched at source-file level.
        for (final Entry<TreeMapLeafElement, List<IMetricId>> nextEntry : ColorMetricValueAccessor2.getChurnMetricIds().entrySet())
        {
            final TreeMapLeafElement nextLeafElement = nextEntry.getKey();
            for (final IMetricId nextMetricId : nextEntry.getValue())
            {
                createMetricValueSource(installation, nextLeafElement, nextMetricId, colorValueSources, CoreMetricLevel.SOURCE_FILE,
                        descriptorToMetricValueSource);
                createMetricValueSource(installation, nextLeafElement, nextMetricId, heightValueSources, CoreMetricLevel.SOURCE_FILE,
                        descriptorToMetricValueSource);
            }
        }

        // Dependency ids are matched at component level.
        for (final Entry<TreeMapLeafElement, List<IMetricId>> nextEntry : ColorMetricValueAccessor2.getDependencyMetricIds().entrySet())
        {
            final TreeMapLeafElement nextLeafElement = nextEntry.getKey();
            for (final IMetricId nextMetricId : nextEntry.getValue())
            {
                createMetricValueSource(installation, nextLeafElement, nextMetricId, colorValueSources, CoreMetricLevel.COMPONENT,
                        descriptorToMetricValueSource);
                createMetricValueSource(installation, nextLeafElement, nextMetricId, heightValueSources, CoreMetricLevel.COMPONENT,
                        descriptorToMetricValueSource);
            }
        }

        // Each list is sorted by presentation name first and the fixed entries are inserted
        // afterwards, so the sort never moves them. One IssueCollectorValueSource and one
        // NoHeightValueSource instance are shared by all lists.
        final TreeMapValueSourceComparator treeMapValueSourceComparator = new TreeMapValueSourceComparator();
        final IssueCollectorValueSource issueCollector = new IssueCollectorValueSource();
        for (final List<TreeMapValueSource> nextColorValueSources : colorValueSources.values())
        {
            Collections.sort(nextColorValueSources, treeMapValueSourceComparator);
            // After this a color list sorted as [A, B] reads [issue collector, A, B], so index 0
            // of every color list is the issue collector.
            nextColorValueSources.add(0, issueCollector);
        }

        final NoHeightValueSource noHeightValueSource = new NoHeightValueSource();
        for (final List<TreeMapValueSource> nextHeightValueSources : heightValueSources.values())
        {
            // Two insertions at index 0 leave the order reversed from the calls: a sorted [A, B]
            // becomes [no height, issue collector, A, B].
            Collections.sort(nextHeightValueSources, treeMapValueSourceComparator);
            nextHeightValueSources.add(0, issueCollector);
            nextHeightValueSources.add(0, noHeightValueSource);
        }

        // The default leaf is PHYSICAL_SOURCE_FILE; its size default is the first size source, its
        // color default is index 0 (the issue collector) and its height default is the no-height
        // source, so a default treemap is two-dimensional.
        return new TreeMapProperties(sizeValueSources, colorValueSources, heightValueSources,
                sizeValueSources.get(TreeMapLeafElement.PHYSICAL_SOURCE_FILE).get(0), colorValueSources.get(TreeMapLeafElement.PHYSICAL_SOURCE_FILE)
                        .get(0), noHeightValueSource, TreeMapLeafElement.PHYSICAL_SOURCE_FILE);
    }

    /**
     * Builds one record per component, as [module, recursive parent path, component, size],
     * matching the PHYSICAL_COMPONENT sequence of getSequence followed by the size slot. The color
     * provider of each recorded component, and the height provider when heightValueAccessor is
     * set, go into the given maps keyed by the component's named element. Those two height
     * arguments are either both set or both null, as create passes them. Every component is
     * expected to appear once; a second put for the same element trips the asserts below.
     */
    private static void collectDataBasedOnPhysicalComponent(final IWorkerContext workerContext, final List<com.landavex.sonargraph.core.model.workspace.Module> modules,
            final AbstractSizeSource sizeValueAccessor, final AbstractLeafInfoAccessor colorValueAccessor,
            final Map<NamedElement, ILeafInfoProvider> elementToColorInfoProvider, final AbstractLeafInfoAccessor heightValueAccessor,
            final Map<NamedElement, ILeafInfoProvider> elementToHeightInfoProvider, final TreeMapData data)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectDataBasedOnPhysicalComponent' must not be null";
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'collectDataBasedOnPhysicalComponent' must not be empty";
        assert sizeValueAccessor != null : "Parameter 'sizeValueAccessor' of method 'collectDataBasedOnPhysicalComponent' must not be null";
        assert colorValueAccessor != null : "Parameter 'colorValueAccessor' of method 'collectDataBasedOnPhysicalComponent' must not be null";
        assert data != null : "Parameter 'data' of method 'collectDataBasedOnPhysicalComponent' must not be null";
        assert elementToColorInfoProvider != null : "Parameter 'elementToColorInfoProvider' of method 'collectDataBasedOnPhysicalComponent' must not be null";

        // A single collector is reused for every module; its names are taken right after each
        // module's visit, so each module is filtered with its own set.
        final DirectoryFragmentInclusionCollector inclusionCollector = new DirectoryFragmentInclusionCollector(IComponent.class);

        for (final com.landavex.sonargraph.core.model.workspace.Module next : modules)
        {
            next.accept(inclusionCollector);

            // Parent directories whose names are absent from this set are dropped from the path in
            // slot 1.
            final Set<String> nextNames = inclusionCollector.takeIncludedNames();

            final ComponentCollector visitor = new ComponentCollector(new ComponentCollector.ComponentHandler()
            {
                @SuppressWarnings("unchecked")
                @Override
                public void handle(IComponent component)
                {
                    assert component != null : "Parameter 'component' of method 'consume' must not be null";

                    // Excluded components produce no record and no info providers, so they never
                    // become leaves.
                    if (component.isExcluded())
                    {
                        return;
                    }

                    // Sizes of zero or below are skipped because such a leaf would occupy no area;
                    // this also means a size-0 component has no color entry.
                    final int size = sizeValueAccessor.getSize(component.getNamedElement());
                    if (size <= 0)
                    {
                        return;
                    }

                    // Parents are taken from the component's named element, not from the component
                    // object itself.
                    final List<PhysicalRecursiveElement> parents = component.getNamedElement().getParents(PhysicalRecursiveElement.class);

                    //Create data entry:
                    final IDataEntry[] dataRecord = new IDataEntry[4];

                    // Here next is still the module from the outer loop; inside the parent loop
                    // below, next is shadowed by the current parent element.
                    dataRecord[0] = new DataEntry(next.getName(), next);

                    if (!parents.isEmpty())
                    {
                        // Reversed so the path in slot 1 runs in the opposite order to what
                        // getParents returns.
                        Collections.reverse(parents);

                        final List<String> names = new ArrayList<>();
                        final List<NamedElement> underlying = new ArrayList<>();

                        for (final PhysicalRecursiveElement next : parents)
                        {
                            final String nextName = next.getName();

                            // Filtering is by name only, so two parent directories with the same
                            // name are kept or dropped together. If every parent is filtered out,
                            // slot 1 holds an empty path rather than "None".
                            if (nextNames.contains(nextName))
                            {
                                names.add(nextName);
                                underlying.add(next);
                            }
                        }
                        dataRecord[1] = new RecursiveDataEntry(names.toArray(new String[names.size()]), underlying.toArray(new NamedElement[underlying.size()]));
                    }
                    else
                    {
                        // With no physical parents at all, slot 1 becomes the single entry "None".
                        dataRecord[1] = new RecursiveDataEntry("None");
                    }

                    dataRecord[2] = new DataEntry(component.getNamedElement().getName(), component.getNamedElement());
                    dataRecord[3] = new SizeDataEntry(size);

                    // The record is added before the providers are stored, but both happen only
                    // for components that passed the exclusion and size checks, so data records
                    // and map entries stay in step.
                    data.addDataRecord(dataRecord);

                    final ILeafInfoProvider colorInfoProvider = colorValueAccessor.getLeafInfoProvider(component.getNamedElement());

                    // put returns the earlier value, so the assert checks that no component is
                    // collected twice.
                    final ILeafInfoProvider previousColorInfoProvider = elementToColorInfoProvider.put(component.getNamedElement(), colorInfoProvider);
                    assert previousColorInfoProvider == null : "'previousColorInfoProvider' of method 'collectDataBasedOnPhysicalComponent' must  be null";

                    // Height providers are collected only for three-dimensional treemaps; create
                    // passes a null accessor and map for two-dimensional ones.
                    if (heightValueAccessor != null)
                    {
                        assert elementToHeightInfoProvider != null : "'elementToHeightValueProvider' of method 'collectDataBasedOnPhysicalComponent' must not be null";
                        final ILeafInfoProvider heightInfoProvider = heightValueAccessor.getLeafInfoProvider(component.getNamedElement());
                        final ILeafInfoProvider previousHeightInfoProvider = elementToHeightInfoProvider.put(component.getNamedElement(), heightInfoProvider);
                        assert previousHeightInfoProvider == null : "'previousColorInfoProvider' of method 'collectDataBasedOnPhysicalComponent' must  be null";
                    }

                }
            });
            // The component visitor runs after the inclusion collector, so nextNames is ready
            // before the handler's first call.
            next.accept(visitor);
        }
    }

    /**
     * Source-file counterpart of collectDataBasedOnPhysicalComponent: it builds [module, recursive
     * parent path, source file, size] records that match the PHYSICAL_SOURCE_FILE sequence and
     * uses the same filtering, skipping and map rules. It differs in the visitor used, in taking
     * parents and map keys from the source file itself, and in labelling the leaf with its
     * identifying path instead of its name.
     */
    private static void collectDataBasedOnPhysicalSourceFile(final IWorkerContext workerContext, final List<com.landavex.sonargraph.core.model.workspace.Module> modules,
            final AbstractSizeSource sizeValueAccessor, final AbstractLeafInfoAccessor colorValueAccessor,
            final Map<NamedElement, ILeafInfoProvider> elementToColorInfoProvider, final AbstractLeafInfoAccessor heightValueAccessor,
            final Map<NamedElement, ILeafInfoProvider> elementToHeightInfoProvider, final TreeMapData data)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectDataBasedOnPhysicalSourceFile' must not be null";
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'collectDataBasedOnPhysicalSourceFile' must not be empty";
        assert sizeValueAccessor != null : "Parameter 'sizeValueAccessor' of method 'collectDataBasedOnPhysicalSourceFile' must not be null";
        assert colorValueAccessor != null : "Parameter 'colorValueAccessor' of method 'collectDataBasedOnPhysicalSourceFile' must not be null";
        assert data != null : "Parameter 'data' of method 'collectDataBasedOnPhysicalSourceFile' must not be null";
        assert elementToColorInfoProvider != null : "Parameter 'elementToColorInfoProvider' of method 'collectDataBasedOnPhysicalSourceFile' must not be null";

        // The inclusion collector here is set up for SourceFile content rather than components.
        final DirectoryFragmentInclusionCollector inclusionCollector = new DirectoryFragmentInclusionCollector(SourceFile.class);

        for (final com.landavex.sonargraph.core.model.workspace.Module nextModule : modules)
        {
            nextModule.accept(inclusionCollector);

            final Set<String> nextNames = inclusionCollector.takeIncludedNames();

            final SourceFileVisitor sourceFileVisitor = new SourceFileVisitor(new SourceFileVisitor.SourceFileConsumer()
            {
                @SuppressWarnings("unchecked")
                @Override
                public void onSourceFile(SourceFile sourceFile)
                {
                    assert sourceFile != null : "Parameter 'sourceFile' of method 'consume' must not be null";

                    // Excluded files are left out entirely: no record, no color or height
                    // provider.
                    if (sourceFile.isExcluded())
                    {
                        return;
                    }

                    // Files with a size of zero or below are skipped, so they never show up as
                    // leaves.
                    final int size = sizeValueAccessor.getSize(sourceFile);
                    if (size <= 0)
                    {
                        return;
                    }

                    final List<PhysicalRecursiveElement> parents = sourceFile.getParents(PhysicalRecursiveElement.class);

                    //Create data entry:
                    final IDataEntry[] dataRecord = new IDataEntry[4];

                    dataRecord[0] = new DataEntry(nextModule.getName(), nextModule);

                    if (!parents.isEmpty())
                    {
                        // Reversed so the path runs in the opposite order to getParents; only
                        // names found in nextNames are kept below.
                        Collections.reverse(parents);

                        final List<String> names = new ArrayList<>();
                        final List<NamedElement> underlying = new ArrayList<>();

                        for (final PhysicalRecursiveElement next : parents)
                        {
                            final String nextName = next.getName();

                            if (nextNames.contains(nextName))
                            {
                                names.add(nextName);
                                underlying.add(next);
                            }
                        }
                        dataRecord[1] = new RecursiveDataEntry(names.toArray(new String[names.size()]), underlying.toArray(new NamedElement[underlying.size()]));
                    }
                    else
                    {
                        // A file with no physical parents gets the single path entry "None".
                        dataRecord[1] = new RecursiveDataEntry("None");
                    }

                    // The leaf is labelled with the identifying path rather than the simple name.
                    dataRecord[2] = new DataEntry(sourceFile.getIdentifyingPath(), sourceFile);
                    dataRecord[3] = new SizeDataEntry(size);

                    data.addDataRecord(dataRecord);

                    final ILeafInfoProvider colorInfoProvider = colorValueAccessor.getLeafInfoProvider(sourceFile);

                    // The assert on the previous value checks that each source file is recorded
                    // only once.
                    final ILeafInfoProvider previousColorInfoProvider = elementToColorInfoProvider.put(sourceFile, colorInfoProvider);
                    assert previousColorInfoProvider == null : "'previousColorInfoProvider' of method 'collectDataBasedOnPhysicalSourceFile' must  be null";

                    // Height data is gathered only when create chose a three-dimensional treemap.
                    if (heightValueAccessor != null)
                    {
                        assert elementToHeightInfoProvider != null : "'elementToHeightValueProvider' of method 'collectDataBasedOnPhysicalSourceFile' must not be null";
                        final ILeafInfoProvider heightInfoProvider = heightValueAccessor.getLeafInfoProvider(sourceFile);
                        final ILeafInfoProvider previousHeightInfoProvider = elementToHeightInfoProvider.put(sourceFile, heightInfoProvider);
                        assert previousHeightInfoProvider == null : "'previousColorInfoProvider' of method 'collectDataBasedOnPhysicalSourceFile' must  be null";
                    }
                }
            });

            // The source-file visitor runs after the inclusion collector has produced nextNames
            // for this module.
            nextModule.accept(sourceFileVisitor);
        }
    }

    /**
     * Returns the three grouping attributes for a leaf kind, in the same order as slots 0 to 2 of
     * the records built by the collect methods: module, recursive parent path, then leaf. The
     * middle attribute passes true, matching the RecursiveDataEntry stored in slot 1.
     */
    private static List<SequenceAttribute> getSequence(TreeMapLeafElement leafElement)
    {
        assert leafElement != null : "Parameter 'leafElement' of method 'getSequence' must not be null";

        final ArrayList<SequenceAttribute> sequence = new ArrayList<>();
        switch (leafElement)
        {
            case PHYSICAL_SOURCE_FILE:
            {
                // 1st step: Module(s)
                sequence.add(new SequenceAttribute("Module"));

                // 2nd step: All physical elements but source files
                sequence.add(new SequenceAttribute("Physical Recursive Element", true));

                // 3rd step: Source files
                sequence.add(new SequenceAttribute("Source File"));
                break;
            }
            case PHYSICAL_COMPONENT:
            {
                // 1st step: Module(s)
                sequence.add(new SequenceAttribute("Module"));

                // 2nd step: All physical elements but source files
                sequence.add(new SequenceAttribute("Physical Recursive Element", true));

                // 3rd step: Components
                sequence.add(new SequenceAttribute("Component"));
                break;
            }
            // An unsupported leaf kind trips the assert; with assertions off, an empty sequence is
            // returned.
            default:
                assert false : "Unhandled leaf element: " + leafElement;
        }

        // The list is not changed after this, so its capacity is trimmed to the three entries.
        sequence.trimToSize();
        return sequence;
    }

    /**
     * Only MetricValueSource is accepted for size; it is wrapped in a SizeMetricValueAccessor
     * bound to the system, the descriptor and the leaf kind. Any other source trips the assert, or
     * returns null when assertions are off.
     */
    private static AbstractSizeSource getSizeValueAccessor(Installation installation, SoftwareSystem system, TreeMapValueSource valueSource,
            TreeMapLeafElement leafElement)
    {
        assert installation != null : "Parameter 'installation' of method 'getSizeValueAccessor' must not be null";
        assert system != null : "Parameter 'system' of method 'getSizeValueAccessor' must not be null";
        assert valueSource != null : "Parameter 'valueSource' of method 'getSizeValueAccessor' must not be null";
        assert leafElement != null : "Parameter 'leafElement' of method 'getSizeValueAccessor' must not be null";

        if (valueSource instanceof MetricValueSource)
        {
            final IMetricAccessor metricAccessor = installation.getExtension(IMetricAccessor.class);
            return new SizeMetricValueAccessor(metricAccessor, system, ((MetricValueSource) valueSource).getMetricDescriptor(), leafElement);
        }
        assert false : "Unhandled size value source: " + valueSource;
        return null;
    }

    /**
     * Creates the accessor for a color or a height source; create and updateLeafInfo call it for
     * both roles. Metric sources are split by the id's isFloat flag between the two metric
     * accessor classes. Script and issue-collector sources have their own accessors, and the issue
     * collector is bound to the system's SourceFileIssueExtension. NoHeightValueSource is not
     * handled here, so callers check for it before asking for a height accessor.
     */
    private static AbstractLeafInfoAccessor getColorValueAccessor(Installation installation, SoftwareSystem system, TreeMapValueSource valueSource,
            TreeMapLeafElement leafElement)
    {
        assert installation != null : "Parameter 'installation' of method 'getColorValueAccessor' must not be null";
        assert system != null : "Parameter 'system' of method 'getColorValueAccessor' must not be null";
        assert valueSource != null : "Parameter 'valueSource' of method 'getColorValueAccessor' must not be null";
        assert leafElement != null : "Parameter 'leafElement' of method 'getColorValueAccessor' must not be null";

        logger.debug("Create color or height value accessor for: " + valueSource);

        if (valueSource instanceof MetricValueSource)
        {
            final IMetricAccessor metricAccessor = installation.getExtension(IMetricAccessor.class);
            final IMetricDescriptor metricDescriptor = ((MetricValueSource) valueSource).getMetricDescriptor();
            // Float ids go to ColorMetricValueAccessor and all other ids to
            // ColorMetricValueAccessor2, the same split createDefaultProperties uses for float and
            // int ids.
            if (metricDescriptor.getMetricId().isFloat())
            {
                return new ColorMetricValueAccessor(metricAccessor, system, metricDescriptor, leafElement);
            }
            else
            {
                return new ColorMetricValueAccessor2(metricAccessor, system, metricDescriptor, leafElement);
            }
        }
        else if (valueSource instanceof ScriptMetricValueSource)
        {
            // The script accessor receives the installation as a whole rather than an
            // IMetricAccessor.
            return new ColorScriptMetricValueAccessor(installation, system, (ScriptMetricValueSource) valueSource);
        }
        else if (valueSource instanceof IssueCollectorValueSource)
        {
            return new IssueCollectorValueAccessor((IssueCollectorValueSource) valueSource, system.getExtension(SourceFileIssueExtension.class));
        }
        else
        {
            assert false : "Unhandled color or height value source: " + valueSource;
        }
        return null;
    }

    /**
     * Builds a treemap for the given modules and adds it as a child of parent. On failure it
     * records an error in result and returns null without touching parent. Steps run in a fixed
     * order: validate, create accessors, pick 2D or 3D, collect records and info providers, derive
     * the red threshold, then generate with a listener that attaches node data from the collected
     * maps.
     */
    public static TreeMapRepresentation create(IWorkerContext workerContext, Installation installation, SoftwareSystem system,
            List<com.landavex.sonargraph.core.model.workspace.Module> modules, NamedElement parent, TreeMapProperties properties, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        assert installation != null : "Parameter 'installation' of method 'create' must not be null";
        assert system != null : "Parameter 'system' of method 'create' must not be null";
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'create' must not be empty";
        assert parent != null : "Parameter 'parent' of method 'create' must not be null";
        assert properties != null : "Parameter 'properties' of method 'create' must not be null";
        assert result != null : "Parameter 'result' of method 'create' must not be null";

        logger.debug("Create treemap representation");

        // Invalid properties stop everything before any accessor is created; the formatted
        // validation text becomes the error detail.
        final ValidationResult validationResult = properties.isValid();
        if (!validationResult.isSuccess())
        {
            result.addError(MessageCause.TREEMAP_PROPERTIES_NOT_VALID, validationResult.toFormattedString());
            return null;
        }

        final TreeMapLeafElement leafElement = properties.getLeafElement();

        // Progress message for the collection phase; a second working call marks the generation
        // phase.
        workerContext.working("Collect data for '" + leafElement.getPresentationName() + "'", true);

        // Filled during collection, keyed by each leaf's element, and read back by the listener
        // for every leaf node.
        final Map<NamedElement, ILeafInfoProvider> elementToColorInfoProvider = new THashMap<>();

        // Size and color accessors are created from the property sources for the chosen leaf kind;
        // both must be non-null for the steps below.
        final AbstractSizeSource sizeValueAccessor = getSizeValueAccessor(installation, system, properties.getSizeSource(), leafElement);
        final AbstractLeafInfoAccessor colorValueAccessor = getColorValueAccessor(installation, system, properties.getColorSource(), leafElement);

        final AbstractLeafInfoAccessor heightValueAccessor;
        final Map<NamedElement, ILeafInfoProvider> elementToHeightInfoProvider;
        final TreeMapType type;
        final TreeMapValueSource heightValueSource = properties.getHeightSource();
        // Both height variables are set together or left null together; the collect methods and
        // the listener test either one and rely on the other matching.
        if (!(heightValueSource instanceof NoHeightValueSource))
        {
            elementToHeightInfoProvider = new THashMap<>();
            heightValueAccessor = getColorValueAccessor(installation, system, heightValueSource, leafElement);
            // A height source means a three-dimensional treemap; the no-height source gives a
            // two-dimensional one.
            type = TreeMapType.THREE_DIMENSIONAL;
        }
        else
        {
            elementToHeightInfoProvider = null;
            heightValueAccessor = null;
            type = TreeMapType.TWO_DIMENSIONAL;
        }

        // The same sequence is given both to TreeMapData and to the generator, so the record slots
        // and the generated levels line up.
        final List<SequenceAttribute> sequence = getSequence(leafElement);

        final TreeMapData data = new TreeMapData(sequence, sizeValueAccessor.getSizeAttribute());

        // The switch on the leaf kind mirrors the one in getSequence, so the records fit the
        // sequence just built.
        switch (leafElement)
        {
            case PHYSICAL_SOURCE_FILE:
                collectDataBasedOnPhysicalSourceFile(workerContext, modules, sizeValueAccessor, colorValueAccessor, elementToColorInfoProvider, heightValueAccessor,
                        elementToHeightInfoProvider, data);
                break;
            case PHYSICAL_COMPONENT:
                collectDataBasedOnPhysicalComponent(workerContext, modules, sizeValueAccessor, colorValueAccessor, elementToColorInfoProvider, heightValueAccessor,
                        elementToHeightInfoProvider, data);
                break;
            default:
                assert false : "Unhandled leaf element: " + leafElement;
        }

        // If every leaf was excluded or had no positive size, there is nothing to lay out and an
        // error is returned instead.
        if (!data.hasDataRecords())
        {
            result.addError(MessageCause.UNABLE_TO_CREATE_TREEMAP, "No leaf elements found.");
            return null;
        }

        workerContext.working("Create treemap", true);

        // Computed only after collection, when every leaf's color provider has already been
        // requested from colorValueAccessor, and reused unchanged for every leaf below.
        final int redThreshold = TreeMapColorCalculator.getRedThreshold(properties.getRedThreshold(), colorValueAccessor.getValueCounter());

        final TreeMapGenerator<NamedElement, TreeMapNodeData> generator = new TreeMapGenerator<>();
        final TreeMap<NamedElement, TreeMapNodeData> treeMap = generator.generate(system.getName(), system, data, sequence, sizeValueAccessor.getSizeAttribute(),
                workerContext, new TreeMapGenerator.INodeCreationListener<NamedElement, TreeMapNodeData>()
                {
                    @Override
                    public void nonLeafNodeCreated(TreeMapNode<NamedElement, TreeMapNodeData> node)
                    {
                        assert node != null : "Parameter 'node' of method 'nonLeafNodeCreated' must not be null";
                        // For a 3D treemap a non-leaf node's height is twice its level, so a node
                        // at level 3 gets 6; a 2D treemap uses -1.
                        node.setAssociatedData(new NonLeafNodeData(sizeValueAccessor.getSizeInfoProvider(),
                                elementToHeightInfoProvider != null ? node.getLevel() * 2 : -1));
                    }

                    @Override
                    public void leafNodeCreated(TreeMapNode<NamedElement, TreeMapNodeData> node)
                    {
                        assert node != null : "Parameter 'node' of method 'leafNodeCreated' must not be null";

                        final NamedElement associatedElement = node.getAssociatedElement();
                        // Every leaf the generator creates comes from a collected record, so its
                        // element must be in the color map; the assert checks this.
                        final ILeafInfoProvider colorInfoProvider = elementToColorInfoProvider.get(associatedElement);
                        assert colorInfoProvider != null : "'colorInfoProvider' of method 'leafNodeCreated' must not be null";

                        final LeafNodeColor color = TreeMapColorCalculator.calculateColor(colorValueAccessor.getValueCounter(), colorInfoProvider.getValue(),
                                redThreshold);

                        final ILeafInfoProvider heightInfoProvider;
                        final int normalizedHeight;

                        if (elementToHeightInfoProvider != null)
                        {
                            assert heightValueAccessor != null : "'heightValueAccessor' of method 'leafNodeCreated' must not be null";

                            heightInfoProvider = elementToHeightInfoProvider.get(associatedElement);
                            assert heightInfoProvider != null : "'heightInfoProvider' of method 'create' must not be null";
                            // The height is normalized against the height accessor's value
                            // counter; the 2D branch below uses -1 instead.
                            normalizedHeight = TreeMapSizeCalculator.calculateSize(heightValueAccessor.getValueCounter(), heightInfoProvider.getValue());
                        }
                        else
                        {
                            heightInfoProvider = null;
                            normalizedHeight = -1;
                        }

                        // The size info provider is the same for every leaf; color and height
                        // providers are per element.
                        node.setAssociatedData(new LeafNodeData(sizeValueAccessor.getSizeInfoProvider(), colorInfoProvider, color, heightInfoProvider, normalizedHeight));
                    }
                });

        // The height name is null for a two-dimensional treemap.
        final TreeMapRepresentation.Info info = new TreeMapRepresentation.Info(properties.getLeafElement().getPresentationName(), properties.getSizeSource()
                .getPresentationName(), properties.getColorSource().getPresentationName(),
                heightValueAccessor != null ? properties.getHeightSource().getPresentationName() : null);

        final TreeMapRepresentation representation = new TreeMapRepresentation(parent, modules, treeMap, type, info);
        // The representation is attached to parent only after generation has succeeded.
        parent.addChild(representation);

        logger.debug("Create treemap representation - done");

        return representation;
    }

    /**
     * Recomputes leaf colors and heights of an existing representation for new color or height
     * settings, leaving layout and sizes alone because no size accessor is created. It uses
     * properties.getLeafElement for the accessors, so the properties should describe the same leaf
     * kind the tree was built with. Non-leaf nodes are not visited for changes.
     */
    public static void updateLeafInfo(Installation installation, SoftwareSystem system, TreeMapProperties properties, final TreeMapRepresentation representation)
    {
        assert installation != null : "Parameter 'installation' of method 'updateLeafInfo' must not be null";
        assert system != null : "Parameter 'system' of method 'updateLeafInfo' must not be null";
        assert properties != null : "Parameter 'properties' of method 'updateLeafInfo' must not be null";
        assert representation != null : "Parameter 'representation' of method 'updateLeafInfo' must not be null";

        logger.debug("Update leaf info");

        // Rebuilt from scratch on each call, so providers from an earlier run never leak in.
        final Map<NamedElement, ILeafInfoProvider> elementToColorInfoProvider = new THashMap<>();

        final AbstractLeafInfoAccessor colorValueAccessor = getColorValueAccessor(installation, system, properties.getColorSource(), properties.getLeafElement());

        final AbstractLeafInfoAccessor heightValueAccessor;
        final Map<NamedElement, ILeafInfoProvider> elementToHeightInfoProvider;
        final TreeMapValueSource heightValueSource = properties.getHeightSource();
        // As in create, both height variables are set together or stay null together.
        if (!(heightValueSource instanceof NoHeightValueSource))
        {
            elementToHeightInfoProvider = new THashMap<>();

            heightValueAccessor = getColorValueAccessor(installation, system, heightValueSource, properties.getLeafElement());
        }
        else
        {
            elementToHeightInfoProvider = null;
            heightValueAccessor = null;
        }

        // First pass: gather providers for every leaf, so that all of them have been requested
        // from the accessors before the threshold is derived.
        representation.getTreeMapNode().accept(new TreeMapNode.IVisitor<NamedElement, TreeMapNodeData>()
        {
            @Override
            public boolean visitNode(TreeMapNode<NamedElement, TreeMapNodeData> node)
            {
                assert node != null : "Parameter 'node' of method 'process' must not be null";

                if (node.isLeaf())
                {
                    final ILeafInfoProvider colorInfoProvider = colorValueAccessor.getLeafInfoProvider(node.getAssociatedElement());
                    final ILeafInfoProvider previousColorInfoProvider = elementToColorInfoProvider.put(node.getAssociatedElement(), colorInfoProvider);
                    assert previousColorInfoProvider == null : "'previousColorInfoProvider' of method 'updateLeafInfo' must  be null";

                    if (heightValueAccessor != null)
                    {
                        assert elementToHeightInfoProvider != null : "'elementToHeightInfoProvider' of method 'updateLeafInfo' must not be null";
                        final ILeafInfoProvider heightInfoProvider = heightValueAccessor.getLeafInfoProvider(node.getAssociatedElement());
                        final ILeafInfoProvider previousHeightInfoProvider = elementToHeightInfoProvider.put(node.getAssociatedElement(), heightInfoProvider);
                        assert previousHeightInfoProvider == null : "'previousHeightInfoProvider' of method 'updateLeafInfo' must  be null";
                    }
                }

                return true;
            }
        });

        // Must come between the two passes: it needs the first pass done, and the second pass uses
        // its result.
        final int redThreshold = TreeMapColorCalculator.getRedThreshold(properties.getRedThreshold(), colorValueAccessor.getValueCounter());

        // Second pass: compute the color and normalized height for each leaf and write them into
        // the node's existing data.
        representation.getTreeMapNode().accept(new TreeMapNode.IVisitor<NamedElement, TreeMapNodeData>()
        {
            @Override
            public boolean visitNode(TreeMapNode<NamedElement, TreeMapNodeData> node)
            {
                assert node != null : "Parameter 'node' of method 'process' must not be null";

                if (node.isLeaf())
                {
                    final NamedElement associatedElement = node.getAssociatedElement();
                    assert associatedElement != null : "'associatedElement' of method 'updateLeafInfo' must not be null";

                    final TreeMapNodeData data = node.getAssociatedData();
                    assert data != null : "'data' of method 'updateLeafInfo' must not be null";

                    final ILeafInfoProvider colorInfoProvider = elementToColorInfoProvider.get(associatedElement);
                    assert colorInfoProvider != null : "'colorInfoProvider' of method 'updateLeafInfo' must not be null";

                    // Same color calculation as in create, so an update yields the same colors a
                    // fresh build with these settings would.
                    final LeafNodeColor color = TreeMapColorCalculator.calculateColor(colorValueAccessor.getValueCounter(), colorInfoProvider.getValue(), redThreshold);

                    final ILeafInfoProvider heightInfoProvider;
                    final int normalizedHeight;

                    if (elementToHeightInfoProvider != null)
                    {
                        assert heightValueAccessor != null : "'heightValueAccessor' of method 'visitNode' must not be null";

                        heightInfoProvider = elementToHeightInfoProvider.get(associatedElement);
                        assert heightInfoProvider != null : "'heightInfoProvider' of method 'updateLeafInfo' must not be null";

                        // Normalized against the height accessor's counter; a 2D setting stores -1
                        // and a null provider instead.
                        normalizedHeight = TreeMapSizeCalculator.calculateSize(heightValueAccessor.getValueCounter(), heightInfoProvider.getValue());
                    }
                    else
                    {
                        heightInfoProvider = null;
                        normalizedHeight = -1;
                    }

                    // The node's data object is updated in place rather than replaced.
                    data.updateLeafInfo(colorInfoProvider, color, heightInfoProvider, normalizedHeight);
                }

                return true;
            }

        });

        logger.debug("Update leaf info - done");
    }

    /**
     * Raw Comparator that orders value sources by presentation name. Arguments that aren't
     * TreeMapValueSource fail with a ClassCastException in the cast below.
     */
    private static final class TreeMapValueSourceComparator implements Comparator
    {
        public int comparePresentationNames(TreeMapValueSource s1, TreeMapValueSource s2)
        {
            assert s1 != null : "Parameter 's1' of method 'compare' must not be null";
            assert s2 != null : "Parameter 's2' of method 'compare' must not be null";

            // Identity short-circuit; otherwise ordering is String.compareTo, which is
            // case-sensitive and compares char values, so "Zeta" sorts before "alpha".
            // Collections.sort is stable, so equal names keep their insertion order.
            if (s1 == s2)
            {
                return 0;
            }
            return s1.getPresentationName().compareTo(s2.getPresentationName());
        }

        @Override
        public int compare(Object o, Object o1)
        {
            return comparePresentationNames((TreeMapValueSource) o, (TreeMapValueSource) o1);
        }
    }
}
