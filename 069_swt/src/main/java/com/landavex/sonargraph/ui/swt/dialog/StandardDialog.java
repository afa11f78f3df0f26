/*
 * Base for the application's dialogs: it builds a grid-laid content area for subclasses to fill,
 * sizes the shell from minimum, maximum and preferred sizes, and connects help and preference
 * saving. The JFace create call builds the shell, runs createContents (dialog area through
 * fillDialogArea, then the button bar) and sizes it through getInitialSize; only after that does
 * applyData run. close saves whatever saveData returns, unregisters help and then closes the
 * shell. Help is wired only when a subclass returns a dialog id and a HelpAdapter exists, and
 * preference access requires that id as well.
 */
package com.landavex.sonargraph.ui.swt.dialog;

import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.help.HelpAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * This is the base class for all SWT dialogs. It ensures that
 * correct bounds are set before the dialog is shown and that the help system is
 * in place.
 */
public abstract class StandardDialog extends TrayDialog implements Listener, DisposeListener
{
    /**
     * Holds the parent passed to createDialogArea, not the composite created there, so reLayout
     * lays out the whole area with all its descendants.
     */
    private Composite m_dialogArea;
    private String m_title;

    public StandardDialog(Shell parentShell, String title)
    {
        super(parentShell);
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'StandardDialog' must not be empty";
        // Every title gets the product prefix, and an empty title fails the assertion.
        m_title = "Sonargraph - " + title;
        setShellStyle(getShellStyle() | SWT.SHELL_TRIM);
        // The default return code is CANCEL, so a dialog closed without a button that sets another
        // code reports CANCEL.
        setReturnCode(CANCEL);
    }

    public StandardDialog(Shell parentShell, String title, int shellStyle)
    {
        super(parentShell);
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'StandardDialog' must not be empty";
        m_title = "Sonargraph - " + title;
        setShellStyle(shellStyle);
        setReturnCode(CANCEL);
    }

    public StandardDialog(int shellStyle)
    {
        super((Shell) null); //effectively we just have an owner that is null
        m_title = "Sonargraph";
        setShellStyle(shellStyle);
        setReturnCode(CANCEL);
    }

    @Override
    protected final void configureShell(Shell shell)
    {
        assert shell != null : "Parameter 'shell' of method 'configureShell' must not be null";
        super.configureShell(shell);
        shell.setImage(UiResourceManager.getInstance().getImage("icon_64x64"));
    }

    @Override
    public final void handleEvent(Event event)
    {
        assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
        // Only SWT.Help events are handled; when the help tray is already open, the request is
        // ignored here.
        if (event.type == SWT.Help)
        {
            if (getTray() == null && HelpAdapter.getHelpAdapter() != null)
            {
                HelpAdapter.getHelpAdapter().showHelp(this, null);
            }
        }
    }

    @Override
    protected final Control createContents(Composite parent)
    {
        final Control control = super.createContents(parent);
        if (getDialogId() != null && HelpAdapter.getHelpAdapter() != null)
        {
            // Registration uses the same condition as the unregister call in close, so both happen
            // together or not at all.
            HelpAdapter.getHelpAdapter().register(this, this, this, getDialogId().getId());
        }
        return control;
    }

    protected final void changeTitle(String title)
    {
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'changeTitle' must not be empty";
        m_title = "Sonargraph - " + title;
        Shell shell = getShell();
        if (shell != null && !shell.isDisposed())
        {
            shell.setText(m_title);
        }
        // Changing the title also resets the return code to CANCEL.
        setReturnCode(CANCEL);
    }

    protected final IEclipsePreferences getPreferences(String bundleId)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getSettings' must not be empty";
        final IDialogId dialogId = getDialogId();
        // Callers of getPreferences must override getDialogId, because the preferences node is
        // looked up per dialog id.
        assert dialogId != null : "Parameter 'dialogId' of method 'getSettings' must not be null";

