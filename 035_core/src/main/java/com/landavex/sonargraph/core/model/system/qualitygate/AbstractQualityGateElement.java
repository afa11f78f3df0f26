/*
 * Gives leaf quality gate elements their result provider, result element and information text by
 * delegating upward. Each step can end in null: when there is no quality gate parent, no provider,
 * or no result for this element.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

/**
 * Base class for quality gate elements; the result provider is looked up via the parent.
 *
 */
public abstract class AbstractQualityGateElement extends NamedElement implements IQualityGateElement
{
    public AbstractQualityGateElement(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final IQualityGateResultProvider getQualityGateResultProvider()
    {
        // Each parent of this kind asks its own quality gate parent in turn, so the provider comes
        // from the first ancestor that supplies one differently. With no quality gate parent the
        // answer is null.
        final IQualityGateElement parent = getParent(IQualityGateElement.class);
        if (parent != null)
        {
            return parent.getQualityGateResultProvider();
        }
        return null;
    }

    @Override
    public final IQualityGateResultElement getResultElement()
    {
        final IQualityGateResultProvider provider = getQualityGateResultProvider();
        if (provider == null)
        {
            return null;
        }
        return provider.getResultElementFor(this);
    }

    @Override
    @Property
    public final String getInformation()
    {
        // Null when there is no provider or the provider has no result element for this element.
        final IQualityGateResultElement result = getResultElement();
        if (result != null)
        {
            return result.getInformation();
        }
        return null;
    }
}
