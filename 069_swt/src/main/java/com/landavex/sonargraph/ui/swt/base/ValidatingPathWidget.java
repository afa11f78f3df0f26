/*
 * Lets the user choose a file, directory or archive path by typing into an optional text field or
 * by picking it in a file or directory dialog opened from a browse button, and checks each new
 * path with the injected validator. Both inputs lead into the private validate(String, ...)
 * overload. It trims the text, turns it into a TFile relative to or resolved against the optional
 * base path, and passes that file on to validate(TFile, ...). That overload records the current
 * file, may rewrite the field with the modify listener detached, updates the decoration and may
 * hand the consumer the accepted file or null. Constructors without a spacing argument build only
 * the browse button, and getText and the public validate methods read the field, so they depend on
 * a field-building constructor.
 */
package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

public final class ValidatingPathWidget extends ValidatingWidget
{
    public interface IConsumer
    {
        void setPath(TFile path, boolean inputModified);
    }

    private final IConsumer m_consumer;
    private final IPathValidator m_validator;
    /**
     * Input the widget was created with; every validation passes it to the validator as the
     * reference, and reset restores it.
     */
    private final TFile m_originalInput;
    /**
     * Last file passed to validation, stored before the validator runs, so it can hold a rejected
     * path that the consumer received as null.
     */
    private TFile m_currentFile;
    /**
     * When set, relative text is resolved beneath it and absolute text is first rewritten through
     * calculateRelativePath against it.
     */
    private TFile m_basePath;

    /**
     * When true and a file is known, the field shows the file recomputed relative to the base path
     * instead of the text that produced it.
     */
    private boolean m_resolveAgainstBasePath = true;
    /**
     * First choice for the file dialog's start folder, but only second choice for the directory
     * dialog, after the current file.
     */
    private TFile m_defaultDirectory = null;
    private Text m_fileField;
    private ModifyListener m_fileFieldModifiedListener;
    private Button m_browseButton;
    private String[] m_filterExtensions;
    private SelectionAdapter m_browseSelectionListener;
    /**
     * Editability chosen when the field was built; setModifiable restores this value instead of
     * forcing the field editable.
     */
    private boolean m_isFileFieldEditable;

    private ValidatingPathWidget(final Composite parent, final IConsumer consumer, final IPathValidator validator, final int spacing,
            final TFile originalInput)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'ValidatingPathWidget' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'ValidatingPathWidget' must not be null";
        assert validator != null : "Parameter 'validator' of method 'ValidatingPathWidget' must not be null";

        m_consumer = consumer;
        m_validator = validator;
        m_originalInput = originalInput;
        m_currentFile = originalInput;

