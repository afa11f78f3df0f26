/*
 * Binds the shared composite-handler machinery to the DELETE command type and to its standalone
 * delete menu item.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CompositeHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;

public final class DeleteHandler extends CompositeHandler
{
    private final static String CORRESPONDING_MENU_ITEM = "com.landavex.sonargraph.standalone.handledmenuitem.delete";

    @Override
    protected CompositeCommandAdapter.Type getType()
    {
        return CompositeCommandAdapter.Type.DELETE;
    }

    @Override
    protected final String getCorrespondingMenuItem()
    {
        return CORRESPONDING_MENU_ITEM;
    }

    @Override
    protected final boolean opensDialog()
    {
        // Delete runs without opening a dialog, unlike EditHandler, which returns true here.
        return false;
    }
}
