/*
 * Lets an action take part in a view's context menu. Its defaults show the action for every
 * selection, place it in no group, add no separators and keep the label it is given. The nested
 * SpecialMenuGroup supplies FIRST and LAST groups that never open a submenu and share one image
 * name.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;

public interface IContextMenuContributor
{
    enum SpecialMenuGroup implements com.landavex.sonargraph.ui.swt.base.view.IMenuGroup
    {
        FIRST,
        LAST;

        @Override
        public String getText()
        {
            // The label comes from the constant name through StringUtility, so renaming a constant
            // changes its shown text.
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        @Override
        public String getImageResourceName()
        {
            return "Group";
        }

        @Override
        public boolean createSubMenu()
        {
            // Overrides IMenuGroup's default of true, so these groups stay inline instead of
            // opening a submenu.
            return false;
        }

    }

    default boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
    {
        return true;
    }

    /**
     * @return the group under which to place this action, or null.
     */
    default IMenuGroup getMenuGroup()
    {
        return null;
    }

    default boolean addSeparatorBefore()
    {
        return false;
    }

    default boolean addSeparatorAfter()
    {
        return false;
    }

    default String getLabel(IWorkbenchView workbenchView, List<Element> selection, String defaultLabel)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'getLabel' must not be null";
        assert selection != null : "Parameter 'selection' of method 'getLabel' must not be null";
        // The label must be non-empty even though this default only returns it unchanged.
        assert defaultLabel != null && defaultLabel.length() > 0 : "Parameter 'defaultLabel' of method 'getLabel' must not be empty";
        return defaultLabel;
    }
}