        return PreferencesUtility.getPreferences(bundleId, dialogId);
    }

    @Override
    protected final IDialogSettings getDialogBoundsSettings()
    {
        // Without a settings store JFace persists no bounds, so the size always comes from
        // getInitialSize.
        return null;
    }

    @Override
    protected final void initializeBounds()
    {
        super.initializeBounds();
    }

    @Override
    protected final int getDialogBoundsStrategy()
    {
        return -1;
    }

    protected boolean useCalculatedSizeAsMinimumSize()
    {
        return false;
    }

    @Override
    protected final Point getInitialSize()
    {
        final Shell shell = getShell();
        final Point minSize = getMinimumSize();
        // The preferred size may be null, which is the default in this class;
        // SwtUtility.calculateSize combines it with the minimum and maximum.
        final Point size = SwtUtility.calculateSize(shell, minSize, getMaximumSize(), getPreferredSize());

        //unless requested otherwise, the minimum size is not simply the calculated size
        //so the user can still resize the dialog
        if (useCalculatedSizeAsMinimumSize())
        {
            shell.setMinimumSize(size);
        }
        else
        {
            // The shell only gets the fixed minimum here, so the user can still shrink the dialog
            // below its calculated size.
            shell.setMinimumSize(minSize);
        }

        shell.setText(m_title);
        // widgetDisposed does nothing in this class, so this listener only matters to subclasses
        // that override it.
        shell.addDisposeListener(this);

        return size;
    }

    protected int getNumberOfColumns()
    {
        return 1;
    }

    protected void fillDialogArea(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";
        //nothing to do 
    }

    public final boolean isHelpAvailable()
    {
        if (getDialogId() != null && HelpAdapter.getHelpAdapter() != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public final void create()
    {
        super.create();
        // applyData runs after the shell, the content and the buttons exist, so subclasses can set
        // widget values and the OK state there.
        applyData();
    }

    protected IDialogId getDialogId()
    {
        return null;
    }

    protected void applyData()
    {
        //don't do anything by default
    }

    protected IEclipsePreferences saveData()
    {
        return null; //don't do anything by default
    }

    protected GridLayout createGridLayout()
    {
        // Columns are not forced to equal width, so each column takes the width its widest control
        // needs.
        return new GridLayout(getNumberOfColumns(), false);
    }

    @Override
    protected final Control createDialogArea(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createDialogArea' must not be null";

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        composite.setLayout(createGridLayout());

        fillDialogArea(composite);

        // The dialog font is applied after fillDialogArea so that all subclass controls receive
        // it.
        applyDialogFont(composite);

        m_dialogArea = parent;

        return composite;
    }

    protected final void reLayout()
    {
        if (m_dialogArea != null && !m_dialogArea.isDisposed())
        {
            m_dialogArea.layout(true, true);
        }
    }

    @Override
    protected Control createButtonBar(Composite parent)
    {
        final Control control = super.createButtonBar(parent);

        final Button okButton = getButton(OK);
        if (okButton != null)
        {
            // OK always starts disabled and nothing in this class enables it, so subclasses must
            // enable it, for example from hasValidData.
            okButton.setEnabled(false);
            // The prefix turns the first character of the label into a keyboard mnemonic.
            okButton.setText('&' + okButton.getText());
        }
        return control;
    }

    protected Point getMinimumSize()
    {
        return SwtUtility.DEFAULT_MINIMUM_DIALOG_SIZE;
    }

    protected Point getMaximumSize()
    {
        return SwtUtility.DEFAULT_MAXIMUM_DIALOG_SIZE;
    }

    protected Point getPreferredSize()
    {
        return null;
    }

    public boolean hasValidData()
    { //assume by default the data is valid
        return true;
    }

    @Override
    public boolean close()
    {
        // saveData runs on every close, including cancel, so subclass values are stored either
        // way.
        IEclipsePreferences preferences = saveData();
        if (preferences != null)
        {
            PreferencesUtility.save(preferences);
        }
        if (getDialogId() != null && HelpAdapter.getHelpAdapter() != null)
        {
            HelpAdapter.getHelpAdapter().unregister(this);
        }
        return super.close();
    }

    @Override
    public void widgetDisposed(DisposeEvent theEvent)
    {
        //don't do anything
    }
}
