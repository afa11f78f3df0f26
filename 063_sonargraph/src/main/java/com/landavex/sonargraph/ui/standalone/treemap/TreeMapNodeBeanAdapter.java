/*
 * Exposes a tree map node's element name, icon, rounded size, leaf height value and leaf color as
 * bean-style getters for a BeanPropertyReader. The node arrives through setAdaptedObject, which
 * must run before any getter because every getter reads the stored node. Each getter reads the
 * node's associated element or data afresh on every call.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;
import com.landavex.sonargraph.core.model.treemap.LeafNodeColor;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class TreeMapNodeBeanAdapter extends BeanPropertyReader.BeanAdapter<TreeMapNode<NamedElement, TreeMapNodeData>>
{
    private TreeMapNode<NamedElement, TreeMapNodeData> m_adaptedObject;

    @Override
    protected void setAdaptedObject(final TreeMapNode<NamedElement, TreeMapNodeData> adaptedObject)
    {
        m_adaptedObject = adaptedObject;
    }

    public String getElement()
    {
        return m_adaptedObject.getAssociatedElement().getPresentationName(false);
    }

    public Image getImage()
    {
        // The associated element is typed as NamedElement, so it is cast to Element for the image
        // lookup; a non-Element would throw ClassCastException.
        return UiResourceManager.getInstance().getImage((Element) m_adaptedObject.getAssociatedElement());
    }

    public int getSize()
    {
        // Rounds the node's fractional size to the nearest int, e.g. 2.5 becomes 3 and 2.4 becomes
        // 2.
        return Math.round(m_adaptedObject.getSize());
    }

    public int getHeight()
    {
        final ILeafInfoProvider leafHeightInfoProvider = m_adaptedObject.getAssociatedData().getLeafHeightInfoProvider();
        if (leafHeightInfoProvider != null)
        {
            return leafHeightInfoProvider.getValue();
        }
        // -1 marks that no height provider is set for this node.
        return -1;
    }

    public Color getColor()
    {
        final LeafNodeColor leafColor = m_adaptedObject.getAssociatedData().getLeafColor();
        return UiResourceManager.getInstance().getTreeMapLeafColor(leafColor);
    }

    public int getColorValue()
    {
        // Unlike getHeight, the color info provider is not checked for null, so it must be set.
        return m_adaptedObject.getAssociatedData().getLeafColorInfoProvider().getValue();
    }

}
