/*
 * Builds treemap views of modules from metric values and keeps them up to date.
 * createDefaultProperties gathers candidate size, color and height value sources for each leaf
 * element from the installation's core metric descriptors. create validates the chosen properties
 * and picks an accessor for each dimension. It then walks every module to record one four-level
 * data record per leaf and generates the treemap, attaching node data through creation callbacks.
 * Maps from element to info provider are filled during collection and read back in the leaf
 * callbacks. updateLeafInfo later recomputes color and height on an existing representation
 * without rebuilding the tree.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.controller.system.base.IIssueParticipationProvider;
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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only helper: every member is static and the private constructor prevents instances, so
 * callers use the class name directly.
 */
public final class TreeMapRepresentationCreator
{
    /**
     * Used only for debug tracing of accessor creation, create and updateLeafInfo.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(TreeMapRepresentationCreator.class);

    /**
     * Causes that create reports into the caller's OperationResult before returning null; both
     * display names are derived from the constant name, so renaming a constant changes the names
     * shown.
     */
    public enum MessageCause implements OperationResult.IMessageCause
    {
        /**
         * Reported when properties.isValid() fails; the validation text is attached as the
         * message.
         */
        TREEMAP_PROPERTIES_NOT_VALID,
        /**
         * Reported when collection produced no data records, for example because every leaf was
         * excluded or had a size of zero or less.
         */
        UNABLE_TO_CREATE_TREEMAP;

        /**
         * Converts the constant name through StringUtility, so the standard name always tracks the
         * enum constant.
         */
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(this.name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(this.name());
        }
    }

    /**
     * Prevents instantiation; the class holds no instance state.
     */
    private TreeMapRepresentationCreator()
    {
    }

    /**
     * Replaces the script metric color sources held by the properties with one
     * ScriptMetricValueSource per script metric descriptor at component or source-file level. Only
     * color sources are touched; size and height lists stay as they are.
     */
    public static void updateScriptMetricValueSources(Installation installation, TreeMapProperties properties)
    {
        assert installation != null : "Parameter 'installation' of method 'updateScriptMetricValueSources' must not be null";
        assert properties != null : "Parameter 'properties' of method 'updateScriptMetricValueSources' must not be null";

        // Clearing first lets the method be called again after script metrics change without
        // piling up duplicate sources for descriptors that were already added.
        properties.clearScriptMetricValueColorSources();
        for (final ScriptMetricProvider next : installation.getMetricProviders().getChildren(ScriptMetricProvider.class))
        {
            for (final IMetricDescriptor nextMetricDescriptor : next.getChildren(IMetricDescriptor.class))
            {
                final IMetricLevel nextLevel = nextMetricDescriptor.getLevel();
                // Only these two levels match the leaf elements the treemap supports; descriptors
                // at any other level are skipped.
                if (nextLevel == CoreMetricLevel.COMPONENT || nextLevel == CoreMetricLevel.SOURCE_FILE)
                {
                    properties.addScriptMetricValueColorSource(new ScriptMetricValueSource(nextMetricDescriptor));
                }
            }
        }
    }

