/*
 * Resolves classpath resources and localized strings through registered chains of adapters, where
 * the first adapter in each chain is the key used for every later lookup. Lookups walk that key's
 * chain in order: for resources each adapter proposes candidate paths that its own class loader
 * tries, and for strings each adapter proposes bundle base names. The first non-null URL or
 * non-empty string wins. Bundles are cached per adapter class and always loaded for English. An
 * adapter must be registered before getResourceUrl or getString is called with it; otherwise the
 * asserts fire, or with assertions disabled iterating the null chain throws NullPointerException.
 */
package com.landavex.sonargraph.foundation.utilities;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ResourceProviderRegistry
{
    /**
     * Prefix of the value getString returns when no adapter in the chain supplies a non-empty
     * entry, e.g. key "a.b" yields "Missing resource bundle entry for key: a.b".
     */
    public final static String MISSING_RESOURCE_BUNDLE_ENTRY = "Missing resource bundle entry for key: ";
    private final static Logger LOGGER = LoggerFactory.getLogger(ResourceProviderRegistry.class);

    /**
     * Created on the first getInstance call and cleared by delete, after which the next
     * getInstance builds a fresh, empty registry.
     */
    private static ResourceProviderRegistry s_instance = null;
    /**
     * Maps the first adapter of each registered chain to the whole chain, with keys matched by the
     * adapter's equals and hashCode.
     */
    private final Map<IResourceProviderAdapter, List<? extends IResourceProviderAdapter>> m_resourceProviderAdapter = new THashMap<>();
    /**
     * Keyed by adapter class name, so adapter instances of one class share a bundle; only
     * successful loads are stored, so a failed load is retried on every lookup.
     */
    private final Map<String, ResourceBundle> m_bundles = new THashMap<>();

    /**
     * Fixed locale used both for loading bundles and for formatting message arguments.
     */
    private final Locale m_CurrentLocale = new Locale.Builder().setLanguage("en").build();

    private ResourceProviderRegistry()
    {
    }

    public static ResourceProviderRegistry getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new ResourceProviderRegistry();
        }

        return s_instance;
    }

    /**
     * Only the static reference is dropped; callers still holding the old instance keep using its
     * maps.
     */
    public void delete()
    {
        deleteInstance();
    }

    private static void deleteInstance()
    {
        s_instance = null;
    }

    /**
     * Returns a read-only view, or an empty list for an unregistered adapter instead of failing
     * like the lookup methods.
     */
    public List<? extends IResourceProviderAdapter> getChain(IResourceProviderAdapter adapter)
    {
        assert adapter != null : "Parameter 'adapter' of method 'getChain' must not be null";

        final List<? extends IResourceProviderAdapter> chain = m_resourceProviderAdapter.get(adapter);
        if (chain != null)
        {
            return Collections.unmodifiableList(chain);
        }
        return Collections.emptyList();
    }

    public void register(List<? extends IResourceProviderAdapter> chain)
    {
        assert chain != null : "'chain' must not be null";
        assert !chain.isEmpty() : "At least one adapter must be specified in 'chain'";

        final Set<String> fqClazzNames = new THashSet<>();
        for (final IResourceProviderAdapter nextInChain : chain)
        {
            // Duplicates are judged by fully qualified class name, not by instance, and since the
            // add sits inside the assert, this check only runs with assertions enabled.
            assert fqClazzNames.add(nextInChain.getClass().getName()) : "Duplicate in 'chain': " + nextInChain.getClass().getName();
        }

        final IResourceProviderAdapter adapter = chain.get(0);
        // Only the first element becomes a key; later elements may still be keys of chains of
        // their own.
        assert !m_resourceProviderAdapter.containsKey(adapter) : "Adapter already added: " + adapter.getClass().getName();

        IResourceProviderAdapter adapterWithSimpleNameAlreadyExists = null;
        // Rejects a new key whose simple class name matches an existing key's even when the
        // packages differ, e.g. a.Foo and b.Foo.
        for (final IResourceProviderAdapter nextAdapter : m_resourceProviderAdapter.keySet())
        {
            if (nextAdapter.getClass().getSimpleName().equals(adapter.getClass().getSimpleName()))
            {
                adapterWithSimpleNameAlreadyExists = nextAdapter;
                break;
            }
        }

        assert adapterWithSimpleNameAlreadyExists == null : "Adapter already added with identical simple name '" + adapter.getClass().getSimpleName()
                + "': " + adapter.getClass().getName() + " / " + adapterWithSimpleNameAlreadyExists.getClass().getName();

        m_resourceProviderAdapter.put(adapter, chain);
    }

    public URL getResourceUrl(IResourceProviderAdapter adapter, IResourceType type, String resourceName)
    {
        assert adapter != null : "Parameter 'adapter' of method 'getResourceUrl' must not be null";
        assert type != null : "Parameter 'type' of method 'getResourceUrl' must not be null";
        assert resourceName != null && resourceName.length() > 0 : "Parameter 'resourceName' of method 'getResourceUrl' must not be empty";

        final List<? extends IResourceProviderAdapter> chain = m_resourceProviderAdapter.get(adapter);
        assert chain != null : "Adapter not registered: " + adapter.getClass().getName();

        // Adapters are tried in chain order and each adapter's paths in list order; null is
        // returned when no path resolves.
        for (final IResourceProviderAdapter nextAdapter : chain)
        {
            // Each adapter's own class loader is used, so resources packaged alongside that
            // adapter's class can be found.
            final ClassLoader nextClassLoader = nextAdapter.getClass().getClassLoader();
            final List<String> nextResourcePaths = nextAdapter.getResourcePaths(type, resourceName);

            for (final String nextResourcePath : nextResourcePaths)
            {
                final URL url = nextClassLoader.getResource(nextResourcePath);
                if (url != null)
                {
                    return url;
                }
            }
        }
        return null;
    }

    private ResourceBundle getResourceBundle(IResourceProviderAdapter adapter)
    {
        assert adapter != null : "'adapter' must not be null";

        final String bundleKey = adapter.getClass().getName();
        ResourceBundle bundle = m_bundles.get(bundleKey);
        if (bundle == null)
        {
            // The paths are tried in order and the first one that loads decides the bundle.
            for (final String resourceBundlePath : adapter.getResourceBundlePaths())
            {
                try
                {
                    bundle = ResourceBundle.getBundle(resourceBundlePath, m_CurrentLocale, adapter.getClass().getClassLoader());
                    m_bundles.put(bundleKey, bundle);
                    break;
                }
                catch (final Exception e)
                {
                    // Ignore - this is a loop over all possible resource paths!
                }
            }
            // Nothing is cached on failure, so this error is logged again on each later lookup for
            // the same adapter class.
            if (bundle == null)
            {
                LOGGER.error("Unable to locate bundle for: " + adapter.getClass().getName() + " (" + adapter.getResourceBundlePaths() + ")");
            }
            return bundle;
        }
        return bundle;
    }

    public String getString(IResourceProviderAdapter adapter, String key, Object... arguments)
    {
        assert adapter != null : "'adapter' must not be null";
        assert key != null : "'key' must not be null";

        String resolvedString = null;

        final List<? extends IResourceProviderAdapter> chain = m_resourceProviderAdapter.get(adapter);
        assert chain != null : "Adapter not registered: " + adapter.getClass().getName();

        // An adapter whose bundle cannot be loaded is skipped, and a missing key or empty value
        // falls through to the next adapter in the chain.
        for (final IResourceProviderAdapter nextAdapter : chain)
        {
            final ResourceBundle resourceBundle = getResourceBundle(nextAdapter);
            if (resourceBundle == null)
            {
                continue;
            }

            try
            {
                // A missing key throws and is caught, leaving the value from an earlier adapter in
                // place, which can only be null or empty at this point.
                resolvedString = resourceBundle.getString(key);
            }
            catch (final Exception e)
            {
                // Handled via subsequent return value check
            }
            if (resolvedString != null && resolvedString.length() > 0)
            {
                break;
            }
        }

        // An empty entry counts as missing, so it yields the placeholder text rather than an empty
        // string.
        if (resolvedString == null || resolvedString.length() == 0)
        {
            resolvedString = ResourceProviderRegistry.MISSING_RESOURCE_BUNDLE_ENTRY + key;
            LOGGER.warn("Unable to retrieve string for key: " + key);
        }
        else
        {
            // Formatting runs only when arguments are given. For example, the entry "Found {0}
            // items" with argument 3 gives "Found 3 items", while without arguments the raw entry,
            // including any doubled quotes, is returned as is.
            if (arguments != null && arguments.length > 0)
            {
                final MessageFormat formatter = new MessageFormat("");
                formatter.setLocale(m_CurrentLocale);

                try
                {
                    formatter.applyPattern(resolvedString);
                    resolvedString = formatter.format(arguments);
                }
                catch (final Exception e)
                {
                    // On a malformed pattern the unformatted entry is returned.
                    LOGGER.warn("Unable to format string for key: " + key + " - " + e.getLocalizedMessage());
                }
            }
        }
        return resolvedString;
    }

    /**
     * File kinds with a display name and a file extension that adapters can use when building
     * candidate resource paths.
     */
    public enum ResourceType implements IResourceType
    {
        IMAGE("Gif", ".gif"),
        PNG("PNG", ".png"),
        PROPERTIES("Properties", ".properties"),
        XSD("XML Shema", ".xsd"),
        TEMPLATE("Groovy Template File", ".tpl"),
        CSS("Cascading Stylesheet", ".css"),
        HTML("HTML", ".html"),
        XML("XML", ".xml"),
        TXT("TXT", ".txt"),
        ZIP("Zip", ".zip");

        private final String m_presentationName;
        private final String m_extension;

        ResourceType(String presentationName, String extension)
        {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'ResourceType' must not be empty";
            assert extension != null && extension.length() > 0 : "Parameter 'extension' of method 'ResourceType' must not be empty";

            m_presentationName = presentationName;
            m_extension = extension;
        }

        @Override
        public String getExtension()
        {
            return m_extension;
        }

        @Override
        public String getStandardName()
        {
            // Derived from the constant name, e.g. XSD or TEMPLATE, rather than from the
            // presentation name.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }
    }

    /**
     * Each implementation proposes the classpath paths to try for a resource type and name, and
     * the bundle base names to try for strings; both lists are tried in their given order.
     */
    public interface IResourceProviderAdapter
    {
        List<String> getResourcePaths(IResourceType resourceType, String resourceName);

        List<String> getResourceBundlePaths();
    }

    public interface IResourceType
        extends IStandardEnumeration
    {
        String getExtension();
    }
}
