/*
 * Orders NamedElements for JFace viewers and plain Comparator use through a chain of tie-breakers:
 * an overridable preCompare hook, then an optional category number, then the lower-cased
 * presentation name, then the lower-cased fully qualified name. Each step runs only when the
 * earlier ones gave 0. The viewer entry point unwraps both objects with getElement() and then runs
 * the same chain. Both compare methods are final, so subclasses can change the order only through
 * preCompare and the category provider.
 */
package com.landavex.sonargraph.ui.standalone.base.swt;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;

import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class NamedElementViewComparator extends ViewerComparator implements Comparator<NamedElement>
{
    /**
     * When null, the category step is skipped; setCategoryProvider can set or replace it after
     * construction.
     */
    private CategoryProvider m_categoryProvider;

    /**
     * Constructor with category provider - compare by category.
     *
     * @param categoryProvider can't be null.
     */
    public NamedElementViewComparator(CategoryProvider categoryProvider)
    {
        assert categoryProvider != null : "Parameter 'categoryProvider' of method 'NamedElementViewComparator' must not be null";
        m_categoryProvider = categoryProvider;
    }

    /**
     * Constructor without category provider - compare by category not possible.
     */
    public NamedElementViewComparator()
    {
        m_categoryProvider = null;
    }

    public final void setCategoryProvider(CategoryProvider categoryProvider)
    {
        m_categoryProvider = categoryProvider;
    }

    /**
     * Optional callback method before any other comparison.
     *
     * @param element1 can't be null.
     * @param element2 can't be null.
     *
     * @return 0 if both instances are considered equal in the comparison.
     */
    protected int preCompare(NamedElement element1, NamedElement element2)
    {
        assert element1 != null : "Parameter 'element1' of method 'preCompare' must not be null";
        assert element2 != null : "Parameter 'element2' of method 'preCompare' must not be null";
        // compare calls this hook only for two distinct instances, so this assertion holds on that
        // path.
        assert element1 != element2 : "Same instances";
        return 0;
    }

    @Override
    public final int compare(NamedElement element1, NamedElement element2)
    {
        assert element1 != null : "Parameter 'element1' of method 'compare' must not be null";
        assert element2 != null : "Parameter 'element2' of method 'compare' must not be null";

        int compare = 0;
        // Identical instances give 0 at once, without calling the hook or the provider.
        if (element1 != element2)
        {
            compare = preCompare(element1, element2);

            if (compare == 0)
            {
                //First, check the category
                if (m_categoryProvider != null)
                {
                    // A lower category number sorts first: categories 1 and 3 give -2, so element1
                    // comes before element2. Categories are looked up on getElement() of each
                    // NamedElement.
                    compare = m_categoryProvider.getCategory(element1.getElement()) - m_categoryProvider.getCategory(element2.getElement());
                }
            }

            if (compare == 0)
            {
                //Second, compare the name
                final String name1 = element1.getPresentationName(false).toLowerCase();
                final String name2 = element2.getPresentationName(false).toLowerCase();
                compare = name1.compareTo(name2);
            }

            if (compare == 0)
            {
                //Third, compare the signature
                final String signature1 = element1.getFullyQualifiedName().toLowerCase();
                final String signature2 = element2.getFullyQualifiedName().toLowerCase();
                compare = signature1.compareTo(signature2);
            }
        }

        return compare;
    }

    @Override
    public final int compare(Viewer viewer, Object object1, Object object2)
    {
        assert object1 != null : "Parameter 'element1' of method 'compare' must not be null";
        assert object2 != null : "Parameter 'element2' of method 'compare' must not be null";
        assert object1 instanceof NamedElement : "Not a named element: " + object1;
        assert object2 instanceof NamedElement : "Not a named element: " + object2;
        // Each object's getElement() is compared rather than the object itself, so the viewer
        // order follows the underlying elements.
        return compare(((NamedElement) object1).getElement(), ((NamedElement) object2).getElement());
    }
}
