/*
 * Configuration for the threshold analyzer that adds no values of its own to the inherited
 * configuration. Both constructors are private, so instances come only from CREATOR or from copy,
 * which goes through the inherited copy constructor.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ThresholdAnalyzerConfiguration extends AnalyzerConfiguration
{
    public static final IConfigurationCreator CREATOR = new IConfigurationCreator()
    {
        @Override
        public AnalyzerConfiguration create(NamedElement parent, IAnalyzerId analyzerId)
        {
            return new ThresholdAnalyzerConfiguration(parent, analyzerId);
        }

        @Override
        public String getImageResourceName()
        {
            return "ThresholdCheckConfiguration";
        }
    };

    private ThresholdAnalyzerConfiguration(NamedElement parent, IAnalyzerId analyzerId)
    {
        super(parent, analyzerId);
    }

    private ThresholdAnalyzerConfiguration(ThresholdAnalyzerConfiguration configuration)
    {
        super(configuration);
    }

    @Override
    public ThresholdAnalyzerConfiguration copy()
    {
        return new ThresholdAnalyzerConfiguration(this);
    }
}