        // Two columns only when spacing is positive, which the field-building constructors use to
        // place the field beside the button; the browse-only constructors pass 0 and get one
        // column.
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
        // The validator's path type picks the button icon; any type not listed here trips the
        // assertion.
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
            public void widgetSelected(final SelectionEvent e)
            {
                String path = null;
                // Only the FILE type gets a file dialog; DIRECTORY and ARCHIVE_OR_DIRECTORY both
                // use a directory dialog.
                if (m_validator.getType() == IPathValidator.PathType.FILE)
                {
                    final FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
                    // Start folder priority for files is default directory, then the folder
                    // holding the current file, then the base path; a current file without a
                    // parent gives an empty filter path.
                    if (m_defaultDirectory != null)
                    {
                        fileDialog.setFilterPath(m_defaultDirectory.getAbsolutePath());
                    }
                    else if (m_currentFile != null)
                    {
                        final TFile parentFile = m_currentFile.getParentFile();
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
                    final DirectoryDialog directoryDialog = new DirectoryDialog(getShell(), SWT.NONE);
                    // For directories the current file itself is the start folder and takes
                    // precedence over the default directory.
                    if (m_currentFile != null)
                    {
                        directoryDialog.setFilterPath(m_currentFile.getAbsolutePath());
                    }
                    else if (m_defaultDirectory != null)
                    {
                        directoryDialog.setFilterPath(m_defaultDirectory.getAbsolutePath());
                    }
                    else if (m_basePath != null)
                    {
                        directoryDialog.setFilterPath(m_basePath.getAbsolutePath());
                    }

                    path = directoryDialog.open();
                }

                // A cancelled dialog returns null and changes nothing; a real choice is written
                // back to the field and reported to the consumer.
                if (path != null && path.length() > 0)
                {
                    validate(path, true, true);
                }
            }
        };
        m_browseButton.addSelectionListener(m_browseSelectionListener);
    }

    private void addPathField(final TFile initialPath, final boolean editable, final boolean validate)
    {
        m_isFileFieldEditable = editable;
        m_fileField = new Text(this, SWT.BORDER);
        m_fileField.setEditable(editable);
        m_fileField.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        final GridData fileFieldLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        m_fileField.setLayoutData(fileFieldLayoutData);

        if (initialPath != null)
        {
            // Shown relative to the base path when one is already set, which is why the base-path
            // constructors assign m_basePath before calling this.
            m_fileField.setText(m_basePath != null ? FileUtility.calculateRelativePath(initialPath, m_basePath) : initialPath
                    .getAbsolutePath());
        }
        if (validate)
        {
            // Null text leaves the field as just set, and false keeps the consumer silent; the
            // modify listener is not attached yet, so the setText above did not trigger validation
            // either.
            validate(initialPath, null, false);
        }
        m_fileFieldModifiedListener = new ModifyListener()
        {
            @Override
            public void modifyText(final ModifyEvent e)
            {
                // Typed text is validated and reported but not written back, so the user's text is
                // left as typed.
                validate(m_fileField.getText(), false, true);
            }
        };
        m_fileField.addModifyListener(m_fileFieldModifiedListener);
    }

    /**
     * Browse-only widget with no text field; nothing is validated until a path is chosen in the
     * dialog.
     */
    public ValidatingPathWidget(final Composite parent, final IConsumer consumer, final IPathValidator validator)
    {
        this(parent, consumer, validator, 0, null);
        addBrowseButton();
    }

    public ValidatingPathWidget(final Composite parent, final IConsumer consumer, final IPathValidator validator, final TFile currentInput)
    {
        this(parent, consumer, validator, 0, currentInput);
        addBrowseButton();
    }

    public ValidatingPathWidget(final Composite parent, final IConsumer consumer, final IPathValidator validator,
            final int spacing, final TFile currentInput, final boolean pathFieldEditable)
    {
        this(parent, consumer, validator, spacing, currentInput, pathFieldEditable, true);
    }

    public ValidatingPathWidget(final Composite parent, final IConsumer consumer, final IPathValidator validator,
            final int spacing, final TFile currentInput, final boolean pathFieldEditable, final boolean validate)
    {
        this(parent, consumer, validator, spacing, currentInput);

        // Checked after the delegating call because that call must come first; a positive spacing
        // is what gives the field its own column.
        assert spacing > 0 : "'spacing' must be greater than 0";
        addPathField(currentInput, pathFieldEditable, validate);
        addBrowseButton();
    }

    public ValidatingPathWidget(final Composite parent, final IConsumer consumer, final IPathValidator validator, final int spacing,
            final TFile currentInput, final boolean pathFieldEditable, final TFile basePath)
    {
        // The base path is assigned before addPathField so the initial text is already shown
        // relative to it.
        this(parent, consumer, validator, spacing, currentInput);
        m_basePath = basePath;

        addPathField(currentInput, pathFieldEditable, true);
        addBrowseButton();
    }

    public ValidatingPathWidget(final Composite parent, final IConsumer consumer, final IPathValidator validator, final int spacing,
            final TFile currentInput, final boolean pathFieldEditable, final TFile basePath, final boolean resolveAgainstBasePath,
            final TFile defaultDirectory)
    {
        this(parent, consumer, validator, spacing, currentInput);
        m_basePath = basePath;
        m_resolveAgainstBasePath = resolveAgainstBasePath;
        m_defaultDirectory = defaultDirectory;
        addPathField(currentInput, pathFieldEditable, true);
        addBrowseButton();
    }

    /**
     * Only the file dialog uses these; null or an empty array leaves the dialog's own filters.
     */
    public void setFilterExtensions(final String[] filterExtensions)
    {
        m_filterExtensions = filterExtensions;
    }

    public Button getBrowseButton()
    {
        return m_browseButton;
    }

    /**
     * Example with base path /p: "  /p/src " is trimmed, found absolute and rewritten through
     * calculateRelativePath against /p, then resolved beneath /p to a normalized absolute TFile;
     * blank text yields a null file.
     */
    private void validate(final String path, final boolean updateFileField, final boolean notifyConsumer)
    {
        assert path != null : "Parameter 'path' of method 'validate' must not be null";

        String normalizedPath = path.trim();
        if (normalizedPath.length() > 0 && FileUtility.isAbsolutePath(path) && m_basePath != null)
        {
            normalizedPath = FileUtility.calculateRelativePath(new TFile(normalizedPath), m_basePath);
        }

        TFile newPath = null;
        if (normalizedPath.length() != 0)
        {
            // Without a base path, or if the text is still absolute, it is normalized on its own;
            // otherwise it is resolved beneath the base path.
            if (m_basePath == null || FileUtility.isAbsolutePath(normalizedPath))
            {
                newPath = new TFile(normalizedPath).getNormalizedAbsoluteFile();
            }
            else
            {
                newPath = new TFile(m_basePath, normalizedPath).getNormalizedAbsoluteFile();
            }
        }
        // Passing the normalized text only when the field should be updated; null tells the next
        // overload to leave the field untouched.
        validate(newPath, updateFileField ? normalizedPath : null, notifyConsumer);
    }

    public void setModifiable(final boolean isModifiable)
    {
        if (isModifiable)
        {
            m_browseButton.setEnabled(true);
            m_fileField.setEditable(m_isFileFieldEditable);
        }
        else
        {
            m_browseButton.setEnabled(false);
            m_fileField.setEditable(false);
        }
    }

    private void validate(final TFile file, final String fileFieldText, final boolean notifyConsumer)
    {
        m_currentFile = file;

        if (m_fileField != null && !m_fileField.isDisposed() && fileFieldText != null)
        {
            // Detached during setText so the programmatic change does not re-enter validation and
            // notify the consumer a second time.
            m_fileField.removeModifyListener(m_fileFieldModifiedListener);

            if (m_resolveAgainstBasePath && file != null)
            {
                m_fileField.setText(FileUtility.calculateRelativePath(file, m_basePath));
            }
            else
            {
                m_fileField.setText(fileFieldText);
            }
            m_fileField.addModifyListener(m_fileFieldModifiedListener);
        }

        // The validator sees both the original input and the new file, so its result can say
        // whether the input was modified.
        final ValidationResult result = m_validator.isValid(m_originalInput, file);
        if (m_fileField != null && !m_fileField.isDisposed())
        {
            updateDecoration(m_fileField, result);
        }
        if (notifyConsumer)
        {
            // A rejected path reaches the consumer as null, together with the validator's modified
            // flag.
            m_consumer.setPath(result.isSuccess() ? file : null, result.inputModified());
        }
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        // The field is absent for browse-only widgets, while the button always exists.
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
        // Listeners are removed before the base class disposes the child controls.
        if (m_fileField != null)
        {
            m_fileField.removeModifyListener(m_fileFieldModifiedListener);
        }
        m_browseButton.removeSelectionListener(m_browseSelectionListener);

        super.dispose();
    }

    public String getText()
    {
        return m_fileField.getText();
    }

    /**
     * Shows and validates the given path without notifying the consumer.
     */
    public void setPath(final String path)
    {
        validate(path, true, false);
    }

    public void validate()
    {
        // Re-checks the current field text, for example after setBasePath, without rewriting it or
        // notifying.
        validate(getText(), false, false);
    }

    public void validate(final boolean notifyConsumer)
    {
        validate(getText(), false, notifyConsumer);
    }

    /**
     * Restores the original input, writes its normalized absolute path or an empty string to the
     * field and notifies the consumer; with resolveAgainstBasePath on and an original file, the
     * field shows it relative to the base path instead.
     */
    public void reset()
    {
        validate(m_originalInput, m_originalInput != null ? m_originalInput.getNormalizedAbsolutePath() : "", true);
    }

    /**
     * Takes effect on later validations and dialogs only; the current text and decoration are not
     * recomputed.
     */
    public void setBasePath(final TFile baseDir)
    {
        m_basePath = baseDir;
    }

    public void setDefaultDirectory(final TFile defaultDirectory)
    {
        m_defaultDirectory = defaultDirectory;
    }

    public void clearDecoration()
    {
        if (m_fileField != null)
        {
            clearDecoration(m_fileField);
        }
    }

    public TFile getCurrentFile()
    {
        return m_currentFile;
    }
}
