/*
 * Rolls the three-dimensional tree map left; the base handler resolves the view and decides
 * enablement.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

public final class RotateRollLeftHandler extends TreeMap3DHandler
{
    @Override
    public void executeOn(TreeMapView treeMapView)
    {
        assert treeMapView != null : "Parameter 'treeMapView' of method 'execute' must not be null";
        treeMapView.rollLeft();
    }
}
