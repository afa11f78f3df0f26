/*
 * Configuration for the SCM analyzer, built by CREATOR. It has no settings of its own beyond the
 * base class and offers SCM_NAME as a public key constant.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ScmAnalyzerConfiguration extends AnalyzerConfiguration
{
    public static final String SCM_NAME = "ScmName";
    public static final IConfigurationCreator CREATOR = new IConfigurationCreator()
    {
        @Override
        public AnalyzerConfiguration create(NamedElement parent, IAnalyzerId analyzerId)
        {
            return new ScmAnalyzerConfiguration(parent, analyzerId);
        }

        @Override
        public String getImageResourceName()
        {
            return "ScmConfiguration";
        }
    };

    public ScmAnalyzerConfiguration(NamedElement parent, IAnalyzerId analyzerId)
    {
        super(parent, analyzerId);
    }

    /**
     * Accepts any AnalyzerConfiguration, not just an SCM one; copy() passes itself in here.
     */
    public ScmAnalyzerConfiguration(AnalyzerConfiguration configuration)
    {
        super(configuration);
    }

    @Override
    public ScmAnalyzerConfiguration copy()
    {
        return new ScmAnalyzerConfiguration(this);
    }
}
