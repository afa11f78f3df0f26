/*
 * Defines the C# cycle analyzer identifiers, one enum constant for each namespace or directory
 * cycle analysis and one for each matching metrics computation, on module and system level. Each
 * constant hands its metadata to an AnalyzerIdImplementation built in the constructor, and almost
 * every getter delegates to that object. Only the language and the standard name are worked out
 * here instead of being stored.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerIdImplementation;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurationCreator;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public enum CSharpAnalyzerId implements IConfigurableAnalyzerId
{
    /**
     * Cycle analyzers carry a configuration creator and list AnalyzerGroup.CYCLE_METRICS as
     * affected, which is the group their *_METRICS partner belongs to.
     */
    NAMESPACE_CYCLES_MODULE(SonargraphFeature.PLATFORM, "C# Namespace Cycles (Module)", "Analyzes namespace cycles on module level", CycleAnalyzerConfiguration.CREATOR_NAMESPACE_CYCLES,
            AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLES, Arrays.asList(AnalyzerGroup.CYCLE_METRICS)), //
    /**
     * Metrics constants pass a null creator and an empty affected-group list, so whatever
     * hasConfiguration reports for them is decided by AnalyzerIdImplementation.
     */
    NAMESPACE_CYCLES_MODULE_METRICS(SonargraphFeature.PLATFORM, "C# Namespace Cycle Metrics (Module)", "Computes namespace cycle metrics on module level", null, AnalyzerExecutionLevel.BASIC,
            AnalyzerGroup.CYCLE_METRICS, Collections.<AnalyzerGroup> emptyList()), //

    NAMESPACE_CYCLES_SYSTEM(SonargraphFeature.PLATFORM, "C# Namespace Cycles (System)", "Analyzes namespace cycles on system level", CycleAnalyzerConfiguration.CREATOR_NAMESPACE_CYCLES,
            AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLES, Arrays.asList(AnalyzerGroup.CYCLE_METRICS)), //
    NAMESPACE_CYCLES_SYSTEM_METRICS(SonargraphFeature.PLATFORM, "C# Namespace Cycle Metrics (System)", "Computes namespace cycle metrics on system level", null, AnalyzerExecutionLevel.BASIC,
            AnalyzerGroup.CYCLE_METRICS, Collections.<AnalyzerGroup> emptyList()), //

    /**
     * The CS_ prefix on the directory constants is part of name(), so it also feeds the standard
     * name that getStandardName derives.
     */
    CS_DIRECTORY_CYCLES_MODULE(SonargraphFeature.PLATFORM, "C# Directory Cycles (Module)", "Analyzes directory cycles on module level",
            CycleAnalyzerConfiguration.CREATOR_DIRECTORY_CYCLES, AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLES,
            Arrays.asList(AnalyzerGroup.CYCLE_METRICS)), //
    CS_DIRECTORY_CYCLES_MODULE_METRICS(SonargraphFeature.PLATFORM, "C# Directory Cycle Metrics (Module)", "Computes directory cycle metrics on module level", null,
            AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLE_METRICS, Collections.<AnalyzerGroup> emptyList()), //

    CS_DIRECTORY_CYCLES_SYSTEM(SonargraphFeature.PLATFORM, "C# Directory Cycles (System)", "Analyzes directory cycles on system level", CycleAnalyzerConfiguration.CREATOR_DIRECTORY_CYCLES,
            AnalyzerExecutionLevel.BASIC, AnalyzerGroup.CYCLES, Arrays.asList(AnalyzerGroup.CYCLE_METRICS)), //
    CS_DIRECTORY_CYCLES_SYSTEM_METRICS(SonargraphFeature.PLATFORM, "C# Directory Cycle Metrics (System)", "Computes directory cycle metrics on system level", null, AnalyzerExecutionLevel.BASIC,
            AnalyzerGroup.CYCLE_METRICS, Collections.<AnalyzerGroup> emptyList());//

    /**
     * Holds all per-constant metadata; it is assigned once in the constructor and never replaced.
     */
    private final AnalyzerIdImplementation m_implementation;

    /**
     * Arguments are forwarded unchanged and in the same order, so each constant's argument list
     * must follow this parameter order.
     */
    private CSharpAnalyzerId(SonargraphFeature feature, String presentationName, String description, IConfigurationCreator creator, AnalyzerExecutionLevel level, AnalyzerGroup group,
            List<AnalyzerGroup> affectedGroups)
    {
        m_implementation = new AnalyzerIdImplementation(feature, presentationName, description, creator, level, group, affectedGroups);
    }

    /**
     * The language is the same for every constant and is not stored per constant.
     */
    @Override
    public Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    /**
     * The name is recomputed from the constant identifier on each call, so renaming a constant
     * changes its standard name.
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

    /**
     * This getter and getConfigurationCreator both read the creator passed to the constructor,
     * which is null for the metrics constants.
     */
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

    /**
     * The constructor takes a List but this returns a Set, so any duplicate group in a constant's
     * list would appear here only once.
     */
    @Override
    public Set<AnalyzerGroup> getAffectedGroups()
    {
        return m_implementation.getAffectedGroups();
    }
}
