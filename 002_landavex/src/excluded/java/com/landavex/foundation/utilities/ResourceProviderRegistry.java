package com.landavex.foundation.utilities;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to decouple formal parameters to resource data (such as images, strings, properties,
 * templates, and xml schemata) from actual parameters. The use case for a component implementer
 * consists of the following steps:
 * <ul>
 * <li>Implement the IResourceProviderAdapter to allow a framework to resolve parameters associated
 * with resources to the effective resource for the types group:
 * <ul>
 * <li>Resource bundle paths (for all supported locales).
 * <li>Directory/package paths supposed to host resources.
 *
 * <li>Resource types supported (e.g. gifs and properties).
 * </ul>
 * <li>Implement the IResourceType interface on each type. See the default implementation
 * ResourceType for popular resources such as gifs and properties.
 * <li>Implement the getResourcePaths method in IResourceProviderAdapter. Typically, the method will
 * straightforwardly implement a switch/case structure on the parameters in IResourceProviderAdapter.
 * So, if the parameters say IMAGE and a resource name, the
 * method will return a list of paths that correspond to relative file system paths.
 * </ul>
 *
 * The use case for the consumer of a component is as follows:
 * <ul>
 * <li>Obtain the ResourceProviderRegistry instance (using getInstance()).
 * <li>Register the IResourceProviderAdapter (using register()).
 * <li>Use getResourceUrl() to find a URL to the actual data. Resolution is conducted as the union (in
 * order of appearance) of the directory paths returned by getResourcePaths().
 * </ul>
 */
public final class ResourceProviderRegistry
{

   // ADAPTER INTERFACE

   public interface IResourceProviderAdapter
   {

      /**
       * Finds a list of directory/package paths for a particular resource type and named resource.
       *
       * @param type The resource type to find.
       * @param value The name of the resource.
       * @return List<String> a list of directory/package paths.
       */
      List<String> getResourcePaths(IResourceType type, String value);

      /**
       * Gets a list of resource bundle paths.
       *
       * @return List<String> a list of resource bundle paths.
       */
      List<String> getResourceBundlePaths();
   }

   // INTERFACE FOR RESOURCE TYPES

   /**
    * Interface for resource types. A default typesafe enumeration is available (ResourceType) for
    * popular resources such as images, properties files, xml schemata, templates, css and html.
    */
   public interface IResourceType extends IStandardEnumeration
   {

      /**
       * @return the extension to be associated with a particular resource type.
       */
      public String getExtension();
   }

   // DEFAULT IMPLEMENTATION OF IResourceType: most popular resources

   /**
    * Default implementation of a typesafe enumeration: the most popular resources such as gifs, pngs, properties,
    * xsd, templates, css and html.
    */
   public enum ResourceType implements IResourceType
   {

      /**
       * Each constant holds a presentation name and the file extension of its type. The standard
       * name is derived from the constant name.
       */
      IMAGE("Gif", ".gif"), PNG("PNG", ".png"), PROPERTIES("Properties", ".properties"), XSD("XML Shema", ".xsd"), TEMPLATE(
         "Groovy Template File", ".tpl"), CSS("Cascading Stylesheet", ".css"), HTML("HTML", ".html");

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
         return StringUtility.convertConstantNameToStandardName(name());
      }

      @Override
      public String getPresentationName()
      {
         return m_presentationName;
      }

      // FIELDS

      private final String m_presentationName;

