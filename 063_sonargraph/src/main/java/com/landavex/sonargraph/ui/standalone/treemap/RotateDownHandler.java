/*
 * Rotate-down command: enabled when the treemap view says it can rotate down, and running it
 * rotates that view down.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

public final class RotateDownHandler extends RotateHandler
{
    @Override
    protected boolean isExecutePossible(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'isExecutePossible' must not be null";
        return treeMapView.isRotateDownPossible();
    }

    @Override
    public void execute(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'execute' must not be null";
        treeMapView.rotateDown();
    }
}
