package com.landavex.sonargraph.ui.standalone.architecturediagram;

/**
 * Implemented by the layout that maps the positions of UmlComponentFigures to a grid.
 */
public interface IUmlComponentFigureGridLayout
{
    int getSpaceOnEachSideOfGridLines();

    int getDependencyOffset();

    /**
     * Gives the x coordinate of the vertical grid line with the given zero-based index.
     */
    int getVerticalGridLinePosX(int vertical);

    int getHorizontalGridLinePosY(int horizontal);

    int getNumberOfSlots();

}
