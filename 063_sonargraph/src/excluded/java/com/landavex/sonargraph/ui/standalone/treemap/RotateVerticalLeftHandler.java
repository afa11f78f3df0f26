/*
 * Rotates the three-dimensional tree map vertically to the left, enabled only while the view
 * reports that this rotation is currently possible and the base handler finds 3D mode.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

public final class RotateVerticalLeftHandler extends TreeMap3DHandler
{
    @Override
    protected boolean isExecutePossible(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'isExecutePossible' must not be null";
        return treeMapView.canRotateVerticalLeft();
    }

    @Override
    public void executeOn(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'execute' must not be null";
        treeMapView.rotateVerticalLeft();
    }
}
