/*
 * Registry tree node that carries a required name and an optional image resource name.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.tree.TreeNode;

public final class StructureItemRegistryNode extends TreeNode<StructureItemRegistryNode>
{
    private final String m_name;
    private final String m_imageResourceName;

    public StructureItemRegistryNode(String name, String imageResourceName)
    {
        assert name != null : "Parameter 'name' of method 'StructureItemRegistryStructureNode' must not be null";
        m_name = name;
        m_imageResourceName = imageResourceName;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    public String getImageResourceName()
    {
        // A null image name passed to the constructor becomes "Unknown" here, so callers always
        // get a non-null string.
        return (m_imageResourceName != null) ? m_imageResourceName : "Unknown";
    }
}
