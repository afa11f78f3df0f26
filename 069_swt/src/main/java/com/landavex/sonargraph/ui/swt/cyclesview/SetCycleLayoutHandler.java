/*
 * Command handler that switches a CycleView between the circular and spring embedder layouts. The
 * layout comes in as a command parameter string and is compared with the enum constant names,
 * ignoring case. canExecute marks the tool item whose parameter matches the view's current layout,
 * and execute applies the requested layout.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.graphview.GraphViewLayout.CycleLayout;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;

public final class SetCycleLayoutHandler extends CommandHandler
{
    public static final String COMMAND_ID = "com.landavex.sonargraph.standalone.command.setCycleLayout";
    /**
     * The parameter id is derived from the command id, so the two must change together.
     */
    public static final String PARAM_ID_LAYOUT = COMMAND_ID + ".layout";

    @CanExecute
    public final boolean canExecute(@Named(PARAM_ID_LAYOUT) String layout, MPart part, MToolItem toolItem)
    {
        assert layout != null : "Parameter 'layout' of method 'canExecute' must not be null";
        assert part != null : "Parameter 'part' of method 'enclosing_method' must not be null";
        assert toolItem != null : "Parameter 'toolItem' of method 'canExecute' must not be null";

        final CycleView view = RcpUtility.getWorkbenchView(part, CycleView.class);
        if (view != null && view.isActive() && view.isReady())
        {
            final CycleLayout currentLayout = view.getLayout();
            // A tool item is selected only if its layout parameter names the view's current
            // layout. For any other current layout value the selection is left untouched, but the
            // command is still enabled.
            switch (currentLayout)
            {
                case SPRING_EMBEDDER:
                    toolItem.setSelected(CycleLayout.SPRING_EMBEDDER.name().equalsIgnoreCase(layout));
                    break;
                case CIRCULAR:
                    toolItem.setSelected(CycleLayout.CIRCULAR.name().equalsIgnoreCase(layout));
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    @Execute
    public void execute(@Named(PARAM_ID_LAYOUT) String layout, MPart part)
    {
        assert layout != null : "Parameter 'layout' of method 'execute' must not be null";
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        final CycleView view = RcpUtility.getWorkbenchView(part, CycleView.class);
        assert view != null : "'view' of method 'execute' must not be null";

        // Matching ignores case, so "circular" selects CIRCULAR. An unknown string changes nothing
        // and trips the assertion only when assertions are enabled.
        if (CycleLayout.CIRCULAR.name().equalsIgnoreCase(layout))
        {
            view.setLayout(CycleLayout.CIRCULAR);
        }
        else if (CycleLayout.SPRING_EMBEDDER.name().equalsIgnoreCase(layout))
        {
            view.setLayout(CycleLayout.SPRING_EMBEDDER);
        }
        else
        {
            assert false : "Unhandled layout: " + layout;
        }
    }
}
