/*
 * Abstract base for tree node figures, passing an ArchitecturalViewNode straight to
 * DrawNodeFigure.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;

abstract class TreeNodeFigure extends DrawNodeFigure<ArchitecturalViewNode>
{
    public TreeNodeFigure(ArchitecturalViewNode node)
    {
        super(node);
    }
}
