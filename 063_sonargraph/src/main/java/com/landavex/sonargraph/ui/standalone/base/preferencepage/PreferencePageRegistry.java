/*
 * Builds the preference-page tree for the standalone application from the "page" elements
 * contributed to one extension point, keeping one registry in a static singleton. The constructor
 * reads every element, drops pages whose target platforms or required feature do not match, links
 * child pages under their parents by id, and sorts the result. `getInstallationPreferenceManager`
 * and `getSoftwareSystemPreferenceManager` then turn the sorted descriptors into a fresh JFace
 * `PreferenceManager` on each call. The software-system variant also drops pages for unused
 * languages and appends one node per plugin. `createInstance` must run before `getInstance`, and
 * `delete` clears the instance so it can be created again.
 */
package com.landavex.sonargraph.ui.standalone.base.preferencepage;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.plugin.SonargraphPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceManager;

public final class PreferencePageRegistry
{
    enum Type
    {
        INSTALLATION,
        SOFTWARE_SYSTEM;
    }

    /**
     * Only the constant names are used, compared against upper-cased tokens of the
     * "targetPlatforms" attribute in `matchesPlatform`.
     */
    enum TargetPlatform
    {
        LINUX,
        MAC,
        WIN;
    }

    /**
     * Extension point whose configuration elements are read once in the constructor; every element
     * is expected to be named "page".
     */
    private final static String EXTENSION_POINT = "com.landavex.sonargraph.standalone.preferencePages";
    private final static String ELEMENT_PAGE = "page";
    private final static String ATTRIBUTE_PARENT_ID = "parentId";
    private final static String ATTRIBUTE_ID = "id";
    private final static String ATTRIBUTE_LABEL = "label";
    private final static String ATTRIBUTE_IMAGE = "image";
    private final static String ATTRIBUTE_CLASS = "class";
    private final static String ATTRIBUTE_FEATURE = "feature";
    private final static String ATTRIBUTE_IS_SOFTWARE_SYSTEM_BASED = "isSoftwareSystemBased";
    private final static String ATTRIBUTE_TARGET_PLATFORMS = "targetPlatforms";

    /**
     * Set by `createInstance` and cleared by `delete`; there is no lazy creation.
     */
    private static PreferencePageRegistry s_instance;

    private final IEclipseContext m_eclipseContext;
    /**
     * Holds only top-level descriptors, those without a parentId; child descriptors are reachable
     * only through their parent's children.
     */
    private final List<PageDescriptor> m_pageDescriptors = new ArrayList<>();

    /**
     * Returns false only when the list names at least one known platform and none of them is the
     * running one. Unknown tokens trip the assertion, and a list made only of unknown tokens
     * yields true when assertions are off.
     */
    private boolean matchesPlatform(String platforms)
    {
        assert platforms != null && platforms.length() > 0 : "Parameter 'platforms' of method 'matchesPlatform' must not be empty";

        boolean matches = false;
        boolean hasAtLeastOneValidEntry = false;
        // Entries may be separated by spaces, commas or both, so "win, linux" gives the tokens
        // "win" and "linux".
        for (StringTokenizer tokenizer = new StringTokenizer(platforms, " ,"); tokenizer.hasMoreTokens();)
        {
            // Upper-casing with `Locale.US` keeps "linux" from becoming a dotted-I variant under
            // locales such as Turkish, which would never equal "LINUX".
            String nextToken = tokenizer.nextToken().trim().toUpperCase(Locale.US);

            if (nextToken.equals(TargetPlatform.WIN.name()))
            {
                hasAtLeastOneValidEntry = true;
                matches = Platform.isWindows();
            }
            else if (nextToken.equals(TargetPlatform.MAC.name()))
            {
                hasAtLeastOneValidEntry = true;
                matches = Platform.isMac();
            }
            else if (nextToken.equals(TargetPlatform.LINUX.name()))
            {
                hasAtLeastOneValidEntry = true;
                matches = Platform.isLinux();
            }
            else
            {
                assert false : "Illegal target platform entry: " + nextToken;
            }

            // `matches` is overwritten for each token, so the loop must stop at the first hit or a
            // later non-matching token would reset it.
            if (matches)
            {
                break;
            }
        }
        // Example: "win, linux" on a Mac sets `hasAtLeastOneValidEntry` but leaves `matches`
        // false, so the page is excluded. On Linux the second token matches and the method returns
        // true.
        if (hasAtLeastOneValidEntry && !matches)
        {
            //There was at least one valid entry but not for the current platform
            return false;
        }

        return true;
    }

    private PreferencePageRegistry(IEclipseContext eclipseContext)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'PreferenceRegistry' must not be null";

        m_eclipseContext = eclipseContext;

        // Children are grouped by parentId first and attached only after all elements are read,
        // because a child element may come before its parent.
        final Map<String, List<PageDescriptor>> idToChildPageDescriptors = new HashMap<>();
        final Map<String, PageDescriptor> idToPageDescriptor = new HashMap<>();

        final IExtensionRegistry extensionRegistry = m_eclipseContext.get(IExtensionRegistry.class);

