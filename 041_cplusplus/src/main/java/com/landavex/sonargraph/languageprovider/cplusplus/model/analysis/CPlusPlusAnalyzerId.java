/*
 * Enumerates the eight C/C++ cycle analyzers: namespace and directory cycles at module and at
 * system level, each followed by a matching metrics analyzer. All eight use the PLATFORM feature
 * and the BASIC execution level. Each constant builds one AnalyzerIdImplementation from its
 * constructor arguments, and every getter except getLanguage and getStandardName forwards to that
 * object. Cycle analyzers carry a configuration creator and belong to CYCLES, while metrics
 * analyzers carry a null creator, belong to CYCLE_METRICS and affect no groups.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.analysis;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerIdImplementation;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurationCreator;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public enum CPlusPlusAnalyzerId implements IConfigurableAnalyzerId
{
    /**
     * Arguments run feature, presentation name, description, configuration creator, level, own
     * group, affected groups; the affected list here names CYCLE_METRICS, the group of the metrics
     * constant that follows.
     */
    CPP_NAMESPACE_CYCLES_MODULE(SonargraphFeature.PLATFORM, "C,C++ Namespace Cycles (Module)", "Analyzes namespace cycles on module level", CycleAnalyzerConfiguration.CREATOR_NAMESPACE_CYCLES, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLES,
            Arrays.asList(new AnalyzerGroup[]
            { AnalyzerGroup.CYCLE_METRICS })),
    /**
     * A null creator and an empty affected list set the metrics constants apart from the cycle
     * analyzers.
     */
    CPP_NAMESPACE_CYCLES_MODULE_METRICS(SonargraphFeature.PLATFORM, "C,C++ Namespace Cycle Metrics (Module)", "Computes namespace cycle metrics on module level", null, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLE_METRICS,
            Collections.emptyList()),

    CPP_NAMESPACE_CYCLES_SYSTEM(SonargraphFeature.PLATFORM, "C,C++ Namespace Cycles (System)", "Analyzes namespace cycles on system level", CycleAnalyzerConfiguration.CREATOR_NAMESPACE_CYCLES, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLES,
            Arrays.asList(new AnalyzerGroup[]
            { AnalyzerGroup.CYCLE_METRICS })),
    CPP_NAMESPACE_CYCLES_SYSTEM_METRICS(SonargraphFeature.PLATFORM, "C,C++ Namespace Cycle Metrics (System)", "Computes namespace cycle metrics on system level", null, AnalyzerExecutionLevel.BASIC,
            AnalyzerGroup.CYCLE_METRICS, Collections.emptyList()),

    /**
     * Directory constants differ from the namespace ones only in their texts and in using the
     * directory-cycle creator.
     */
    CPP_DIRECTORY_CYCLES_MODULE(SonargraphFeature.PLATFORM, "C,C++ Directory Cycles (Module)", "Analyzes directory cycles on module level", CycleAnalyzerConfiguration.CREATOR_DIRECTORY_CYCLES, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLES,
            Arrays.asList(new AnalyzerGroup[]
            { AnalyzerGroup.CYCLE_METRICS })),
    CPP_DIRECTORY_CYCLES_MODULE_METRICS(SonargraphFeature.PLATFORM, "C,C++ Directory Cycle Metrics (Module)", "Computes directory cycle metrics on module level", null, AnalyzerExecutionLevel.BASIC,
            AnalyzerGroup.CYCLE_METRICS, Collections.emptyList()),

    CPP_DIRECTORY_CYCLES_SYSTEM(SonargraphFeature.PLATFORM, "C,C++ Directory Cycles (System)", "Analyzes directory cycles on system level", CycleAnalyzerConfiguration.CREATOR_DIRECTORY_CYCLES, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLES,
            Arrays.asList(new AnalyzerGroup[]
            { AnalyzerGroup.CYCLE_METRICS })),
    CPP_DIRECTORY_CYCLES_SYSTEM_METRICS(SonargraphFeature.PLATFORM, "C,C++ Directory Cycle Metrics (System)", "Computes directory cycle metrics on system level", null, AnalyzerExecutionLevel.BASIC,
            AnalyzerGroup.CYCLE_METRICS, Collections.emptyList());

    /**
     * Final and set once per constant in the constructor, so these properties cannot change after
     * enum initialization.
     */
    private final AnalyzerIdImplementation m_implementation;

    CPlusPlusAnalyzerId(final SonargraphFeature feature, final String presentationName, final String description, final IConfigurationCreator creator, final AnalyzerExecutionLevel level, final AnalyzerGroup group,
            final List<AnalyzerGroup> affectedGroups)
    {
        // The seven arguments go to the implementation object unchanged; the enum adds no checks
        // of its own.
        m_implementation = new AnalyzerIdImplementation(feature, presentationName, description, creator, level, group, affectedGroups);
    }

    @Override
    public Language getLanguage()
    {
        // Not stored per constant: every constant returns the same C/C++ language singleton.
        return CPlusPlusLanguage.INSTANCE;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant's enum name, not from the presentation name, so renaming a
        // constant changes its standard name.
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
        // Returned as a Set while the constructor took a List, so any duplicate group in that list
        // appears only once here.
        return m_implementation.getAffectedGroups();
    }
}
