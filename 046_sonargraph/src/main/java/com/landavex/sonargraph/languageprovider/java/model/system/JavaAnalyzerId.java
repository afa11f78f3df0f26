/*
 * Enumerates the Java-specific analyzers: package cycles and package cycle metrics at system and
 * module level, plus Java visibility metrics. Each constant builds an AnalyzerIdImplementation
 * from its constructor arguments and forwards the descriptive getters to it. The language is fixed
 * to Java, and the standard name is derived from the constant name. The two cycle analyzers carry
 * a namespace-cycle configuration creator and list the cycle-metrics group as affected. The three
 * metrics analyzers pass no creator and affect no other group.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerIdImplementation;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurationCreator;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public enum JavaAnalyzerId implements IConfigurableAnalyzerId
{
    /**
     * Belongs to group CYCLES and lists CYCLE_METRICS as affected, which is the group the two
     * cycle-metrics constants below belong to.
     */
    PACKAGE_CYCLES_SYSTEM(SonargraphFeature.PLATFORM, "Package Cycles (System)", "Analyzes package cycles on system level",
            CycleAnalyzerConfiguration.CREATOR_NAMESPACE_CYCLES, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLES, Arrays
                    .asList(AnalyzerGroup.CYCLE_METRICS)),

    /**
     * A null creator means this analyzer has no configuration creator; what hasConfiguration then
     * reports is decided by AnalyzerIdImplementation.
     */
    PACKAGE_CYCLES_SYSTEM_METRICS(SonargraphFeature.PLATFORM, "Package Cycle Metrics (System)",
            "Computes package cycle metrcis on system level", null, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLE_METRICS, Collections
                    .<AnalyzerGroup> emptyList()),

    PACKAGE_CYCLES_MODULE(SonargraphFeature.PLATFORM, "Package Cycles (Module)", "Analyzes package cycles on module level",
            CycleAnalyzerConfiguration.CREATOR_NAMESPACE_CYCLES, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLES, Arrays
                    .asList(AnalyzerGroup.CYCLE_METRICS)),

    PACKAGE_CYCLES_MODULE_METRICS(SonargraphFeature.PLATFORM, "Package Cycle Metrics (Module)",
            "Computes package cycle metrcis on module level", null, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLE_METRICS, Collections
                    .<AnalyzerGroup> emptyList()),

    JAVA_VISIBILITY_METRICS(SonargraphFeature.PLATFORM, "Java Visibility Metrics", "Computes Java visibility metrics", null,
            AnalyzerExecutionLevel.BASIC, AnalyzerGroup.OTHER_METRICS, Collections.<AnalyzerGroup> emptyList());

    /**
     * Holds all per-constant data; every getter except getLanguage and getStandardName reads from
     * it.
     */
    private final AnalyzerIdImplementation m_implementation;

    private JavaAnalyzerId(SonargraphFeature feature, String presentationName, String description, IConfigurationCreator creator,
            AnalyzerExecutionLevel level, AnalyzerGroup group, List<AnalyzerGroup> affectedGroups)
    {
        m_implementation = new AnalyzerIdImplementation(feature, presentationName, description, creator, level, group, affectedGroups);
    }

    @Override
    public Language getLanguage()
    {
        // Fixed for every constant, independent of the constructor arguments.
        return JavaLanguage.INSTANCE;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the enum constant name by StringUtility, so renaming a constant changes its
        // standard name.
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
        // Comes from AnalyzerIdImplementation, which received the constructor's list; for the
        // three metrics constants that list is empty.
        return m_implementation.getAffectedGroups();
    }
}
