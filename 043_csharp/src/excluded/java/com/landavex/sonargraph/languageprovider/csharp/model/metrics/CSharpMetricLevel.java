/*
 * Declares the C# namespace metric level and resolves which metric level applies to a model class,
 * trying the C# levels before falling back to the core levels.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.metrics;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;

public enum CSharpMetricLevel implements IMetricLevel
{
    NAMESPACE("C# Namespace", LogicalNamespace.class, 40, true);

    private final String m_presentationName;
    private final Class<?> m_class;
    /**
     * Order number returned by getOrderNumber; it is separate from the enum's own ordinal(), which
     * is 0 for NAMESPACE while this value is 40.
     */
    private final int m_ordinal;
    private final boolean m_nestable;

    private CSharpMetricLevel(final String presentationName_, final Class<?> associatedClass_, final int ordinal_, final boolean nestable_)
    {
        m_presentationName = presentationName_;
        m_class = associatedClass_;
        m_ordinal = ordinal_;
        m_nestable = nestable_;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public Class<?> getAssociatedClass()
    {
        return m_class;
    }

    @Override
    public boolean isNestable()
    {
        return m_nestable;
    }

    @Override
    public int getOrderNumber()
    {
        return m_ordinal;
    }

    public static IMetricLevel matchForClass(final Class<?> clazz_)
    {
        // Matches by isAssignableFrom, so LogicalNamespace and any subclass of it map to
        // NAMESPACE; any other class is passed on to CoreMetricLevel.matchForClass.
        for (final IMetricLevel level : values())
        {
            if (level.getAssociatedClass().isAssignableFrom(clazz_))
            {
                return level;
            }
        }
        return CoreMetricLevel.matchForClass(clazz_);
    }
}
