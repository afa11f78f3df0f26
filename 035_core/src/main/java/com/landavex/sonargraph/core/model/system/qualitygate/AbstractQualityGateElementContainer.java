/*
 * Applies the same result lookup as leaf quality gate elements to elements that hold children. The
 * provider is taken from the quality gate parent, the result element from that provider, and the
 * information text from that result. Each step yields null when the one before it is missing. All
 * containers of this kind share one fixed image resource name.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.foundation.propertyreader.Property;

/**
 * Base class for quality gate elements that can contain other elements.
 *
 */
public abstract class AbstractQualityGateElementContainer extends NamedElementContainer implements IQualityGateElement
{
    public AbstractQualityGateElementContainer(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final IQualityGateResultProvider getQualityGateResultProvider()
    {
        // The provider always comes from the quality gate parent; a container never supplies one
        // itself, so a container with no such parent gets null.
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
        // Null when there is no provider or the provider has no result element for this container.
        final IQualityGateResultElement result = getResultElement();
        if (result != null)
        {
            return result.getInformation();
        }
        return null;
    }

    @Override
    public final String getImageResourceName()
    {
        return getImageName();
    }

    /**
     * Static, so the image name is available without an instance. getImageResourceName returns the
     * same value.
     */
    public static String getImageName()
    {
        return "QualityGateConditions";
    }
}
