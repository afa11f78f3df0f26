/*
 * Binds the shared composite-handler machinery to the EDIT command type and to the standalone edit
 * menu item.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CompositeHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;

public final class EditHandler extends CompositeHandler
{
    private final static String CORRESPONDING_MENU_ITEM = "com.landavex.sonargraph.standalone.handledmenuitem.edit";

    @Override
    protected CompositeCommandAdapter.Type getType()
    {
        return CompositeCommandAdapter.Type.EDIT;
    }

    @Override
    protected final String getCorrespondingMenuItem()
    {
        return CORRESPONDING_MENU_ITEM;
    }

    @Override
    protected final boolean opensDialog()
    {
        // Edit reports that it opens a dialog, unlike DeleteHandler, which returns false here.
        return true;
    }
}
