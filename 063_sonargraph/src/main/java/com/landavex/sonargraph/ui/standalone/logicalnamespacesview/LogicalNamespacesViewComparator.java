/*
 * Orders sibling nodes of the logical namespaces tree. compare first sorts by the category the
 * view's CategoryProvider gives each node's underlying programming element, and only on a tie by
 * lowercase name. Which name it uses depends on the presentation mode: getPresentationName(false)
 * for two namespaces in flat mode, the content provider's mixed-mode names when both elements
 * qualify for mixed presentation, and getPresentationName(true) otherwise. The view must pass a
 * non-null system through setSoftwareSystem before any comparison runs.
 */
package com.landavex.sonargraph.ui.standalone.logicalnamespacesview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

final class LogicalNamespacesViewComparator extends ViewerComparator
{
    private final LogicalNamespacesViewContentAndLabelProvider m_contentAndLabelProvider;
    private CategoryProvider m_categoryProvider;
    private SoftwareSystem m_softwareSystem;
    /**
     * Stays HIERARCHICAL until the view passes the actual mode in configureTreeViewer.
     */
    private PresentationMode m_presentationMode = PresentationMode.HIERARCHICAL;

    LogicalNamespacesViewComparator(final LogicalNamespacesViewContentAndLabelProvider contentAndLabelProvider)
    {
        assert contentAndLabelProvider != null : "Parameter 'contentAndLabelProvider' of method 'LogicalNamespacesViewComparator' must not be null";
        m_contentAndLabelProvider = contentAndLabelProvider;
    }

    final void setCategoryProvider(final CategoryProvider categoryProvider)
    {
        m_categoryProvider = categoryProvider;
    }

    void setPresentationMode(final PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";
        m_presentationMode = presentationMode;
    }

    void setSoftwareSystem(final SoftwareSystem softwareSystem)
    {
        m_softwareSystem = softwareSystem;
    }

    /**
     * True only when both elements are LogicalNamespace instances.
     */
    private boolean areNamespaces(final Object element1, final Object element2)
    {
        assert element1 != null : "Parameter 'element1' of method 'areDirectories' must not be null";
        assert element2 != null : "Parameter 'element2' of method 'areDirectories' must not be null";

        if (element1 instanceof LogicalNamespace && element2 instanceof LogicalNamespace)
        {
            return true;
        }
        return false;
    }

    /**
     * Object overload used by compare: true only in FLAT mode for two namespaces, which makes
     * compare skip categories and compare short names.
     */
    private boolean elementsFlattend(final Object element1, final Object element2)
    {
        if (m_presentationMode == PresentationMode.FLAT)
        {
            return areNamespaces(element1, element2);
        }
        return false;
    }

    /**
     * NamedElement overload: true when the content provider's flat-presentation rule applies to
     * both elements under the current mode.
     */
    protected final boolean elementsFlattend(final NamedElement element1, final NamedElement element2)
    {
        assert element1 != null : "Parameter 'element1' of method 'elementsFlattend' must not be null";
        assert element2 != null : "Parameter 'element2' of method 'elementsFlattend' must not be null";

        if (LogicalNamespacesViewContentAndLabelProvider.applyFlatPresentation(element1, m_presentationMode)
                && LogicalNamespacesViewContentAndLabelProvider.applyFlatPresentation(element2, m_presentationMode))
        {
            return true;
        }
        return false;
    }

    /**
     * True when the content provider's mixed-presentation rule applies to both elements, so both
     * must be compared by their mixed-mode names.
     */
    protected final boolean elementsInMixedMode(final NamedElement element1, final NamedElement element2)
    {
        assert element1 != null : "Parameter 'element1' of method 'elementsInMixedMode' must not be null";
        assert element2 != null : "Parameter 'element2' of method 'elementsInMixedMode' must not be null";

        if (LogicalNamespacesViewContentAndLabelProvider.applyMixedPresentation(element1, m_presentationMode)
                && LogicalNamespacesViewContentAndLabelProvider.applyMixedPresentation(element2, m_presentationMode))
        {
            return true;
        }
        return false;
    }

    @Override
    @SuppressWarnings({ "PMD.ConfusingTernary", "PMD.AvoidInstanceofChecksInCatchClause" })
    public final int compare(final Viewer viewer, final Object element1, final Object element2)
    {
        assert m_softwareSystem != null : "'m_softwareSystem' of method 'compare' must not be null";
        assert element1 != null : "Parameter 'element1' of method 'compare' must not be null";
        assert element2 != null : "Parameter 'element2' of method 'compare' must not be null";
        assert element1 instanceof NamedElement : "Not a named element: " + element1;
        assert element2 instanceof NamedElement : "Not a named element: " + element2;

        // Stays 0, meaning the categories are equal, when the nodes are flattened namespaces or no
        // category provider is set, so the names decide.
        int compare = 0;
        if (!elementsFlattend(element1, element2))
        {
            if (m_categoryProvider != null)
            {
                final NamedElement n1 = (NamedElement) element1;
                final NamedElement n2 = (NamedElement) element2;
                final Element primaryProgrammingElement;
                // A logical programming element is categorized by its primary programming element;
                // any other node by getElement().
                if (n1 instanceof LogicalProgrammingElement)
                {
                    primaryProgrammingElement = ((LogicalProgrammingElement) n1).getPrimaryProgrammingElement();
                }
                else
                {
                    primaryProgrammingElement = n1.getElement();
                }
                final Element primaryProgrammingElement1;
                if (n2 instanceof LogicalProgrammingElement)
                {
                    primaryProgrammingElement1 = ((LogicalProgrammingElement) n2).getPrimaryProgrammingElement();
                }
                else
                {
                    primaryProgrammingElement1 = n2.getElement();
                }
                // The difference of category numbers gives the order: categories 1 and 3 give -2,
                // so the first element sorts first.
                compare = m_categoryProvider.getCategory(primaryProgrammingElement) - m_categoryProvider.getCategory(primaryProgrammingElement1);
            }
        }

        if (compare == 0)
        {
            // Recomputed with the same rule as the category check, so the flat case here matches
            // the one that skipped the categories.
            boolean elementsFlattend = elementsFlattend(element1, element2);
            if (elementsFlattend)
            {
                assert areNamespaces(element1, element2) : "Namespaces expected";
                // Lowercasing makes the order ignore case: "alpha" against "Beta" compares "alpha"
                // with "beta" and comes first, while a plain compareTo would put "Beta" first.
                compare = ((NamedElement) element1).getPresentationName(false).toLowerCase()
                        .compareTo(((NamedElement) element2).getPresentationName(false).toLowerCase());
            }
            else if (elementsInMixedMode((NamedElement) element1, (NamedElement) element2))
            {
                compare = m_contentAndLabelProvider.getPresentationNameForMixedMode((NamedElement) element1).toLowerCase()
                        .compareTo(m_contentAndLabelProvider.getPresentationNameForMixedMode((NamedElement) element2).toLowerCase());
            }
            else
            {
                // The fallback for all other nodes and modes compares getPresentationName(true)
                // values, also ignoring case.
                compare = ((NamedElement) element1).getPresentationName(true).toLowerCase()
                        .compareTo(((NamedElement) element2).getPresentationName(true).toLowerCase());
            }
        }

        return compare;
    }
}
