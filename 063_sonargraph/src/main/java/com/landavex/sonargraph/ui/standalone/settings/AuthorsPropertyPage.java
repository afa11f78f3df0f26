/*
 * Lets the user edit a software system's author names and the alias-to-author mapping on a
 * settings page, working on local copies and writing them back only on OK. The constructor copies
 * the provider's authors and alias map into two working collections. The add, edit and delete
 * buttons change those copies through small dialogs, and each change ends in dataModified to
 * refresh both tables. On OK, the Delta compares the copies with the provider; only if they differ
 * does it run UpdateAuthorsCommand. Its Interaction supplies the copies to the command and keeps
 * the returned result for getOperationResult.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.command.system.UpdateAuthorsCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.author.IAuthorsProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.standalone.base.workbench.StandardCommandInteractionWithResult;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Page whose two tables and six buttons share the working copies held in the fields below. When
 * the configuration command is unavailable, the page is read-only: edit and delete listeners are
 * not attached, and the add buttons stay disabled.
 */
public final class AuthorsPropertyPage extends StandardPreferencePage
{
    /**
     * Reports unsaved changes by comparing the working copies with the provider's current data, so
     * a new instance always reflects the latest edits.
     */
    private final class Delta implements ISettingsDelta
    {
        @Override
        public boolean isModified()
        {
            // Authors are checked first, and any difference returns early; the alias maps are
            // compared only when the author lists match.
            if (!m_provider.getAuthors().equals(m_currentAuthors))
            {
                return true;
            }

            return !m_currentAliasesToAuthors.equals(m_provider.getAliasMap());
        }

        @Override
        public void reset()
        {
            // Delegates to the page's cancel, which only clears the stored command result; the
            // working copies themselves are left as they are.
            cancel();
        }

        @Override
        public void dispose()
        {
            // Nothing to do here
        }
    }

    /**
     * Bridges the update command and this page: it feeds the working copies in and captures the
     * command's outcome.
     */
    private final class Interaction extends StandardCommandInteractionWithResult implements UpdateAuthorsCommand.IInteraction
    {
        @Override
        public boolean collect(UpdateAuthorsCommand.UpdateAuthorsData data)
        {
            // Hands over the live working collections themselves; returning true lets the command
            // go ahead without further input.
            data.setData(m_currentAliasesToAuthors, m_currentAuthors);
            return true;
        }

        @Override
        public void processResult(OperationResult result)
        {
            // Stored before the super call so that getOperationResult can return it once the
            // command has reported back.
            m_result = result;
            super.processResult(result);
        }
    }

    /**
     * Prompts for one author name; a null name to edit means a new author is being added.
     */
    private final class AuthorDialog extends StandardDialog
    {
        private final String m_authorNameToEdit;
        private String m_currentAuthorName;
        private ValidatingTextWidget m_authorNameWidget;

        private AuthorDialog(Shell parentShell, String authorNameToEdit)
        {
            super(parentShell, authorNameToEdit == null ? "Add Author" : "Edit Author");
            // A given name to edit must be non-empty, because hasValidData treats it as the
            // unchanged value.
            assert authorNameToEdit == null || !authorNameToEdit.isEmpty();
            m_authorNameToEdit = authorNameToEdit;
        }

        @Override
        protected int getNumberOfColumns()
        {
            return 2;
        }

        @Override
        protected void fillDialogArea(Composite composite)
        {
            // The name being edited is removed from the list passed to the validator, so keeping
            // or re-typing it is not reported as a duplicate of itself.
            final List<String> existingNames = new ArrayList<>(m_currentAuthors);
            if (m_authorNameToEdit != null)
            {
                existingNames.remove(m_authorNameToEdit);
            }
            final Label nameLabel = new Label(composite, SWT.NONE);
            nameLabel.setText("Author:");
            m_authorNameWidget = new ValidatingTextWidget(composite, m_provider.getAuthorNameValidator(existingNames), new ValidatingTextOrComboWidget.IConsumer()
            {
                @Override
                public void setText(ValidatingTextOrComboWidget source, String text, boolean inputModified)
                {
                    // Every keystroke updates the current name and re-evaluates whether OK may be
                    // pressed.
                    m_currentAuthorName = text;
                    getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
                }
            }, m_authorNameToEdit, SWT.NONE);
            m_authorNameWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // Set after the widget exists so the initial state matches the text shown; for a new
            // author this is null, which keeps OK invalid until something is typed.
            m_currentAuthorName = m_authorNameToEdit;
        }

