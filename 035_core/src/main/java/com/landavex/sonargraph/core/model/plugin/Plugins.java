/*
 * Container node holding one Plugin child per added ISonargraphPlugin. addPlugin wraps and
 * attaches a plugin, and removePlugin finds the child whose wrapped plugin equals the argument.
 * Adding, removing and listing children all synchronize on this container so they do not
 * interleave.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

import java.util.ArrayList;
import java.util.List;

public final class Plugins extends NamedElementContainer
{
    public Plugins(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Plugins";
    }

    public Plugin addPlugin(final ISonargraphPlugin plugin)
    {
        assert plugin != null : "Parameter 'plugin' of method 'addPlugin' must not be null";

        final Plugin child = new Plugin(this, plugin);
        addChild(child);
        return child;
    }

    public void removePlugin(final ISonargraphPlugin plugin)
    {
        assert plugin != null : "Parameter 'plugin' of method 'removePlugin' must not be null";

        // Matches by equals on the wrapped plugin; when no child matches, child is null and
        // nothing is removed.
        final Plugin child = getUniqueChild(new IFilter()
        {
            @Override
            public boolean accept(final NamedElement namedElement)
            {
                if (namedElement instanceof Plugin)
                {
                    final Plugin modelPlugin = (Plugin) namedElement;
                    if (modelPlugin.getPlugin().equals(plugin))
                    {
                        return true;
                    }
                }
                return false;
            }
        }, Plugin.class);
        if (child != null)
        {
            removeChild(child);
        }
    }

    @Override
    public synchronized void addChild(final NamedElement child)
    {
        // The check runs against the copy from getChildren; the lock is reentrant, so calling it
        // while holding this monitor does not block.
        assert !getChildren().contains(child) : "Already a child: " + child;

        super.addChild(child);
    }

    @Override
    synchronized public List<NamedElement> getChildren()
    {
        // Returns a fresh list on every call, so callers can iterate or modify it without
        // affecting the container.
        return new ArrayList<>(super.getChildren());
    }

    @Override
    public synchronized void removeChild(final NamedElement child)
    {
        super.removeChild(child);
    }
}
