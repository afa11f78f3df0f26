/*
 * Wraps a tree of tree-map nodes, keyed by named elements, as a named model element. It also holds
 * the modules the map covers, its two- or three-dimensional type, and the attribute names chosen
 * for leaf element, size, colour and height. The short name comes from the tree itself. Each of
 * the three leaf queries walks the tree with a visitor that records a node when it is a leaf and
 * answers true for inner nodes. They return the leaves as a list, as a map from element to leaf,
 * or as a count. Validity starts true and can only be switched off.
 */
package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.core.foundation.common.treemap.TreeMap;
import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.workspace.Module;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class TreeMapRepresentation extends NamedElement
{
    /**
     * Bundles the four attribute names that configure the map; the outer class reads its private
     * fields directly through its getters.
     */
    public static final class Info
    {
        private final String m_leafElementName;
        private final String m_sizeAttribute;
        private final String m_colorAttribute;
        private final String m_heightAttribute;

        public Info(String leafElementName, String sizeAttribute, String colorAttribute, String heightAttribute)
        {
            // Leaf element, size and colour names must be non-empty when assertions are enabled;
            // the height name is not checked, so it may be null or empty.
            assert leafElementName != null && leafElementName.length() > 0 : "Parameter 'leafElementName' of method 'Info' must not be empty";
            assert sizeAttribute != null && sizeAttribute.length() > 0 : "Parameter 'sizeAttribute' of method 'Info' must not be empty";
            assert colorAttribute != null && colorAttribute.length() > 0 : "Parameter 'colorAttribute' of method 'Info' must not be empty";

            m_leafElementName = leafElementName;
            m_sizeAttribute = sizeAttribute;
            m_colorAttribute = colorAttribute;
            m_heightAttribute = heightAttribute;
        }
    }

    private final List<Module> m_modules;
    private final TreeMap<NamedElement, TreeMapNodeData> m_treeMap;
    private final TreeMapType m_type;
    private final Info m_info;
    /**
     * Starts true; setInvalid is the only writer, and nothing sets it back to true.
     */
    private boolean m_isValid = true;

    public TreeMapRepresentation(NamedElement parent, List<Module> modules, TreeMap<NamedElement, TreeMapNodeData> treeMap, TreeMapType type,
            Info info)
    {
        super(parent);
        assert treeMap != null : "Parameter 'treeMap' of method 'TreeMapRepresentation' must not be null";
        assert type != null : "Parameter 'type' of method 'TreeMapRepresentation' must not be null";
        assert info != null : "Parameter 'info' of method 'TreeMapRepresentation' must not be null";
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'TreeMapRepresentation' must not be empty";

        // The module list is copied, so later changes to the caller's list do not reach this
        // representation.
        m_modules = new ArrayList<>(modules);
        m_treeMap = treeMap;
        m_type = type;
        m_info = info;
    }

    @Override
    public boolean isValid()
    {
        return m_isValid;
    }

    public List<Module> getModules()
    {
        // Read-only view, so callers cannot add or remove modules through it.
        return Collections.unmodifiableList(m_modules);
    }

    @Override
    public String getShortName()
    {
        // The name shown is the tree map's own name rather than one stored by the element.
        return m_treeMap.getName();
    }

    public TreeMapNode<NamedElement, TreeMapNodeData> getTreeMapNode()
    {
        // The TreeMap is itself the root node, so every walk below starts at the whole tree.
        return m_treeMap;
    }

    public TreeMapType getType()
    {
        return m_type;
    }

    public void setInvalid()
    {
        m_isValid = false;
    }

    public String getLeafElement()
    {
        return m_info.m_leafElementName;
    }

    public String getSizeAttribute()
    {
        return m_info.m_sizeAttribute;
    }

    public String getColorAttribute()
    {
        return m_info.m_colorAttribute;
    }

    public String getHeightAttribute()
    {
        // May return null or an empty string, since Info does not check this value.
        return m_info.m_heightAttribute;
    }

    @Override
    public String getImageResourceName()
    {
        return "TreeMapFile";
    }

    @Override
    public String toString()
    {
        // Appends the type in brackets, so the text ends with, for example, "
        // [THREE_DIMENSIONAL]".
        return super.toString() + " [" + m_type + "]";
    }

    public List<TreeMapNode<NamedElement, TreeMapNodeData>> getLeafs()
    {
        // 5000 is only the starting capacity; the list grows past it as needed.
        final List<TreeMapNode<NamedElement, TreeMapNodeData>> leafs = new ArrayList<>(5000);

        getTreeMapNode().accept(new TreeMapNode.IVisitor<NamedElement, TreeMapNodeData>()
        {
            @Override
            public boolean visitNode(TreeMapNode<NamedElement, TreeMapNodeData> node)
            {
                assert node != null : "Parameter 'node' of method 'visitNode' must not be null";
                // Leaves are collected and answer false; inner nodes answer true; the answer goes
                // back to accept.
                if (node.isLeaf())
                {
                    leafs.add(node);
                    return false;
                }
                return true;
            }
        });

        return leafs;
    }

    public Map<NamedElement, TreeMapNode<NamedElement, TreeMapNodeData>> getNamedElementToLeaf()
    {
        final Map<NamedElement, TreeMapNode<NamedElement, TreeMapNodeData>> leafs = new THashMap<>(5000);

        getTreeMapNode().accept(new TreeMapNode.IVisitor<NamedElement, TreeMapNodeData>()
        {
            @Override
            public boolean visitNode(TreeMapNode<NamedElement, TreeMapNodeData> node)
            {
                assert node != null : "Parameter 'node' of method 'visitNode' must not be null";
                if (node.isLeaf())
                {
                    // Keyed by the leaf's associated element; if two leaves share one element, the
                    // leaf visited later replaces the earlier one.
                    leafs.put(node.getAssociatedElement(), node);
                    return false;
                }
                return true;
            }
        });

        return leafs;
    }

    /**
     * Counts leaves without storing them; the count lives in the instance, so each walk needs a
     * fresh counter.
     */
    final static class LeafCounter implements TreeMapNode.IVisitor<NamedElement, TreeMapNodeData>
    {
        private int m_number = 0;

        @Override
        public boolean visitNode(TreeMapNode<NamedElement, TreeMapNodeData> node)
        {
            assert node != null : "Parameter 'node' of method 'visitNode' must not be null";
            if (node.isLeaf())
            {
                m_number++;
                return false;
            }
            return true;
        }

        int getNumber()
        {
            return m_number;
        }
    }

    public int getNumberOfLeafs()
    {
        // A new counter per call keeps earlier walks out of the result; the count matches the size
        // of the list getLeafs builds.
        final LeafCounter leafCounter = new LeafCounter();
        getTreeMapNode().accept(leafCounter);
        return leafCounter.getNumber();
    }
}
