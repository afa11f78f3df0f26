/*
 * Describes where a group of resources lives: the directories to search and the name of their
 * message bundle. The constructor registers this adapter, followed by the chains of all adapters
 * it depends on, with the shared ResourceProviderRegistry. Lookups of strings and URLs go to that
 * registry, which gets back this adapter's candidate paths through the two path methods. The chain
 * of each dependency is read from the registry, so a dependency must be constructed before any
 * adapter that names it.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry.IResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry.IResourceType;

public abstract class ResourceProviderAdapter implements IResourceProviderAdapter
{
    /**
     * Slash-separated directories, where an empty entry stands for the root.
     */
    private final String[] m_ResourceDirectories;
    private final String m_ResourceBundleName;

    protected ResourceProviderAdapter(final String[] resourceDirectories, final String resourceBundleName, final ResourceProviderAdapter... dependsUpon)
    {
        assert resourceDirectories != null && resourceDirectories.length > 0 : "Parameter 'resourceDirectories' of method 'ResourceProviderAdapter' must not be empty";
        assert resourceBundleName != null && resourceBundleName.length() > 0 : "Parameter 'resourceBundleName' of method 'register' must not be empty";

        m_ResourceDirectories = resourceDirectories;
        m_ResourceBundleName = resourceBundleName;

        final List<IResourceProviderAdapter> chain = new ArrayList<>();
        chain.add(this);

        //Find all resource providers from which the direct parent depends upon
        if (dependsUpon != null && dependsUpon.length > 0)
        {
            for (final ResourceProviderAdapter nextDependsUpon : dependsUpon)
            {
                // Each dependency adds its own registered chain, which starts with itself and goes
                // on to its own dependencies.
                final List<? extends IResourceProviderAdapter> nextChainOfNextDependsUpon = ResourceProviderRegistry.getInstance().getChain(nextDependsUpon);
                for (final IResourceProviderAdapter nextToAdd : nextChainOfNextDependsUpon)
                {
                    chain.add(nextToAdd);
                }
            }
        }

        //Remove duplicates preserving the order, making sure the last occurrence is maintained
        final List<IResourceProviderAdapter> copyOfChain = new ArrayList<>(chain);
        int index;
        // Each duplicate keeps only its last position. If B's chain is [B, D] and C's chain is [C,
        // D], the chain [A, B, D, C, D] becomes [A, B, C, D], so D comes after both B and C.
        for (int i = copyOfChain.size() - 1; i >= 0; --i)
        {
            final IResourceProviderAdapter next = copyOfChain.get(i);
            index = chain.indexOf(next);
            while (index != chain.lastIndexOf(next))
            {
                chain.remove(index);
                index = chain.indexOf(next);
            }
        }

        ResourceProviderRegistry.getInstance().register(chain);
    }

    public final URL getResourceUrl(final IResourceType type, final String resourceName)
    {
        // Passes this adapter to the registry, so the lookup runs over the chain registered for
        // it.
        return ResourceProviderRegistry.getInstance().getResourceUrl(this, type, resourceName);
    }

    public final String getString(final String key, final Object... arguments)
    {
        return ResourceProviderRegistry.getInstance().getString(this, key, arguments);
    }

    @Override
    public final List<String> getResourceBundlePaths()
    {
        final List<String> paths = new ArrayList<>(m_ResourceDirectories.length);
        for (final String nextResourceDirectory : m_ResourceDirectories)
        {
            // The directory "com/x/res" with the bundle "Messages" gives "com.x.res.Messages",
            // while an empty directory gives just "Messages".
            paths.add((nextResourceDirectory.length() == 0) ? m_ResourceBundleName : nextResourceDirectory.replace('/', '.') + "." + m_ResourceBundleName);
        }

        return paths;
    }

    @Override
    public final List<String> getResourcePaths(final IResourceType type, final String resourceName)
    {
        assert type != null : "Parameter 'type' of method 'getResourcePath' must not be null";
        assert resourceName != null && resourceName.length() > 0 : "Parameter 'resourceName' of method 'getResourcePath' must not be empty";

        final List<String> paths = new ArrayList<>(m_ResourceDirectories.length);
        for (final String nextResourceDirectory : m_ResourceDirectories)
        {
            // The extension is added right after the name with no separator. If the extension is
            // ".png", the directory "icons" gives "icons/save.png" and an empty directory gives
            // "save.png".
            paths.add(
                    nextResourceDirectory + (nextResourceDirectory.length() > 0 ? "/" : "") + resourceName + type.getExtension());
        }

        return paths;
    }
}
