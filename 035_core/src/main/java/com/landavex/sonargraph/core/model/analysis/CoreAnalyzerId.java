/*
 * Enumerates the built-in analyzers. Each constant bundles the feature it needs, a display name, a
 * description, an optional configuration creator, an execution level, its own analyzer group and
 * the groups it affects. Each constant hands these values to an AnalyzerIdImplementation in its
 * constructor, and every interface method except getStandardName and getLanguage delegates to that
 * object. Constants are grouped by execution level in declaration order (MINIMAL, BASIC, ADVANCED,
 * FULL). ConfigurableAnalyzerIdComparator sorts by that level and then by standard name, so
 * declaration order does not decide sort order within a level.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public enum CoreAnalyzerId implements IConfigurableAnalyzerId
{
    /**
     * The fourth argument is the configuration creator, null here as for many constants; the last
     * two arguments are the analyzer's own group and the groups it affects, here three metric and
     * threshold groups.
     */
    SIZE_METRICS(SonargraphFeature.PLATFORM, "Size Metrics", "Calculates size metrics", null, AnalyzerExecutionLevel.MINIMAL,
            AnalyzerGroup.SIZE_METRICS, Arrays.asList(AnalyzerGroup.ARCHITECTURE_METRICS, AnalyzerGroup.COMPLEXITY_METRICS,
                    AnalyzerGroup.THRESHOLDS)),
    ARCHITECTURE_CHECK(SonargraphFeature.ARCHITECTURE, "Architecture Check", "Checks for architecture violations",
            ArchitectureCheckConfiguration.CREATOR, AnalyzerExecutionLevel.MINIMAL, AnalyzerGroup.ARCHITECTURE,
            Arrays.asList(AnalyzerGroup.ARCHITECTURE_METRICS)),
    METRIC_THRESHOLDS(SonargraphFeature.PLATFORM, "Metric Thresholds", "Checks for metric threshold violations",
            ThresholdAnalyzerConfiguration.CREATOR, AnalyzerExecutionLevel.MINIMAL, AnalyzerGroup.THRESHOLDS,
            Collections.singletonList(AnalyzerGroup.COMPLEXITY_METRICS)),
    /**
     * Shares the THRESHOLDS group with METRIC_THRESHOLDS, but affects no other group and has no
     * configuration creator.
     */
    CODE_ORGANIZATION(SonargraphFeature.PLATFORM, "Code Organization", "Checks for code in large files",
            null, AnalyzerExecutionLevel.MINIMAL, AnalyzerGroup.THRESHOLDS, Collections.emptyList()),
    /**
     * Module cycles use CREATOR_MODULE_CYCLES, whose critical size defaults to 2. The component
     * cycle constants below use CREATOR_COMPONENT_CYCLES with a default of 6, and both accept
     * values from 2 to 9999999.
     */
    MODULE_CYCLES_SYSTEM(SonargraphFeature.PLATFORM, "Module Cycles", "Analyzes module cycles on system level",
            CycleAnalyzerConfiguration.CREATOR_MODULE_CYCLES, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLES,
            Arrays.asList(AnalyzerGroup.CYCLE_METRICS, AnalyzerGroup.ENTANGLEMENT)),
    /**
     * The system and module variants differ only in name and description; both belong to
     * DEPENDENCY_METRICS and require the COHESION_AND_COUPLING_METRICS feature rather than
     * PLATFORM.
     */
    COHESION_AND_COUPLING_METRICS_SYSTEM(SonargraphFeature.COHESION_AND_COUPLING_METRICS,
            "Cohesion and Coupling Metrics (System)", "Calculates cohesion and coupling metrics on system level", null,
            AnalyzerExecutionLevel.BASIC, AnalyzerGroup.DEPENDENCY_METRICS, Collections.emptyList()),
    COHESION_AND_COUPLING_METRICS_MODULE(SonargraphFeature.COHESION_AND_COUPLING_METRICS,
            "Cohesion and Coupling Metrics (Module)", "Calculates cohesion and coupling metrics on module level", null,
            AnalyzerExecutionLevel.BASIC, AnalyzerGroup.DEPENDENCY_METRICS, Collections.emptyList()),
    AVERAGE_COMPLEXITY_METRICS(SonargraphFeature.PLATFORM, "Average Complexity Metrics",
            "Calculates average complexity metrics", null, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.COMPLEXITY_METRICS,
            Collections.emptyList()),
    COMPLEXITY_SYSTEM_METRICS(SonargraphFeature.PLATFORM, "System Complexity Metrics", "Calculates system complexity metrics",
            null, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.COMPLEXITY_METRICS, Collections.emptyList()),
    ARCHITECTURE_SOURCECODE_METRICS(SonargraphFeature.PLATFORM, "Architecture Metrics",
            "Computes metrics related to source code and architecture violations", null, AnalyzerExecutionLevel.BASIC,
            AnalyzerGroup.ARCHITECTURE_METRICS, Collections.emptyList()),
    /**
     * First ADVANCED constant. ENTANGLEMENT appears among the affected groups of every
     * cycle-related constant at this level, as it does for MODULE_CYCLES_SYSTEM.
     */
    COMPONENT_CYCLES_SYSTEM(SonargraphFeature.PLATFORM, "Component Cycles (System)",
            "Analyzes component / compilation unit cycles on system level",
            CycleAnalyzerConfiguration.CREATOR_COMPONENT_CYCLES, AnalyzerExecutionLevel.ADVANCED, AnalyzerGroup.CYCLES,
            Arrays.asList(AnalyzerGroup.CYCLE_METRICS, AnalyzerGroup.ENTANGLEMENT)),
    COMPONENT_CYCLES_SYSTEM_METRICS(SonargraphFeature.PLATFORM, "Component Cycle Metrics (System)",
            "Computes component cycle metrics on system level", null, AnalyzerExecutionLevel.ADVANCED,
            AnalyzerGroup.CYCLE_METRICS, Collections.singletonList(AnalyzerGroup.ENTANGLEMENT)),
    /**
     * Uses the same creator as the system-level constant, so both are configured through the
     * CRITICAL_COMPONENT_CYCLE_SIZE entry, though each create call returns a new configuration
     * object.
     */
    COMPONENT_CYCLES_MODULE(SonargraphFeature.PLATFORM, "Component Cycles (Module)",
            "Analyzes component / compilation unit cycles on module level",
            CycleAnalyzerConfiguration.CREATOR_COMPONENT_CYCLES, AnalyzerExecutionLevel.ADVANCED, AnalyzerGroup.CYCLES,
            Arrays.asList(AnalyzerGroup.CYCLE_METRICS, AnalyzerGroup.ENTANGLEMENT)),
    COMPONENT_CYCLES_MODULE_METRICS(SonargraphFeature.PLATFORM, "Component Cycle Metrics (Module)",
            "Computes component cycle metrics on module level", null, AnalyzerExecutionLevel.ADVANCED,
            AnalyzerGroup.CYCLE_METRICS, Collections.singletonList(AnalyzerGroup.ENTANGLEMENT)),
    LOGICAL_TOPLEVEL_ELEMENT_CYCLES(SonargraphFeature.PLATFORM, "Logical Toplevel Element Cycles",
            "Analyzes logical toplevel element cycles", LogicalToplevelElementCyclesAnalyzerConfiguration.CREATOR_LOGICAL_TOPLEVEL_ELEMENT_CYCLES,
            AnalyzerExecutionLevel.ADVANCED, AnalyzerGroup.CYCLES, Collections.singletonList(AnalyzerGroup.ENTANGLEMENT)),
    ENTANGLEMENT(SonargraphFeature.PLATFORM, "Entanglement", "Calculates summary metrics about entangled code", null, AnalyzerExecutionLevel.ADVANCED,
            AnalyzerGroup.ENTANGLEMENT, Collections.emptyList()),
    /**
     * These four dependency constants and MAINTAINABILITY_LEVEL join DEPENDENCY_METRICS with the
     * cohesion constants, but at the ADVANCED level instead of BASIC.
     */
    INCOMING_DEPENDENCY_METRICS_SYSTEM(SonargraphFeature.PLATFORM, "Incoming Dependency Metrics (System)",
            "Calculates incoming dependency metrics on system level", null, AnalyzerExecutionLevel.ADVANCED,
            AnalyzerGroup.DEPENDENCY_METRICS, Collections.emptyList()),
    OUTGOING_DEPENDENCY_METRICS_SYSTEM(SonargraphFeature.PLATFORM, "Ougoing Dependency Metrics (System)",
            "Calculates outgoing dependency metrics on system level", null, AnalyzerExecutionLevel.ADVANCED,
            AnalyzerGroup.DEPENDENCY_METRICS, Collections.emptyList()),
    INCOMING_DEPENDENCY_METRICS_MODULE(SonargraphFeature.PLATFORM, "Incoming Dependency Metrics (Module)",
            "Calculates incoming dependency metrics on module level", null, AnalyzerExecutionLevel.ADVANCED,
            AnalyzerGroup.DEPENDENCY_METRICS, Collections.emptyList()),
    OUTGOING_DEPENDENCY_METRICS_MODULE(SonargraphFeature.PLATFORM, "Ougoing Dependency Metrics (Module)",
            "Calculates outgoing dependency metrics on module level", null, AnalyzerExecutionLevel.ADVANCED,
            AnalyzerGroup.DEPENDENCY_METRICS, Collections.emptyList()),
    MAINTAINABILITY_LEVEL(SonargraphFeature.PLATFORM, "Maintainability Level", "Calculates maintainability level metrics", null,
            AnalyzerExecutionLevel.ADVANCED, AnalyzerGroup.DEPENDENCY_METRICS, Collections.emptyList()),
    /**
     * First FULL constant. It affects DUPLICATE_CODE_METRICS, the group of the next constant, and
     * both need the DUPLICATE_CODE feature.
     */
    DUPLICATE_CODE(SonargraphFeature.DUPLICATE_CODE, "Duplicate Code", "Search duplicate code on system level",
            DuplicateCodeAnalyzerConfiguration.CREATOR, AnalyzerExecutionLevel.FULL, AnalyzerGroup.DUPLICATE_CODE,
            Arrays.asList(AnalyzerGroup.DUPLICATE_CODE_METRICS)),
    DUPLICATE_CODE_METRICS(SonargraphFeature.DUPLICATE_CODE, "Duplicate Code Metrics", "Calculates duplicate code metrics", null,
            AnalyzerExecutionLevel.FULL, AnalyzerGroup.DUPLICATE_CODE_METRICS, Collections.emptyList()),
    /**
     * Affected-group lists chain through the FULL level. SCM affects SCRIPTS; SCRIPT_RUNNER
     * affects ISSUE_DENSITY, SYSTEM_DIFF and QUALITY_GATE; ISSUE_DENSITY affects SYSTEM_DIFF and
     * ISSUE_RANKING; SYSTEM_DIFF affects QUALITY_GATE and ISSUE_RANKING. ISSUE_RANKING and
     * QUALITY_GATES affect no further group.
     */
    SCM_METRICS(SonargraphFeature.ARCHITECTURE, "SCM Metrics", "Calculates source code management based metrics",
            ScmAnalyzerConfiguration.CREATOR, AnalyzerExecutionLevel.FULL, AnalyzerGroup.SCM,
            Arrays.asList(AnalyzerGroup.SCRIPTS)),
    /**
     * The only constant that requires the SCRIPTS_AUTOMATED feature.
     */
    SCRIPT_RUNNER(SonargraphFeature.SCRIPTS_AUTOMATED, "Script Runner", "Runs scripts configured for automated execution",
            ScriptRunnerConfiguration.CREATOR, AnalyzerExecutionLevel.FULL, AnalyzerGroup.SCRIPTS,
            Arrays.asList(AnalyzerGroup.ISSUE_DENSITY, AnalyzerGroup.SYSTEM_DIFF, AnalyzerGroup.QUALITY_GATE)),
    ISSUE_DENSITY(SonargraphFeature.ARCHITECTURE, "Issue Density", "Calculates issue density per 1000 source elements", null,
            AnalyzerExecutionLevel.FULL, AnalyzerGroup.ISSUE_DENSITY, Arrays.asList(AnalyzerGroup.SYSTEM_DIFF, AnalyzerGroup.ISSUE_RANKING)),
    SYSTEM_DIFF(SonargraphFeature.ARCHITECTURE, "System Diff", "Computes the system diff against a baseline",
            SystemDiffAnalyzerConfiguration.CREATOR, AnalyzerExecutionLevel.FULL, AnalyzerGroup.SYSTEM_DIFF,
            Arrays.asList(AnalyzerGroup.QUALITY_GATE, AnalyzerGroup.ISSUE_RANKING)),
    ISSUE_RANKING(SonargraphFeature.ARCHITECTURE, "Issue Ranking", "Computes urgency and importance of issues and ranks them globally",
            null, AnalyzerExecutionLevel.FULL, AnalyzerGroup.ISSUE_RANKING, Collections.emptyList()),
    QUALITY_GATES(SonargraphFeature.ARCHITECTURE, "Quality Gate", "Checks compliance against defined quality gates",
            QualityGateCheckConfiguration.CREATOR, AnalyzerExecutionLevel.FULL, AnalyzerGroup.QUALITY_GATE, Collections.emptyList());

    /**
     * Each constant stores all its attributes only in this object; the enum keeps no other state.
     */
    private final AnalyzerIdImplementation m_implementation;

    /**
     * Runs once per constant during class initialization and passes every argument on unchanged
     * and in the same order.
     */
    private CoreAnalyzerId(final SonargraphFeature feature, final String presentationName, final String description,
            final IConfigurationCreator creator, final AnalyzerExecutionLevel level, final AnalyzerGroup group,
            final List<AnalyzerGroup> affectedGroups)
    {
        m_implementation = new AnalyzerIdImplementation(feature, presentationName, description, creator, level, group, affectedGroups);
    }

    /**
     * Computed from name() rather than the presentation name, so renaming a constant changes its
     * standard name and with it the tie-break order in ConfigurableAnalyzerIdComparator.
     */
    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_implementation.getPresentationName();
    }

    @Override
    public String getDescription()
    {
        return m_implementation.getDescription();
    }

    @Override
    public boolean hasConfiguration()
    {
        return m_implementation.hasConfiguration();
    }

    @Override
    public IConfigurationCreator getConfigurationCreator()
    {
        return m_implementation.getConfigurationCreator();
    }

    /**
     * Returns null for every constant, so callers of the interface must cope with a null language
     * here.
     */
    @Override
    public Language getLanguage()
    {
        return null;
    }

    @Override
    public SonargraphFeature getFeature()
    {
        return m_implementation.getFeature();
    }

    @Override
    public AnalyzerExecutionLevel getExecutionLevel()
    {
        return m_implementation.getExecutionLevel();
    }

    @Override
    public AnalyzerGroup getGroup()
    {
        return m_implementation.getGroup();
    }

    /**
     * Answers with a Set although the constructor received a List; the conversion happens inside
     * AnalyzerIdImplementation.
     */
    @Override
    public Set<AnalyzerGroup> getAffectedGroups()
    {
        return m_implementation.getAffectedGroups();
    }
}
