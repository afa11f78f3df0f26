/*
 * Collects a directory, a file name and an editable or read-only description for a new baseline
 * report of a given type. The static factory picks the starting directory and a default name, then
 * calls the private constructor. createContent builds the widgets, and their listeners write back
 * into the mutable fields and re-check completeness. The getters give the owning wizard the final
 * values once the page is complete.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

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
     * Only softwareSystem and type must be non-null. A null name is replaced by the provider's
     * file name proposal and a null description by an empty string, so the constructor's
     * assertions still hold.
     */
    public static CreateBaselineWizardPage create(SoftwareSystem softwareSystem, BaselineType type, String name, String description,
            boolean descriptionEditable)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'create' must not be null";
        assert type != null : "Parameter 'type' of method 'create' must not be null";

        // The software system is expected to carry an ISystemDiffProvider extension, because the
        // result is used without a null check.
        ISystemDiffProvider systemDiffProvider = softwareSystem.getExtension(ISystemDiffProvider.class);
        final List<BaselineInfo> baselines = systemDiffProvider.getRecentlyUsedBaselineReports(type);
        final TFile directory;
        // With no recently used baseline of this type, SYSTEM baselines start in the system's
        // baselines directory and every other type starts in the hidden baselines directory.
        if (baselines.isEmpty())
        {
            directory = (type == BaselineType.SYSTEM ? systemDiffProvider.getBaselinesDirectory().getDirectoryFile() : systemDiffProvider
                    .getHiddenBaselinesDirectory());
        }
        else
        {
            // Entry 0 of the recently used list supplies the default folder, so a new baseline
            // lands next to the first listed one.
            directory = baselines.get(0).getFile().getParentFile();
        }

        String nameToUse = name != null ? name : systemDiffProvider.getBaselineFileNameProposal();
        CreateBaselineWizardPage wizardPage = new CreateBaselineWizardPage(type, directory, nameToUse, (description != null ? description
                : ""), descriptionEditable);
        return wizardPage;
    }

    /**
     * These fields are updated by the widget listeners in createContent. m_directory can only
     * change for non-SYSTEM types, because only they get an editable path widget.
     */
    private TFile m_directory;
    private String m_name;
    private String m_description;
    private final BaselineType m_type;
    private final boolean m_descriptionEditable;

    private CreateBaselineWizardPage(BaselineType type, TFile directory, String name, String description, boolean descriptionEditable)
    {
        // The page title embeds the type's presentation name between "Create New" and "Baseline".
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

    @Override
    protected void createContent(Composite composite)
    {
        final Label directoryLabel = new Label(composite, SWT.NONE);
        directoryLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        directoryLabel.setText("Directory: ");

        // For SYSTEM baselines the directory is fixed and only shown, relative to the base
        // directory of the Files child of the workbench provider's software system.
        if (m_type == BaselineType.SYSTEM)
        {
            final Text directoryText = new Text(composite, SWT.NONE);
            directoryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            directoryText.setEditable(false);
            final Files files = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getUniqueExistingChild(Files.class);
            final String path = FileUtility.calculateRelativePath(m_directory, files.getBaseDirectory().getDirectoryFile());
            directoryText.setText(path);
        }
        else
        {
            // The directory validator demands read and write permission, and the widget starts
            // from the factory's directory.
            final ValidatingPathWidget directory = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
            {
                @Override
                public void setPath(TFile input, boolean inputModified)
                {
                    // Only modified input replaces the directory and refreshes completion.
                    if (inputModified)
                    {
                        m_directory = input;
                        inputChanged();
                    }
                }
            }, new StandardDirectoryValidator(StandardDirectoryValidator.Permission.READ_WRITE), 1, m_directory, false);

            final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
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
                // The result is marked as changed only when the new text differs from the current
                // text; errors and warnings are added below.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                // Blank or whitespace-only input is the only error case; every other finding is a
                // warning.
                if (newInput == null || newInput.trim().length() == 0)
                {
                    result.addError("Must not be empty");
                }
                else
                {
                    final String fileName = newInput.trim();
                    final String extension = CoreFileType.BASELINE.getDefaultExtension();

                    // Only the input is lowercased before comparing, and the extension is still
                    // appended below. For example, a name ending in the extension is checked as
                    // that name plus the extension a second time.
                    if (fileName.toLowerCase().endsWith(extension))
                    {
                        result.addWarning("Extension " + extension + " will be added automatically");
                    }

                    // The check uses the directory selected at the time of validation, so an
                    // existing file only produces a warning and never blocks completion.
                    final TFile baseline = new TFile(m_directory, fileName + extension);

                    if (baseline.exists())
                    {
                        result.addWarning("Baseline with the same name already exists and will be overwritten");
                    }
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
                    // Each user edit stores the name as delivered and refreshes completion; the
                    // extension is not appended here.
                    m_name = input;
                    inputChanged();
                }
            }
        }, m_name, SWT.NONE);

        name.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final Label contextInfoLabel = new Label(composite, SWT.NONE);
        contextInfoLabel.setText("Description: ");
        // On Windows the label aligns to the top of the multi-line description field, and
        // elsewhere to its center.
        contextInfoLabel.setLayoutData(new GridData(SWT.FILL, Platform.isWindows() ? SWT.TOP : SWT.CENTER, false, false));

        final Text description = new Text(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        description.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        description.setText(m_description);
        // When the description is not editable, the text passed to the factory stays as it is.
        description.setEditable(m_descriptionEditable);
        description.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                // The description has no effect on completeness, so inputChanged is not called
                // here.
                m_description = description.getText();
            }
        });
    }

    private void inputChanged()
    {
        // The result of isPageComplete is pushed through setPageComplete each time a directory or
        // name edit arrives.
        setPageComplete(isPageComplete());
    }

    @Override
    public boolean isPageComplete()
    {
        // The page is complete once a directory and a non-empty name are set; the description may
        // be empty. For example, an emptied name field gives false.
        if (m_directory == null || m_name == null || m_name.length() == 0)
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
     * Returns the name without the baseline extension, even though the validator checks the file
     * with the extension appended.
     */
    public String getFileName()
    {
        return m_name;
    }
}
