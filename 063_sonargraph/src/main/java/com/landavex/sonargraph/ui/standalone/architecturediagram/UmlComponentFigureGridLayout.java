/*
 * Places a set of component figures on a grid of rows and columns. The constructor groups figures
 * by level into rows, highest level first, and keeps list order within a level for the columns. It
 * stores a GridPosition in each figure, so it must run before the figures' grid getters are used.
 * The space around each grid line comes from the largest number of incoming or outgoing uses of
 * any component, giving that many dependency slots. Row heights and column widths come from the
 * largest preferred sizes plus that space; layout() centers each figure in its cell, and grid line
 * positions add the owner's location.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class UmlComponentFigureGridLayout implements IUmlComponentFigureGridLayout
{
    private static final Logger LOGGER = LoggerFactory.getLogger(UmlComponentFigureGridLayout.class);

    /**
     * May be null. Its location is added only to grid line positions, not to the cell bounds used
     * by layout().
     */
    private final Figure m_owner;
    /**
     * Cell rectangles indexed [row][column]. Every row has as many cells as the fullest level, so
     * cells past a short row's figures stay unused.
     */
    private final Rectangle[][] m_grid;
    private final int[] m_rowToHeight;
    private final int[] m_columnToWidth;
    private final Dimension m_size;
    /**
     * Space on each side of a grid line. Each row and column gets twice this on top of its largest
     * figure, and the whole grid gets it once more as an outer margin.
     */
    private final int m_gridAreaHalfSpacing;
    /**
     * Distance between adjacent dependency slots; it shrinks as the dependency count grows.
     */
    private final int m_dependencyOffset; 

    UmlComponentFigureGridLayout(Figure owner, List<UmlComponentFigure> umlComponentFigures)
    {
        assert umlComponentFigures != null && !umlComponentFigures.isEmpty() : "Parameter 'umlComponentFigures' of method 'UmlComponentFigureGridLayout' must not be empty";

        m_owner = owner;
        
        // determine grid extension
        final Map<Integer, List<UmlComponentFigure>> levelToUmlComponentFigures = new TreeMap<>(new Comparator<Integer>()
        {
            @Override
            public int compare(Integer l1, Integer l2)
            {
                assert l1 != null : "Parameter 'l1' of method 'compare' must not be null";
                assert l2 != null : "Parameter 'l2' of method 'compare' must not be null";

                // Descending order, so the highest level becomes row 0.
                return l2 - l1;
            }
        });

        int maxDependencies = 0;
        for (UmlComponentFigure nextUmlComponentFigure : umlComponentFigures)
        {
            final UmlComponent nextUmlComponent = nextUmlComponentFigure.getNode();

            final Integer nextLevel = nextUmlComponent.getLevel();
            List<UmlComponentFigure> nextOnLevel = levelToUmlComponentFigures.get(nextLevel);
            if (nextOnLevel == null)
            {
                nextOnLevel = new ArrayList<>();
                levelToUmlComponentFigures.put(nextLevel, nextOnLevel);
            }
            nextOnLevel.add(nextUmlComponentFigure);

            // Incoming and outgoing uses are counted separately, and the larger count over all
            // components is kept.
            maxDependencies = Math.max(maxDependencies, nextUmlComponent.getIncomingUses().size());
            maxDependencies = Math.max(maxDependencies, nextUmlComponent.getOutgoingUses().size());
        }

        // The count is made odd and at least 1: 0 becomes 1, 4 becomes 5, and 7 stays 7.
        if (maxDependencies % 2 == 0)
        {
            ++maxDependencies;
        }
        
        // Example: 5 dependencies give an offset of 8, 25 give 4, and 61 give 2.
        if (maxDependencies <= 10)
        {
            m_dependencyOffset = 8;
        }
        else if (maxDependencies <= 20)
        {
            m_dependencyOffset = 6;            
        }
        else if (maxDependencies <= 40)
        {
            m_dependencyOffset = 4;
        }
        else if (maxDependencies <= 60)
        {
            m_dependencyOffset = 3;
        }
        else
        {
            m_dependencyOffset = 2;            
        }

        // Example: 5 dependencies with offset 8 give (5 + 1) * 8 = 48 and a half spacing of 24; 25
        // dependencies with offset 4 give 104 and 52.
        int gridAreaTotal = (maxDependencies + 1) * m_dependencyOffset;
        if ((gridAreaTotal % 2) != 0)
        {
            ++gridAreaTotal;
        }
        m_gridAreaHalfSpacing = gridAreaTotal / 2;
        
        // getNumberOfSlots needs both fields, which are set just above.
        LOGGER.debug("Grid area total: " + gridAreaTotal + ", grid area half: " + m_gridAreaHalfSpacing + ", max deps: " + maxDependencies + ", slots: " + getNumberOfSlots());

        // Columns equal the size of the fullest level, and rows equal the number of distinct
        // levels.
        int columns = 0;
        for (Entry<Integer, List<UmlComponentFigure>> nextEntry : levelToUmlComponentFigures.entrySet())
        {
            columns = Math.max(columns, nextEntry.getValue().size());
        }
        final int rows = levelToUmlComponentFigures.size();

        LOGGER.debug("Columns/rows: " + columns + "/" + rows);

        //update positions
        int currentRow = 0;
        for (Entry<Integer, List<UmlComponentFigure>> nextEntry : levelToUmlComponentFigures.entrySet())
        {
            final List<UmlComponentFigure> nextOnLevel = nextEntry.getValue();

            LOGGER.debug("Level/components: " + nextEntry.getKey() + "/" + nextOnLevel.size());

            int currentColumn = 0;
            for (UmlComponentFigure next : nextOnLevel)
            {
                // The row is the level's rank in descending order; the column is the figure's
                // index within its level.
                next.setGridPosition(this, new GridPosition(currentRow, currentColumn));
                ++currentColumn;
            }
            ++currentRow;
        }

        m_grid = new Rectangle[rows][columns];
        for (int r = 0; r < m_grid.length; r++)
        {
            for (int c = 0; c < m_grid[r].length; c++)
            {
                m_grid[r][c] = new Rectangle();
            }
        }

        m_rowToHeight = new int[m_grid.length];
        Arrays.fill(m_rowToHeight, 0);

        // m_grid[0] exists only if there is at least one level, which the non-empty precondition
        // provides.
        m_columnToWidth = new int[m_grid[0].length];
        Arrays.fill(m_columnToWidth, 0);

        for (UmlComponentFigure next : umlComponentFigures)
        {
            final Dimension nextPreferredSize = next.getPreferredSize();
            final GridPosition nextGridPosition = next.getGridPosition();

            // Example: a figure 80 high with a half spacing of 24 needs a row 128 high; the
            // tallest figure of the row decides.
            m_rowToHeight[nextGridPosition.getRow()] = Math.max(m_rowToHeight[nextGridPosition.getRow()], nextPreferredSize.height + (2
                    * m_gridAreaHalfSpacing));
            m_columnToWidth[nextGridPosition.getColumn()] = Math.max(m_columnToWidth[nextGridPosition.getColumn()], nextPreferredSize.width
                    + (2 * m_gridAreaHalfSpacing));
        }

        int width = 0;
        int height = 0;
        for (int i = 0; i < m_columnToWidth.length; i++)
        {
            width += m_columnToWidth[i];
        }
        for (int i = 0; i < m_rowToHeight.length; i++)
        {
            height += m_rowToHeight[i];
        }
        // The half spacing is added once more on each side; two 148-wide columns with a half
        // spacing of 24 give a width of 296 + 48 = 344.
        m_size = new Dimension(width + (2 * m_gridAreaHalfSpacing), height + (2 * m_gridAreaHalfSpacing));

        // Cells start one half spacing in from the origin and are laid out left to right, top to
        // bottom, with each column sharing one width across all rows.
        int offsetX = m_gridAreaHalfSpacing;
        int offsetY = m_gridAreaHalfSpacing;
        for (int r = 0; r < m_grid.length; r++)
        {
            final int nextHeight = m_rowToHeight[r];
            for (int c = 0; c < m_grid[r].length; c++)
            {
                final int nextWidth = m_columnToWidth[c];
                m_grid[r][c] = new Rectangle(offsetX, offsetY, nextWidth, nextHeight);

                offsetX += nextWidth;
            }

            // Reset for next row
            offsetX = m_gridAreaHalfSpacing;
            offsetY += nextHeight;
        }
    }

    private int calculateOffsetXInGridCell(Rectangle gridCellSize, Dimension nodeSize)
    {
        assert gridCellSize != null : "Parameter 'gridCellSize' of method 'calculateOffsetXInGridCell' must not be null";
        assert nodeSize != null : "Parameter 'nodeSize' of method 'calculateOffsetXInGridCell' must not be null";

        final int diff = gridCellSize.width - nodeSize.width;
        // Positive as long as the preferred size matches the one seen by the constructor, since
        // each cell adds twice the half spacing, which is at least 8.
        assert diff > 0 : "'diff' must be greater than 0";

        // Integer division floors an odd difference: 49 gives 24.
        return diff / 2;
    }

    private int calculateOffsetYInGridCell(Rectangle gridCellSize, Dimension nodeSize)
    {
        assert gridCellSize != null : "Parameter 'gridCellSize' of method 'calculateOffsetYInGridCell' must not be null";
        assert nodeSize != null : "Parameter 'nodeSize' of method 'calculateOffsetYInGridCell' must not be null";

        final int diff = gridCellSize.height - nodeSize.height;
        assert diff > 0 : "'diff' must be greater than 0";

        return diff / 2;
    }

    private Rectangle getBounds(UmlComponentFigure umlComponentFigure)
    {
        assert umlComponentFigure != null : "Parameter 'umlComponentFigure' of method 'getBounds' must not be null";

        // getGridPosition asserts that the constructor assigned a position.
        final Rectangle gridCell = m_grid[umlComponentFigure.getGridPosition().getRow()][umlComponentFigure.getGridPosition().getColumn()];
        assert gridCell != null : "Parameter 'nextGridCell' of method 'getBounds' must not be null";

        final Dimension nextPreferredSize = umlComponentFigure.getPreferredSize();
        return new Rectangle(gridCell.x + calculateOffsetXInGridCell(gridCell, nextPreferredSize), gridCell.y
                + calculateOffsetYInGridCell(gridCell, nextPreferredSize), nextPreferredSize.width, nextPreferredSize.height);
    }

    void layout(List<UmlComponentFigure> umlComponentFigures)
    {
        assert umlComponentFigures != null && !umlComponentFigures.isEmpty() : "Parameter 'umlComponentFigures' of method 'layout' must not be empty";

        for (UmlComponentFigure next : umlComponentFigures)
        {
            // Bounds are in cell coordinates, without the owner location that the grid line
            // methods add.
            next.setBounds(getBounds(next));
        }
    }

    Dimension getSize()
    {
        return m_size;
    }

    @Override
    public int getDependencyOffset()
    {
        return m_dependencyOffset;
    }
    
    @Override
    public int getSpaceOnEachSideOfGridLines()
    {
        return m_gridAreaHalfSpacing;
    }

    @Override
    public int getNumberOfSlots()
    {
        // Evaluates as (2 * half) / offset - 1, which always equals the odd dependency count: 24
        // and 8 give 48 / 8 - 1 = 5.
        return 2 * m_gridAreaHalfSpacing / m_dependencyOffset - 1;
    }

    /**
     * One line above each row, plus one below the last row.
     */
    int getNumberOfHorizontalGridLines()
    {
        return m_rowToHeight.length + 1;
    }

    int getNumberOfVerticalGridLines()
    {
        return m_columnToWidth.length + 1;
    }

    @Override
    public int getVerticalGridLinePosX(int index)
    {
        assert index >= 0 && index < getNumberOfVerticalGridLines() : "Invalid grid line index: " + index;

        int posX = (m_owner != null ? m_owner.getLocation().x : 0) + m_gridAreaHalfSpacing;
        for (int i = 0; i < index; i++)
        {
            posX += m_columnToWidth[i];
        }
        return posX;
    }

    @Override
    public int getHorizontalGridLinePosY(int index)
    {
        assert index >= 0 && index < getNumberOfHorizontalGridLines() : "Invalid grid line index: " + index;

        // Same computation downward, summing row heights.
        int posY = (m_owner != null ? m_owner.getLocation().y : 0) + m_gridAreaHalfSpacing;
        for (int i = 0; i < index; i++)
        {
            posY += m_rowToHeight[i];
        }
        return posY;
    }

    @Override
    public String toString()
    {
        return "Grid layout [rows][columns]: [" + m_grid.length + "][" + m_grid[0].length + "]";
    }
}