    /**
     * Finds, in each core metric provider, the first descriptor whose metric id and level are the
     * given ones, and appends a MetricValueSource for it to the leaf element's list in
     * valueSources. The list is created on first use. If no provider has a matching descriptor,
     * nothing is added and the leaf element may end up with no list at all. The same descriptor
     * always maps to the same MetricValueSource instance through descriptorToMetricValueSource.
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

        for (final MetricProvider next : installation.getMetricProviders().getChildren(MetricProvider.class))
        {
            if (next.getLanguage() == null) // Only core metrics
            {
                for (final IMetricDescriptor nextMetricDescriptor : next.getChildren(IMetricDescriptor.class))
                {
                    // Metric id and level are compared by reference, so a descriptor matches only
                    // when it holds the very same id and level objects.
                    if (nextMetricDescriptor.getMetricId() == metricId && nextMetricDescriptor.getLevel() == metricLevel)
                    {
                        // The list is created lazily, so only leaf elements with at least one
                        // matching descriptor get an entry in valueSources.
                        List<TreeMapValueSource> nextValueSources = valueSources.get(leafElement);
                        if (nextValueSources == null)
                        {
                            nextValueSources = new ArrayList<>(5);
                            valueSources.put(leafElement, nextValueSources);
                        }

                        // The shared cache means that when one metric is added to the color and to
                        // the height lists, both lists hold the same source object, e.g. calls for
                        // color and then height with one descriptor create one MetricValueSource
                        // and add it twice.
                        MetricValueSource nextMetricValueSource = descriptorToMetricValueSource.get(nextMetricDescriptor);
                        if (nextMetricValueSource == null)
                        {
                            nextMetricValueSource = new MetricValueSource(nextMetricDescriptor);
                            descriptorToMetricValueSource.put(nextMetricDescriptor, nextMetricValueSource);
                        }
                        nextValueSources.add(nextMetricValueSource);
                        // Leaves only the descriptor loop, so each provider contributes at most
                        // one source per call, while later core providers are still searched.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the default properties. Size sources come only from source-file level integer
     * metrics. Color and height sources come from float and integer metrics at both source-file
     * and component level. Each color list is sorted by name and headed by the issue collector.
     * Each height list is headed by the no-height source and then the issue collector. The
     * returned properties default to the first size source for physical source files, the issue
     * collector as color, no height and physical source files as leaf element.
     */
    public static TreeMapProperties createDefaultProperties(Installation installation)
    {
        assert installation != null : "Parameter 'installation' of method 'createDefaultProperties' must not be null";

        // One cache spans all the calls below, so a descriptor used for size, color and height is
        // represented by a single MetricValueSource object.
        final Map<IMetricDescriptor, MetricValueSource> descriptorToMetricValueSource = new THashMap<>();
        // LinkedHashMap keeps leaf elements in the order the supported-id maps yield them, and
        // each list keeps the order of its metric ids, which decides the default size source
        // picked below.
        final Map<TreeMapLeafElement, List<TreeMapValueSource>> sizeValueSources = new LinkedHashMap<>();
        for (final Map.Entry<TreeMapLeafElement, List<IMetricId>> nextEntry : SizeIntMetricValueAccessor.getSupportedSourceFileLevelMetricIds()
                .entrySet())
        {
            final TreeMapLeafElement nextLeafElement = nextEntry.getKey();
            for (final IMetricId nextMetricId : nextEntry.getValue())
            {
                // Size is only looked up at source-file level, even for component leaves, so any
                // size list a component leaf gets comes from the supported-id map keyed by that
                // leaf element.
                createMetricValueSource(installation, nextLeafElement, nextMetricId, sizeValueSources, CoreMetricLevel.SOURCE_FILE,
                        descriptorToMetricValueSource);
            }
        }

        // Color and height receive exactly the same metric sources; they differ only in the
        // entries prepended after sorting.
        final Map<TreeMapLeafElement, List<TreeMapValueSource>> colorValueSources = new LinkedHashMap<>();
        final Map<TreeMapLeafElement, List<TreeMapValueSource>> heightValueSources = new LinkedHashMap<>();
        for (final Map.Entry<TreeMapLeafElement, List<IMetricId>> nextEntry : ColorOrHeightFloatMetricValueAccessor
                .getSupportedSourceFileLevelMetricIds().entrySet())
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
        for (final Map.Entry<TreeMapLeafElement, List<IMetricId>> nextEntry : ColorOrHeightFloatMetricValueAccessor
                .getSupportedComponentLevelMetricIds().entrySet())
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
        for (final Map.Entry<TreeMapLeafElement, List<IMetricId>> nextEntry : ColorOrHeightIntMetricValueAccessor
                .getSupportedSourceFileLevelMetricIds().entrySet())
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
        for (final Map.Entry<TreeMapLeafElement, List<IMetricId>> nextEntry : ColorOrHeightIntMetricValueAccessor
                .getSupportedComponentLevelMetricIds().entrySet())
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

        // The sort happens before the special sources are inserted, so the issue collector and the
        // no-height source keep their fixed positions regardless of their names.
        final TreeMapValueSourceComparator treeMapValueSourceComparator = new TreeMapValueSourceComparator();
        final IssueCollectorValueSource issueCollector = new IssueCollectorValueSource();
        for (final List<TreeMapValueSource> nextColorValueSources : colorValueSources.values())
        {
            Collections.sort(nextColorValueSources, treeMapValueSourceComparator);
            // The same issue collector instance is inserted into every color list, after sorting,
            // so it is always the first color choice.
            nextColorValueSources.add(0, issueCollector); // Issue collector at pos 0
        }
        final NoHeightValueSource noHeightValueSource = new NoHeightValueSource();
        for (final List<TreeMapValueSource> nextHeightValueSources : heightValueSources.values())
        {
            Collections.sort(nextHeightValueSources, treeMapValueSourceComparator);
            nextHeightValueSources.add(0, issueCollector); // Issue collector at pos 0
            // Inserting at 0 a second time pushes the issue collector to index 1, so each height
            // list reads, e.g., [no height, issue collector, metric A, metric B].
            nextHeightValueSources.add(0, noHeightValueSource); // Height dimension not used at pos 0
        }
        // Needs a PHYSICAL_SOURCE_FILE entry in both the size and the color map; without one the
        // lookup gives null and get(0) throws. The default size source is the first unsorted size
        // source, while the default color source is the issue collector at index 0.
        return new TreeMapProperties(sizeValueSources, colorValueSources, heightValueSources,
                sizeValueSources.get(TreeMapLeafElement.PHYSICAL_SOURCE_FILE).get(0),
                colorValueSources.get(TreeMapLeafElement.PHYSICAL_SOURCE_FILE).get(0), noHeightValueSource,
                TreeMapLeafElement.PHYSICAL_SOURCE_FILE);
    }

