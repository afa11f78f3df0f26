/*
 * Builds the shared wizard page for quality gate elements that match issues: a validated issue
 * type text field with auto-completion, plus check boxes for severities and resolution modes. The
 * page keeps the edited issue type, severity names and resolution names in fields and updates them
 * from widget events. Each change ends by calling validateInput(). When the issue type changes,
 * the page asks the quality gate provider which severities that type allows and enables only those
 * boxes. isModified() compares the current values with the ones the editing constructor stored.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateMatchingElement;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.WildcardContentProposalProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

abstract class AbstractQualityGateIssueElementWizardPage extends AbstractQualityGateElementWizardPage
{
    /**
     * Offered as auto-completion proposals by the issue type text field; never changed after
     * construction.
     */
    private final List<String> m_availableIssueTypes;

    //Issue type
    private String m_issueType = ANY;
    private String m_originalIssueType;
    private ValidatingTextWidget m_issueTypeText;

    //Available severity checkboxes
    private Button m_severityError;
    private Button m_severityWarning;
    private Button m_severityInfo;
    /**
     * Holds standard names, not presentation names, in ERROR, WARNING, INFO order; a new element
     * starts with all three selected.
     */
    private List<String> m_severities = new ArrayList<String>(Arrays.asList(new String[] {Severity.ERROR.getStandardName(),
            Severity.WARNING.getStandardName(), Severity.INFO.getStandardName()}));
    private List<String> m_originalSeverities;

    //Available resolution checkboxes
    private Button m_resolutionNone;
    private Button m_resolutionIgnore;
    private Button m_resolutionTask;
    /**
     * A new element starts with only the NONE resolution selected.
     */
    private List<String> m_resolutions = new ArrayList<String>(Arrays.asList(new String[] {ResolutionMode.NONE.getStandardName()}));
    private List<String> m_originalResolutions;

    private Label m_severityLabel;
    private ControlDecoration m_severityDecoration; //Used to display an error icon on the label
    private Label m_resolutionLabel;
    private ControlDecoration m_resolutionDecoration; //Used to display an error icon on the label

    //Constructor used when creating a new element
    protected AbstractQualityGateIssueElementWizardPage(String pageName, String title, IQualityGateProvider qualityGateProvider,
            List<String> availableIssueTypes, List<String> metricIds)
    {
        super(pageName, title, qualityGateProvider, metricIds);
        assert availableIssueTypes != null : "Parameter 'availableIssueTypes' of method 'AbstractQualityGateIssueElementWizardPage' must not be null";
        m_availableIssueTypes = availableIssueTypes;
    }

    //Constructor used when editing an existing element
    protected AbstractQualityGateIssueElementWizardPage(String pageName, String title, IQualityGateProvider qualityGateProvider,
            List<String> availableIssueTypes, List<String> availableMetricIds, String issueType, List<String> severities, List<String> resolutions,
            String metricId)
    {
        super(pageName, title, qualityGateProvider, availableMetricIds, metricId);
        assert availableIssueTypes != null : "Parameter 'availableIssueTypes' of method 'AbstractQualityGateIssueElementWizardPage' must not be null";

        m_issueType = issueType;
        m_originalIssueType = issueType;
        m_severities = new ArrayList<String>(severities);
        m_originalSeverities = new ArrayList<String>(severities);
        m_resolutions = new ArrayList<String>(resolutions);
        m_originalResolutions = new ArrayList<String>(resolutions);
        m_availableIssueTypes = availableIssueTypes;
    }

    abstract boolean isThresholdCondition();

    @Override
    protected boolean isModified()
    {
        if (super.isModified())
        {
            return true;
        }

        // The issue type compares without regard to case, but severities and resolutions compare
        // as sets, so reordered lists still count as unchanged. With a null original issue type,
        // equalsIgnoreCase returns false and the null original lists are never reached.
        if (m_issueType.equalsIgnoreCase(m_originalIssueType) && valuesListsContainSameElements(m_originalSeverities, m_severities)
                && valuesListsContainSameElements(m_originalResolutions, m_resolutions))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    protected void createContent(Composite composite)
    {
        createStandardInputWidgets(composite);
        createMetricIdWidgets(composite, "Metric ID:");
        createInfoWidget(composite);
        finishCreateContent();
    }

    /**
     * Must run after createStandardInputWidgets(), because it uses the issue type field and the
     * severity boxes. Enabling the severity boxes for the starting issue type makes
     * updateSeverities() drop any stored severity that the type does not allow.
     */
    protected void finishCreateContent()
    {
        triggerIssueTypeValidation();
        final List<Severity> severities = getQualityGateProvider().getSeveritiesForIssueType(m_issueType);
        updateSeverityChoices(severities);
    }

    protected void updateSeverityChoices(List<Severity> severities)
    {
        // The provider must return at least one severity for the issue type; an empty list would
        // leave every box disabled and m_severities empty.
        assert severities != null && severities.size() > 0 : "Parameter 'severities' of method 'updateSeverityChoices' must not be empty";
        m_severityError.setEnabled(severities.contains(Severity.ERROR));
        m_severityWarning.setEnabled(severities.contains(Severity.WARNING));
        m_severityInfo.setEnabled(severities.contains(Severity.INFO));

        // Enabling must happen before updateSeverities(), since that method skips disabled boxes
        // even if they are still checked.
        updateSeverities();
        validateInput();
    }

    protected final void createStandardInputWidgets(Composite composite)
    {
        // issue type
        final Label issueTypeLabel = new Label(composite, SWT.NONE);
        final String toolTipText = "Supports auto-completion. Enter '*' to see available issue types, 'Any' as wildcard.";
        issueTypeLabel.setText("Issue Type:");
        issueTypeLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        issueTypeLabel.setToolTipText(toolTipText);

        m_issueTypeText = new ValidatingTextWidget(composite, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The result is flagged with whether the input actually changed. A blank input is
                // an error. Any other input that is not ANY and has no colon gets only a warning,
                // so "abc" warns while "p:abc" passes.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                if (newInput == null || newInput.trim().isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (!newInput.trim().equals(ANY) && newInput.indexOf(":") < 0)
                {
                    result.addWarning("Missing provider prefix");
                }

                return result;
            }
        }, createIssueTypeConsumer(), m_issueType, m_availableIssueTypes,
                EnumSet.of(WildcardContentProposalProvider.WildcardPosition.START, WildcardContentProposalProvider.WildcardPosition.END));
        m_issueTypeText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        m_issueTypeText.getTextField().setToolTipText(toolTipText);

        // severity
        m_severityLabel = new Label(composite, SWT.NONE);
        m_severityLabel.setText("Severity:");
        m_severityLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        final Composite severityCheckBoxes = new Composite(composite, SWT.NONE);
        severityCheckBoxes.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
        severityCheckBoxes.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(3, false));

        // Each box starts checked if its standard name is in m_severities, which the editing
        // constructor fills from the stored element.
        m_severityError = createSeverityCheckBox(severityCheckBoxes, Severity.ERROR);
        m_severityWarning = createSeverityCheckBox(severityCheckBoxes, Severity.WARNING);
        m_severityInfo = createSeverityCheckBox(severityCheckBoxes, Severity.INFO);

        // resolution mode
        m_resolutionLabel = new Label(composite, SWT.NONE);
        m_resolutionLabel.setText("Resolution:");
        m_resolutionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        final Composite resolutionCheckBoxes = new Composite(composite, SWT.NONE);
        resolutionCheckBoxes.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
        resolutionCheckBoxes.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(3, false));

        m_resolutionNone = createResolutionCheckBox(resolutionCheckBoxes, ResolutionMode.NONE);
        m_resolutionIgnore = createResolutionCheckBox(resolutionCheckBoxes, ResolutionMode.IGNORE);
        m_resolutionTask = createResolutionCheckBox(resolutionCheckBoxes, ResolutionMode.TASK);
    }

    private Button createSeverityCheckBox(Composite severityCheckBoxes, Severity severity)
    {
        // Selection mirrors the current resolution list at creation time only; later changes flow
        // from the box into m_resolutions, not back.
        final Button severityCheck = new Button(severityCheckBoxes, SWT.CHECK);
        severityCheck.setSelection(m_severities.contains(severity.getStandardName()));
        severityCheck.setText(severity.getPresentationName());
        severityCheck.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Rebuilds the whole list from every box rather than toggling one entry, so the
                // list order stays fixed whatever order the boxes are clicked in.
                updateSeverities();
                validateInput();
            }
        });
        return severityCheck;
    }

    private Button createResolutionCheckBox(Composite resolutionCheckBoxes, ResolutionMode mode)
    {
        final Button resolutionCheck = new Button(resolutionCheckBoxes, SWT.CHECK);
        resolutionCheck.setSelection(m_resolutions.contains(mode.getStandardName()));
        resolutionCheck.setText(mode.getPresentationName());
        resolutionCheck.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                updateResolutions();
                validateInput();
            }
        });
        return resolutionCheck;
    }

    private void updateSeverities() //private because this method assumes that the caller calls validateInput() afterwards
    {
        // Clearing and re-adding keeps the list in ERROR, WARNING, INFO order. A checked box that
        // is disabled for the current issue type is left out.
        m_severities.clear();

        if (m_severityError.isEnabled() && m_severityError.getSelection())
        {
            m_severities.add(Severity.ERROR.getStandardName());
        }

        if (m_severityWarning.isEnabled() && m_severityWarning.getSelection())
        {
            m_severities.add(Severity.WARNING.getStandardName());
        }

        if (m_severityInfo.isEnabled() && m_severityInfo.getSelection())
        {
            m_severities.add(Severity.INFO.getStandardName());
        }
    }

    private void updateResolutions() //private because this method assumes that the caller calls validateInput() afterwards
    {
        // Same rebuild as for severities, in NONE, IGNORE, TASK order.
        m_resolutions.clear();

        if (m_resolutionNone.isEnabled() && m_resolutionNone.getSelection())
        {
            m_resolutions.add(ResolutionMode.NONE.getStandardName());
        }

        if (m_resolutionIgnore.isEnabled() && m_resolutionIgnore.getSelection())
        {
            m_resolutions.add(ResolutionMode.IGNORE.getStandardName());
        }

        if (m_resolutionTask.isEnabled() && m_resolutionTask.getSelection())
        {
            m_resolutions.add(ResolutionMode.TASK.getStandardName());
        }
    }

    protected void setSeverityError(String text)
    {
        // The lambda writes a newly created decoration back into the field; assigning the
        // parameter inside updateControlDecoration would not reach the field.
        updateControlDecoration(m_severityLabel, m_severityDecoration, text, value -> m_severityDecoration = value);
    }

    protected void setResolutionError(String text)
    {
        updateControlDecoration(m_resolutionLabel, m_resolutionDecoration, text, value -> m_resolutionDecoration = value);
    }

    /**
     * An empty or blank text hides an existing decoration and never creates one. Non-blank text
     * creates the decoration on first use, at the top right of the label, then shows the error
     * image with the text as its description.
     */
    private void updateControlDecoration(Control control, ControlDecoration decoration, String text, Consumer<ControlDecoration> consumer)
    {
        assert text != null : "Parameter 'text' of method 'updateControlDecoration' must not be null";
        if (text.trim().isEmpty())
        {
            if (control != null && decoration != null)
            {
                decoration.setDescriptionText("");
                decoration.hide();
            }
        }
        else
        {
            if (decoration == null)
            {
                // The new decoration is handed back through the consumer, so the next call reuses
                // it instead of stacking a second icon on the label.
                decoration = new ControlDecoration(control, SWT.RIGHT | SWT.TOP);
                consumer.accept(decoration);
            }

            decoration.setImage(UiResourceManager.getInstance().getImage("ErrorMarker"));
            decoration.setDescriptionText(text);
            decoration.show();
        }
    }

    /**
     * Marks the severity label and adds one line to infoLines when no severity is selected;
     * otherwise it clears the marker. The caller collects infoLines across checks.
     */
    protected final boolean validateSeverity(List<String> infoLines)
    {
        assert infoLines != null : "Parameter 'infoLines' of method 'validateSeverity' must not be null";
        if (getSeverities().isEmpty())
        {
            setSeverityError("Missing Severity");
            infoLines.add("Missing severity.");
            return false;
        }
        setSeverityError("");
        return true;
    }

    /**
     * Works like validateSeverity() for the resolution list and label.
     */
    protected final boolean validateResolution(List<String> infoLines)
    {
        assert infoLines != null : "Parameter 'infoLines' of method 'validateResolution' must not be null";
        if (getResolutions().isEmpty())
        {
            setResolutionError("Missing Resolution");
            infoLines.add("Missing resolution.");
            return false;
        }

        setResolutionError("");
        return true;
    }

    /**
     * Forces the text widget to run its validator on the current text even if the user has not
     * typed anything.
     */
    protected final void triggerIssueTypeValidation()
    {
        //Provoke validation of issue type
        m_issueTypeText.validate(true);
    }

    protected ValidatingTextOrComboWidget.IConsumer createIssueTypeConsumer()
    {
        // Runs on each issue type input: it stores the trimmed text, turns metric ID input on or
        // off, refreshes the allowed severities and revalidates the page.
        return new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                //Track issue type
                setIssueType(input != null ? input.trim() : null);

                //Enable metric id depending on issue type
                final boolean doesIssueTypeSupportMetricId = input != null
                        ? AbstractQualityGateMatchingElement.doesIssueTypeSupportMetricId(getIssueType())
                        : false;
                enableMetricIdInput(doesIssueTypeSupportMetricId);
                if (doesIssueTypeSupportMetricId)
                {
                    // Revalidates the metric ID once it becomes enabled, because it may hold text
                    // that was not checked while the field was disabled.
                    getMetricIdText().validate(false);
                }

                //Enable severities checkboxes depending on issue type
                if (input != null && input.trim().length() > 0)
                {
                    final List<Severity> severities = getQualityGateProvider().getSeveritiesForIssueType(input.trim());
                    updateSeverityChoices(severities);
                }
                validateInput();
            }
        };
    }

    protected final void setIssueType(String issueType)
    {
        m_issueType = issueType;
    }

    /**
     * Returns presentation names, unlike m_severities, with ANY inserted first; e.g. a type
     * allowing ERROR and WARNING gives ANY, then the ERROR and WARNING presentation names.
     */
    final List<String> createSeverityEntries(String issueType)
    {
        final List<Severity> severities = getQualityGateProvider().getSeveritiesForIssueType(issueType);

        final List<String> severityLabels = severities.stream().map(s -> s.getPresentationName()).collect(Collectors.toList());
        // Relies on Collectors.toList() returning a list that accepts add().
        severityLabels.add(0, ANY);

        return severityLabels;
    }

    /**
     * Lists resolution presentation names in the check box order, with ANY added last rather than
     * first as in createSeverityEntries().
     */
    final List<String> createResolutionEntries()
    {
        final List<String> resolutionTypes = new ArrayList<String>();

        resolutionTypes.add(ResolutionMode.NONE.getPresentationName());
        resolutionTypes.add(ResolutionMode.IGNORE.getPresentationName());
        resolutionTypes.add(ResolutionMode.TASK.getPresentationName());
        resolutionTypes.add(ANY);

        return resolutionTypes;
    }

    final String getIssueType()
    {
        return m_issueType;
    }

    /**
     * Returns the live working list, so callers see later check box changes and can also change
     * the list themselves.
     */
    final List<String> getSeverities()
    {
        return m_severities;
    }

    final List<String> getResolutions()
    {
        return m_resolutions;
    }

    /**
     * Treats the lists as sets: order and duplicates are ignored, so [ERROR, ERROR] and [ERROR]
     * count as equal.
     */
    protected final boolean valuesListsContainSameElements(List<String> list1, List<String> list2)
    {
        assert list1 != null : "Parameter 'list1' of method 'valuesListsContainSameElements' must not be null";
        assert list2 != null : "Parameter 'list2' of method 'valuesListsContainSameElements' must not be null";

        if (list1.containsAll(list2) && list2.containsAll(list1))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
