/*
 * Rotate-right command: enabled when the treemap view says it can rotate right, and running it
 * rotates that view right.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

public final class RotateRightHandler extends RotateHandler
{
    @Override
    public void execute(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'execute' must not be null";
        treeMapView.rotateRight();
    }

    @Override
    protected boolean isExecutePossible(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'isExecutePossible' must not be null";
        return treeMapView.isRotateRightPossible();
    }
}
