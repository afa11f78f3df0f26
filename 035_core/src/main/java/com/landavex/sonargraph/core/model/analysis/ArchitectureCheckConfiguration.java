/*
 * Configuration built on AbstractCheckedFilesConfiguration with no state of its own. Both
 * constructors are private, so instances come only from the package-visible CREATOR factory, which
 * also names the image resource, or from copy, which hands this instance to the superclass copy
 * constructor.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ArchitectureCheckConfiguration extends AbstractCheckedFilesConfiguration
{
    static final IConfigurationCreator CREATOR = new IConfigurationCreator()
    {
        @Override
        public AnalyzerConfiguration create(NamedElement parent, IAnalyzerId analyzerId)
        {
            return new ArchitectureCheckConfiguration(parent, analyzerId);
        }

        @Override
        public String getImageResourceName()
        {
            return "ArchitectureCheckConfiguration";
        }
    };

    private ArchitectureCheckConfiguration(NamedElement parent, IAnalyzerId analyzerId)
    {
        super(parent, analyzerId);
    }

    private ArchitectureCheckConfiguration(ArchitectureCheckConfiguration configuration)
    {
        super(configuration);
    }

    @Override
    public ArchitectureCheckConfiguration copy()
    {
        return new ArchitectureCheckConfiguration(this);
    }
}
