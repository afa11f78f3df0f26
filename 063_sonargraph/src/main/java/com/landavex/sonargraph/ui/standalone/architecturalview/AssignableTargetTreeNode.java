/*
 * Adds nothing to UiTreeNode and only gives subclasses a common abstract type.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;

abstract class AssignableTargetTreeNode extends UiTreeNode
{
    protected AssignableTargetTreeNode()
    {
    }
}
