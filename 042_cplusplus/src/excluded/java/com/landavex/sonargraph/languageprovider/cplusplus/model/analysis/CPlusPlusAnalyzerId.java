/*
 * Enumerates the C/C++ analyzers that find namespace and directory cycles, or compute their cycle
 * metrics, at module or system level. Each constant passes its feature, presentation name,
 * description and optional configuration creator to its own AnalyzerIdImplementation. Most
 * interface methods simply ask that object. The language is always the C++ singleton. The standard
 * name is derived from the constant's own name, so renaming a constant changes the name other code
 * uses to identify it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.analysis;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerIdImplementation;
import com.landavex.sonargraph.core.model.analysis.ConfigurationCreator;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public enum CPlusPlusAnalyzerId implements IConfigurableAnalyzerId
{
    /**
     * Argument order is feature, presentation name, description. Every constant here is PLATFORM,
     * and none passes a ConfigurationCreator, so each is built by the three-argument constructor.
     */
    NAMESPACE_CYCLES_MODULE(SonargraphFeature.PLATFORM, "C++ Namespace Cycles (Module)",
            "Analyzes namespace cycles on module level"),
    NAMESPACE_CYCLES_MODULE_METRICS(SonargraphFeature.PLATFORM, "C++ Namespace Cycle Metrics (Module)",
            "Computes namespace cycle metrics on module level"),
    NAMESPACE_CYCLES_SYSTEM(SonargraphFeature.PLATFORM, "C++ Namespace Cycles (System)",
            "Analyzes namespace cycles on system level"),
    NAMESPACE_CYCLES_SYSTEM_METRICS(SonargraphFeature.PLATFORM, "C++ Namespace Cycle Metrics (System)",
            "Computes namespace cycle metrics on system level"),
    DIRECTORY_CYCLES_MODULE(SonargraphFeature.PLATFORM, "C/C++ Directory Cycles (Module)",
            "Analyzes directory cycles on module level"),
    DIRECTORY_CYCLES_MODULE_METRICS(SonargraphFeature.PLATFORM, "C/C++ Directory Cycle Metrics (Module)",
            "Computes directory cycle metrics on module level"),
    DIRECTORY_CYCLES_SYSTEM(SonargraphFeature.PLATFORM, "C/C++ Directory Cycles (System)",
            "Analyzes directory cycles on system level"),
    DIRECTORY_CYCLES_SYSTEM_METRICS(SonargraphFeature.PLATFORM, "C/C++ Directory Cycle Metrics (System)",
            "Computes directory cycle metrics on system level");

    /**
     * Holds the per-constant data, and is set once in whichever constructor runs.
     */
    private final AnalyzerIdImplementation m_implementation;

    /**
     * Hands the creator to the implementation, so hasConfiguration and getConfigurationCreator
     * answer from it rather than from this enum.
     */
    private CPlusPlusAnalyzerId(final SonargraphFeature feature, final String presentationName, final String description,
            final ConfigurationCreator creator)
    {
        m_implementation = new AnalyzerIdImplementation(feature, presentationName, description, creator);
    }

    private CPlusPlusAnalyzerId(final SonargraphFeature feature, final String presentationName, final String description)
    {
        m_implementation = new AnalyzerIdImplementation(feature, presentationName, description);
    }

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    /**
     * The result follows name(), not the presentation name, so it stays the same when the display
     * text changes.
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
    public ConfigurationCreator getConfigurationCreator()
    {
        return m_implementation.getConfigurationCreator();
    }

    @Override
    public SonargraphFeature getFeature()
    {
        return m_implementation.getFeature();
    }
}
