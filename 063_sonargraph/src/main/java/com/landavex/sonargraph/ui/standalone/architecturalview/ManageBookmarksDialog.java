/*
 * Shows a dialog listing the bookmarks of one exploration view representation and lets the user
 * restore, rename or delete them. fillDialogArea builds a multi-select table with Apply, Edit and
 * Delete buttons, then runs a list command whose consume callback fills the table on the UI
 * thread. Each action disables the table and the Close button, runs a command whose collect
 * callback hands it the selected bookmarks and the representation, and, for edit and delete,
 * re-enables the controls in the result callback. Button enablement follows the number of selected
 * rows through updateButtonState.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.system.architecturalview.DeleteBookmarksCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.EditBookmarkCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.ListBookmarksCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.RestoreBookmarkCommand;
import com.landavex.sonargraph.core.model.explorationview.Bookmark;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionDialog;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.List;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Registers itself on its own table viewer in fillDialogArea, so selection changes and double
 * clicks in the bookmark table arrive at selectionChanged and doubleClick.
 */
final class ManageBookmarksDialog extends StandardDialog implements ISelectionChangedListener, IDoubleClickListener
{
    /**
     * The table column added in fillDialogArea names the properties "name" and "image", which
     * match the two getters here.
     */
    static final class BookmarkBeanAdapter extends BeanPropertyReader.BeanAdapter<Bookmark>
    {
        /**
         * Set through setAdaptedObject before the getters are read; getImage asserts it is
         * non-null.
         */
        private Bookmark m_element;

        @Override
        protected void setAdaptedObject(Bookmark adaptedObject)
        {
            m_element = adaptedObject;
        }

        public Image getImage()
        {
            assert m_element != null : "Parameter 'm_element' of method 'getImage' must not be null";

            // The icon is looked up by the bookmark's resource name in the shared UI resource
            // manager.
            return UiResourceManager.getInstance().getImage(m_element.getImageResourceName());
        }

        public String getName()
        {
            return m_element.getName();
        }
    }

    /**
     * Used only to get the bookmark name validator for the rename prompt.
     */
    private final IArchitecturalViewProvider m_provider;
    /**
     * Every command run from this dialog is scoped to this representation.
     */
    private final ExplorationViewRepresentation m_representation;
    /**
     * The table and the three buttons are created in fillDialogArea and stay null until then.
     */
    private PropertyTableViewer<Bookmark> m_bookmarks;
    private Button m_apply;
    private Button m_edit;
    private Button m_delete;

    ManageBookmarksDialog(final IArchitecturalViewProvider provider, final ExplorationViewRepresentation representation)
    {
        super(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), "Manage Bookmarks");
        assert provider != null : "Parameter 'provider' of method 'ManageBookmarksDialog' must not be null";
        assert representation != null : "Parameter 'representation' of method 'ManageBookmarksDialog' must not be null";