      private final String m_extension;
   }

   // FIELDS

   private static final Logger LOGGER = LoggerFactory.getLogger(ResourceProviderRegistry.class);

   /**
    * Created lazily. After delete(), the next getInstance() gives a new, empty registry, with all
    * registrations and cached bundles gone.
    */
   private static ResourceProviderRegistry s_instance;

   private final Map<IResourceProviderAdapter, List<? extends IResourceProviderAdapter>> m_ResourceProviderAdapter;

   /** Localized resource bundles cache */
   private final Map<String, ResourceBundle> m_Bundles;

   /** The locale to use to retrieve localized strings */
   private final Locale m_CurrentLocale;

   /**
    * @return the only instance of this class, creating it, if not yet there.
    */
   public static ResourceProviderRegistry getInstance()
   {

      if (s_instance == null)
         s_instance = new ResourceProviderRegistry();

      return s_instance;
   }

   /** Deletes the instance. */
   public void delete()
   {
      deleteInstance();
   }

   private static void deleteInstance()
   {
      // Only the static reference is cleared. Callers still holding the old instance keep using
      // it, separate from any new one.
      s_instance = null;

   }

   // .CTOR

   /**
    * Prevents inadvertent instantiation. This is a singleton pattern.
    */
   private ResourceProviderRegistry()
   {
      m_ResourceProviderAdapter = new HashMap<IResourceProviderAdapter, List<? extends IResourceProviderAdapter>>();
      m_Bundles = new HashMap<String, ResourceBundle>();
      // The locale is final, so every bundle lookup and message format in this registry uses
      // English.
      m_CurrentLocale = new Locale("en"); // english default
   }

   /**
    * Gives the registered chain for an adapter.
    * @param adapter to fetch the chain for.
    * @return a chain as list of adapters.
    */
   public List<? extends IResourceProviderAdapter> getChain(IResourceProviderAdapter adapter)
   {
      // Preconditions

      assert adapter != null : "Parameter 'adapter' of method 'getChain' must not be null";

      // Main

      List<? extends IResourceProviderAdapter> chain = m_ResourceProviderAdapter.get(adapter);
      // The caller gets a read-only view. An unregistered adapter yields an empty list rather than
      // null.
      if (chain != null)
         return Collections.unmodifiableList(chain);
      return Collections.emptyList();
   }

   // METHODS

   /**
    * Registers all parts of a chain as an adapter for a particular group of components.
    * 
    * @param chain to be registered, keyed by its first adapter.
    */
   public void register(List<? extends IResourceProviderAdapter> chain)
   {
      // Debug-Build Checks

      assert chain != null : "'chain' must not be null";
      assert chain.size() >= 1 : "At least one adapter must be specified in 'chain'";

      // Prevent duplicates

      final Set<String> fqClazzNames = new HashSet<String>();
      // Duplicates are detected by fully qualified class name, so two instances of one class count
      // as a duplicate. This is only asserted; with assertions disabled the chain is still
      // registered.
      for (final IResourceProviderAdapter nextInChain : chain)
      {
         if (!fqClazzNames.add(nextInChain.getClass().getName()))
         {
            assert false : "Duplicate in 'chain': " + nextInChain.getClass().getName();
         }
      }

      // Main

      final IResourceProviderAdapter adapter = chain.get(0);

      // Only the first adapter becomes the map key, matched by its equals/hashCode. With
      // assertions disabled, a second registration under the same key is silently ignored and the
      // first chain stays.
      if (!m_ResourceProviderAdapter.containsKey(adapter))
      {
         IResourceProviderAdapter adapterWithSimpleNameAlreadyExists = null;
         for (final IResourceProviderAdapter nextAdapter : m_ResourceProviderAdapter.keySet())
         {
            // Adapters from different packages with the same simple class name, such as a.Foo and
            // b.Foo, are also rejected.
            if (nextAdapter.getClass().getSimpleName().equals(adapter.getClass().getSimpleName()))
            {
               adapterWithSimpleNameAlreadyExists = nextAdapter;
               break;
            }
         }
         if (adapterWithSimpleNameAlreadyExists == null)
         {
            m_ResourceProviderAdapter.put(adapter, chain);
         }
         else
         {
            assert false : "Adapter already added with identical simple name '" + adapter.getClass().getSimpleName() + "': " + adapter.getClass().getName()
               + " / " + adapterWithSimpleNameAlreadyExists.getClass().getName();
         }
      }
      else
      {
         assert false : "Adapter already added: " + adapter.getClass().getName();
      }

   }

   /**
    * Resolves a list of results for the directory/package paths returned by getResourcePaths()
    * for the type and resource name parameters by using the ClassLoader of each adapter in the chain, and returns the first
    * non-null URL.
    *
    * @param adapter The reference object to retrieve resources from.
    * @param type The type to resolve.
    * @param resourceName The resource to obtain.
    * @return a URL to the resource if is exists and the caller is authorized to gain access to the resource,
    * null otherwise.
    */
   public URL getResourceUrl(IResourceProviderAdapter adapter, IResourceType type, String resourceName)
   {

      // Preconditions

      assert adapter != null : "Parameter 'adapter' of method 'getResourceUrl' must not be null";
      assert type != null : "Parameter 'type' of method 'getResourceUrl' must not be null";
      assert resourceName != null && resourceName.length() > 0 : "Parameter 'resourceName' of method 'getResourceUrl' must not be empty";

      // Only the first adapter of a registered chain works as a key here. Passing any later member
      // of the chain finds nothing.
      final List<? extends IResourceProviderAdapter> chain = m_ResourceProviderAdapter.get(adapter);

      assert chain != null : "Adapter not registered: " + adapter.getClass().getName();

      // Main

      nextAdapter: for (final IResourceProviderAdapter nextAdapter : chain)
      {
         // Each adapter resolves its own paths with its own class loader. The first URL found
         // wins, searching adapters in chain order and then paths in the order returned.
         final ClassLoader nextClassLoader = nextAdapter.getClass().getClassLoader();

         for (final String nextResourcePath : nextAdapter.getResourcePaths(type, resourceName))
         {

            final URL url = nextClassLoader.getResource(nextResourcePath);
            if (url != null)
               return url;

         }
      }

      return null;
   }

   /**
    * Retrieves the correct bundle belonging to the given adapter and caches it for further usage.
    *
    * @param adapter The adapter interface.
    * @return ResourceBundle The resource bundle or null if not found.
    */
   private ResourceBundle getResourceBundle(IResourceProviderAdapter adapter)
   {
      assert adapter != null : "'adapter' must not be null";

      // Bundles are cached by adapter class name, so all instances of one adapter class share a
      // bundle. The loop stops at the first success, so the first loadable path wins.
      final String bundleKey = adapter.getClass().getName();
      ResourceBundle currentBundle = m_Bundles.get(bundleKey);
      if (currentBundle == null)
      {
         // Locate the bundle.
         for (String resourceBundlePath : adapter.getResourceBundlePaths())
         {
            try
            {
               currentBundle = ResourceBundle.getBundle(resourceBundlePath, m_CurrentLocale, adapter.getClass().getClassLoader());
               m_Bundles.put(bundleKey, currentBundle);
               break;
            }
            catch (Exception e)
            {
               // Intentionally ignored, try next one.
            }
         }
         // A failed lookup is not cached, so it is retried and logged again on every call for that
         // adapter.
         if (currentBundle == null)
         {
            LOGGER.error("Unable to locate bundle for: " + adapter.getClass().getName() + " (" + adapter.getResourceBundlePaths() + ")");
         }
      }

      return currentBundle;
   }

   /**
    * Gets a localized string from the resource bundle paths delivered by the given adapter.
    * The strings can support formatting supported by the java MessageFormat class.
    *
    * @param adapter The interface to the resource providing component.
    * @param key The key to resolve in the component's resource bundle.
    * @param arguments Optional arguments, which will be insert into the supplied message
    *           using the java.text.MessageFormat pattern.
    * @return String The localized string for the current locale.
    */
   public String getString(IResourceProviderAdapter adapter, String key, Object... arguments)
   {
      // Preconditions

      assert adapter != null : "'adapter' must not be null";
      assert key != null : "'key' must not be null";

      String resolvedString = null;

      final List<? extends IResourceProviderAdapter> chain = m_ResourceProviderAdapter.get(adapter);

      assert chain != null : "Adapter not registered: " + adapter.getClass().getName();

      // Adapters are tried in chain order. An empty value counts as missing, and the search goes
      // on to the next adapter.
      nextAdapter: for (final IResourceProviderAdapter nextAdapter : chain)
      {
         // Try to resolve the key.
         final ResourceBundle resourceBundle = getResourceBundle(nextAdapter);
         if (resourceBundle == null)
            continue nextAdapter;

         try
         {
            resolvedString = resourceBundle.getString(key);
         }
         catch (Exception e)
         {
            // Intentionally left blank.
         }
         if (resolvedString != null && resolvedString.length() > 0)
            break nextAdapter;
      }

      // Let's take a look if it was found.
      if (resolvedString == null || resolvedString.length() == 0)
      {
         // The key was not found in any bundle.
         resolvedString = MISSING_RESOURCE_BUNDLE_ENTRY + key;

         // An unresolved key never yields null. It yields the marker text plus the key,
         // unformatted; key "a.b" gives "Missing resource bundle entry for key: a.b".
         LOGGER.warn("Unable to retrieve string for key: " + key);

         return resolvedString;
      }

      // Should we format the string?
      if (arguments != null && arguments.length > 0)
      {
         // Only applied when arguments are given. Without them, MessageFormat quoting stays as
         // written, so "It''s {0}" is returned literally. If formatting fails, the unformatted
         // string is returned.
         final MessageFormat formatter = new MessageFormat("");
         formatter.setLocale(m_CurrentLocale);
         try
         {
            formatter.applyPattern(resolvedString);
            resolvedString = formatter.format(arguments);
         }
         catch (Exception e)
         {
            LOGGER.warn("Unable to format string for key: " + key + " - " + e.getLocalizedMessage());
         }
      }

      return resolvedString;
   }

   /**
    * Prefix of the text getString() returns for keys found in no bundle of the chain.
    */
   public static final String MISSING_RESOURCE_BUNDLE_ENTRY = "Missing resource bundle entry for key: ";
}
