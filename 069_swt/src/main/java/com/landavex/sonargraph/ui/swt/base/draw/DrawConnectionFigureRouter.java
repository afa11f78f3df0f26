/*
 * Routes every connection as one straight segment. It clears the point list, adds AbstractRouter's
 * start and end points translated into the connection's relative coordinates, and then sets the
 * list back so the connection registers the change.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.AbstractRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public abstract class DrawConnectionFigureRouter extends AbstractRouter
{
    protected DrawConnectionFigureRouter()
    {
    }

    @Override
    public void route(Connection connection)
    {
        assert connection != null : "Parameter 'connection' of method 'route' must not be null";

        PointList points = connection.getPoints();
        points.removeAllPoints();
        Point point = getStartPoint(connection);
        connection.translateToRelative(point);
        points.addPoint(point);
        point = getEndPoint(connection);
        connection.translateToRelative(point);
        points.addPoint(point);
        connection.setPoints(points);
    }
}
