/*
 * Preference tree node whose page is instantiated only when createPage is called, from the class
 * URI in its PageDescriptor via the Eclipse context's IContributionFactory. Label, id and image
 * come from the descriptor until the page exists; after that the page's title is used as the
 * label. Children are kept in a list allocated on the first add, so every query handles the case
 * of no children.
 */
package com.landavex.sonargraph.ui.standalone.base.preferencepage;

import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.contributions.IContributionFactory;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.swt.graphics.Image;

public final class LazyPreferenceNode implements IPreferenceNode
{
    private final IEclipseContext m_eclipseContext;
    private final PageDescriptor m_descriptor;
    private ISonargraphPreferencePage m_page;
    /**
     * Null until add is first called; findSubNode, getSubNodes and both remove methods treat null
     * as having no children.
     */
    private List<IPreferenceNode> m_subNodes;

    public LazyPreferenceNode(IEclipseContext eclipseContext, PageDescriptor descriptor)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'LazyPreferenceNode' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'LazyPreferenceNode' must not be null";
        m_eclipseContext = eclipseContext;
        m_descriptor = descriptor;
    }

    @Override
    public void add(IPreferenceNode node)
    {
        if (m_subNodes == null)
        {
            m_subNodes = new ArrayList<>();
        }
        m_subNodes.add(node);
    }

    /**
     * Creates a new page on each call by resolving the class URI in m_eclipseContext; the result
     * must implement ISonargraphPreferencePage, and its title is set to the descriptor label.
     */
    @Override
    public void createPage()
    {
        final IContributionFactory factory = m_eclipseContext.get(IContributionFactory.class);
        final Object object = factory.create(m_descriptor.getClassUri(), m_eclipseContext);
        assert (object != null && object instanceof ISonargraphPreferencePage) : "Unexpected class in method 'createPage': " + object;
        m_page = (ISonargraphPreferencePage) object;
        m_page.setTitle(m_descriptor.getLabel());
    }

    /**
     * Disposes and clears the page, so getPage returns null until a later createPage builds a new
     * one.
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
     * Searches only the direct children, in insertion order, and returns the first with an equal
     * id.
     */
    @Override
    public IPreferenceNode findSubNode(String id)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'findSubNode' must not be empty";

        if (m_subNodes == null)
        {
            return null;
        }
        final int size = m_subNodes.size();
        for (int i = 0; i < size; i++)
        {
            final IPreferenceNode node = m_subNodes.get(i);
            if (id.equals(node.getId()))
            {
                return node;
            }
        }
        return null;
    }

    @Override
    public String getId()
    {
        return m_descriptor.getId();
    }

    /**
     * The descriptor holds an image name that is looked up in UiResourceManager; the result is
     * null when the descriptor has none.
     */
    @Override
    public Image getLabelImage()
    {
        final String image = m_descriptor.getImage();
        return image != null ? UiResourceManager.getInstance().getImage(image) : null;
    }

    @Override
    public String getLabelText()
    {
        if (m_page != null)
        {
            return m_page.getTitle();
        }
        return m_descriptor.getLabel();
    }

    @Override
    public IPreferencePage getPage()
    {
        return m_page;
    }

    /**
     * Returns a new array on each call, empty when no child was added.
     */
    @Override
    public IPreferenceNode[] getSubNodes()
    {
        if (m_subNodes == null)
        {
            return new IPreferenceNode[]
            {};
        }
        return m_subNodes.toArray(new IPreferenceNode[m_subNodes.size()]);
    }

    /**
     * Delegates to findSubNode and remove(IPreferenceNode); returns the removed node, or null if
     * no child has the id.
     */
    @Override
    public IPreferenceNode remove(String id)
    {
        final IPreferenceNode node = findSubNode(id);
        if (node != null)
        {
            remove(node);
        }
        return node;
    }

    @Override
    public boolean remove(IPreferenceNode node)
    {
        if (m_subNodes == null)
        {
            return false;
        }
        return m_subNodes.remove(node);
    }

    /**
     * Produces text such as "<bundle id>: <label> [Installation]", naming the scope from
     * isSoftwareSystemBased.
     */
    @Override
    public String toString()
    {
        return m_descriptor.getBundleId() + ": " + m_descriptor.getLabel() + " [" + (m_descriptor.isSoftwareSystemBased() ? "Software System" : "Installation") + "]";
    }
}
