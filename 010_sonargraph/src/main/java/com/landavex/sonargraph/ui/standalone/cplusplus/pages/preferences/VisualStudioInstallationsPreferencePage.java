/*
 * Shows the Visual Studio installation locations in an editable table where the user can add a
 * folder, which the installations provider checks and versions, or delete the selected rows. Edits
 * only change the working list `m_locations`, which starts as a copy of the provider's locations
 * kept in `m_originalLocations`. On OK a command runs with an `Interaction` that compares the
 * working list with that snapshot and passes on the added and removed entries. The result is
 * stored, and both lists are reloaded from the provider. Cancel and reset copy the snapshot back,
 * and `m_selection` holds the table selection for the delete button.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.preferences;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.Joiner;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.windows.VisualStudioInstallationsDetector.Location;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.UpdateVisualStudioInstallationsCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IVisualStudioInstallationsProvider;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.ColumnType;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.SelectionType;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;

public final class VisualStudioInstallationsPreferencePage extends StandardPreferencePage implements org.eclipse.swt.events.SelectionListener
{

    /**
     * Locations as the provider reported them at the last reset, used as the baseline for change
     * detection and for the added/removed diff.
     */
    private List<Location> m_originalLocations;
    /**
     * Working list shown in the table; it is cleared and refilled in place so the same list object
     * is always the one passed to `showData`.
     */
    private final List<Location> m_locations = new ArrayList<>();

    private PropertyTableViewer<Location> m_locationsTable;
    private Button m_add, m_delete;

    /**
     * Result of the last applied update, null until the command reports back and set to null again
     * by `cancel`.
     */
    private OperationResult m_result;

    public VisualStudioInstallationsPreferencePage()
    {
        super();
        noDefaultButton();
        m_result = null;
    }

    //-------------------------------------------------------------------------------------

    @Override
    protected Composite createPageContents(Composite parent)
    {
        final Composite container = new Composite(parent, SWT.NONE);
        container.setSize(600, 400);
        container.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));

        // Multi-row selection lets several locations be deleted in one click.
        m_locationsTable = new PropertyTableViewer<>(container, new LocationBeanAdapter(), SelectionType.MULTI_FULL_LINE);
        m_locationsTable.addColumn("Path", "path", "path", null, 300, ColumnType.TEXT);
        m_locationsTable.addColumn("Version", "version", "version", null, 100, ColumnType.TEXT);
        m_locationsTable.addColumn("Status", "status", "status", null, 100, ColumnType.TEXT);

        m_locationsTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Composite buttonRow = new Composite(container, SWT.NONE);
        buttonRow.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        buttonRow.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1));

        m_add = new Button(buttonRow, SWT.PUSH);
        m_add.setImage(UiResourceManager.getInstance().getImage("New"));
        m_add.addSelectionListener(this);

        m_delete = new Button(buttonRow, SWT.PUSH);
        m_delete.setImage(UiResourceManager.getInstance().getImage("Delete"));
        m_delete.addSelectionListener(this);
        // Stays disabled until the selection listener sees at least one selected row.
        m_delete.setEnabled(false);

        // Locations must be loaded before `showData`, and the listener is attached afterwards so
        // that pushing the initially empty `Selection` syncs the delete button.
        resetLocations();
        m_locationsTable.showData(m_locations);
        m_locationsTable.getTableViewer().addSelectionChangedListener(new SelectionListener());
        m_locationsTable.getTableViewer().setSelection(new Selection());
        m_locationsTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return container;
    }

    //-------------------------------------------------------------------------------------

    private void resetLocations()
    {
        // Called when the page is built and again after each command result, so the snapshot
        // always reflects the provider's current state.
        final IVisualStudioInstallationsProvider provider = WorkbenchRegistry.getInstance()
                .getInstallation().getExtension(IVisualStudioInstallationsProvider.class);
        m_originalLocations = provider.getInstallationLocations();
        m_locations.clear();
        m_locations.addAll(m_originalLocations);
    }

    //-------------------------------------------------------------------------------------

    private final List<Location> m_selection = new ArrayList<>();

    /**
     * Copies the viewer's selection into `m_selection` on every change; the cast holds because the
     * table only shows `Location` rows.
     */
    private class SelectionListener implements ISelectionChangedListener
    {
        @Override
        public void selectionChanged(SelectionChangedEvent event)
        {
            m_selection.clear();

            for (Iterator<?> iter = event.getStructuredSelection().iterator(); iter.hasNext();)
            {
                m_selection.add((Location) iter.next());
            }

            // For example, selecting two rows enables delete, and clearing the selection disables
            // it again.
            m_delete.setEnabled(!m_selection.isEmpty());
        }
    }

    //-------------------------------------------------------------------------------------

    private class Selection implements IStructuredSelection
    {
        /**
         * `Selection` is a live view over `m_selection`, so it reflects whatever the listener or
         * `removeLocations` last left there.
         */
        @Override
        public boolean isEmpty()
        {
            return m_selection.isEmpty();
        }

        @Override
        public Object getFirstElement()
        {
            return m_selection.get(0);
        }

        @Override
        public Iterator<Location> iterator()
        {
            return m_selection.iterator();
        }

        @Override
        public int size()
        {
            return m_selection.size();
        }

        @Override
        public Object[] toArray()
        {
            return m_selection.toArray();
        }

        @Override
        public List<Location> toList()
        {
            // Read-only view, so viewer code cannot change the page's selection list.
            return Collections.unmodifiableList(m_selection);
        }
    }

    //-------------------------------------------------------------------------------------

    private class Delta implements ISettingsDelta
    {
        @Override
        public boolean isModified()
        {
            // Uses `List.equals`, which is order-sensitive. Original [A, B] against working [B, A]
            // counts as modified even though the diff in `fillData` would then be empty.
            return !m_locations.equals(m_originalLocations);
        }

        @Override
        public void reset()
        {
            // Resetting the delta discards the edits exactly like cancel.
            cancel();
        }

        @Override
        public void dispose()
        {
            //Nothing to do
        }
    }

    //-------------------------------------------------------------------------------------

    @Override
    protected ISettingsDelta getDelta()
    {
        // A new delta each time is fine because it holds no state and reads the page fields live.
        return new Delta();
    }

    //-------------------------------------------------------------------------------------

    @Override
    protected OperationResult getOperationResult()
    {
        return m_result;
    }

    //-------------------------------------------------------------------------------------

    @Override
    protected void cancel()
    {
        // Restores the working list from the snapshot, redraws the table and forgets any earlier
        // result.
        m_locations.clear();
        m_locations.addAll(m_originalLocations);
        m_locationsTable.showData(m_locations);
        m_result = null;
    }

    //-------------------------------------------------------------------------------------

    private class Interaction implements UpdateVisualStudioInstallationsCommand.IInteraction
    {

        /**
         * Returns false when nothing changed, so the command gets no data. Membership uses
         * `Location.equals`. For example, original [A, B] and working [B, C] give added [C] and
         * removed [A].
         */
        @Override
        public boolean fillData(UpdateVisualStudioInstallationsCommand.CommandData data)
        {
            if (!getDelta().isModified())
            {
                return false;
            }

            final List<Location> added = new ArrayList<>();
            final List<Location> removed = new ArrayList<>();

            for (Location loc : m_locations)
            {
                if (!m_originalLocations.contains(loc))
                {
                    added.add(loc);
                }
            }
            data.setAddedLocations(added);

            for (Location loc : m_originalLocations)
            {
                if (!m_locations.contains(loc))
                {
                    removed.add(loc);
                }
            }
            data.setRemovedLocations(removed);

            return true;
        }

        @Override
        public void processOperationResult(OperationResult result)
        {
            // The result is kept for `getOperationResult`, and the lists are reloaded from the
            // provider whether or not the update failed. Only failures are shown to the user.
            m_result = result;
            resetLocations();
            if (result.isFailure())
            {
                UserInterfaceAdapter.getInstance().process(result);
            }
        }
    }

    //-------------------------------------------------------------------------------------

    @Override
    protected void internPerformOk()
    {
        // The `Interaction` supplies the diff to the command and receives its operation result.
        UpdateVisualStudioInstallationsCommand command = new UpdateVisualStudioInstallationsCommand(WorkbenchRegistry.getInstance().getProvider(),
                new Interaction());
        UserInterfaceAdapter.getInstance().run(command, new CommandResultConsumer()
        {

            @Override
            public void consume(CommandException exception)
            {
                // After default handling, a non-null exception redraws the table from the working
                // list.
                super.consume(exception);
                if (exception != null)
                {
                    m_locationsTable.showData(m_locations);
                }
            }
        });
    }

    //-------------------------------------------------------------------------------------

    private void addLocation()
    {
        // Lets the user pick a root folder, rejects anything that is not an existing directory or
        // that the provider cannot version, and appends the new location if it is not already
        // listed.
        final DirectoryDialog dirDialog = new DirectoryDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), SWT.OPEN);
        dirDialog.setText("Select Visual Studio Installation Root Folder");

        // Starts the dialog in the first of these two folders that exists; if neither exists, no
        // filter path is set.
        TFile startDir = new TFile("C:\\Program Files (x86)\\Microsoft Visual Studio");
        if (!startDir.isDirectory())
        {
            startDir = new TFile("D:\\Program Files (x86)\\Microsoft Visual Studio");
        }

        if (startDir.isDirectory())
        {
            dirDialog.setFilterPath(startDir.getPath());
        }

        // Null means the user cancelled the dialog.
        final String dirName = dirDialog.open();
        if (dirName == null)
        {
            return;
        }
        final TFile newPath = new TFile(dirName);
        if (!newPath.isDirectory())
        {
            UserInterfaceAdapter.getInstance().warning("Directory for Visual Studio Installation",
                    "Selected directory is not a valid existing directory!");
            return;
        }
        final IVisualStudioInstallationsProvider provider = WorkbenchRegistry.getInstance().getInstallation()
                .getExtension(IVisualStudioInstallationsProvider.class);

        // `determineVersion` records its problems in this result; on failure, the collected error
        // messages are joined into the warning text.
        OperationResult result = new OperationResult("Determining version of Visual Studio installation");
        final String version = provider.determineVersion(newPath, result);
        if (result.isFailure())
        {
            UserInterfaceAdapter.getInstance().warning("Directory for Visual Studio Installation",
                    "Selected directory is not a valid Visual Studio location:\n" + Joiner.join(result.getErrorMessages()));
            return;
        }

        final Location loc = new Location(version, newPath);
        // A location equal to one already listed is ignored without a message.
        if (!m_locations.contains(loc))
        {
            m_locations.add(loc);
            m_locationsTable.showData(m_locations);
        }
    }

    //-------------------------------------------------------------------------------------

    private void removeLocations()
    {
        // Removes every entry equal to a selected one. The selection is then cleared and an empty
        // `Selection` pushed so the viewer and the delete button match.
        m_locations.removeAll(m_selection);
        m_selection.clear();
        m_locationsTable.showData(m_locations);
        m_locationsTable.getTableViewer().setSelection(new Selection());
    }

    //-------------------------------------------------------------------------------------

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Both buttons share this listener, so the button that fired is found by comparing the
        // source's identity with each field.
        final Object src = e.getSource();
        if (src == m_add)
        {
            addLocation();
        } else if (src == m_delete)
        {
            removeLocations();
        }
    }

    //-------------------------------------------------------------------------------------

    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
        //Not used
    }
}
