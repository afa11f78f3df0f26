/*
 * A JFace viewer filter that hides diff elements with one given change kind, optionally only for
 * elements of a given class. Elements outside that class pass without being counted. Each counted
 * element increments either the filtered or the shown counter. Nothing in this class resets the
 * counters, so they keep growing across filter passes.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.IDiffElement;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

final class TreeViewerDeltaChangeFilter extends ViewerFilter
{
    private final IDiffElement.Change m_changeToHide;
    /**
     * Incremented in select for each hidden element; read through getNumberOfFiltered.
     */
    private int m_numberOfFiltered = 0;
    private int m_numberOfShownRoots = 0;
    private final Class<?> m_filterClass;

    public TreeViewerDeltaChangeFilter(IDiffElement.Change changeToHide)
    {
        assert changeToHide != null : "Parameter 'changeToHide' of method 'TreeViewerDeltaChangeFilter' must not be null";
        m_changeToHide = changeToHide;
        // No class restriction, so every element is checked against the change.
        m_filterClass = null;
    }

    public TreeViewerDeltaChangeFilter(IDiffElement.Change changeToHide, Class<?> filterClass)
    {
        assert changeToHide != null : "Parameter 'changeToHide' of method 'TreeViewerDeltaChangeFilter' must not be null";
        assert filterClass != null : "Parameter 'filterClass' of method 'TreeViewerDeltaChangeFilter' must not be null";

        m_changeToHide = changeToHide;
        m_filterClass = filterClass;
    }

    public IDiffElement.Change getChangeToHide()
    {
        return m_changeToHide;
    }

    public int getNumberOfFiltered()
    {
        return m_numberOfFiltered;
    }

    public int getNumberOfShownRoots()
    {
        return m_numberOfShownRoots;
    }

    @Override
    public Object[] filter(Viewer viewer, TreePath parentPath, Object[] elements)
    {
        return super.filter(viewer, parentPath, elements);
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        assert element != null && (element instanceof IDiffElement) : "Unexpected class in method 'select': " + element;
        // With a class restriction, elements whose class is not assignable to it are shown and
        // left out of both counters.
        if (m_filterClass != null)
        {
            if (!m_filterClass.isAssignableFrom(element.getClass()))
            {
                return true;
            }
        }
        final IDiffElement delta = (IDiffElement) element;

        // With UNMODIFIED to hide, an element whose change is UNMODIFIED is hidden and counted in
        // m_numberOfFiltered; any other change shows it and counts it in m_numberOfShownRoots.
        final boolean show = delta.getChange() != m_changeToHide;
        if (!show)
        {
            m_numberOfFiltered++;
        } else
        {
            m_numberOfShownRoots++;
        }
        return show;
    }
}
