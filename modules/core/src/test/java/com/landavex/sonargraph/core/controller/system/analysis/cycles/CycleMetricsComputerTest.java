/*
 * Feeds three hand-built cycle groups into CycleMetricsComputer through an adapter. The adapter
 * supplies the groups, the element count and one descriptor per metric, and captures every stored
 * value in a map keyed by descriptor. The helper methods share one SoftwareSystem and a running
 * type counter, so groups built one after another get distinct element names. The groups' issues
 * carry no resolution, an ignore resolution and a fix resolution, and the assertions show which
 * totals include the ignored group.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.LogicalToplevelElementCycleGroup;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.generic.programming.GenericClass;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.MetricDescriptor;
import com.landavex.sonargraph.core.model.resolution.FixDefinition;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;

import de.schlichtherle.truezip.file.TFile;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The cycle metrics the cycle analyzers store (counts, biggest group, cyclicity = sum of squared group sizes, relative cyclicity =
 * 100 * sqrt(cyclicity) / elements, dependencies to cut, structural debt), with ignored cycle groups counted apart.
 */
public final class CycleMetricsComputerTest
{
    private final SoftwareSystem m_system = new SoftwareSystem();
    /**
     * Filled only by the adapter's storeMetricValue; a metric the computer never stores reads as
     * null here.
     */
    private final Map<IMetricDescriptor, Number> m_values = new HashMap<>();
    /**
     * Keeps counting across all groups, so the created types are named T1, T2 and so on without
     * repeats.
     */
    private int m_typeCount;

    public CycleMetricsComputerTest()
    {
        // The system gets a Files child and its parser model before any element is added; the
        // backing directory is a fixed name under the JVM temp directory.
        final Files files = new Files(m_system, SonargraphProduct.SONARGRAPH_BUILD, new TFile(System.getProperty("java.io.tmpdir"), "cycle-metrics-test"));
        m_system.addChild(files);
        m_system.setModel(files.getParserModel());
    }

    /**
     * Each descriptor is system-level and belongs to the logical toplevel element cycles analyzer.
     * Each call creates a new instance, and the test keeps that same instance for both the adapter
     * and the lookup in m_values.
     */
    private IMetricDescriptor descriptor(final CoreMetricId id)
    {
        return new MetricDescriptor(m_system, id, CoreMetricLevel.SYSTEM, CoreAnalyzerId.LOGICAL_TOPLEVEL_ELEMENT_CYCLES, null, null);
    }

    /**
     * Builds a group of size new types, each added to the system and to the group. The third value
     * passed to setDependenciesInfo is 1 for every group, which is why the component dependencies
     * to cut add up to 3.
     */
    private LogicalToplevelElementCycleGroup group(final int size, final boolean critical, final int parserDependenciesToRemove, final int structuralDebtIndex)
    {
        final LogicalToplevelElementCycleGroup group = new LogicalToplevelElementCycleGroup(m_system, m_system, critical);
        m_system.addChild(group);
        for (int i = 0; i < size; i++)
        {
            m_typeCount++;
            final GenericClass type = new GenericClass(m_system, m_system, "T" + m_typeCount, 1, false);
            m_system.addChild(type);
            group.addCyclicElement(type);
        }
        group.setDependenciesInfo(10, parserDependenciesToRemove, 1, structuralDebtIndex);
        return group;
    }

    private CycleGroupIssue issue(final LogicalToplevelElementCycleGroup group)
    {
        // Each issue uses the cycle group issue id with ERROR severity and is registered on its
        // group.
        final CycleGroupIssue issue = new CycleGroupIssue(group, "cycle", CoreAnalyzerId.LOGICAL_TOPLEVEL_ELEMENT_CYCLES, LogicalToplevelElementCycleGroup.ISSUE_ID, Severity.ERROR);
        group.addIssue(issue);
        return issue;
    }

