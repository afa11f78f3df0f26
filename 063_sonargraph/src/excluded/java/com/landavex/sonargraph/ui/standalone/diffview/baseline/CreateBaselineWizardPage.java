/*
 * A wizard page that collects the target directory, file name and description for a new baseline
 * report. The static factory create picks the starting directory and name proposal from the
 * system's diff provider, then calls the private constructor. createContent builds the widgets,
 * and their callbacks write back into the mutable fields and recompute page completion through
 * inputChanged. The owning wizard reads the results with getDirectory, getFileName and
 * getReportDescription once the user is done.
 */
package com.landavex.sonargraph.ui.standalone.diffview.baseline;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardDirectoryValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public final class CreateBaselineWizardPage extends StandardWizardPage
{
    private static final CoreDialogId ID = CoreDialogId.CREATE_BASELINE;

    /**
     * Resolves the start directory by type. SYSTEM baselines go to the provider's baselines
     * directory. Any other type reuses the parent directory of the first entry in the recently
     * used LOCAL reports, or the default local directory when that list is empty. A null name is
     * replaced by the provider's file name proposal. An empty name is passed through and fails the
     * constructor's assertion.
     */
    public static CreateBaselineWizardPage create(SoftwareSystem softwareSystem, BaselineType type, String name, String description, boolean descriptionEditable)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'create' must not be null";
        assert type != null : "Parameter 'type' of method 'create' must not be null";

        final ISystemDiffProvider systemDiffProvider = softwareSystem.getExtension(ISystemDiffProvider.class);
        TFile directory;
        if (type == BaselineType.SYSTEM)
        {
            directory = systemDiffProvider.getBaselinesDirectory().getDirectoryFile();
        }
        else
        {
            final List<BaselineInfo> baselines = systemDiffProvider.getRecentlyUsedBaselineReports(BaselineType.LOCAL);
            if (baselines.isEmpty())
            {
                directory = systemDiffProvider.getDefaultLocalBaselineDirectory();
            }
            else
            {
                // The new baseline lands next to the first listed local report, so consecutive
                // local baselines share a folder.
                directory = baselines.get(0).getFile().getParentFile();
            }
        }
        final String nameToUse = name != null ? name : systemDiffProvider.getBaselineFileNameProposal();

        // A null description becomes an empty string, because the constructor asserts non-null and
        // createContent sets it straight into a Text widget.
        final CreateBaselineWizardPage wizardPage = new CreateBaselineWizardPage(type, directory, nameToUse, description != null ? description : "",
                descriptionEditable);
        return wizardPage;
    }

    /**
     * Directory, name and description stay mutable because the widget callbacks overwrite them
     * while the page is open. The getters expose these current values.
     */
    private TFile m_directory;
    private String m_name;
    private String m_description;
    /**
     * Fixed at construction. It selects between the read-only and the editable directory widget in
     * createContent.
     */
    private final BaselineType m_type;
    private final boolean m_descriptionEditable;

    private CreateBaselineWizardPage(BaselineType type, TFile directory, String name, String description, boolean descriptionEditable)
    {
        // The page title is built from the type's presentation name, and the dialog id supplies
        // the page name.
        super(ID.getStandardName(), "Create New " + type.getPresentationName() + " Baseline");

        assert directory != null : "Parameter 'directory' of method 'CreateBaselineWizardPage' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'CreateBaselineWizardPage' must not be empty";
        assert description != null : "Parameter 'description' of method 'CreateBaselineWizardPage' must not be null";
        m_type = type;
        m_directory = directory;
        m_name = name;
        m_description = description;
        m_descriptionEditable = descriptionEditable;
        m_description = description;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return ID;
    }

    @SuppressWarnings("hiding")
    @Override
    protected void createContent(Composite composite)
    {
        final Label directoryLabel = new Label(composite, SWT.NONE);
        directoryLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        directoryLabel.setText("Directory: ");

        // For SYSTEM baselines the directory cannot be changed. It is shown read-only as a path
        // relative to the base directory of the Files child of the workbench's current software
        // system.
        if (m_type == BaselineType.SYSTEM)
        {
            Text directoryText = new Text(composite, SWT.NONE);
            directoryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            directoryText.setEditable(false);
            final Files files = (Files) WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getUniqueExistingChild(Files.class);
            final String path = FileUtility.calculateRelativePath(m_directory, files.getBaseDirectory().getDirectoryFile());
            directoryText.setText(path);
        }
        else
        {
            // Local baselines get an editable path widget whose validator requires a readable and
            // writable directory. The callback acts only on user modifications, so the initial
            // value set by the widget does not trigger it.
            final ValidatingPathWidget directory = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
            {
                @Override
                public void setPath(TFile input, boolean inputModified)
                {
                    if (inputModified)
                    {
                        m_directory = input;
                        inputChanged();
                    }
                }
            }, new StandardDirectoryValidator(StandardDirectoryValidator.Permission.READ_WRITE), 1, m_directory, false);
            GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
            // A width hint of 500 stops the path field from collapsing to the width of its initial
            // text.
            gridData.widthHint = 500;
            directory.setLayoutData(gridData);
        }

        final Label nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        nameLabel.setText("Name: ");

        final ValidatingTextWidget name = new ValidatingTextWidget(composite, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The result records whether the input actually changed. Errors make it invalid,
                // while warnings still let the name through.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                // Null or whitespace-only input is the only error case, and the check returns
                // before any file lookup.
                if (newInput == null || newInput.trim().length() == 0)
                {
                    result.addError("Must not be empty");
                    return result;
                }
                final String fileName = newInput.trim();
                final String extension = CoreFileType.BASELINE.getDefaultExtension();
                // The extension is appended unconditionally. A typed name that already ends with
                // it only earns a warning, and the extension still doubles on the file name
                // checked below.
                if (fileName.toLowerCase().endsWith(extension))
                {
                    result.addWarning("Extension " + extension + " will be added automatically");
                }
                // The overwrite check trims the input and appends the extension. It resolves
                // against the directory selected at the moment the name is validated. For example,
                // "v1" in directory D is checked as D/v1 plus the extension.
                final TFile baseline = new TFile(m_directory, fileName + extension);
                if (baseline.exists())
                {
                    // An existing file produces only a warning, so overwriting an existing
                    // baseline stays allowed.
                    result.addWarning("Baseline with the same name already exists and will be overwritten");
                    return result;
                }
                return result;
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                if (inputModified)
                {
                    // Stores the raw, untrimmed input. Trimming and the extension happen only
                    // inside the validator above.
                    m_name = input;
                    inputChanged();
                }
            }
        }, m_name, SWT.NONE);
        name.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final Label contextInfoLabel = new Label(composite, SWT.NONE);
        contextInfoLabel.setText("Description: ");
        // On Windows the label is aligned to the top of the multi-line description field,
        // elsewhere to its vertical center.
        contextInfoLabel.setLayoutData(new GridData(SWT.FILL, Platform.isWindows() ? SWT.TOP : SWT.CENTER, false, false));

        final Text description = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        description.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        description.setText(m_description);
        description.setEditable(m_descriptionEditable);

        // Description changes are only copied into the field. They never call inputChanged,
        // because completion does not depend on the description.
        description.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                m_description = description.getText();
            }
        });
    }

    /**
     * Shared by the directory and name callbacks. It pushes the recomputed completeness to the
     * wizard so its buttons refresh.
     */
    private void inputChanged()
    {
        setPageComplete(isPageComplete());
    }

    /**
     * Completion needs a directory and a name of at least one character. The validator's errors
     * and warnings are not consulted here.
     */
    @Override
    public boolean isPageComplete()
    {
        if (m_directory == null || m_name == null || m_name.length() <= 0)
        {
            return false;
        }
        return true;
    }

    public String getReportDescription()
    {
        return m_description;
    }

    public TFile getDirectory()
    {
        return m_directory;
    }

    /**
     * Returns the name as entered, without the extension the validator appends.
     */
    public String getFileName()
    {
        return m_name;
    }
}
