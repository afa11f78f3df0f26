/*
 * Command handler that pops up a menu at the mouse cursor listing every buffered output stream by
 * id; picking an entry makes the console view show that buffer. canExecute enables the command
 * only when the handler is available and at least one buffer exists. execute builds a temporary
 * shell and menu and runs its own event loop until the menu is hidden or disposed. It then
 * disposes both, so the call returns only after the menu closes.
 */
package com.landavex.sonargraph.ui.standalone.consoleview;

import com.landavex.sonargraph.core.model.script.BufferedOutputStream;
import com.landavex.sonargraph.ui.standalone.base.workbench.StandaloneOutputStreamProvider;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public final class ConsolesAvailableHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute()
    {
        if (isAvailable())
        {
            return !StandaloneOutputStreamProvider.getInstance().getBufferedOutputStreams().isEmpty();
        }
        else
        {
            return false;
        }
    }

    @Execute
    public void execute(@Optional
    final Display display)
    {
        // The display is injected as optional; a missing or disposed display makes the command do
        // nothing.
        if (display == null || display.isDisposed())
        {
            return;
        }

        // The cursor position is read once, before the menu is built, and the menu opens there.
        final Point location = display.getCursorLocation();

        // The shell exists only to parent the menu and is disposed together with it at the end.
        final Shell shell = new Shell(display);
        final Menu menu = new Menu(shell);
        final Image image = UiResourceManager.getInstance().getImage("ConsoleView");
        // One push item is created per buffer, in provider order. The list is read once, so
        // buffers added while the menu is open do not appear.
        for (final BufferedOutputStream nextAvailable : StandaloneOutputStreamProvider.getInstance().getBufferedOutputStreams())
        {
            final MenuItem nextItem = new MenuItem(menu, SWT.PUSH);
            // The id is captured in a final local for the listener, while the console view is
            // looked up only at click time.
            final String nextConsoleId = nextAvailable.getId();
            nextItem.setText(nextConsoleId);
            nextItem.setImage(image);
            nextItem.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(final SelectionEvent e)
                {
                    final MPart consoleViewPart = WorkbenchRegistry.getInstance().getPartService().findPart(ViewId.CONSOLE_VIEW.getId());
                    assert consoleViewPart != null : "'consoleViewPart' of method 'execute' must not be null";

                    final ConsoleView consoleView = RcpUtility.getWorkbenchView(consoleViewPart, ConsoleView.class);
                    assert consoleView != null : "'consoleView' of method 'execute' must not be null";

                    consoleView.showConsole(nextConsoleId);
                }
            });
        }

        menu.setLocation(location);
        menu.setVisible(true);
        // Local event loop: events are dispatched until a selection or dismissal hides the menu,
        // and sleep waits when no event is pending.
        while (!menu.isDisposed() && menu.isVisible())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }

        // The menu is disposed before its parent shell.
        menu.dispose();
        shell.dispose();
    }
}
