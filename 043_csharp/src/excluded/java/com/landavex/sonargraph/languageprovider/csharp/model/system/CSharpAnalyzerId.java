/*
 * Defines the C# analyzer identifiers for namespace cycles and their metrics, at module level and
 * at system level. Each constant builds an AnalyzerIdImplementation from its feature, presentation
 * name and description. The interface getters for those values and for configuration delegate to
 * that object. The language and the standard name are worked out here instead. All four constants
 * use the three-argument constructor, so they are created without a ConfigurationCreator.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerIdImplementation;
import com.landavex.sonargraph.core.model.analysis.ConfigurationCreator;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

public enum CSharpAnalyzerId implements IConfigurableAnalyzerId
{
    // @formatter:off
    NAMESPACE_CYCLES_MODULE(SonargraphFeature.PLATFORM, "C# Namespace Cycles (Module)", "Analyzes namespace cycles on module level"),
    NAMESPACE_CYCLES_MODULE_METRICS(SonargraphFeature.PLATFORM, "C# Namespace Cycle Metrics (Module)",
            "Computes namespace cycle metrics on module level"),
    NAMESPACE_CYCLES_SYSTEM(SonargraphFeature.PLATFORM, "C# Namespace Cycles (System)", "Analyzes namespace cycles on system level"),
    NAMESPACE_CYCLES_SYSTEM_METRICS(SonargraphFeature.PLATFORM, "C# Namespace Cycle Metrics (System)",
            "Computes namespace cycle metrics on system level");
    // @formatter:on

    private final AnalyzerIdImplementation m_implementation;

    /**
     * Passes a ConfigurationCreator through, so hasConfiguration and getConfigurationCreator
     * report whatever the implementation made of it.
     */
    private CSharpAnalyzerId(SonargraphFeature feature, String presentationName, String description, ConfigurationCreator creator)
    {
        m_implementation = new AnalyzerIdImplementation(feature, presentationName, description, creator);
    }

    private CSharpAnalyzerId(SonargraphFeature feature, String presentationName, String description)
    {
        m_implementation = new AnalyzerIdImplementation(feature, presentationName, description);
    }

    @Override
    public Language getLanguage()
    {
        // The same language object is returned for every constant.
        return CSharpLanguage.INSTANCE;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the enum constant's own name rather than the presentation name, so renaming
        // a constant changes its standard name.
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
