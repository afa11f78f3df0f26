/*
 * A dialog that edits a move and/or rename refactoring held in a RefactoringData, on top of the
 * resolution fields of ResolutionDialog. fillDialogArea picks the rows to show from the data's
 * possible refactoring type: target module, root directory and parent for a move, a read-only
 * parent otherwise, and a new-name row for a rename. Each editable field's consumer writes its
 * input into the shared RefactoringData. It hands the returned validation result to
 * handleCollisionValidationResult, which decorates the parent's image label, and then recomputes
 * the OK button. Changing the module also refreshes the root directory proposals, so that field
 * must exist before any module edit arrives.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget.IConsumer;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.WildcardContentProposalProvider.WildcardPosition;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.EnumSet;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class MoveRenameRefactoringDialog extends ResolutionDialog
{
    /**
     * Model that every field reads from and writes to; set once in the constructor and returned
     * unchanged by getData.
     */
    private final RefactoringData m_data;

    /**
     * Assigned in both branches of fillDialogArea: editable in the move case, disabled otherwise.
     */
    private ValidatingTextWidget m_targetParentText;
    /**
     * Only created when a rename is possible; stays null otherwise.
     */
    private ValidatingTextWidget m_nameText;

    /**
     * Image label of the parent row, created in both branches, so it always exists once
     * fillDialogArea has run. It doubles as the anchor for collision messages from every field.
     */
    private Label m_collisionInfoLabel;
    /**
     * Created lazily on the first failed collision result and reused after that.
     */
    private ControlDecoration m_collisionInfoLabelDecoration;
    /**
     * Only created in the move case; the module consumer refreshes its proposals.
     */
    private ValidatingTextWidget m_targetDirectoryText;

    public MoveRenameRefactoringDialog(Shell parentShell, String title, String assignee, Priority priority,
            String description, Mode mode, RefactoringData data)
    {
        // Passes AssigneeMode.SHOW so the base class shows the assignee; the two null arguments
        // are handed to the base constructor as given.
        super(parentShell, title, null, null, assignee, priority, description, mode, AssigneeMode.SHOW);
        // Null data is rejected here, since every later method dereferences m_data.
        assert data != null : "Parameter 'name' of method 'MoveRenameRefactoringDialog' must not be null";

        m_data = data;
    }

    @Override
    protected IDialogId getDialogId()
    {
        // Identifies this dialog to the workbench's dialog handling through the base class.
        return CoreDialogId.MOVE_RENAME_REFACTORING_DIALOG;
    }

    @Override
    protected Point getMinimumSize()
    {
        // Widens the base minimum by 300 pixels and keeps its height, e.g. a base of 400x250
        // becomes 700x250.
        final Point minSize = super.getMinimumSize();
        return new Point(minSize.x + 300, minSize.y);
    }

    @Override
    protected Point getPreferredSize()
    {
        // Returns null rather than a fixed preferred size; the base class receives this value as
        // is.
        return null;
    }

    /**
     * Shows or clears the collision marker on the parent image label; called after each field edit
     * and once at the end of fillDialogArea.
     */
    private void handleCollisionValidationResult(ValidationResult result)
    {
        assert result != null : "Parameter 'result' of method 'handleCollisionValidationResult' must not be null";

        // A failed result gets a decoration at the label's top right, carrying the result's
        // formatted text as its description; a successful result hides any existing decoration.
        if (result.isSuccess() == false)
        {
            // Skips the decoration while the label has not been built yet or has already been
            // disposed, e.g. after the dialog closed.
            if (m_collisionInfoLabel != null && m_collisionInfoLabel.isDisposed() == false)
            {
                if (m_collisionInfoLabelDecoration == null)
                {
                    m_collisionInfoLabelDecoration = new ControlDecoration(m_collisionInfoLabel, SWT.TOP | SWT.RIGHT);
                }

                if (result.isSuccess())
                {
                    m_collisionInfoLabelDecoration.setImage(UiResourceManager.getInstance().getImage("WarningMarker"));
                }
                else
                {
                    m_collisionInfoLabelDecoration.setImage(UiResourceManager.getInstance().getImage("ErrorMarker"));
                }
                m_collisionInfoLabelDecoration.setDescriptionText(result.toFormattedString());
                m_collisionInfoLabelDecoration.show();
            }
        }
        else
        {
            // If no failure was ever shown there is no decoration, and nothing needs hiding.
            if (m_collisionInfoLabelDecoration != null)
            {
                // Clears the old message as well as hiding it, so a hover shows no stale text.
                m_collisionInfoLabelDecoration.setDescriptionText("");
                m_collisionInfoLabelDecoration.hide();
            }
        }
    }

    /**
     * Each image-plus-field row uses a two-column grid with a 6-pixel gap and no margins, so the
     * icon sits right beside its text field.
     */
    private GridLayout createGridLayoutForImageAndTextFieldComposite()
    {
        final GridLayout layout = new GridLayout(2, false);

        layout.horizontalSpacing = 6;
        layout.verticalSpacing = 0;
        layout.marginTop = 0;
        layout.marginBottom = 0;
        layout.marginLeft = 0;
        layout.marginRight = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;

        return layout;
    }

    @Override
    protected void fillDialogArea(Composite composite)
    {
        // Both flags start false; the switch sets them from the possible refactoring type.
        boolean addMove = false;
        boolean addRename = false;

        switch (m_data.getPossibleRefactoringType())
        {
            case NONE:
                // With assertions disabled, NONE and unknown types leave both flags false. The
                // dialog then shows only the disabled parent row, with no name row.
                assert false : "Move/rename refactoring noy possible";
                break;
            case MOVE:
                addMove = true;
                break;
            case RENAME:
                addRename = true;
                break;
            case MOVE_RENAME:
                addMove = true;
                addRename = true;
                break;
            default:
                assert false : "Unhandled type: " + m_data.getPossibleRefactoringType();
        }

        // Move case: three editable rows for module, root directory and parent. Each row is a
        // label plus an image-and-field composite, matching the two-column span used by the
        // separator below.
        if (addMove)
        {
            final Label module = new Label(composite, SWT.NONE);
            module.setText("Target module:");
            module.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

            final Composite targetModuleImageAndText = new Composite(composite, SWT.NONE);
            final GridLayout targetModuleImageAndTextLayout = createGridLayoutForImageAndTextFieldComposite();
            targetModuleImageAndText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
            targetModuleImageAndText.setLayout(targetModuleImageAndTextLayout);

            final Label targetModuleLabel = new Label(targetModuleImageAndText, SWT.NONE);
            targetModuleLabel.setImage(UiResourceManager.getInstance()
                    .getImage(com.landavex.sonargraph.core.model.workspace.Module.IMAGE_RESOURCE_NAME));
            targetModuleLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

            // The current target module is both the initial text and the key for the initial root
            // directory proposals further down.
            final String selectedModule = m_data.getTargetModule();
            final ValidatingTextWidget targetModuleText = new ValidatingTextWidget(targetModuleImageAndText,
                    m_data.getModuleNameValidator(),

                    new ValidatingTextOrComboWidget.IConsumer()
                    {
                        @Override
                        public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
                        {
                            // The typed name is mapped to a module through the data, and the
                            // result is stored as the new target.
                            final String selected = m_data.getModuleForName(input);
                            ValidationResult validationResult = m_data.setTargetModule(selected);

                            // The collision state is shown first. The root directory proposals are
                            // then rebuilt for the newly selected module, and only then is the OK
                            // button re-evaluated.
                            handleCollisionValidationResult(validationResult);

                            //we need to update the target root directory as the module has changed
                            m_targetDirectoryText
                                    .updateProposals(m_data.getAvailableTargetRootDirectories(selected).toArray(new String[0]));
                            setOkButtonState();
                        }
                    }, selectedModule, m_data.getAvailableTargetModules(), EnumSet.of(WildcardPosition.END));
            // Proposals come from the available modules, with wildcard matching at the end of the
            // input.
            targetModuleText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

            final Label directory = new Label(composite, SWT.NONE);

            directory.setText("Target root directory:");
            directory.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

            final Composite targetDirectoryImageAndText = new Composite(composite, SWT.NONE);
            final GridLayout targetDirectoryImageAndTextLayout = createGridLayoutForImageAndTextFieldComposite();
            targetDirectoryImageAndText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
            targetDirectoryImageAndText.setLayout(targetDirectoryImageAndTextLayout);

            final Label targetDirectoryLabel = new Label(targetDirectoryImageAndText, SWT.NONE);
            targetDirectoryLabel.setImage(UiResourceManager.getInstance().getImage(RootDirectoryPath.class.getSimpleName()));
            targetDirectoryLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

            // The root field starts with the identifying path of the current target root
            // directory.
            final String selectedRoot = m_data.getTargetRootDirectory().getIdentifyingPath();
            m_targetDirectoryText = new ValidatingTextWidget(targetDirectoryImageAndText, m_data.getTargetRootDirectoryValidator(),
                    new IConsumer()
                    {
                        @Override
                        public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
                        {
                            // The typed path goes straight to the data, which validates it and
                            // reports any collision.
                            ValidationResult validationResult = m_data.setTargetRootDirectoryPath(input);
                            handleCollisionValidationResult(validationResult);
                            setOkButtonState();
                        }
                    }, selectedRoot, m_data.getAvailableTargetRootDirectories(selectedModule), EnumSet.of(WildcardPosition.END));
            m_targetDirectoryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

            final Label moveToParentNameLabel = new Label(composite, SWT.NONE);
            // The label text is built from the parent kind that the data reports.
            moveToParentNameLabel.setText("Target " + StringUtility.toLowerCase(m_data.getParentKind(), true) + ": ");

            moveToParentNameLabel.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

            final Composite parentImageAndText = new Composite(composite, SWT.NONE);
            final GridLayout parentImageAndTextLayout = createGridLayoutForImageAndTextFieldComposite();
            parentImageAndText.setLayout(parentImageAndTextLayout);

            // Stored in a field, so collision markers from the module, root, parent and name
            // fields all appear beside this parent icon.
            m_collisionInfoLabel = new Label(parentImageAndText, SWT.NONE);
            m_collisionInfoLabel.setImage(UiResourceManager.getInstance().getImage(m_data.getParentImageResourceName()));
            m_collisionInfoLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

            final String targetParentName = m_data.getTargetParentName();
            m_targetParentText = new ValidatingTextWidget(parentImageAndText, m_data.getTargetParentNameValidator(), new IConsumer()
            {
                @Override
                public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
                {
                    // Each parent edit updates the data, then the collision marker, then the OK
                    // state, in that order.
                    final ValidationResult result = m_data.setTargetParentName(input);
                    handleCollisionValidationResult(result);
                    setOkButtonState();
                }
            }, (targetParentName != null ? targetParentName : m_data.getOriginalParentName()), m_data.getAvailableTargetParentNames(),
                    EnumSet.of(WildcardPosition.END));
            m_targetParentText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            parentImageAndText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        }
        else
        {
            // No move possible: the parent is only displayed, using its original name.
            final Label parentNameLabel = new Label(composite, SWT.NONE);
            parentNameLabel.setText("Parent " + StringUtility.toLowerCase(m_data.getParentKind(), true) + ": ");
            parentNameLabel.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

            final Composite parentImageAndText = new Composite(composite, SWT.NONE);
            final GridLayout parentImageAndTextLayout = createGridLayoutForImageAndTextFieldComposite();
            parentImageAndText.setLayout(parentImageAndTextLayout);

            m_collisionInfoLabel = new Label(parentImageAndText, SWT.NONE);
            m_collisionInfoLabel.setImage(UiResourceManager.getInstance().getImage(m_data.getParentImageResourceName()));
            m_collisionInfoLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

            // The validator and consumer only assert; they are not expected to run because this
            // widget is built disabled.
            m_targetParentText = new ValidatingTextWidget(parentImageAndText, new ITextValidator()
            {
                @Override
                public ValidationResult isValid(String currentInput, String newInput)
                {
                    assert false : "Not expected for disabled ValidatingTextWidget";
                    return new ValidationResult(false);
                }
            }, new IConsumer()
            {
                @Override
                public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
                {
                    assert false : "Not expected for disabled ValidatingTextWidget";
                }
            }, m_data.getOriginalParentName(), false, false, SWT.NONE);
            m_targetParentText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            parentImageAndText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
            // Disabling the whole composite keeps both the icon and the text field inert.
            parentImageAndText.setEnabled(false);
        }

        // Rename case: one editable row for the new element name, without proposals.
        if (addRename)
        {
            final Label nameLabel = new Label(composite, SWT.NONE);
            nameLabel.setText("New " + StringUtility.toLowerCase(m_data.getRefactoringElementTypePresentationName(), true) + " name:");
            nameLabel.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

            final Composite nameImageAndText = new Composite(composite, SWT.NONE);
            final GridLayout nameImageAndTextLayout = createGridLayoutForImageAndTextFieldComposite();
            nameImageAndText.setLayout(nameImageAndTextLayout);

            final Label elementImage = new Label(nameImageAndText, SWT.NONE);
            elementImage.setImage(UiResourceManager.getInstance().getImage(m_data.getElementImageResourceName()));
            elementImage.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

            // Starts with the data's current target name; each edit goes through setTargetName and
            // updates the collision marker and OK state.
            m_nameText = new ValidatingTextWidget(nameImageAndText, m_data.getTargetNameValidator(), new IConsumer()
            {
                @Override
                public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
                {
                    ValidationResult validationResult = m_data.setTargetName(input);
                    handleCollisionValidationResult(validationResult);
                    setOkButtonState();
                }
            }, m_data.getTargetName(), false, false, SWT.NONE);
            m_nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

            nameImageAndText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        }

        // Spans both grid columns, dividing the refactoring rows from the base class fields added
        // next.
        final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        // The base fields are added after the refactoring rows, so they appear below the
        // separator.
        super.fillDialogArea(composite);

        // Runs once all widgets exist, so a collision already present in the data is visible as
        // soon as the dialog opens.
        handleCollisionValidationResult(m_data.getCollisionValidationResult());
    }

    @Override
    public boolean hasValidData()
    {
        // Valid only when both the base fields and the refactoring data are valid.
        if (super.hasValidData() && m_data.hasValidData())
        {
            return true;
        }
        return false;
    }

    @Override
    protected boolean hasBeenModified()
    {
        // Counts as modified if either the base fields or the refactoring data changed.
        if (super.hasBeenModified() || m_data.hasBeenModified())
        {
            return true;
        }
        return false;
    }

    @Override
    protected void setOkButtonState()
    {
        final ResolutionDialog.Mode mode = getMode();
        if (mode == Mode.CREATE)
        {
            // In create mode, OK also needs a change in the refactoring data itself. Valid but
            // untouched data, for example, leaves the button disabled.
            getButton(IDialogConstants.OK_ID).setEnabled(hasValidData() && m_data.hasBeenModified());
        }
        else
        {
            // Any other mode is expected to be EDIT and uses the base rule.
            assert mode == Mode.EDIT : "Unexpected mode: " + mode;
            super.setOkButtonState();
        }
    }

    public RefactoringData getData()
    {
        // Returns the same instance the dialog edited, so callers read the user's choices from it
        // after the dialog closes.
        return m_data;
    }
}