    /**
     * Produces one data record per non-excluded component of positive size in each module: module,
     * path of included physical recursive elements, component, size. It stores the component's
     * color info provider, and its height provider when a height accessor is given, keyed by the
     * component's named element.
     */
    private static void collectDataBasedOnPhysicalComponent(IWorkerContext workerContext, List<com.landavex.sonargraph.core.model.workspace.Module> modules,
            final SizeValueAccessor sizeValueAccessor, final ColorOrHeightValueAccessor colorValueAccessor,
            final Map<NamedElement, ILeafInfoProvider> elementToColorInfoProvider, final ColorOrHeightValueAccessor heightValueAccessor,
            final Map<NamedElement, ILeafInfoProvider> elementToHeightInfoProvider, final TreeMapData data)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectDataBasedOnPhysicalComponent' must not be null";
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'collectDataBasedOnPhysicalComponent' must not be empty";
        assert sizeValueAccessor != null : "Parameter 'sizeValueAccessor' of method 'collectDataBasedOnPhysicalComponent' must not be null";
        assert colorValueAccessor != null : "Parameter 'colorValueAccessor' of method 'collectDataBasedOnPhysicalComponent' must not be null";
        assert data != null : "Parameter 'data' of method 'collectDataBasedOnPhysicalComponent' must not be null";
        assert elementToColorInfoProvider != null : "Parameter 'elementToColorInfoProvider' of method 'collectDataBasedOnPhysicalComponent' must not be null";

