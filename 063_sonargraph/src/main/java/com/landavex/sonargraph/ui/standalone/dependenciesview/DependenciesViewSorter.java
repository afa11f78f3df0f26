/*
 * Orders the BalancedDependency rows of a JFace viewer by one selectable column and tracks the
 * sort direction. Callers pass the clicked column to setColumn, which either flips the direction
 * or switches to the new column and resets it to DESCENDING. compare reads both fields for each
 * pair of rows. getDirection reports the same state as an SWT arrow constant.
 */
package com.landavex.sonargraph.ui.standalone.dependenciesview;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.workspace.ComponentContainer;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public final class DependenciesViewSorter extends ViewerComparator
{
    /**
     * Direction is held as 0 or 1, so 1 - m_direction toggles it; any value other than 1 counts as
     * ascending.
     */
    private static final int DESCENDING = 1;
    private int m_direction = DESCENDING;
    private DependencyColumnId m_column = DependencyColumnId.FROM;

    public void setColumn(DependencyColumnId column)
    {
        // Starting from FROM descending, setColumn(FROM) gives ascending and a second call gives
        // descending again.
        if (column == m_column)
        {
            // Same column as last sort; toggle the direction
            m_direction = 1 - m_direction;
        }
        else
        {
            // New column; do an descending sort
            m_column = column;
            m_direction = DESCENDING;
        }
    }

    public int getDirection()
    {
        // Maps the stored flag onto the SWT header-arrow constants, so 0 gives SWT.UP.
        return m_direction == DESCENDING ? SWT.DOWN : SWT.UP;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2)
    {
        // Both elements must be BalancedDependency; any other row type throws ClassCastException.
        BalancedDependency d1 = (BalancedDependency) e1;
        BalancedDependency d2 = (BalancedDependency) e2;

        int result = 0;
        switch (m_column)
        {
            case DEPENDENCY_TYPE:
                // Several cases compare d2 against d1, so the final negation in DESCENDING mode
                // gives their keys' natural order. The count and scope cases compare d1 against d2
                // and come out reversed.
                result = d2.getDependencyInfo().compareTo(d1.getDependencyInfo());
                break;
            case FROM:
                // The flag passed for each endpoint is true only when that endpoint is not an
                // IRecursiveElement.
                result = d2.getFromPresentationName(!(d2.getFromEndPoint() instanceof IRecursiveElement)).compareTo(
                        d1.getFromPresentationName(!(d1.getFromEndPoint() instanceof IRecursiveElement)));
                break;
            case FROM_SCOPE:
                result = compareComponentContainers(d1, d2, true);
                break;
            case TO:
                result = d2.getToPresentationName(!(d2.getToEndPoint() instanceof IRecursiveElement)).compareTo(
                        d1.getToPresentationName(!(d1.getToEndPoint() instanceof IRecursiveElement)));
                break;
            case TO_SCOPE:
                result = compareComponentContainers(d1, d2, false);
                break;
            case NUMBER_OF_DEPENDENCIES:
                result = Integer.compare(d1.getNumberOfParserDependencies(), d2.getNumberOfParserDependencies());
                break;
            case ICON:
                result = d2.getArchitectureViolationMode().compareTo(d1.getArchitectureViolationMode());
                break;
            default:
                // With assertions disabled, an unknown column leaves result at 0, so all rows
                // compare equal.
                assert false : "Unexpected value for 'm_column' " + m_column;
                break;
        }
        // If descending order, flip the direction
        if (m_direction == DESCENDING)
        {
            // For the scope columns, this negation also moves rows without a container after those
            // with one.
            result = -result;
        }
        return result;
    }

    private int compareComponentContainers(BalancedDependency d1, BalancedDependency d2, boolean compareScopeOfFrom)
    {
        assert d1 != null : "Parameter 'd1' of method 'compareComponentContainers' must not be null";
        assert d2 != null : "Parameter 'd2' of method 'compareComponentContainers' must not be null";
        final ComponentContainer c1;
        final ComponentContainer c2;
        if (compareScopeOfFrom)
        {
            c1 = getComponentContainer(d1.getFromEndPoint());
            c2 = getComponentContainer(d2.getFromEndPoint());
        }
        else
        {
            c1 = getComponentContainer(d1.getToEndPoint());
            c2 = getComponentContainer(d2.getToEndPoint());
        }
        // Rows without a container count as equal to each other and sort before rows with one.
        if (c1 == null || c2 == null)
        {
            return c1 == c2 ? 0 : (c1 == null ? -1 : 1);
        }
        return c1.getName().compareTo(c2.getName());
    }

    private ComponentContainer getComponentContainer(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getComponentContainer' must not be null";
        // Checks the element itself first, then its parents. The result is null when none is a
        // ComponentContainer, a case compareComponentContainers handles.
        ComponentContainer container = element.getParent(ComponentContainer.class, ParentMode.SELF_OR_FIRST_PARENT);
        return container;
    }
}
