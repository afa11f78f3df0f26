/*
 * Reads cycle-group and refactoring attributes from a marker selection. Every public method takes
 * the raw selection object, which counts only when it is a StructuredSelection holding exactly one
 * MarkerItem. Any other input gives false or null. The is-methods test for a non-empty attribute
 * value on the item, while the get-methods read the attribute from the item's underlying marker.
 */
package com.landavex.sonargraph.ide.eclipse.e3;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.views.markers.MarkerItem;

public final class E3MarkerItem
{
    public static boolean isCycleGroupMarker(Object marker)
    {
        return E3MarkerItem.hasAttribute(marker, "cycleName");
    }

    public static String getCycleGroupKey(Object marker)
    {
        return E3MarkerItem.getAttribute(marker, "cycleName");
    }

    public static boolean isRefactoringMarker(Object marker)
    {
        return E3MarkerItem.hasAttribute(marker, "issueKey");
    }

    public static String getRefactoringKey(Object marker)
    {
        return E3MarkerItem.getAttribute(marker, "issueKey");
    }

    private static boolean hasAttribute(Object marker, String key)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'hasAttribute' must not be empty";

        final MarkerItem item = E3MarkerItem.getSingleSelection(marker, MarkerItem.class);
        if (item != null)
        {
            // A missing attribute defaults to the empty string, so an absent value and an empty
            // value both count as not present.
            if (item.getAttributeValue(key, "").length() > 0)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    private static String getAttribute(Object marker, String key)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'getAttribute' must not be empty";

        final MarkerItem item = E3MarkerItem.getSingleSelection(marker, MarkerItem.class);
        if (item != null)
        {
            // Reads through getMarker() rather than the item itself and returns null when the
            // attribute is absent.
            return item.getMarker().getAttribute(key, null);
        }
        return null;
    }

    private static <T> T getSingleSelection(Object selection, Class<T> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getSingleSelection' must not be null";

        if (selection != null && selection instanceof StructuredSelection)
        {
            StructuredSelection structured = (StructuredSelection) selection;

            // A selection of two markers, or of a single element that is not a MarkerItem, returns
            // null. isAssignableFrom also accepts subclasses of clazz.
            if (structured.size() == 1 && clazz.isAssignableFrom(structured.getFirstElement().getClass()))
            {
                @SuppressWarnings("unchecked")
                T result = (T) structured.getFirstElement();
                return result;
            }
            return null;
        }
        return null;
    }
}
