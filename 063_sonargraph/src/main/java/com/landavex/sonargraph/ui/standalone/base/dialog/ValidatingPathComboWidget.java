/*
 * An SWT composite that lets the user choose a file, directory or archive path through an optional
 * editable combo and a browse button, checks each choice with an IPathValidator and reports the
 * outcome to an IConsumer. Typed or selected combo text and paths returned by the browse dialog
 * first pass through the string validate, which trims the path and resolves it against an optional
 * base path. They then pass through the TFile validate, which records the current file, may
 * rewrite the combo text, decorates the combo and may notify the consumer. The combo is created
 * only by the constructors that take a spacing, so the other methods test m_fileField for null
 * before using it.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingWidget;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;

public final class ValidatingPathComboWidget extends ValidatingWidget
{
    public interface IConsumer
    {
        /**
         * Receives the validated file, or null when validation failed, together with the
         * validator's inputModified flag from the same result.
         */
        public void setPath(TFile file, boolean inputModified);
    }

    private final IConsumer m_consumer;
    private final IPathValidator m_validator;
    /**
     * Handed to the validator with every candidate, so the validator can compare the new path
     * against the starting value.
     */
    private final TFile m_originalInput;

    /**
     * The last validated file.
     */
    private TFile m_currentFile;
    /**
     * When set, relative text is resolved against this directory, absolute text is shown relative
     * to it, and the browse dialog falls back to it when no file has been chosen yet.
     */
    private TFile m_basePath;

    /** GUI fields **/
    private Combo m_fileField;
    private SelectionAdapter m_fileFieldSelectionAdapter;
    private KeyAdapter m_fileFieldKeyAdapter;

    private Button m_browseButton;

    private String[] m_filterExtensions;

    /** Listener for browse button. */
    private SelectionAdapter m_browseSelectionListener;

    /**
     * Kept so that setModifiable(true) restores the combo to its construction-time state instead
     * of always enabling it.
     */
    private boolean m_isFileFieldEditable;

    /**
     * Shared by the public constructors; it builds no child widgets, so each public constructor
     * adds them afterwards, combo first so it takes the left grid column.
     */
    private ValidatingPathComboWidget(Composite parent, IConsumer consumer, IPathValidator validator, int spacing, TFile originalInput)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'ValidatingPathWidget' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'ValidatingPathWidget' must not be null";
        assert validator != null : "Parameter 'validator' of method 'ValidatingPathWidget' must not be null";

        m_consumer = consumer;
        m_validator = validator;
        m_originalInput = originalInput;
        m_currentFile = originalInput;

        // Spacing 5 gives two columns (combo and button) with 5 pixels between them; spacing 0
        // gives one column holding only the button.
        final GridLayout layout = new GridLayout(spacing > 0 ? 2 : 1, false);
        layout.marginLeft = 0;
        layout.marginRight = 0;
        layout.marginTop = 0;
        layout.marginBottom = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = spacing;
        setLayout(layout);
    }

    private void addBrowseButton()
    {
        m_browseButton = new Button(this, SWT.FLAT);

        String browseImage = null;
        // The image key follows the validator's path type; with assertions disabled, an unhandled
        // type leaves the key null.
        switch (m_validator.getType())
        {
            case FILE:
                browseImage = "FilePath";
                break;
            case DIRECTORY:
                browseImage = "DirectoryPath";
                break;
            case ARCHIVE_OR_DIRECTORY:
                browseImage = "ArchiveOrDirectoryPath";
                break;
            default:
                assert false : "Unhandled type: " + m_validator.getType();
        }

        m_browseButton.setImage(UiResourceManager.getInstance().getImage(browseImage));
        m_browseButton.setToolTipText("Browse");
        final GridData browseButtonLayoutData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        m_browseButton.setLayoutData(browseButtonLayoutData);

        m_browseSelectionListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // FILE types open a FileDialog in the parent folder of the current file, while
                // other types open a DirectoryDialog at the current file itself; both fall back to
                // the base path.
                String path = null;

                if (m_validator.getType() == IPathValidator.PathType.FILE)
                {
                    final FileDialog fileDialog = new FileDialog(ValidatingPathComboWidget.this.getShell(), SWT.OPEN);
                    if (m_currentFile != null)
                    {
                        final TFile parentFile = m_currentFile.getParentFile();
                        // getParentFile returns null for a bare name or a root, in which case an
                        // empty filter path is used.
                        fileDialog.setFilterPath(parentFile != null ? parentFile.getAbsolutePath() : "");
                    }
                    else if (m_basePath != null)
                    {
                        fileDialog.setFilterPath(m_basePath.getAbsolutePath());
                    }

                    if (m_filterExtensions != null && m_filterExtensions.length > 0)
                    {
                        fileDialog.setFilterExtensions(m_filterExtensions);
                    }
                    path = fileDialog.open();
                }
                else
                {
                    final DirectoryDialog directoryDialog = new DirectoryDialog(ValidatingPathComboWidget.this.getShell(), SWT.NONE);
                    if (m_currentFile != null)
                    {
                        directoryDialog.setFilterPath(m_currentFile.getAbsolutePath());
                    }
                    else if (m_basePath != null)
                    {
                        directoryDialog.setFilterPath(m_basePath.getAbsolutePath());
                    }
                    path = directoryDialog.open();
                }

                // A null result means the dialog was cancelled; a chosen path both rewrites the
                // combo text and notifies the consumer.
                if (path != null && path.length() > 0)
                {
                    validate(path, true, true);
                }
            }
        };

        m_browseButton.addSelectionListener(m_browseSelectionListener);
    }

    /**
     * Relies on m_basePath already being set, because the initial text is computed relative to it;
     * the longest constructor therefore assigns the base path before calling this.
     */
    private void addPathField(TFile initialPath, boolean editable)
    {
        m_isFileFieldEditable = editable;
        m_fileField = new Combo(this, SWT.BORDER);
        m_fileField.setEnabled(editable);
        m_fileField.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        final GridData fileFieldLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        m_fileField.setLayoutData(fileFieldLayoutData);
        if (initialPath != null)
        {
            m_fileField.setText(m_basePath != null ? FileUtility.calculateRelativePath(initialPath, m_basePath) : initialPath.getPath());
        }
        // Decorates the combo for the starting value without notifying the consumer and without
        // rewriting the text just set.
        validate(initialPath, null, false);

        m_fileFieldSelectionAdapter = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Passes false for updateFileField so that the text the user is editing is never
                // replaced while they type or pick.
                validate(m_fileField.getText(), false, true);
            }
        };

        m_fileField.addSelectionListener(m_fileFieldSelectionAdapter);

        m_fileFieldKeyAdapter = new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                validate(m_fileField.getText(), false, true);
            }
        };

        m_fileField.addKeyListener(m_fileFieldKeyAdapter);
    }

    /**
     * Builds no combo, so the widget is just the browse button and only dialog choices reach
     * validation.
     */
    public ValidatingPathComboWidget(Composite parent, IConsumer consumer, IPathValidator validator)
    {
        this(parent, consumer, validator, 0, null);
        addBrowseButton();
    }

    public ValidatingPathComboWidget(Composite parent, IConsumer consumer, IPathValidator validator, TFile currentInput)
    {
        this(parent, consumer, validator, 0, currentInput);
        addBrowseButton();
    }

    public ValidatingPathComboWidget(Composite parent, IConsumer consumer, IPathValidator validator, int spacing, TFile currentInput, boolean pathFieldEditable)
    {
        this(parent, consumer, validator, spacing, currentInput);
        // The check follows the delegating call because this(...) must be the first statement.
        assert spacing > 0 : "'spacing' must be greater than 0";
        addPathField(currentInput, pathFieldEditable);
        addBrowseButton();
    }

    public ValidatingPathComboWidget(Composite parent, IConsumer consumer, IPathValidator validator, int spacing, TFile currentInput,
            boolean pathFieldEditable, TFile basePath)
    {
        this(parent, consumer, validator, spacing, currentInput);
        assert spacing > 0 : "'spacing' must be greater than 0";
        // Assigned before addPathField so that the initial text and first validation use the base
        // path.
        m_basePath = basePath;
        addPathField(currentInput, pathFieldEditable);
        addBrowseButton();
    }

    public void setFilterExtensions(String[] filterExtensions)
    {
        m_filterExtensions = filterExtensions;
    }

    public Button getBrowseButton()
    {
        return m_browseButton;
    }

    /**
     * With base /proj, an entered /proj/lib/a.jar is converted by calculateRelativePath into a
     * relative form, validated as a TFile built from /proj plus that form, and that form becomes
     * the combo text when updateFileField is true. Without a base, the trimmed text is used
     * directly.
     */
    private void validate(String path, boolean updateFileField, boolean notifyConsumer)
    {
        assert path != null : "Parameter 'path' of method 'validate' must not be null";

        String normalizedPath = path.trim();
        if (FileUtility.isAbsolutePath(path) && m_basePath != null)
        {
            normalizedPath = FileUtility.calculateRelativePath(new TFile(normalizedPath), m_basePath);
        }

        TFile newPath = null;
        if (m_basePath != null && !FileUtility.isAbsolutePath(normalizedPath))
        {
            newPath = new TFile(m_basePath, normalizedPath);
        }
        else
        {
            newPath = new TFile(normalizedPath);
        }

        validate(newPath, updateFileField ? normalizedPath : null, notifyConsumer);
    }

    /**
     * Disabling turns off both controls; enabling turns on the button and returns the combo to its
     * recorded editable flag.
     */
    public void setModifiable(boolean isModifiable)
    {
        if (isModifiable)
        {
            m_browseButton.setEnabled(true);
            if (m_fileField != null)
            {
                m_fileField.setEnabled(m_isFileFieldEditable);
            }
        }
        else
        {
            m_browseButton.setEnabled(false);
            if (m_fileField != null)
            {
                m_fileField.setEnabled(false);
            }
        }
    }

    private void validate(final TFile file, String fileFieldText, boolean notifyConsumer)
    {
        // Stored before the check, so even an invalid path becomes the starting location of the
        // next browse dialog.
        m_currentFile = file;
        if (m_fileField != null && fileFieldText != null)
        {
            // Listeners are detached around setText so the programmatic change cannot start
            // another validation and consumer notification, then reattached.
            m_fileField.removeKeyListener(m_fileFieldKeyAdapter);
            m_fileField.removeSelectionListener(m_fileFieldSelectionAdapter);
            m_fileField.setText(fileFieldText);
            m_fileField.addSelectionListener(m_fileFieldSelectionAdapter);
            m_fileField.addKeyListener(m_fileFieldKeyAdapter);
        }

        final ValidationResult result = m_validator.isValid(m_originalInput, file);

        if (m_fileField != null)
        {
            updateDecoration(m_fileField, result);
        }

        if (notifyConsumer)
        {
            // A failed result sends null, so the consumer never receives a path the validator
            // rejected.
            m_consumer.setPath(result.isSuccess() ? file : null, result.inputModified());
        }
    }

    /**
     * Unlike setModifiable, enabling here turns the combo on even when it was created
     * non-editable.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        if (m_fileField != null)
        {
            m_fileField.setEnabled(enabled);
        }
        m_browseButton.setEnabled(enabled);

        super.setEnabled(enabled);
    }

    @Override
    public void dispose()
    {
        if (m_fileField != null)
        {
            m_fileField.removeKeyListener(m_fileFieldKeyAdapter);
            m_fileField.removeSelectionListener(m_fileFieldSelectionAdapter);
        }
        m_browseButton.removeSelectionListener(m_browseSelectionListener);
        super.dispose();
    }

    /**
     * Rewrites the text and updates the decoration but does not notify the consumer.
     */
    public void setPath(String path)
    {
        validate(path, true, false);
    }

    /**
     * Affects only later validations and dialogs; the current combo text and current file are not
     * recomputed.
     */
    public void setBasePath(TFile baseDir)
    {
        m_basePath = baseDir;
    }

    public void clearDecoration()
    {
        if (m_fileField != null)
        {
            clearDecoration(m_fileField);
        }
    }

    /**
     * Only fills the combo's drop-down list; a path is validated when the user picks an entry,
     * which fires the selection adapter.
     */
    public void setItems(String[] items)
    {
        assert items != null : "Parameter 'items' of method 'setItems' must not be null";
        m_fileField.setItems(items);
    }

    /**
     * SWT's Combo.select does not send a selection event, so the chosen entry is not validated or
     * reported to the consumer by this call.
     */
    public void setSelectedItem(int index)
    {
        m_fileField.select(index);
    }
}
