/*
 * Leaf preference node for a single plugin: id and label come from the plugin, the image is the
 * fixed "Plugin" resource, and the page is a PluginPreferencePage built on createPage. It never
 * has children, so adding is asserted against and lookups and removals find nothing.
 */
package com.landavex.sonargraph.ui.standalone.base.preferencepage;

import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.swt.graphics.Image;

public final class PluginPreferenceNode implements IPreferenceNode
{
    private final SonargraphPlugin m_plugin;
    private ISonargraphPreferencePage m_page;

    public PluginPreferenceNode(SonargraphPlugin plugin)
    {
        assert plugin != null: "Parameter 'plugin' of method 'PluginPreferenceNode' must not be null";
        m_plugin = plugin;
    }

    /**
     * Plugin nodes are leaves; with assertions disabled the call does nothing.
     */
    @Override
    public void add(IPreferenceNode node)
    {
        assert false : "method 'add' must not be called";
    }

    @Override
    public void createPage()
    {
        m_page = new PluginPreferencePage(m_plugin);
    }

    /**
     * Disposes and forgets the page so a later createPage can build a new one.
     */
    @Override
    public void disposeResources()
    {
        if (m_page != null)
        {
            m_page.dispose();
            m_page = null;
        }
    }

    /**
     * The id is still checked to be non-empty, although the result is always null.
     */
    @Override
    public IPreferenceNode findSubNode(String id)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'findSubNode' must not be empty";
        return null;
    }

    @Override
    public String getId()
    {
        return m_plugin.getId();
    }

    @Override
    public Image getLabelImage()
    {
        return  UiResourceManager.getInstance().getImage("Plugin");
    }

    @Override
    public String getLabelText()
    {
        return m_plugin.getPresentationName();
    }

    @Override
    public IPreferencePage getPage()
    {
        return m_page;
    }

    @Override
    public IPreferenceNode[] getSubNodes()
    {
        return new IPreferenceNode[]{};
    }

    @Override
    public IPreferenceNode remove(String id)
    {
        return null;
    }

    @Override
    public boolean remove(IPreferenceNode node)
    {
        return false;
    }
}