        @Override
        public boolean hasValidData()
        {
            // Rejects an empty name and also an unchanged one while editing. For example, editing
            // "Ann" and leaving "Ann" keeps OK disabled, so an accepted dialog always carries a
            // real change.
            if (m_currentAuthorName == null || m_currentAuthorName.isEmpty() ||
                    m_authorNameToEdit != null && m_authorNameToEdit.equals(m_currentAuthorName))
            {
                return false;
            }
            return true;
        }

        String getAuthorName()
        {
            // Only meaningful after the dialog was accepted, when hasValidData guaranteed a
            // non-empty name.
            assert m_currentAuthorName != null && m_currentAuthorName.length() > 0 : "'m_currentAuthorName' of method 'getAuthorName' must not be empty";
            return m_currentAuthorName;
        }
    }

    /**
     * Prompts for an alias name and the author it maps to; both edit values null means a new alias
     * is being added.
     */
    private final class AliasDialog extends StandardDialog
    {
        private final String m_aliasNameToEdit;
        private final String m_authorNameToEdit;

        private String m_currentAliasName;
        private String m_currentAuthorName;

        private ValidatingTextWidget m_aliasNameWidget;
        private Combo m_availableAuthors;

        private AliasDialog(final Shell parentShell, final String aliasNameToEdit, final String authorNameToEdit)
        {
            super(parentShell, aliasNameToEdit == null ? "Add Alias" : "Edit Alias");
            // Either both edit values are absent (adding) or both are non-empty (editing an
            // existing mapping).
            assert aliasNameToEdit == null && authorNameToEdit == null || !aliasNameToEdit.isEmpty() && !authorNameToEdit.isEmpty();
            m_aliasNameToEdit = aliasNameToEdit;
            m_authorNameToEdit = authorNameToEdit;
        }

        @Override
        protected int getNumberOfColumns()
        {
            return 2;
        }