        // Restricted to IComponent, so the included names are those of physical recursive elements
        // relevant to components; one collector is reused for all modules.
        final PhysicalRecursiveElementInclusionCollector inclusionCollector = new PhysicalRecursiveElementInclusionCollector(IComponent.class);
        for (final com.landavex.sonargraph.core.model.workspace.Module next : modules)
        {
            next.accept(inclusionCollector);
            // Read right after this module's traversal, so the consumer below filters parents
            // against the names found for this module.
            final Set<String> nextNames = inclusionCollector.consumeNames();

            final PhysicalComponentVisitor visitor = new PhysicalComponentVisitor(new PhysicalComponentVisitor.IConsumer()
            {
                @Override
                public void consume(IComponent component)
                {
                    assert component != null : "Parameter 'component' of method 'consume' must not be null";

                    // Excluded components produce no record and no info provider.
                    if (component.isExcluded())
                    {
                        return;
                    }

                    final int size = sizeValueAccessor.getSizeValue(component.getNamedElement());
                    // A size of zero or less drops the component entirely, so it never becomes a
                    // leaf and needs no color or height provider.
                    if (size <= 0)
                    {
                        return;
                    }

                    final List<PhysicalRecursiveElement> parents = component.getNamedElement().getParents(PhysicalRecursiveElement.class);
                    // The four entries line up with the three attributes from getSequence followed
                    // by the size entry that TreeMapData takes as size attribute.
                    final IDataEntry[] dataRecord = new IDataEntry[4];
                    dataRecord[0] = new DataEntry<>(next.getName(), next); // First level is always the module

                    if (!parents.isEmpty())
                    {
                        // Reverses the list returned by getParents in place, so the path in the
                        // recursive entry runs in the opposite order of that call.
                        Collections.reverse(parents);
                        final List<String> names = new ArrayList<>();
                        final List<NamedElement> underlying = new ArrayList<>();
                        for (final PhysicalRecursiveElement next : parents)
                        {
                            final String nextName = next.getName();
                            // Parents whose names are not in the module's inclusion set are left
                            // out of the path, but the component itself is still recorded;
                            // matching is by name string only.
                            if (nextNames.contains(nextName))
                            {
                                names.add(nextName);
                                underlying.add(next);
                            }
                        }

                        // Names and underlying elements are parallel arrays of equal length and
                        // order. If every parent is filtered out, both arrays are empty, which
                        // differs from the single "None" entry used when there are no parents at
                        // all.
                        dataRecord[1] = new RecursiveDataEntry<>(names.toArray(new String[names.size()]), underlying.toArray(new NamedElement[underlying
                                .size()]));
                    }
                    else
                    {
                        dataRecord[1] = new RecursiveDataEntry<>("None"); // No physical recursive element
                    }

                    // The leaf is labelled with the component element's name and carries that
                    // element, which is the key later used to look up its providers.
                    dataRecord[2] = new DataEntry<>(component.getNamedElement().getName(), component.getNamedElement());
                    dataRecord[3] = new SizeDataEntry(size);
                    data.addDataRecord(dataRecord);
                    final ILeafInfoProvider colorInfoProvider = colorValueAccessor.getInfoProvider(component.getNamedElement());
                    // The put returns any earlier provider, and the assertion requires that each
                    // element is recorded only once across all modules.
                    final ILeafInfoProvider previousColorInfoProvider = elementToColorInfoProvider.put(component.getNamedElement(), colorInfoProvider);
                    assert previousColorInfoProvider == null : "'previousColorInfoProvider' of method 'collectDataBasedOnPhysicalComponent' must  be null";

                    // A height accessor is present only for a three-dimensional treemap, in which
                    // case the height map must be present too.
                    if (heightValueAccessor != null)
                    {
                        assert elementToHeightInfoProvider != null : "'elementToHeightValueProvider' of method 'collectDataBasedOnPhysicalComponent' must not be null";
                        final ILeafInfoProvider heightInfoProvider = heightValueAccessor.getInfoProvider(component.getNamedElement());
                        final ILeafInfoProvider previousHeightInfoProvider = elementToHeightInfoProvider.put(component.getNamedElement(),
                                heightInfoProvider);
                        assert previousHeightInfoProvider == null : "'previousColorInfoProvider' of method 'collectDataBasedOnPhysicalComponent' must  be null";
                    }
                }
            });
            // Runs after the inclusion names are known, since the consumer reads nextNames while
            // this visitor walks the module.
            next.accept(visitor);
        }
    }

    /**
     * Same as the component collection but with source files as leaves. Each non-excluded file of
     * positive size yields a record of module, included parent path, file and size, plus its color
     * and optional height provider keyed by the file itself.
     */
    private static void collectDataBasedOnPhysicalSourceFile(IWorkerContext workerContext,
            List<com.landavex.sonargraph.core.model.workspace.Module> modules, final SizeValueAccessor sizeValueAccessor,
            final ColorOrHeightValueAccessor colorValueAccessor, final Map<NamedElement, ILeafInfoProvider> elementToColorInfoProvider,
            final ColorOrHeightValueAccessor heightValueAccessor, final Map<NamedElement, ILeafInfoProvider> elementToHeightInfoProvider,
            final TreeMapData data)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectDataBasedOnPhysicalSourceFile' must not be null";
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'collectDataBasedOnPhysicalSourceFile' must not be empty";
        assert sizeValueAccessor != null : "Parameter 'sizeValueAccessor' of method 'collectDataBasedOnPhysicalSourceFile' must not be null";
        assert colorValueAccessor != null : "Parameter 'colorValueAccessor' of method 'collectDataBasedOnPhysicalSourceFile' must not be null";
        assert data != null : "Parameter 'data' of method 'collectDataBasedOnPhysicalSourceFile' must not be null";
        assert elementToColorInfoProvider != null : "Parameter 'elementToColorInfoProvider' of method 'collectDataBasedOnPhysicalSourceFile' must not be null";

        // Restricted to SourceFile, so the inclusion names are those relevant to source files in
        // each module.
        final PhysicalRecursiveElementInclusionCollector inclusionCollector = new PhysicalRecursiveElementInclusionCollector(SourceFile.class);
        for (final com.landavex.sonargraph.core.model.workspace.Module nextModule : modules)
        {
            nextModule.accept(inclusionCollector);
            final Set<String> nextNames = inclusionCollector.consumeNames();

            PhysicalSourceFileVisitor sourceFileVisitor = new PhysicalSourceFileVisitor(new PhysicalSourceFileVisitor.IConsumer()
            {
                @Override
                public void consume(SourceFile sourceFile)
                {
                    assert sourceFile != null : "Parameter 'sourceFile' of method 'consume' must not be null";

                    if (sourceFile.isExcluded())
                    {
                        return;
                    }

                    // The size is read from the source file itself rather than from a wrapped
                    // named element as in the component case.
                    final int size = sizeValueAccessor.getSizeValue(sourceFile);
                    if (size <= 0)
                    {
                        return;
                    }

                    final List<PhysicalRecursiveElement> parents = sourceFile.getParents(PhysicalRecursiveElement.class);
                    final IDataEntry[] dataRecord = new IDataEntry[4];
                    dataRecord[0] = new DataEntry<>(nextModule.getName(), nextModule); // First level is always the module
                    if (!parents.isEmpty())
                    {
                        // Same in-place reversal as in the component collection, giving the path
                        // the opposite order of getParents.
                        Collections.reverse(parents);
                        final List<String> names = new ArrayList<>();
                        final List<NamedElement> underlying = new ArrayList<>();
                        for (final PhysicalRecursiveElement next : parents)
                        {
                            final String nextName = next.getName();
                            // Only parents named in this module's inclusion set enter the path;
                            // the file is still recorded when none match, with empty arrays.
                            if (nextNames.contains(nextName))
                            {
                                names.add(nextName);
                                underlying.add(next);
                            }
                        }

                        dataRecord[1] = new RecursiveDataEntry<>(names.toArray(new String[names.size()]), underlying.toArray(new NamedElement[underlying
                                .size()]));
                    }
                    else
                    {
                        dataRecord[1] = new RecursiveDataEntry<>("None"); // No physical recursive element
                    }

                    // The label is the file's identifying path rather than its name, and the file
                    // itself is the element the info providers are keyed by.
                    dataRecord[2] = new DataEntry<>(sourceFile.getIdentifyingPath(), sourceFile);
                    dataRecord[3] = new SizeDataEntry(size);
                    data.addDataRecord(dataRecord);
                    final ILeafInfoProvider colorInfoProvider = colorValueAccessor.getInfoProvider(sourceFile);
                    // The assertion requires each source file to be collected only once over all
                    // modules.
                    final ILeafInfoProvider previousColorInfoProvider = elementToColorInfoProvider.put(sourceFile, colorInfoProvider);
                    assert previousColorInfoProvider == null : "'previousColorInfoProvider' of method 'collectDataBasedOnPhysicalSourceFile' must  be null";

                    // Height providers are gathered only when create chose a three-dimensional
                    // treemap.
                    if (heightValueAccessor != null)
                    {
                        assert elementToHeightInfoProvider != null : "'elementToHeightValueProvider' of method 'collectDataBasedOnPhysicalSourceFile' must not be null";
                        final ILeafInfoProvider heightInfoProvider = heightValueAccessor.getInfoProvider(sourceFile);
                        final ILeafInfoProvider previousHeightInfoProvider = elementToHeightInfoProvider.put(sourceFile, heightInfoProvider);
                        assert previousHeightInfoProvider == null : "'previousColorInfoProvider' of method 'collectDataBasedOnPhysicalSourceFile' must  be null";
                    }
                }
            });
            nextModule.accept(sourceFileVisitor);
        }
    }

    /**
     * Returns the level labels for the records built by the collect methods: module, a recursive
     * level marked by the true flag, then the leaf. Any other leaf element trips the assertion
     * and, with assertions off, yields an empty sequence.
     */
    private static List<SequenceAttribute> getSequence(TreeMapLeafElement leafElement)
    {
        assert leafElement != null : "Parameter 'leafElement' of method 'getSequence' must not be null";

        final ArrayList<SequenceAttribute> sequence = new ArrayList<>();
        switch (leafElement)
        {
            case PHYSICAL_SOURCE_FILE:
                sequence.add(new SequenceAttribute("Module"));
                sequence.add(new SequenceAttribute("Physical Recursive Element", true));
                sequence.add(new SequenceAttribute("Source File"));
                break;
            case PHYSICAL_COMPONENT:
                sequence.add(new SequenceAttribute("Module"));
                sequence.add(new SequenceAttribute("Physical Recursive Element", true));
                sequence.add(new SequenceAttribute("Component"));
                break;
            default:
                assert false : "Unhandled leaf element: " + leafElement;
        }

        // Trims spare capacity since the list is kept by TreeMapData and the generator.
        sequence.trimToSize();
        return sequence;
    }

    /**
     * Only MetricValueSource is handled: it is wrapped in an integer metric accessor bound to the
     * system, descriptor and leaf element. Any other source trips the assertion or, with
     * assertions off, returns null.
     */
    private static SizeValueAccessor getSizeValueAccessor(Installation installation, SoftwareSystem system, TreeMapValueSource valueSource,
            TreeMapLeafElement leafElement)
    {
        assert installation != null : "Parameter 'installation' of method 'getSizeValueAccessor' must not be null";
        assert system != null : "Parameter 'system' of method 'getSizeValueAccessor' must not be null";
        assert valueSource != null : "Parameter 'valueSource' of method 'getSizeValueAccessor' must not be null";
        assert leafElement != null : "Parameter 'leafElement' of method 'getSizeValueAccessor' must not be null";

        SizeValueAccessor result = null;
        if (valueSource instanceof MetricValueSource)
        {
            // The metric accessor is fetched from the installation's extensions and shared by the
            // new accessor.
            final IMetricAccessor metricAccessor = installation.getExtension(IMetricAccessor.class);
            result = new SizeIntMetricValueAccessor(metricAccessor, system, ((MetricValueSource) valueSource).getMetricDescriptor(), leafElement);
        }
        else
        {
            assert false : "Unhandled size value source: " + valueSource;
        }

        return result;
    }

    /**
     * Picks the accessor for a color or height source by its type: core metrics use a float or
     * integer accessor depending on the metric id, script metrics use one accessor for both kinds,
     * and the issue collector reads from the system's issue participation provider. Unknown types
     * trip the assertion or yield null.
     */
    private static ColorOrHeightValueAccessor getColorOrHeightValueAccessor(Installation installation, SoftwareSystem system,
            TreeMapValueSource valueSource, TreeMapLeafElement leafElement)
    {
        assert installation != null : "Parameter 'installation' of method 'getColorValueAccessor' must not be null";
        assert system != null : "Parameter 'system' of method 'getColorValueAccessor' must not be null";
        assert valueSource != null : "Parameter 'valueSource' of method 'getColorValueAccessor' must not be null";
        assert leafElement != null : "Parameter 'leafElement' of method 'getColorValueAccessor' must not be null";

        LOGGER.debug("Create color or height value accessor for: " + valueSource);

        ColorOrHeightValueAccessor result = null;
        if (valueSource instanceof MetricValueSource)
        {
            final IMetricAccessor metricAccessor = installation.getExtension(IMetricAccessor.class);
            final IMetricDescriptor metricDescriptor = ((MetricValueSource) valueSource).getMetricDescriptor();
            // A float metric id selects the float accessor; any other id, e.g. an integer count,
            // selects the integer accessor.
            if (metricDescriptor.getMetricId().isFloat())
            {
                result = new ColorOrHeightFloatMetricValueAccessor(metricAccessor, system, metricDescriptor, leafElement);
            }
            else
            {
                result = new ColorOrHeightIntMetricValueAccessor(metricAccessor, system, metricDescriptor, leafElement);
            }
        }
        else if (valueSource instanceof ScriptMetricValueSource)
        {
            // Script sources are not split by number type here; the single script accessor
            // receives the installation to look up the script metric's values.
            result = new ColorOrHeightFloatOrIntScriptMetricValueAccessor(installation, system, (ScriptMetricValueSource) valueSource);
        }
        else if (valueSource instanceof IssueCollectorValueSource)
        {
            // The issue collector needs the system's IIssueParticipationProvider extension, not
            // the metric accessor used by the other branches.
            result = new IssueCollectorIntValueAccessor((IssueCollectorValueSource) valueSource, system.getExtension(IIssueParticipationProvider.class));
        }
        else
        {
            assert false : "Unhandled color or height value source: " + valueSource;
        }

        return result;
    }

    /**
     * Validates the properties, collects one record per leaf from the modules, generates the
     * treemap and adds the new representation as a child of parent. Returns null after adding an
     * error to result when the properties are invalid or no leaf was collected; in those cases
     * parent is not changed. Progress is reported through workerContext.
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

        LOGGER.debug("Create treemap representation");

        // Validation comes first so that no accessor or data is built for properties that cannot
        // produce a treemap.
        final ValidationResult validationResult = properties.isValid();
        if (!validationResult.isSuccess())
        {
            result.addError(MessageCause.TREEMAP_PROPERTIES_NOT_VALID, validationResult.toFormattedString());
            return null;
        }

        final TreeMapLeafElement leafElement = properties.getLeafElement();
        workerContext.working("Collect data for '" + leafElement.getPresentationName() + "'", true);

        // Filled by the collect methods and read by leafNodeCreated, so it must be complete before
        // generation starts.
        final Map<NamedElement, ILeafInfoProvider> elementToColorInfoProvider = new THashMap<>();
        final SizeValueAccessor sizeValueAccessor = getSizeValueAccessor(installation, system, properties.getSizeSource(), leafElement);
        final ColorOrHeightValueAccessor colorValueAccessor = getColorOrHeightValueAccessor(installation, system, properties.getColorSource(), leafElement);

        final Map<NamedElement, ILeafInfoProvider> elementToHeightInfoProvider;
        final ColorOrHeightValueAccessor heightValueAccessor;
        final TreeMapType type;
        final TreeMapValueSource heightValueSource = properties.getHeightSource();
        // Any height source other than NoHeightValueSource makes the treemap three-dimensional;
        // height map and height accessor are then both non-null, otherwise both null, and the
        // callbacks test either one to know the mode.
        if (!(heightValueSource instanceof NoHeightValueSource))
        {
            elementToHeightInfoProvider = new THashMap<>();
            heightValueAccessor = getColorOrHeightValueAccessor(installation, system, heightValueSource, leafElement);
            type = TreeMapType.THREE_DIMENSIONAL;
        }
        else
        {
            elementToHeightInfoProvider = null;
            heightValueAccessor = null;
            type = TreeMapType.TWO_DIMENSIONAL;
        }
        final List<SequenceAttribute> sequence = getSequence(leafElement);

        // The size attribute given here is the same one passed to the generator below, so records
        // and generation agree on which entry holds the size.
        final TreeMapData data = new TreeMapData(sequence, sizeValueAccessor.getSizeAttribute());

        // Must match the leaf elements handled by getSequence, since the records' levels follow
        // that sequence.
        switch (leafElement)
        {
            case PHYSICAL_SOURCE_FILE:
                collectDataBasedOnPhysicalSourceFile(workerContext, modules, sizeValueAccessor, colorValueAccessor, elementToColorInfoProvider,
                        heightValueAccessor, elementToHeightInfoProvider, data);
                break;
            case PHYSICAL_COMPONENT:
                collectDataBasedOnPhysicalComponent(workerContext, modules, sizeValueAccessor, colorValueAccessor, elementToColorInfoProvider,
                        heightValueAccessor, elementToHeightInfoProvider, data);
                break;
            default:
                assert false : "Unhandled leaf element: " + leafElement;
        }

        // With no records, e.g. all files excluded or every size zero or less, an error is
        // reported and nothing is added to parent.
        if (!data.hasDataRecords())
        {
            result.addError(MessageCause.UNABLE_TO_CREATE_TREEMAP, "No leaf elements found.");
            return null;
        }

        workerContext.working("Create treemap", true);
        // Computed once from the configured red threshold and the color accessor's range after
        // collection, then reused for every leaf.
        final int redThreshold = LeafNodeColorCalculator.getRedThreshold(properties.getRedThreshold(), colorValueAccessor.getValueRange());
        final TreeMapGenerator<NamedElement, TreeMapNodeData> generator = new TreeMapGenerator<>();
        // The listener attaches node data while nodes are created, so the returned tree already
        // carries size, color and height information.
        final TreeMap<NamedElement, TreeMapNodeData> treeMap = generator.generate(system.getName(), system, data, sequence,
                sizeValueAccessor.getSizeAttribute(), workerContext, new TreeMapGenerator.INodeCreationListener<NamedElement, TreeMapNodeData>()
                {
                    @Override
                    public void nonLeafNodeCreated(TreeMapNode<NamedElement, TreeMapNodeData> node)
                    {
                        assert node != null : "Parameter 'node' of method 'nonLeafNodeCreated' must not be null";
                        // In three-dimensional mode a non-leaf node's height is twice its level,
                        // e.g. level 3 gives 6; in two-dimensional mode -1 marks that no height
                        // applies.
                        node.setAssociatedData(new NonLeafNodeData(sizeValueAccessor.getSizeInfoProvider(), elementToHeightInfoProvider != null
                                ? node.getLevel() * 2
                                : -1));
                    }

                    @Override
                    public void leafNodeCreated(TreeMapNode<NamedElement, TreeMapNodeData> node)
                    {
                        assert node != null : "Parameter 'node' of method 'leafNodeCreated' must not be null";

                        final NamedElement associatedElement = node.getAssociatedElement();
                        // The assertion relies on each leaf node's element being one that the
                        // collection step stored a color provider for.
                        final ILeafInfoProvider colorInfoProvider = elementToColorInfoProvider.get(associatedElement);
                        assert colorInfoProvider != null : "'colorInfoProvider' of method 'leafNodeCreated' must not be null";
                        final LeafNodeColor color = LeafNodeColorCalculator.calculate(colorValueAccessor.getValueRange(),
                                colorInfoProvider.getValue(), redThreshold);

                        final ILeafInfoProvider heightInfoProvider;
                        final int normalizedHeight;
                        if (elementToHeightInfoProvider != null)
                        {
                            assert heightValueAccessor != null : "'heightValueAccessor' of method 'leafNodeCreated' must not be null";
                            heightInfoProvider = elementToHeightInfoProvider.get(associatedElement);
                            assert heightInfoProvider != null : "'heightInfoProvider' of method 'create' must not be null";
                            // The raw height value is normalized against the height accessor's
                            // value range rather than used directly.
                            normalizedHeight = LeafNodeHeightCalculator.calculate(heightValueAccessor.getValueRange(), heightInfoProvider.getValue());
                        }
                        else
                        {
                            heightInfoProvider = null;
                            // The same -1 marker as on non-leaf nodes tells the leaf data that no
                            // height dimension is used.
                            normalizedHeight = -1;
                        }
                        node.setAssociatedData(new LeafNodeData(sizeValueAccessor.getSizeInfoProvider(), colorInfoProvider, color, heightInfoProvider,
                                normalizedHeight));
                    }
                });

        // The height name is filled in only in three-dimensional mode and is null otherwise.
        final TreeMapRepresentation.Info info = new TreeMapRepresentation.Info(properties.getLeafElement().getPresentationName(), properties.getSizeSource()
                .getPresentationName(), properties.getColorSource().getPresentationName(), heightValueAccessor != null ? properties.getHeightSource()
                .getPresentationName() : null);
        final TreeMapRepresentation representation = new TreeMapRepresentation(parent, modules, treeMap, type, info);
        // The parent takes the new representation as its child, so callers find it there as well
        // as in the return value.
        parent.addChild(representation);

        LOGGER.debug("Create treemap representation - done");
        return representation;
    }

    /**
     * Recomputes color and height for every leaf of an existing representation from the current
     * properties, leaving tree structure and size data untouched. A first pass requests and stores
     * a color provider, and a height provider when used, for each leaf element. A second pass
     * derives color and normalized height and writes them into the leaf's existing data. The red
     * threshold is computed only between the two passes, after every leaf has been seen once.
     */
    public static void updateLeafInfo(Installation installation, SoftwareSystem system, TreeMapProperties properties, TreeMapRepresentation representation)
    {
        assert installation != null : "Parameter 'installation' of method 'updateLeafInfo' must not be null";
        assert system != null : "Parameter 'system' of method 'updateLeafInfo' must not be null";
        assert properties != null : "Parameter 'properties' of method 'updateLeafInfo' must not be null";
        assert representation != null : "Parameter 'representation' of method 'updateLeafInfo' must not be null";

        LOGGER.debug("Update leaf info");

        final Map<NamedElement, ILeafInfoProvider> elementToColorInfoProvider = new THashMap<>();
        // The leaf element comes from the properties, so it must match the one the representation
        // was built with for the accessor to fit the leaf elements.
        final ColorOrHeightValueAccessor colorValueAccessor = getColorOrHeightValueAccessor(installation, system, properties.getColorSource(), properties
                .getLeafElement());

        final Map<NamedElement, ILeafInfoProvider> elementToHeightInfoProvider;
        final ColorOrHeightValueAccessor heightValueAccessor;
        final TreeMapValueSource heightValueSource = properties.getHeightSource();
        // As in create, the height map and accessor are either both present or both null.
        if (!(heightValueSource instanceof NoHeightValueSource))
        {
            elementToHeightInfoProvider = new THashMap<>();
            heightValueAccessor = getColorOrHeightValueAccessor(installation, system, heightValueSource, properties.getLeafElement());
        }
        else
        {
            elementToHeightInfoProvider = null;
            heightValueAccessor = null;
        }

        representation.getTreeMapNode().accept(new TreeMapNode.IVisitor<NamedElement, TreeMapNodeData>()
        {
            @Override
            public boolean visitNode(TreeMapNode<NamedElement, TreeMapNodeData> node)
            {
                assert node != null : "Parameter 'node' of method 'process' must not be null";

                if (node.isLeaf())
                {
                    final ILeafInfoProvider colorInfoProvider = colorValueAccessor.getInfoProvider(node.getAssociatedElement());
                    final ILeafInfoProvider previousColorInfoProvider = elementToColorInfoProvider.put(node.getAssociatedElement(), colorInfoProvider);
                    // Each leaf element may appear only once in the tree, otherwise this assertion
                    // fails.
                    assert previousColorInfoProvider == null : "'previousColorInfoProvider' of method 'updateLeafInfo' must  be null";

                    if (heightValueAccessor != null)
                    {
                        assert elementToHeightInfoProvider != null : "'elementToHeightInfoProvider' of method 'updateLeafInfo' must not be null";
                        final ILeafInfoProvider heightInfoProvider = heightValueAccessor.getInfoProvider(node.getAssociatedElement());
                        final ILeafInfoProvider previousHeightInfoProvider = elementToHeightInfoProvider.put(node.getAssociatedElement(), heightInfoProvider);
                        assert previousHeightInfoProvider == null : "'previousHeightInfoProvider' of method 'updateLeafInfo' must  be null";
                    }
                }
                return true; // Continue
            }
        });

        // Computed after the first pass, in the same order create uses: all providers are
        // requested before the color range is read.
        final int redThreshold = LeafNodeColorCalculator.getRedThreshold(properties.getRedThreshold(), colorValueAccessor.getValueRange());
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

                    // The first pass visited the same leaves, so every leaf element has a color
                    // provider here.
                    final ILeafInfoProvider colorInfoProvider = elementToColorInfoProvider.get(associatedElement);
                    assert colorInfoProvider != null : "'colorInfoProvider' of method 'updateLeafInfo' must not be null";
                    final LeafNodeColor color = LeafNodeColorCalculator.calculate(colorValueAccessor.getValueRange(), colorInfoProvider.getValue(),
                            redThreshold);

                    final ILeafInfoProvider heightInfoProvider;
                    final int normalizedHeight;
                    if (elementToHeightInfoProvider != null)
                    {
                        assert heightValueAccessor != null : "'heightValueAccessor' of method 'visitNode' must not be null";
                        heightInfoProvider = elementToHeightInfoProvider.get(associatedElement);
                        assert heightInfoProvider != null : "'heightInfoProvider' of method 'updateLeafInfo' must not be null";
                        // Heights are normalized against the height accessor's value range, as in
                        // create.
                        normalizedHeight = LeafNodeHeightCalculator.calculate(heightValueAccessor.getValueRange(), heightInfoProvider.getValue());
                    }
                    else
                    {
                        heightInfoProvider = null;
                        normalizedHeight = -1;
                    }

                    // Updates the existing node data in place instead of replacing it, so the size
                    // information set in create stays.
                    data.updateLeafInfo(colorInfoProvider, color, heightInfoProvider, normalizedHeight);
                }
                return true; // Continue
            }
        });
        LOGGER.debug("Update leaf info - done");
    }

    /**
     * Orders value sources by presentation name with String.compareTo, which compares by character
     * code, e.g. "Zeta" sorts before "alpha".
     */
    private static final class TreeMapValueSourceComparator implements Comparator<TreeMapValueSource>
    {
        @Override
        public int compare(TreeMapValueSource s1, TreeMapValueSource s2)
        {
            assert s1 != null : "Parameter 's1' of method 'compare' must not be null";
            assert s2 != null : "Parameter 's2' of method 'compare' must not be null";

            // The identity check returns 0 without comparing names, which covers the shared source
            // instances created in createDefaultProperties.
            if (s1 == s2)
            {
                return 0;
            }
            return s1.getPresentationName().compareTo(s2.getPresentationName());
        }
    }
}
