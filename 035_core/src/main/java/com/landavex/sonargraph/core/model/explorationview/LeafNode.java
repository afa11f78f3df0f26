package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;

/**
 * Base class for the non-recursive leaf nodes of the architectural view (assignable elements and
 * the source files of components). Leaf nodes cannot be copied.
 */
public abstract class LeafNode extends NonRecursiveNode
{
    public LeafNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly)
    {
        super(parent, presentationMode, isReadOnly, new ArrayList<ProgrammingElement>(1));
    }

    @Override
    public final ArchitecturalViewNode copy(ArchitecturalViewElement parent)
    {
        assert supportsCopy() : "Not supported";
        return null;
    }
}
