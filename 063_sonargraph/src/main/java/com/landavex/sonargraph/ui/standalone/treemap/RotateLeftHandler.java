/*
 * Rotate-left command: enabled when the treemap view says it can rotate left, and running it
 * rotates that view left.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

public final class RotateLeftHandler extends RotateHandler
{
    @Override
    public void execute(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'execute' must not be null";
        treeMapView.rotateLeft();
    }

    @Override
    protected boolean isExecutePossible(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'isExecutePossible' must not be null";
        return treeMapView.isRotateLeftPossible();
    }
}
