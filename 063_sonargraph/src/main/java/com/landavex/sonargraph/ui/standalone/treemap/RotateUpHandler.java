/*
 * Rotate-up command: enabled when the treemap view says it can rotate up, and running it rotates
 * that view up.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

public final class RotateUpHandler extends RotateHandler
{
    @Override
    protected boolean isExecutePossible(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'isExecutePossible' must not be null";
        return treeMapView.isRotateUpPossible();
    }

    @Override
    protected void execute(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'execute' must not be null";
        treeMapView.rotateUp();
    }
}