    @Test
    public void computesCycleMetricsAndCountsIgnoredGroupsApart()
    {
        final IMetricDescriptor ignored = descriptor(CoreMetricId.CORE_IGNORED_CYCLIC_LOGICAL_TOPLEVEL_ELEMENT);
        final IMetricDescriptor groups = descriptor(CoreMetricId.CORE_LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUPS);
        final IMetricDescriptor critical = descriptor(CoreMetricId.CORE_CRITICAL_LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUPS);
        final IMetricDescriptor cyclic = descriptor(CoreMetricId.CORE_CYCLIC_LOGICAL_TOPLEVEL_ELEMENTS);
        final IMetricDescriptor biggest = descriptor(CoreMetricId.CORE_BIGGEST_LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUP);
        final IMetricDescriptor referencesToCut = descriptor(CoreMetricId.CORE_PARSER_DEPENDENCIES_TO_REMOVE_LOGICAL_TOPLEVEL_ELEMENTS);
        final IMetricDescriptor componentDependenciesToCut = descriptor(CoreMetricId.CORE_LOGICAL_TOPLEVEL_ELEMENT_DEPENDENCIES_TO_REMOVE_LOGICAL_TOPLEVEL_ELEMENTS);
        final IMetricDescriptor structuralDebt = descriptor(CoreMetricId.CORE_STRUCTURAL_DEBT_INDEX_LOGICAL_TOPLEVEL_ELEMENTS);
        final IMetricDescriptor cyclicity = descriptor(CoreMetricId.CORE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT);
        final IMetricDescriptor relativeCyclicity = descriptor(CoreMetricId.CORE_RELATIVE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT);

        // Sizes 3, 4 and 2 give 9 cyclic elements, 4 as the biggest group and a cyclicity of 3*3 +
        // 4*4 + 2*2 = 29. Only the first group is critical.
        final LogicalToplevelElementCycleGroup three = group(3, true, 2, 20);
        final LogicalToplevelElementCycleGroup four = group(4, false, 3, 30);
        final LogicalToplevelElementCycleGroup two = group(2, false, 1, 10);
        issue(three);
        // Only the group of four is ignored, which gives the expected 4 ignored cyclic elements;
        // the fix resolution on the group of two does not count as ignored.
        issue(four).setResolution(new IgnoreDefinition(m_system, new Date(), "accepted"));
        issue(two).setResolution(new FixDefinition(m_system, new Date(), "someone", "fix it", Priority.HIGH));
        final List<AnalyzerCycleGroup> cycleGroups = Arrays.asList(three, four, two);

        // The anonymous adapter returns a fixed descriptor for each metric and routes every stored
        // value into m_values.
        new CycleMetricsComputer(m_system.getIssueManager(), DefaultWorkerContext.INSTANCE).compute(new CycleMetricsComputer.IAdapter()
        {
            @Override
            public List<AnalyzerCycleGroup> getCycleGroups()
            {
                return cycleGroups;
            }

            @Override
            public int getNumberOfElements()
            {
                // Set equal to the cyclicity of 29, so relative cyclicity becomes 100 * sqrt(29) /
                // 29, about 18.57.
                return 29;
            }

            @Override
            public IMetricDescriptor getNumberOfIgnoredCyclicElementsMetric()
            {
                return ignored;
            }

            @Override
            public IMetricDescriptor getNumberOfCycleGroupsMetric()
            {
                return groups;
            }

            @Override
            public IMetricDescriptor getNumberOfCriticalCycleGroupsMetric()
            {
                return critical;
            }

            @Override
            public IMetricDescriptor getNumberOfCyclicElementsMetric()
            {
                return cyclic;
            }

            @Override
            public IMetricDescriptor getBiggestCycleGroupMetric()
            {
                return biggest;
            }

            @Override
            public IMetricDescriptor getReferencesToCutMetric()
            {
                return referencesToCut;
            }

            @Override
            public IMetricDescriptor getComponentDependenciesToCutMetric()
            {
                return componentDependenciesToCut;
            }

            @Override
            public IMetricDescriptor getStructuralDebtIndexMetric()
            {
                return structuralDebt;
            }

            @Override
            public IMetricDescriptor getCyclicityMetric()
            {
                return cyclicity;
            }

            @Override
            public IMetricDescriptor getRelativeCyclicityMetric()
            {
                return relativeCyclicity;
            }

            @Override
            public void storeMetricValue(final Number value, final IMetricDescriptor descriptor)
            {
                m_values.put(descriptor, value);
            }
        });

        // assertEquals(int, Number) resolves to the Object overload, so each value must be stored
        // as an Integer; a Long or Float of the same amount would fail.
        assertEquals(4, m_values.get(ignored));
        // The group count, cyclic elements, references to cut (2 + 3 + 1 = 6), component
        // dependencies (1 + 1 + 1 = 3) and structural debt (20 + 30 + 10 = 60) all include the
        // ignored group.
        assertEquals(3, m_values.get(groups));
        assertEquals(1, m_values.get(critical));
        assertEquals(9, m_values.get(cyclic));
        assertEquals(4, m_values.get(biggest));
        assertEquals(6, m_values.get(referencesToCut));
        assertEquals(3, m_values.get(componentDependenciesToCut));
        assertEquals(60, m_values.get(structuralDebt));
        assertEquals(29, m_values.get(cyclicity));
        // The float comparison with a 0.001 tolerance absorbs rounding from sqrt.
        assertEquals(100f * (float) Math.sqrt(29) / 29, m_values.get(relativeCyclicity).floatValue(), 0.001f);
    }
}