        IConfigurationElement[] configurationElements = extensionRegistry.getConfigurationElementsFor(EXTENSION_POINT);
        for (IConfigurationElement nextConfigurationElement : configurationElements)
        {
            final String bundleId = nextConfigurationElement.getNamespaceIdentifier();
            if (nextConfigurationElement.getName().equals(ELEMENT_PAGE))
            {
                final String parentId = nextConfigurationElement.getAttribute(ATTRIBUTE_PARENT_ID);
                final String id = nextConfigurationElement.getAttribute(ATTRIBUTE_ID);
                final String label = nextConfigurationElement.getAttribute(ATTRIBUTE_LABEL);
                final String image = nextConfigurationElement.getAttribute(ATTRIBUTE_IMAGE);
                final String clazz = nextConfigurationElement.getAttribute(ATTRIBUTE_CLASS);
                final String feature = nextConfigurationElement.getAttribute(ATTRIBUTE_FEATURE);
                final String platforms = nextConfigurationElement.getAttribute(ATTRIBUTE_TARGET_PLATFORMS);

                // `&&` binds tighter than `||`, so a page is skipped if it names platforms that do
                // not match, or if it names a feature that `CommandRegistry` reports as
                // unavailable. Missing or empty attributes never exclude a page.
                if (platforms != null && !platforms.isEmpty() && !matchesPlatform(platforms) || feature != null && !feature.isEmpty()
                        && !CommandRegistry.getInstance().isFeatureAvailable(feature))
                {
                    continue;
                }

                // `Boolean.parseBoolean` returns false for a missing attribute, so pages default
                // to the installation preferences.
                final boolean isSoftwareSystemBased = Boolean.parseBoolean(nextConfigurationElement.getAttribute(ATTRIBUTE_IS_SOFTWARE_SYSTEM_BASED));

                if (parentId == null)
                {
                    final PageDescriptor pageDescriptor = new PageDescriptor(bundleId, id, label, image, clazz, isSoftwareSystemBased);
                    m_pageDescriptors.add(pageDescriptor);

                    // Top-level and child ids share one map, so an id must be unique across the
                    // whole tree, not just among siblings.
                    final PageDescriptor previous = idToPageDescriptor.put(id, pageDescriptor);
                    assert previous == null : "Parameter 'previous' of method 'PreferencePageRegistry' must be null";
                }
                else
                {
                    assert parentId != null && parentId.length() > 0 : "Parameter 'parentId' of method 'PreferencePageRegistry' must not be empty";
                    // Each child list is created on first use with a small initial capacity.
                    List<PageDescriptor> children = idToChildPageDescriptors.get(parentId);
                    if (children == null)
                    {
                        children = new ArrayList<>(5);
                        idToChildPageDescriptors.put(parentId, children);
                    }

                    final PageDescriptor pageDescriptor = new PageDescriptor(bundleId, id, label, image, clazz, isSoftwareSystemBased);
                    children.add(pageDescriptor);

                    final PageDescriptor previous = idToPageDescriptor.put(id, pageDescriptor);
                    assert previous == null : "Parameter 'previous' of method 'PreferencePageRegistry' must be null";
                }
            }
            else
            {
                assert false : "Expected element: " + ELEMENT_PAGE;
            }
        }

        if (!idToChildPageDescriptors.isEmpty())
        {
            for (Map.Entry<String, List<PageDescriptor>> nextEntry : idToChildPageDescriptors.entrySet())
            {
                final PageDescriptor parentPageDescriptor = idToPageDescriptor.get(nextEntry.getKey());
                // Every parentId must name a page that was itself read and passed the platform and
                // feature filters; otherwise there is no descriptor to attach the children to.
                assert parentPageDescriptor != null : "Parameter 'parentPageDescriptor' of method 'PreferencePageRegistry' must not be null";

                for (PageDescriptor nextChildPageDescriptor : nextEntry.getValue())
                {
                    parentPageDescriptor.addChild(nextChildPageDescriptor);
                }
            }
        }

        // Orders by contributing bundle id, then label, then id. Example: two pages from the same
        // bundle labelled "Java" and "Colors" sort as "Colors", "Java".
        final Comparator<PageDescriptor> comparator = new Comparator<PageDescriptor>()
            {
                @Override
                public int compare(PageDescriptor pd1, PageDescriptor pd2)
                {
                    assert pd1 != null : "Parameter 'pd1' of method 'compare' must not be null";
                    assert pd2 != null : "Parameter 'pd2' of method 'compare' must not be null";

                    int compared = 0;

                    compared = pd1.getBundleId().compareTo(pd2.getBundleId());

                    if (compared == 0)
                    {
                        compared = pd1.getLabel().compareTo(pd2.getLabel());

                        if (compared == 0)
                        {
                            compared = pd1.getId().compareTo(pd2.getId());
                        }
                    }

                    return compared;
                }
            };

