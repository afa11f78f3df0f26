/*
 * Builds a registry of wizard adapters contributed through an Eclipse extension point and keeps it
 * as a single static instance. The constructor reads every configuration element of the point and
 * turns each "wizardAdapter" element's class attribute into a bundleclass URI. The e4 contribution
 * factory instantiates that class and injects it from the given context. Adapters are stored in a
 * map keyed by adapter name for lookup, and in a list sorted by category then bundle id for
 * display order. createInstance must run before getInstance, and delete clears the instance so it
 * can be created again.
 */
package com.landavex.sonargraph.ui.swt.base.wizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.contributions.IContributionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WizardRegistry
{
    private final static Logger LOGGER = LoggerFactory.getLogger(WizardRegistry.class);

    private static final String EXTENSION_POINT = "com.landavex.sonargraph.ui.swt.wizards";
    private static final String ELEMENT_WIZARD_ADAPTER = "wizardAdapter";
    private static final String ATTRIBUTE_CLASS = "class";

    /**
     * Set by createInstance and reset to null by delete; there is no lazy creation.
     */
    private static WizardRegistry s_instance;
    /**
     * LinkedHashMap keeps extension-registry order, which the stable sort later preserves for
     * adapters from the same bundle.
     */
    private final Map<String, SonargraphWizardAdapter> m_nameToWizardAdapter = new LinkedHashMap<>();
    /**
     * Filled and sorted once in the constructor from the map's values and never changed
     * afterwards.
     */
    private final List<SonargraphWizardAdapter> m_wizardAdapters;
    private final IEclipseContext m_eclipseContext;

    private WizardRegistry(IEclipseContext eclipseContext)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'WizardRegistry' must not be null";

        m_eclipseContext = eclipseContext;

        // Both services come from the context and are used only while the constructor runs.
        final IExtensionRegistry extensionRegistry = m_eclipseContext.get(IExtensionRegistry.class);
        final IContributionFactory factory = m_eclipseContext.get(IContributionFactory.class);

        // This loop only logs the labels of all known extension points and has no other effect.
        for (final IExtensionPoint ep : extensionRegistry.getExtensionPoints())
        {
            LOGGER.debug("Extension Point {}", ep.getLabel());
        }

        final IExtensionPoint theEp = extensionRegistry.getExtensionPoint(EXTENSION_POINT);
        LOGGER.debug("The Extension point is label: {}, namespace: {}, simple: {}, unique: {}",
                theEp.getLabel(), theEp.getNamespaceIdentifier(), theEp.getSimpleIdentifier(), theEp.getUniqueIdentifier());
        final IConfigurationElement[] configurationElements = extensionRegistry.getConfigurationElementsFor(EXTENSION_POINT);
        LOGGER.debug("Found {} configuration elements for extension point {}", configurationElements.length, EXTENSION_POINT);
        for (final IConfigurationElement nextConfigurationElement : configurationElements)
        {
            final String bundleId = nextConfigurationElement.getNamespaceIdentifier();
            LOGGER.debug("Configuration element {} found for bundleId {}", nextConfigurationElement.getName(), bundleId);
            // Elements with any other name fail the assertion when assertions are enabled;
            // otherwise they are skipped.
            if (nextConfigurationElement.getName().equals(ELEMENT_WIZARD_ADAPTER))
            {
                LOGGER.debug("Name is {} as expected", ELEMENT_WIZARD_ADAPTER);
                final String clazz = nextConfigurationElement.getAttribute(ATTRIBUTE_CLASS);
                // A null or empty class attribute registers nothing for this element.
                if (clazz != null && !clazz.isEmpty())
                {
                    LOGGER.debug("Class name is {}", clazz);
                    final Object object = factory.create("bundleclass://" + bundleId + "/" + clazz, m_eclipseContext);
                    assert object != null && object instanceof SonargraphWizardAdapter : "Unexpected class in method 'getWizards': " + object;
                    // With assertions disabled, an object of another type fails here with a
                    // ClassCastException.
                    final SonargraphWizardAdapter nextWizard = (SonargraphWizardAdapter) object;
                    final String nextWizardName = nextWizard.getName();
                    // A second adapter with the same name replaces the first, so only the later
                    // one reaches the sorted list.
                    final SonargraphWizardAdapter alreadyPresentWizard = m_nameToWizardAdapter.put(nextWizardName, nextWizard);
                    assert alreadyPresentWizard == null : "Wizard already registered: " + nextWizardName;
                }
                else
                {
                    assert false : "Expected element: " + ATTRIBUTE_CLASS + ": " + clazz;
                }
            }
            else
            {
                assert false : "Expected element: " + ELEMENT_WIZARD_ADAPTER;
            }
        }

        m_wizardAdapters = new ArrayList<>(m_nameToWizardAdapter.values());
        m_wizardAdapters.sort(new Comparator<SonargraphWizardAdapter>()
        {
            @Override
            public int compare(SonargraphWizardAdapter w1, SonargraphWizardAdapter w2)
            {
                assert w1 != null : "Parameter 'w1' of method 'compare' must not be null";
                assert w2 != null : "Parameter 'w2' of method 'compare' must not be null";
                assert w1 != w2 : "Same instances";

                // Category ordinals 0 and 2 give -2, so the first adapter sorts earlier; equal
                // categories fall back to comparing bundle ids as strings.
                int compared = w1.getCategory().ordinal() - w2.getCategory().ordinal();
                if (compared == 0)
                {
                    compared = w1.getBundleId().compareTo(w2.getBundleId());
                    if (compared == 0)
                    {
                        //if in same bundle: any order
                        compared = 0;
                    }
                }

                // A result of zero keeps the adapters' map order, because List.sort is stable.
                return compared;
            }
        });
        LOGGER.debug("WizardRegistry holds {} wizards", m_wizardAdapters.size());
    }

    public static void createInstance(IEclipseContext eclipseContext)
    {
        // With assertions disabled, a second call silently replaces the existing registry.
        assert !hasInstance() : "Instance already created";

        s_instance = new WizardRegistry(eclipseContext);
    }

    public static boolean hasInstance()
    {
        if (s_instance != null)
        {
            return true;
        }
        return false;
    }

    public static WizardRegistry getInstance()
    {
        // With assertions disabled, this returns null if createInstance has not run.
        assert hasInstance() : "Instance not created";
        return s_instance;
    }

    public static void delete()
    {
        // After this, hasInstance returns false and createInstance may build a fresh registry.
        if (s_instance != null)
        {
            s_instance = null;
        }
    }

    public SonargraphWizardAdapter getWizardAdapter(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getWizard' must not be empty";
        // An unknown name yields null when assertions are disabled.
        final SonargraphWizardAdapter wizard = m_nameToWizardAdapter.get(name);
        assert wizard != null : "Parameter 'wizard' of method 'getWizard' must not be null";
        return wizard;
    }

    public List<SonargraphWizardAdapter> getWizardAdapters()
    {
        // Callers get a read-only view in category and bundle order and cannot reorder the shared
        // list.
        return Collections.unmodifiableList(m_wizardAdapters);
    }
}
