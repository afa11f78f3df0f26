/*
 * Builds one shared registry of composite-command adapters, read from an extension point when
 * createInstance is called. The constructor walks each contributed configuration element, creates
 * each named adapter class through the contribution factory with the given Eclipse context, and
 * groups the adapters in a map keyed by the type each adapter reports. Callers must call
 * createInstance before getInstance or get. delete clears the instance so it can be created again.
 * Within a type, adapters keep the order in which the extension registry returns them.
 */
package com.landavex.sonargraph.ui.swt.base.compositecommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.contributions.IContributionFactory;

public final class CompositeCommandRegistry
{
    /**
     * Extension point whose contributions are scanned; any child element with another name trips
     * an assertion.
     */
    private static final String EXTENSION_POINT = "com.landavex.sonargraph.ui.swt.compositeCommands"; //$NON-NLS-1$
    private static final String ELEMENT_ADAPTER = "compositeCommandAdapter"; //$NON-NLS-1$
    private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$

    /**
     * Null until createInstance runs and again after delete; nothing here synchronizes access to
     * it.
     */
    private static CompositeCommandRegistry s_instance;

    private final IEclipseContext m_eclipseContext;
    private final Map<CompositeCommandAdapter.Type, List<CompositeCommandAdapter>> m_typeToAdapter = new HashMap<>();

    private CompositeCommandRegistry(IEclipseContext eclipseContext)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'PreferenceRegistry' must not be null";
        m_eclipseContext = eclipseContext;
        // Both services are looked up in the context, so the context must provide them.
        IExtensionRegistry extensionRegistry = m_eclipseContext.get(IExtensionRegistry.class);
        IContributionFactory factory = m_eclipseContext.get(IContributionFactory.class);

        for (IConfigurationElement nextConfigurationElement : extensionRegistry.getConfigurationElementsFor(EXTENSION_POINT))
        {
            String bundleId = nextConfigurationElement.getNamespaceIdentifier();
            String name = nextConfigurationElement.getName();

            if (name.equals(ELEMENT_ADAPTER))
            {
                String clazz = nextConfigurationElement.getAttribute(ATTRIBUTE_CLASS);

                if (clazz != null && !clazz.isEmpty())
                {
                    Object object = factory.create("bundleclass://" + bundleId + "/" + clazz, m_eclipseContext); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    assert object != null && object instanceof CompositeCommandAdapter : "Unexpected class in method 'getWizards': " + object;

                    // With assertions disabled, a created object of another class fails here with
                    // a ClassCastException.
                    CompositeCommandAdapter nextAdapter = (CompositeCommandAdapter) object;
                    List<CompositeCommandAdapter> adapters = m_typeToAdapter.get(nextAdapter.getType());

                    // The first adapter of a type creates its list and later ones append to it, so
                    // registry order is kept.
                    if (adapters == null)
                    {
                        adapters = new ArrayList<>();
                        m_typeToAdapter.put(nextAdapter.getType(), adapters);
                    }

                    adapters.add(nextAdapter);
                }
                else
                {
                    assert false : "Expected element: " + ATTRIBUTE_CLASS + ": " + clazz;
                }
            }
            else
            {
                assert false : "Expected element: " + ELEMENT_ADAPTER;
            }
        }
    }

    public static void createInstance(IEclipseContext eclipseContext)
    {
        // This check is only an assertion; with assertions off, a second call replaces the
        // existing instance.
        assert !hasInstance() : "Instance already created";
        s_instance = new CompositeCommandRegistry(eclipseContext);
    }

    public static boolean hasInstance()
    {
        return s_instance != null ? true : false;
    }

    public static CompositeCommandRegistry getInstance()
    {
        assert hasInstance() : "Instance not created";
        return s_instance;
    }

    public static void delete()
    {
        if (s_instance != null)
        {
            s_instance = null;
        }
    }

    public List<CompositeCommandAdapter> get(CompositeCommandAdapter.Type type)
    {
        assert type != null : "Parameter 'type' of method 'get' must not be null";

        List<CompositeCommandAdapter> adapters = m_typeToAdapter.get(type);

        if (adapters != null)
        {
            // Read-only view over the internal list, not a copy.
            return Collections.unmodifiableList(adapters);
        }
        // A type with no registered adapters yields an empty list rather than null.
        return Collections.emptyList();
    }
}
