/*
 * Defines the Python package-cycle analyzers as enum constants, each holding its metadata in an
 * AnalyzerIdImplementation built in the constructor. All interface methods except getLanguage and
 * getStandardName forward to that object. The two cycle analyzers carry the namespace-cycles
 * configuration creator and list CYCLE_METRICS as an affected group. The two metrics analyzers
 * belong to CYCLE_METRICS themselves, pass no creator and affect no groups, so system and module
 * levels each form a cycles and metrics pair.
 */
package com.landavex.sonargraph.languageprovider.python.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerIdImplementation;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurationCreator;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public enum PythonAnalyzerId implements IConfigurableAnalyzerId
{
    /**
     * Belongs to the CYCLES group and names CYCLE_METRICS as affected, linking it to the
     * system-level metrics constant below.
     */
    PYTHON_PACKAGE_CYCLES_SYSTEM(
            SonargraphFeature.PLATFORM,
            "Python Package Cycles (System)",
            "Analyzes package cycles on system level",
            CycleAnalyzerConfiguration.CREATOR_NAMESPACE_CYCLES,
            AnalyzerExecutionLevel.BASIC,
            AnalyzerGroup.CYCLES,
            Arrays.asList(AnalyzerGroup.CYCLE_METRICS)),
    /**
     * A null creator and an empty affected list: this analyzer has no configuration of its own and
     * names no groups that depend on it.
     */
    PYTHON_PACKAGE_CYCLES_SYSTEM_METRICS(
            SonargraphFeature.PLATFORM,
            "Python Package Cycle Metrics (System)",
            "Computes package cycle metrcis on system level",
            null,
            AnalyzerExecutionLevel.BASIC,
            AnalyzerGroup.CYCLE_METRICS,
            Collections.<AnalyzerGroup>emptyList()),
    /**
     * Same settings as the system-level constant, applied per module.
     */
    PYTHON_PACKAGE_CYCLES_MODULE(
            SonargraphFeature.PLATFORM,
            "Python Package Cycles (Module)",
            "Analyzes package cycles on module level",
            CycleAnalyzerConfiguration.CREATOR_NAMESPACE_CYCLES,
            AnalyzerExecutionLevel.BASIC,
            AnalyzerGroup.CYCLES,
            Arrays.asList(AnalyzerGroup.CYCLE_METRICS)),
    PYTHON_PACKAGE_CYCLES_MODULE_METRICS(
            SonargraphFeature.PLATFORM,
            "Python Package Cycle Metrics (Module)",
            "Computes package cycle metrcis on module level",
            null,
            AnalyzerExecutionLevel.BASIC,
            AnalyzerGroup.CYCLE_METRICS,
            Collections.<AnalyzerGroup>emptyList());

    /**
     * Holds all per-constant metadata; the enum keeps no other state.
     */
    private final AnalyzerIdImplementation m_implementation;

    private PythonAnalyzerId(SonargraphFeature feature, String presentationName, String description, IConfigurationCreator creator,
            AnalyzerExecutionLevel executionLevel, AnalyzerGroup group, List<AnalyzerGroup> affectedGroups)
    {
        // Arguments are handed over unchanged in the order declared by each constant, so a new
        // constant must follow this parameter order.
        m_implementation = new AnalyzerIdImplementation(feature, presentationName, description, creator, executionLevel, group, affectedGroups);
    }

    @Override
    public Language getLanguage()
    {
        // The language is the same for every constant and is not stored in the implementation
        // object.
        return PythonLanguage.INSTANCE;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant's name rather than its presentation name, so renaming a
        // constant changes this value while the display text stays the same.
        return StringUtility.convertConstantNameToStandardName(this.name());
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
        // The implementation answers from what it was built with; the metrics constants were given
        // a null creator.
        return m_implementation.hasConfiguration();
    }

    @Override
    public IConfigurationCreator getConfigurationCreator()
    {
        return m_implementation.getConfigurationCreator();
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

    @Override
    public Set<AnalyzerGroup> getAffectedGroups()
    {
        // The constants pass lists, but callers receive a Set built by the implementation object.
        return m_implementation.getAffectedGroups();
    }

}
