/*
 * Holds one process-wide help implementation in a static slot. Startup code installs it once with
 * setHelpAdapter, and it must be reset before it can be set again. Dialogs fetch it through
 * getHelpAdapter, which returns null until it is set or after a reset. The subclass registers,
 * unregisters and shows help for each dialog, keyed by a unique id.
 */
package com.landavex.sonargraph.ui.swt.base.help;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.widgets.Listener;

public abstract class HelpAdapter
{
    private static HelpAdapter s_adapter = null;

    public static final void setHelpAdapter(HelpAdapter adapter)
    {
        assert adapter != null : "Parameter 'adapter' of method 'setHelpAdapter' must not be null";
        assert s_adapter == null : "'s_adapter' of method 'setHelpAdapter' must be null";

        s_adapter = adapter;
    }

    public static final void resetHelpAdapter()
    {
        s_adapter = null;
    }

    public static HelpAdapter getHelpAdapter()
    {
        return s_adapter;
    }

    public abstract void register(TrayDialog dialog, Listener traverseListener, Object uniqueId, String uniqueTopic);

    public abstract void unregister(Object uniqueId);

    public abstract void showHelp(TrayDialog dialog, Object uniqueId);
}