        @Override
        protected void fillDialogArea(Composite composite)
        {
            assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";
            // Existing alias names are passed to the validator, minus the one being edited, so
            // renaming to itself is not flagged as a duplicate.
            final List<String> existingNames = new ArrayList<>(m_currentAliasesToAuthors.keySet());
            if (m_aliasNameToEdit != null)
            {
                existingNames.remove(m_aliasNameToEdit);
            }
            final Label nameLabel = new Label(composite, SWT.NONE);
            nameLabel.setText("Alias:");

            m_aliasNameWidget = new ValidatingTextWidget(composite, m_provider.getAliasNameValidator(existingNames), new ValidatingTextOrComboWidget.IConsumer()
            {
                @Override
                public void setText(ValidatingTextOrComboWidget source, String text, boolean inputModified)
                {
                    m_currentAliasName = text;
                    getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
                }
            }, m_aliasNameToEdit, SWT.NONE);

            m_aliasNameWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            m_currentAliasName = m_aliasNameToEdit;

            final Label authorLabel = new Label(composite, SWT.NONE);
            authorLabel.setText("Author:");
            // Read-only combo, so the author can only be chosen from the current working author
            // list and never typed freely.
            m_availableAuthors = new Combo(composite, SWT.READ_ONLY);
            m_availableAuthors.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // Sorted on a copy so the page's own author order, which Delta compares, is left
            // untouched.
            final List<String> sortedAvailableAuthors = new ArrayList<>(m_currentAuthors);
            Collections.sort(sortedAvailableAuthors);
            sortedAvailableAuthors.forEach(author -> {
                m_availableAuthors.add(author);
            });
            m_availableAuthors.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // Reads the chosen item by index to track the selected author, then rechecks
                    // OK.
                    m_currentAuthorName = m_availableAuthors.getItem(m_availableAuthors.getSelectionIndex());
                    getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
                }
            });
            if (m_authorNameToEdit != null)
            {
                // When editing, the combo starts on the alias's current author so that an
                // untouched dialog counts as unchanged.
                m_availableAuthors.select(m_availableAuthors.indexOf(m_authorNameToEdit));
                m_currentAuthorName = m_authorNameToEdit;
            }
            else
            {
                // When adding, the first sorted author is preselected. This relies on the combo
                // holding at least one item, which the page ensures by enabling the add-alias
                // button only when authors exist.
                m_availableAuthors.select(0);
                m_currentAuthorName = m_availableAuthors.getItem(0);
            }
        }

        @Override
        public boolean hasValidData()
        {
            // Besides empty fields, a mapping is rejected when both alias and author equal the
            // values being edited. Changing just one of them, e.g. alias "jd"->"John" to
            // "jd"->"Ann", is accepted.
            if (m_currentAliasName == null || m_currentAliasName.isEmpty() ||
                    m_currentAuthorName == null || m_currentAuthorName.isEmpty() ||
                    (m_aliasNameToEdit != null || m_authorNameToEdit != null) && m_aliasNameToEdit.equals(m_currentAliasName) && m_authorNameToEdit.equals(m_currentAuthorName))
            {
                return false;
            }
            return true;
        }

        String getAliasName()
        {
            // Valid only after OK, when hasValidData ensured a non-empty alias.
            assert m_currentAliasName != null && m_currentAliasName.length() > 0 : "'m_currentAliasName' of method 'getAliasName' must not be empty";
            return m_currentAliasName;
        }

        String getAuthorName()
        {
            assert m_currentAuthorName != null && m_currentAuthorName.length() > 0 : "'m_currentAuthorName' of method 'getAuthorName' must not be empty";
            return m_currentAuthorName;
        }
    }

    /**
     * Exposes a row string of the authors table as the "author" property read by that table's
     * column.
     */
    private final class AuthorBeanAdapter extends BeanPropertyReader.BeanAdapter<String>
    {
        private String m_author;

        @Override
        protected void setAdaptedObject(String author)
        {
            m_author = author;
        }

        public String getAuthor()
        {
            return m_author;
        }
    }

    /**
     * Exposes an alias row as "alias" and resolves "author" from the working map on each read, so
     * the second column follows edits to the map.
     */
    private final class AliasBeanAdapter extends BeanPropertyReader.BeanAdapter<String>
    {
        private String m_alias;

        @Override
        protected void setAdaptedObject(String alias)
        {
            m_alias = alias;
        }

        public String getAlias()
        {
            return m_alias;
        }

        public String getAuthor()
        {
            return m_currentAliasesToAuthors.get(m_alias);
        }
    }

    /**
     * Working copy of the author names shown in the upper table; Delta compares it with the
     * provider and the command receives it on OK.
     */
    private final List<String> m_currentAuthors = new ArrayList<>();
    /**
     * Working alias-to-author map; the linked map keeps insertion order, which is the row order of
     * the alias table because its keys are shown in that order.
     */
    private final Map<String, String> m_currentAliasesToAuthors = new LinkedHashMap<>();
    private final IAuthorsProvider m_provider;
    /**
     * Fixed at construction; decides once whether listeners are attached and which buttons may
     * become enabled.
     */
    private final boolean m_isReadOnly;

    private PropertyTableViewer<String> m_authorsViewer;
    private PropertyTableViewer<String> m_aliasesToAuthorsViewer;
    /**
     * Result of the last update command; null until a command reports back, and cleared again by
     * cancel.
     */
    private OperationResult m_result;

    private Button m_addAuthorButton;
    private Button m_editAuthorButton;
    private Button m_deleteAuthorButton;
    private Button m_addAliasButton;
    private Button m_editAliasButton;
    private Button m_deleteAliasButton;

    public AuthorsPropertyPage()
    {
        // The system is taken from the workbench provider at construction time, so the page is
        // bound to the system open when it was created.
        final SoftwareSystem system = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem();

        m_provider = system.getExtension(IAuthorsProvider.class);
        // Editing is allowed only if the command that applies edited configuration is available
        // for this system.
        m_isReadOnly = !SonargraphCommand.isAvailable(CoreCommandId.APPLY_EDITED_CONFIGURATION, system);

        // Copies, not references, so edits on the page do not touch the provider until the update
        // command runs.
        m_currentAuthors.addAll(m_provider.getAuthors());
        m_currentAliasesToAuthors.putAll(m_provider.getAliasMap());
    }

    @Override
    public IDialogId getDialogId()
    {
        return CoreDialogId.AUTHORS_MANAGEMENT_PROPERTY_PAGE;
    }

    /**
     * Refreshes both tables from the working copies. Must run only after all buttons exist, since
     * it enables the add-alias button; it is therefore called last in createPageContents.
     */
    private void dataModified()
    {
        m_authorsViewer.showData(m_currentAuthors);
        m_aliasesToAuthorsViewer.showData(new ArrayList<>(m_currentAliasesToAuthors.keySet()));
        // Adding an alias needs at least one author to choose in the dialog's combo, so the button
        // is enabled only while the author list is non-empty and the page is editable.
        m_addAliasButton.setEnabled(!m_isReadOnly && !m_currentAuthors.isEmpty());
    }

    @Override
    protected Composite createPageContents(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createPageContents' must not be null";
        final Composite container = new Composite(parent, SWT.NONE);
        container.setSize(getWidth(), getHeight());
        container.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));

        final Label info = new Label(container, SWT.WRAP);
        info.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        info.setText("An author name can be used as 'Assignee' in Tasks and Refactorings. Author names are\n" +
                "used in source file properties if a version control system (e.g. git) is configured.\n" +
                "\n" +
                "NOTE: If a version control system is configured, the defined author names are synched with\n" +
                "the author names retrieved from the version control system. If a retrieved author name\n" +
                "cannot be found in the author or alias list, the name will be added to the author list.\n" +
                "If an author has several names in the version control system you might consider to create\n" +
                "1 unique author name (manually) and define aliases for each author name from the version\n" +
                "control system pointing to that unique author name.\n");

        // The authors table shows the working list directly, one string per row, and allows
        // multi-row selection so several authors can be deleted at once.
        m_authorsViewer = new PropertyTableViewer<>(container, new AuthorBeanAdapter(), "author", true, PropertyTableViewer.SelectionType.MULTI_FULL_LINE, SWT.BORDER);
        m_authorsViewer.addColumn("Author", "author", "author", null, 120, PropertyTableViewer.ColumnType.TEXT);
        m_authorsViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        if (!m_isReadOnly)
        {
            m_authorsViewer.getTableViewer().addSelectionChangedListener(new ISelectionChangedListener()
            {
                @Override
                public void selectionChanged(SelectionChangedEvent event)
                {
                    assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";
                    final IStructuredSelection selection = event.getStructuredSelection();
                    final int selectionCount = selection.size();
                    // Delete works on any non-empty selection, while edit is offered only for
                    // exactly one row because the edit dialog handles a single name.
                    m_deleteAuthorButton.setEnabled(selectionCount > 0);
                    m_editAuthorButton.setEnabled(selectionCount == 1);
                }

            });
        }

        final Composite authorButtonRow = new Composite(container, SWT.NONE);
        authorButtonRow.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        authorButtonRow.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1));

        m_addAuthorButton = new Button(authorButtonRow, SWT.PUSH);
        m_addAuthorButton.setImage(UiResourceManager.getInstance().getImage("New"));
        m_addAuthorButton.setEnabled(!m_isReadOnly);
        m_addAuthorButton.setToolTipText("Add a new author");
        if (!m_isReadOnly)
        {
            m_addAuthorButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    final AuthorDialog dialog = new AuthorDialog(AuthorsPropertyPage.this.getShell(), null);
                    if (dialog.open() == Dialog.OK)
                    {
                        // The new name is appended to the end of the working list; the dialog's
                        // validator was given the existing names to check against.
                        m_currentAuthors.add(dialog.m_currentAuthorName);
                        dataModified();
                    }
                }
            });
        }

        m_editAuthorButton = new Button(authorButtonRow, SWT.PUSH);
        m_editAuthorButton.setImage(UiResourceManager.getInstance().getImage("Edit"));
        m_editAuthorButton.setEnabled(false);
        if (!m_isReadOnly)
        {
            m_editAuthorButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    final IStructuredSelection selection = m_authorsViewer.getSelection();
                    assert selection.size() == 1 : "Exactly 1 selected author expected";
                    final Object selectedObject = selection.getFirstElement();
                    assert selectedObject != null && selectedObject instanceof String : "Unexpected class in method 'widgetSelected': " + selectedObject;
                    final AuthorDialog dialog = new AuthorDialog(AuthorsPropertyPage.this.getShell(), selectedObject.toString());
                    if (dialog.open() == Dialog.OK)
                    {
                        // The old name is replaced by appending the new one, so an edited author
                        // moves to the end of the list.
                        m_currentAuthors.remove(selectedObject);
                        m_currentAuthors.add(dialog.getAuthorName());

                        // Aliases pointing at the old name are first collected and removed through
                        // the iterator, since putting into the map while iterating its entries
                        // would break the iteration; they are re-added afterwards with the new
                        // author.
                        final List<String> reAddAliases = new ArrayList<>();
                        for (final Iterator<Map.Entry<String, String>> iter = m_currentAliasesToAuthors.entrySet().iterator(); iter.hasNext();)
                        {
                            final Map.Entry<String, String> nextAliasEntry = iter.next();
                            if (selectedObject.equals(nextAliasEntry.getValue()))
                            {
                                reAddAliases.add(nextAliasEntry.getKey());
                                iter.remove();
                            }
                        }
                        for (String next : reAddAliases)
                        {
                            // Re-inserted keys move to the end of the map order. For example,
                            // {"jd"->"John", "x"->"Ann"} with John renamed to Johnny becomes
                            // {"x"->"Ann", "jd"->"Johnny"}.
                            m_currentAliasesToAuthors.put(next, dialog.getAuthorName());
                        }
                        dataModified();
                    }

                }
            });
        }

        m_deleteAuthorButton = new Button(authorButtonRow, SWT.PUSH);
        m_deleteAuthorButton.setImage(UiResourceManager.getInstance().getImage("Delete"));
        m_deleteAuthorButton.setEnabled(false);
        if (!m_isReadOnly)
        {
            m_deleteAuthorButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    final IStructuredSelection selection = m_authorsViewer.getSelection();
                    // Collected into a hash set so that the alias scan below checks each alias's
                    // author with a set lookup.
                    final Set<String> removedAuthors = new THashSet<>();
                    for (final Iterator<?> iter = selection.toList().iterator(); iter.hasNext();)
                    {
                        final Object next = iter.next();
                        assert next != null && next instanceof String : "Unexpected class in method 'createPageContents': " + next;
                        removedAuthors.add((String) next);
                    }
                    m_currentAuthors.removeAll(removedAuthors);

                    // Deleting an author also deletes every alias that mapped to it, so no alias
                    // is left pointing at a missing author.
                    for (final Iterator<Map.Entry<String, String>> iter = m_currentAliasesToAuthors.entrySet().iterator(); iter.hasNext();)
                    {
                        final Map.Entry<String, String> nextAliasEntry = iter.next();
                        if (removedAuthors.contains(nextAliasEntry.getValue()))
                        {
                            iter.remove();
                        }
                    }
                    dataModified();
                }
            });
        }

        // The alias table's rows are the map's keys; AliasBeanAdapter looks up the author column
        // for each key in the working map.
        m_aliasesToAuthorsViewer = new PropertyTableViewer<>(container, new AliasBeanAdapter(), "alias", true, PropertyTableViewer.SelectionType.MULTI_FULL_LINE, SWT.BORDER);
        m_aliasesToAuthorsViewer.addColumn("Alias", "alias", "alias", null, 120, PropertyTableViewer.ColumnType.TEXT);
        m_aliasesToAuthorsViewer.addColumn("Author", "author", "author", null, 120, PropertyTableViewer.ColumnType.TEXT);
        m_aliasesToAuthorsViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        if (!m_isReadOnly)
        {

            m_aliasesToAuthorsViewer.getTableViewer().addSelectionChangedListener(new ISelectionChangedListener()
            {
                @Override
                public void selectionChanged(SelectionChangedEvent event)
                {
                    assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";
                    final IStructuredSelection selection = event.getStructuredSelection();
                    final int selectionCount = selection.size();
                    // Same rule as for authors: delete on any selection, edit only for a single
                    // row.
                    m_deleteAliasButton.setEnabled(selectionCount > 0);
                    m_editAliasButton.setEnabled(selectionCount == 1);
                }

            });
        }

        final Composite aliasButtonRow = new Composite(container, SWT.NONE);
        aliasButtonRow.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        aliasButtonRow.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1));

        m_addAliasButton = new Button(aliasButtonRow, SWT.PUSH);
        m_addAliasButton.setImage(UiResourceManager.getInstance().getImage("New"));
        m_addAliasButton.setToolTipText("Add a new alias");
        // Starts disabled; the final dataModified call at the end of this method decides whether
        // adding an alias is possible.
        m_addAliasButton.setEnabled(false);
        if (!m_isReadOnly)
        {
            m_addAliasButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // Passing null for both edit values puts the dialog into add mode.
                    final AliasDialog dialog = new AliasDialog(AuthorsPropertyPage.this.getShell(), null, null);
                    if (dialog.open() == Dialog.OK)
                    {
                        m_currentAliasesToAuthors.put(dialog.getAliasName(), dialog.getAuthorName());
                        // A name that becomes an alias is taken out of the author list, so it
                        // appears only in the alias table. For example, adding alias "John" for
                        // "Ann" while "John" is an author leaves only "Ann" as an author.
                        m_currentAuthors.remove(dialog.getAliasName());
                        dataModified();
                    }
                }
            });

        }

        m_editAliasButton = new Button(aliasButtonRow, SWT.PUSH);
        m_editAliasButton.setImage(UiResourceManager.getInstance().getImage("Edit"));
        m_editAliasButton.setEnabled(false);
        m_editAliasButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                final IStructuredSelection selection = m_aliasesToAuthorsViewer.getSelection();
                assert selection.size() == 1 : "Exactly 1 selected alias expected";
                final Object selectedObject = selection.getFirstElement();
                final String selectedAlias = selectedObject.toString();
                assert selectedObject != null && selectedObject instanceof String : "Unexpected class in method 'widgetSelected': " + selectedObject;
                // The dialog is seeded with the alias and its current author, so it can detect an
                // unchanged mapping.
                final AliasDialog dialog = new AliasDialog(AuthorsPropertyPage.this.getShell(), selectedAlias, m_currentAliasesToAuthors.get(selectedAlias));
                if (dialog.open() == Dialog.OK)
                {
                    // Removing the old key first handles a renamed alias; when the alias name is
                    // kept, the put simply re-adds it with the chosen author at the end of the map
                    // order.
                    m_currentAliasesToAuthors.remove(selectedAlias);
                    m_currentAliasesToAuthors.put(dialog.getAliasName(), dialog.getAuthorName());
                    // As when adding, an alias name must not also stay in the author list.
                    m_currentAuthors.remove(dialog.getAliasName());
                    dataModified();
                }

            }
        });

        m_deleteAliasButton = new Button(aliasButtonRow, SWT.PUSH);
        m_deleteAliasButton.setImage(UiResourceManager.getInstance().getImage("Delete"));
        m_deleteAliasButton.setEnabled(false);
        if (!m_isReadOnly)
        {
            m_deleteAliasButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    final IStructuredSelection selection = m_aliasesToAuthorsViewer.getSelection();
                    // A set of the selected alias keys, each removed from the working map below;
                    // removing a key that is not present has no effect.
                    final Set<String> removedAliases = new THashSet<>();
                    for (final Iterator<?> iter = selection.toList().iterator(); iter.hasNext();)
                    {
                        final Object next = iter.next();
                        assert next != null && next instanceof String : "Unexpected class in method 'createPageContents': " + next;
                        removedAliases.add((String) next);
                    }
                    removedAliases.forEach(alias -> {
                        m_currentAliasesToAuthors.remove(alias);
                    });
                    dataModified();
                }
            });
        }
        // Fills both tables and sets the add-alias button once all widgets exist.
        dataModified();
        return container;
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        // A fresh delta each time; it holds no state of its own and reads the current working
        // copies when asked.
        return new Delta();
    }

    @Override
    protected OperationResult getOperationResult()
    {
        // Null if no update command has reported a result since construction or the last cancel.
        return m_result;
    }

    @Override
    protected void cancel()
    {
        m_result = null;
    }

    @Override
    protected void internPerformOk()
    {
        // Nothing is sent when the working copies match the provider, so pressing OK without
        // changes runs no command.
        if (getDelta().isModified())
        {
            // The command gets its data from Interaction.collect and reports back through
            // processResult, which sets m_result for getOperationResult.
            final UpdateAuthorsCommand command = new UpdateAuthorsCommand(WorkbenchRegistry.getInstance().getProvider(), new Interaction());
            UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);
        }
    }
}
