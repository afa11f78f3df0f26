/*
 * Serves as the parent-less top of an element tree that answers property queries for elements by
 * delegating to one shared AnnotatedPropertyReader and keeps an ordered registry of extensions.
 * Extensions are to be registered through addExtension before finishInitialization sets the
 * initialized flag. The assertions there also require that no registered class is the same as, a
 * superclass of, or a subclass of another, so a class-based lookup matches at most one extension
 * per concrete hierarchy. Lookups scan the list in registration order.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.IRoot;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.foundation.propertyreader.AnnotatedPropertyReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class Root extends NamedElementContainer implements IRoot, Element.IPropertiesManager
{
    private final AnnotatedPropertyReader m_propertyAccessor = new AnnotatedPropertyReader();
    private final List<Extension> m_extensions = new ArrayList<>();
    private boolean m_initialized;

    protected Root()
    {
        // A null parent is what makes this element the top of its tree.
        super(null);
    }

    public final List<Extension> getExtensions()
    {
        return Collections.unmodifiableList(m_extensions);
    }

    @Override
    public final boolean isExcluded()
    {
        return false;
    }

    @Override
    public final boolean ignoreIssues()
    {
        return false;
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        // The root itself implements the manager interface, so property calls routed through any
        // element of the tree end at the three delegating methods below.
        return this;
    }

    public final AnnotatedPropertyReader getPropertyAccessor()
    {
        return m_propertyAccessor;
    }

    @Override
    public final <T> T getProperty(final Element element, final String property, final Class<T> type)
    {
        assert property != null : "Parameter 'property' of method 'getProperty' must not be null";

        return m_propertyAccessor.getProperty(element, property, type);
    }

    @Override
    public final boolean hasProperty(final Element element, final String property)
    {
        assert property != null : "Parameter 'property' of method 'hasProperty' must not be null";
        return m_propertyAccessor.hasProperty(element, property);
    }

    @Override
    public final Map<String, Object> getProperties(final Element element)
    {
        return m_propertyAccessor.getProperties(element);
    }

    public <T extends Extension> T addExtension(final T extension)
    {
        assert extension != null : "'extension' must not be null";

        // The initialization rule and the checks in the loop are enforced only when assertions are
        // enabled; otherwise the extension is appended regardless.
        assert !m_initialized : "Extensions must only be added in initialization";

        final Class<? extends Extension> extensionClass = extension.getClass();

        for (final IExtension nextExisting : m_extensions)
        {
            assert nextExisting != extension : "Extension already added: " + extension;
            assert !nextExisting.getClass().equals(extensionClass) : "Extension already added: " + extensionClass.getName();
            // Rejecting superclass and subclass relations keeps getExtension unambiguous: with A
            // registered and B extending A also registered, a query for A would match both and
            // return whichever came first.
            assert !extensionClass.isAssignableFrom(nextExisting.getClass()) : "Only leaf classes can be usesd as extensions - is a super class of existing extension: "
                    + extension;
            assert !nextExisting.getClass().isAssignableFrom(extensionClass) : "Only leaf classes can be usesd as extensions - is a sub class of existing extension: "
                    + extension;
        }

        m_extensions.add(extension);

        return extension;
    }

    public void finishInitialization()
    {
        m_initialized = true;
    }

    public final <T extends IExtension> T getExtension(final Class<T> extensionClass)
    {
        assert extensionClass != null : "'extensionClass' must not be null";

        for (final IExtension next : m_extensions)
        {
            if (extensionClass.isAssignableFrom(next.getClass()))
            {
                // Matching uses assignability, so asking by an interface or superclass returns the
                // first registered extension implementing it.
                return extensionClass.cast(next);
            }
        }
        assert false : "Extension not found: " + extensionClass;
        // Reached only when assertions are disabled, so callers then receive null for a missing
        // extension.
        return null;
    }

    public final <T extends IExtension> List<T> getExtensions(final Class<T> extensionClass)
    {
        assert extensionClass != null : "'extensionClass' must not be null";

        final List<T> extensions = new ArrayList<>();
        for (final IExtension next : m_extensions)
        {
            if (extensionClass.isAssignableFrom(next.getClass()))
            {
                extensions.add(extensionClass.cast(next));
            }
        }
        // A fresh list in registration order, empty when nothing matches.
        return extensions;
    }

    public final <T extends IExtension> boolean hasExtension(final T extension)
    {
        assert extension != null : "Parameter 'extension' of method 'hasExtension' must not be null";
        return m_extensions.contains(extension);
    }
}