        m_provider = provider;
        m_representation = representation;
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Two grid columns: the bookmark table on the left and the button composite on the right.
        return 2;
    }

    protected Point getMaximumSize()
    {
        return new Point(400, 400);
    }

    protected Point getPreferredSize()
    {
        return new Point(400, 400);
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createButtonsForButtonBar' must not be null";

        // Close is the only bar button and gets id 0; every getButton(0) call in this class refers
        // to it.
        createButton(parent, 0, "Close", true);
    }

    @Override
    protected void applyData()
    {
        // Re-enables Close, which the action methods disable while their command runs.
        getButton(0).setEnabled(true);
    }

    /**
     * Apply and Edit need exactly one selected bookmark, Delete needs at least one; for example
     * two selected rows leave only Delete enabled.
     */
    private void updateButtonState()
    {
        final List<Bookmark> selected = m_bookmarks.getSelected();
        if (selected.isEmpty())
        {
            m_apply.setEnabled(false);
            m_edit.setEnabled(false);
            m_delete.setEnabled(false);
        }
        else if (selected.size() == 1)
        {
            m_apply.setEnabled(true);
            m_edit.setEnabled(true);
            m_delete.setEnabled(true);
        }
        else
        {
            m_apply.setEnabled(false);
            m_edit.setEnabled(false);
            m_delete.setEnabled(true);
        }
    }

    private void applyBookmark()
    {
        // Table and Close are disabled so the selection cannot change while the command runs;
        // nothing re-enables them here because the dialog closes below.
        m_bookmarks.setEnabled(false);
        getButton(0).setEnabled(false);

        final List<Bookmark> bookmarks = m_bookmarks.getSelected();
        assert bookmarks != null && bookmarks.size() == 1 : "'bookmarks' of method 'applyBookmark' must contain 1 entry";

        final RestoreBookmarkCommand command = new RestoreBookmarkCommand(WorkbenchRegistry.getInstance().getProvider(),
                new RestoreBookmarkCommand.IRestoreBookmarkInteraction()
                {

                    @Override
                    public boolean collect(RestoreBookmarkCommand.RestoreBookmarkData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";

                        // Returns true unconditionally, unlike the edit flow, which returns false
                        // when the rename is cancelled.
                        data.setData(bookmarks.get(0), m_representation);
                        return true;
                    }
                });
        UserInterfaceAdapter.getInstance().run(command);
        // The dialog closes as soon as the command has been handed to the UI adapter.
        close();
    }

    private void editBookmark()
    {
        m_bookmarks.setEnabled(false);
        getButton(0).setEnabled(false);

        final List<Bookmark> bookmarks = m_bookmarks.getSelected();
        assert bookmarks != null && bookmarks.size() == 1 : "'bookmarks' of method 'editBookmark' must contain 1 entry";

        final EditBookmarkCommand command = new EditBookmarkCommand(WorkbenchRegistry.getInstance().getProvider(),
                new EditBookmarkCommand.IEditBookmarkInteraction()
        {

            @Override
            public boolean collect(EditBookmarkCommand.EditBookmarkData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";

                // The rename prompt is pre-filled with the current name and checked by the
                // provider's validator for this representation; a null result stands for Cancel.
                RunnableWithResult<String> runnable = new RunnableWithResult<>()
                {
                    @Override
                    public void run()
                    {
                        NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(WorkbenchRegistry.getInstance()
                                .getMainApplicationWindowShell(), "Edit Bookmark", "New Name",
                                m_provider.getBookmarkNameValidator(m_representation), bookmarks.get(0).getName(), null);

                        if (dialog.open() == Window.CANCEL)
                        {
                            setResult(null);
                        }
                        else
                        {
                            setResult(dialog.getName());
                        }

                    }
                };
                UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);

                // On cancel collect returns false and leaves data unset.
                if (runnable.getResult() == null)
                {
                    return false;
                }

                data.setData(bookmarks.get(0), runnable.getResult(), m_representation);
                return true;
            }

            @Override
            public void processEditBookmarkResult(OperationResult result)
            {
                assert result != null : "Parameter 'result' of method 'processEditBookmarkResult' must not be null";

                UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // The result arrives through a later UI callback, so the dialog may
                        // already be disposed; then nothing is touched.
                        if (!m_bookmarks.isDisposed())
                        {
                            // The listener is detached during the refresh so selection events
                            // fired by the refresh do not reach selectionChanged.
                            m_bookmarks.getTableViewer().removeSelectionChangedListener(ManageBookmarksDialog.this);
                            m_bookmarks.refresh();
                            m_bookmarks.getTableViewer().addSelectionChangedListener(ManageBookmarksDialog.this);
                            m_bookmarks.setEnabled(true);
                            getButton(0).setEnabled(true);
                        }
                    }

                });
                // The result is passed to the UI adapter after the table update has been
                // scheduled.
                UserInterfaceAdapter.getInstance().process(result);
            }
        });
        UserInterfaceAdapter.getInstance().run(command);
    }

    private void deleteBookmarks()
    {
        m_bookmarks.setEnabled(false);
        getButton(0).setEnabled(false);

        final List<Bookmark> bookmarks = m_bookmarks.getSelected();
        // Any non-empty selection may be deleted, so the whole list is handed to the command.
        assert bookmarks != null && !bookmarks.isEmpty() : "'bookmarks' of method 'deleteBookmarks' must not be empty";

        final DeleteBookmarksCommand command = new DeleteBookmarksCommand(WorkbenchRegistry.getInstance().getProvider(),
                new DeleteBookmarksCommand.IDeleteBookmarksInteraction()
                {

                    @Override
                    public boolean collect(DeleteBookmarksCommand.DeleteBookmarksData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";

                        data.setData(bookmarks, m_representation);
                        return true;
                    }

                    @Override
                    public void processDeleteBookmarksResult(final OperationResultWithOutcome<List<Bookmark>> result)
                    {
                        assert result != null : "Parameter 'result' of method 'processDeleteBookmarksResult' must not be null";

                        UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                if (!m_bookmarks.isDisposed())
                                {
                                    m_bookmarks.getTableViewer().removeSelectionChangedListener(ManageBookmarksDialog.this);
                                    // The table is refilled with the bookmark list carried in the
                                    // result's outcome, with the listener detached as in the edit
                                    // flow.
                                    m_bookmarks.showData(result.getOutcome());
                                    m_bookmarks.getTableViewer().addSelectionChangedListener(ManageBookmarksDialog.this);
                                    // Called explicitly because selection events were not received
                                    // while the listener was detached.
                                    updateButtonState();
                                    m_bookmarks.setEnabled(true);
                                    getButton(0).setEnabled(true);
                                }
                            }

                        });
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                });
        UserInterfaceAdapter.getInstance().run(command);
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        // Keeps the button states in step with the number of selected rows.
        updateButtonState();
    }

    @Override
    public void doubleClick(DoubleClickEvent event)
    {
        final List<Bookmark> selected = m_bookmarks.getSelected();
        // Double-click applies only when exactly one row is selected; with several selected it
        // does nothing.
        if (selected.size() == 1)
        {
            applyBookmark();
        }
    }

    @Override
    protected void fillDialogArea(Composite composite)
    {
        super.fillDialogArea(composite);
        // MULTI_FULL_LINE allows several rows to be selected, which the Delete action relies on.
        m_bookmarks = new PropertyTableViewer<>(composite, new BookmarkBeanAdapter(), PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_bookmarks.addColumn("Bookmark", "name", "name", "image", 100, PropertyTableViewer.ColumnType.TEXT);
        m_bookmarks.setLayoutData(new GridData(GridData.FILL_BOTH));
        m_bookmarks.getTableViewer().addSelectionChangedListener(this);
        m_bookmarks.getTableViewer().addDoubleClickListener(this);
        // The table stays disabled until the list command's consume callback has filled it.
        m_bookmarks.setEnabled(false);

        final Composite buttons = new Composite(composite, SWT.NONE);
        // The button column keeps its natural width and fills the height of its cell.
        buttons.setLayoutData(new GridData(GridData.CENTER, SWT.FILL, false, true));
        buttons.setLayout(new GridLayout(1, false));

        m_apply = new Button(buttons, SWT.PUSH);
        m_apply.setText("Apply");
        m_apply.setToolTipText("Applies the state of the selected bookmark and closes the dialog");
        m_apply.setEnabled(false);
        m_apply.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        m_apply.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                applyBookmark();
            }
        });

        final Label separator = new Label(buttons, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

        m_edit = new Button(buttons, SWT.PUSH);
        m_edit.setText("Edit");
        m_edit.setEnabled(false);
        m_edit.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        m_edit.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                editBookmark();
            }
        });

        m_delete = new Button(buttons, SWT.PUSH);
        m_delete.setText("Delete");
        m_delete.setEnabled(false);
        m_delete.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        m_delete.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                deleteBookmarks();
            }
        });

        // Loads the bookmarks: collect names the representation and consume forwards the list to
        // the UI thread.
        final ListBookmarksCommand command = new ListBookmarksCommand(WorkbenchRegistry.getInstance().getProvider(),
                new ListBookmarksCommand.IListBookmarksInteraction()
                {

                    @Override
                    public boolean collect(ListBookmarksCommand.ListBookmarksData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";

                        data.setData(m_representation);
                        return true;
                    }

                    @Override
                    public void consume(final List<Bookmark> bookmarks)
                    {
                        assert bookmarks != null : "Parameter 'bookmarks' of method 'consume' must not be null";

                        UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Skips the update if the dialog was closed before the list
                                // arrived.
                                if (!m_bookmarks.isDisposed())
                                {
                                    m_bookmarks.showData(bookmarks);
                                    m_bookmarks.setEnabled(true);
                                }
                            }
                        });
                    }
                });
        UserInterfaceAdapter.getInstance().run(command);
    }
}
