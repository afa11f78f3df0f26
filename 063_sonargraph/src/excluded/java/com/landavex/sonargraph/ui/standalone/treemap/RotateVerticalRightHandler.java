/*
 * Rotates the three-dimensional tree map vertically to the right, enabled only while the view
 * reports that this rotation is currently possible and the base handler finds 3D mode active.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

public final class RotateVerticalRightHandler extends TreeMap3DHandler
{
    @Override
    protected boolean isExecutePossible(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'isExecutePossible' must not be null";
        return treeMapView.canRotateVerticalRight();
    }

    @Override
    protected void executeOn(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'execute' must not be null";
        treeMapView.rotateVerticalRight();
    }
}
