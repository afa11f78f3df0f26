/*
 * Lists the TypeScript analyzers that find directory cycles or compute directory cycle metrics,
 * each at module or system level. Each constant builds an AnalyzerIdImplementation from its
 * feature, names, configuration creator, execution level, group and affected groups. Every getter
 * except getLanguage and getStandardName reads from that object. The two cycle analyzers carry the
 * directory cycle configuration creator and name CYCLE_METRICS as their affected group, while the
 * two metrics analyzers have no creator and no affected groups.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerIdImplementation;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurationCreator;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public enum TypescriptAnalyzerId implements IConfigurableAnalyzerId
{
    /**
     * Names CYCLE_METRICS as its affected group, which is the group the two metrics analyzers
     * belong to.
     */
    TYPESCRIPT_DIRECTORY_CYCLES_MODULE(SonargraphFeature.PLATFORM, "TypeScript Directory Cycles (Module)", "Analyzes directory cycles on module level",
            CycleAnalyzerConfiguration.CREATOR_DIRECTORY_CYCLES, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLES, Arrays.asList(new AnalyzerGroup[]
                    {
                            AnalyzerGroup.CYCLE_METRICS
                    })),
    /**
     * Has a null creator and an empty affected list, and hasConfiguration and
     * getConfigurationCreator answer from the implementation built with them.
     */
    TYPESCRIPT_DIRECTORY_CYCLES_MODULE_METRICS(SonargraphFeature.PLATFORM, "TypeScript Directory Cycle Metrics (Module)", "Computes directory cycle metrics on module level",
            null, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLE_METRICS, Collections.emptyList()),
    TYPESCRIPT_DIRECTORY_CYCLES_SYSTEM(SonargraphFeature.PLATFORM, "TypeScript Directory Cycles (System)", "Analyzes directory cycles on system level",
            CycleAnalyzerConfiguration.CREATOR_DIRECTORY_CYCLES, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLES, Arrays.asList(new AnalyzerGroup[]
                    {
                            AnalyzerGroup.CYCLE_METRICS
                    })),
    TYPESCRIPT_DIRECTORY_CYCLES_SYSTEM_METRICS(SonargraphFeature.PLATFORM, "TypeScript Directory Cycle Metrics (System)", "Computes directory cycle metrics on system level",
            null, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLE_METRICS, Collections.emptyList());

    /**
     * Built once per constant in the constructor and never replaced, it carries all per-analyzer
     * data.
     */
    private final AnalyzerIdImplementation m_implementation;

    private TypescriptAnalyzerId(SonargraphFeature feature, String presentationName, String description, IConfigurationCreator creator,
            AnalyzerExecutionLevel level, AnalyzerGroup group, List<AnalyzerGroup> affectedGroups)
    {
        m_implementation = new AnalyzerIdImplementation(feature, presentationName, description, creator, level, group, affectedGroups);
    }

    @Override
    public Language getLanguage()
    {
        // Each constant reports the single TypeScript language instance.
        return TypescriptLanguage.INSTANCE;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant name, so renaming a constant changes its standard name.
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
        // Answered by the implementation from the creator it was given.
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
        return m_implementation.getAffectedGroups();
    }
}