        m_pageDescriptors.sort(comparator);
        // Children are sorted with the same comparator, so siblings follow the same bundle, label,
        // id order as the top level.
        m_pageDescriptors.forEach(n -> n.sortChildren(comparator));
    }

    /**
     * Reads the extension registry from the given context right away, so the context must already
     * provide an `IExtensionRegistry`.
     */
    public static void createInstance(IEclipseContext eclipseContext)
    {
        assert !hasInstance() : "Instance already created";
        s_instance = new PreferencePageRegistry(eclipseContext);
    }

    public static boolean hasInstance()
    {
        return s_instance != null ? true : false;

    }

    public static PreferencePageRegistry getInstance()
    {
        assert hasInstance() : "Instance not created";
        return s_instance;
    }

    public static void delete()
    {
        s_instance = null;
    }

    /**
     * Walks the descriptor tree depth-first and wraps each child in a `LazyPreferenceNode`, so
     * nested pages are mirrored at any depth.
     */
    private void addChildren(IPreferenceNode node, PageDescriptor pageDescriptor)
    {
        assert node != null : "Parameter 'node' of method 'addChildren' must not be null";
        assert pageDescriptor != null : "Parameter 'pageDescriptor' of method 'addChildren' must not be null";

        for (PageDescriptor nextChildPageDescriptor : pageDescriptor.getChildren())
        {
            final IPreferenceNode nextChildNode = new LazyPreferenceNode(m_eclipseContext, nextChildPageDescriptor);
            node.add(nextChildNode);
            addChildren(nextChildNode, nextChildPageDescriptor);
        }
    }

    /**
     * Creates a new manager on every call. Top-level descriptors go in first, in sorted order, and
     * plugin nodes are appended after them.
     */
    private PreferenceManager getPreferenceManager(Set<Language> usedLanguages, boolean isSoftwareSystemBased, List<SonargraphPlugin> plugins)
    {
        final PreferenceManager preferenceManager = new PreferenceManager();

        for (PageDescriptor nextDescriptor : m_pageDescriptors)
        {
            // Only top-level descriptors are filtered by the flag; their children are added by
            // `addChildren` whatever their own flag says.
            if (isSoftwareSystemBased != nextDescriptor.isSoftwareSystemBased())
            {
                continue;
            }

            final IPreferenceNode nextTopLevelNode = new LazyPreferenceNode(m_eclipseContext, nextDescriptor);

            if (isSoftwareSystemBased)
            {
                //Special handling for software system specific settings -> filter out language specific settings if the language is not used by the system
                nextTopLevelNode.createPage();
                // The page is created eagerly here, unlike other lazy nodes, because its language
                // can only be read from the page instance.
                final IPreferencePage nextPage = nextTopLevelNode.getPage();

                if (nextPage instanceof ISonargraphPreferencePage)
                {
                    final Language nextLanguage = ((ISonargraphPreferencePage) nextPage).getLanguage();
                    // A page that returns a null language applies to every system and is always
                    // kept.
                    if (nextLanguage != null && !usedLanguages.contains(nextLanguage))
                    {
                        //Dispose resources allocated above
                        nextTopLevelNode.disposeResources();
                        // The eagerly created page has been disposed above, so the node is dropped
                        // before it reaches the manager.
                        continue;
                    }
                }

                // Analyzer pages receive the descriptor id from the registry entry, not from any
                // value inside the page.
                if (nextPage instanceof IAnalyzerPreferencePage)
                {
                    ((IAnalyzerPreferencePage) nextPage).setId(nextDescriptor.getId());
                }
            }

            preferenceManager.addToRoot(nextTopLevelNode);
            addChildren(nextTopLevelNode, nextDescriptor);
        }

        // The caller's list is copied before sorting so its order stays unchanged. Plugins are
        // ordered by presentation name, and each node's page is created immediately.
        if (!plugins.isEmpty())
        {
            //Add specific nodes for plugins
            List<SonargraphPlugin> sortedPlugins = new ArrayList<>(plugins);
            Comparator<SonargraphPlugin> comparator = new Comparator<SonargraphPlugin>()
                {
                    @Override
                    public int compare(SonargraphPlugin p1, SonargraphPlugin p2)
                    {
                        assert p1 != null : "Parameter 'p1' of method 'getPreferenceManager' must not be null";
                        assert p2 != null : "Parameter 'p2' of method 'getPreferenceManager' must not be null";

                        return p1.getPresentationName().compareTo(p2.getPresentationName());
                    }
                };
            sortedPlugins.sort(comparator);

            for (SonargraphPlugin next : sortedPlugins)
            {
                PluginPreferenceNode nextNode = new PluginPreferenceNode(next);
                nextNode.createPage();
                preferenceManager.addToRoot(nextNode);
            }
        }

        return preferenceManager;
    }

    public PreferenceManager getInstallationPreferenceManager()
    {
        // A null language set is fine here because `usedLanguages` is only read on the
        // software-system branch, which this call never takes.
        return getPreferenceManager(null, false, Collections.emptyList());
    }

    public PreferenceManager getSoftwareSystemPreferenceManager(Set<Language> usedLanguages, List<SonargraphPlugin> plugins)
    {
        return getPreferenceManager(usedLanguages, true, plugins);
    }
}
