/*
 * Configuration of the quality gate check that adds nothing to the checked-files base. Instances
 * come only from CREATOR or copy(), because both constructors are private.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class QualityGateCheckConfiguration extends AbstractCheckedFilesConfiguration
{
    /**
     * Package-private, so only code in this package can create configurations through it.
     */
    static final IConfigurationCreator CREATOR = new IConfigurationCreator()
    {
        @Override
        public AnalyzerConfiguration create(NamedElement parent, IAnalyzerId analyzerId)
        {
            return new QualityGateCheckConfiguration(parent, analyzerId);
        }

        @Override
        public String getImageResourceName()
        {
            return "QualityGateCheckConfiguration";
        }
    };

    private QualityGateCheckConfiguration(NamedElement parent, IAnalyzerId analyzerId)
    {
        super(parent, analyzerId);
    }

    private QualityGateCheckConfiguration(QualityGateCheckConfiguration configuration)
    {
        super(configuration);
    }

    @Override
    public QualityGateCheckConfiguration copy()
    {
        return new QualityGateCheckConfiguration(this);
    }
}
