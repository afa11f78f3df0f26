/*
 * Named menu group with an image that opens a submenu unless overridden.
 */
package com.landavex.sonargraph.ui.swt.base.view;

public interface IMenuGroup
{

    String getText();

    String getImageResourceName();

    default boolean createSubMenu()
    {
        return true;
    }

}
