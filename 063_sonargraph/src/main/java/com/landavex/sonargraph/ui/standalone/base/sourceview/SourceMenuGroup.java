/*
 * Single menu group under which source-view commands appear, as a flat list rather than a submenu.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;

public enum SourceMenuGroup implements IMenuGroup
{
    SOURCE;

    @Override
    public String getText()
    {
        // The label is derived from the constant name via StringUtility.
        return StringUtility.convertConstantNameToPresentationName(name());
    }

    @Override
    public String getImageResourceName()
    {
        return "SourceView";
    }

    @Override
    public boolean createSubMenu()
    {
        return false;
    }
}
