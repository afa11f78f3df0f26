/*
 * Declares the four menu groups for architectural view actions. Each group's label and image
 * resource name are derived from its constant name through StringUtility, and createSubMenu
 * returns false for all four, so no group gets a submenu.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;

public enum ArchitecturalViewMenuGroup implements IMenuGroup
{
    FINDING, FOCUS, FILE, OTHER;

    @Override
    public String getText()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }

    @Override
    public String getImageResourceName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public boolean createSubMenu()
    {
        return false;
    }
}
