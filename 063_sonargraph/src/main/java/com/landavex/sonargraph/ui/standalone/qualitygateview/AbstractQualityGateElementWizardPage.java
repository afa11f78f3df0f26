/*
 * Base wizard page for creating or editing a quality gate element, supplying a metric ID text
 * field with auto-completion, a read-only info area and reusable text validators. The constructor
 * chosen fixes create or edit mode, and edit mode remembers the original metric ID. Every metric
 * ID edit flows through the text widget's consumer, which stores the trimmed input, calls the
 * metricIdUpdated hook and then validateInput. validateInput asks the subclass's
 * validateInputFields and sets page completion. createMetricIdWidgets and createInfoWidget must
 * run before the methods that touch their widgets.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.WildcardContentProposalProvider;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;

import java.util.EnumSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

abstract class AbstractQualityGateElementWizardPage extends StandardWizardPage
{
    /**
     * Wildcard value: the default metric ID in create mode, and the text the validator and tooltip
     * tell users to enter when the metric ID does not matter.
     */
    protected final static String ANY = "Any";

    private final IQualityGateProvider m_qualityGateProvider;
    /**
     * Fixed by the constructor; in edit mode validateInput also requires isModified, so an
     * unchanged element cannot complete the page.
     */
    private final boolean m_isEdit;
    private final List<String> m_availableMetricIds;

    private Text m_infoText;

    private String m_metricId = ANY;
    /**
     * Stays null in create mode; only isModified reads it.
     */
    private String m_originalMetricId;
    private ValidatingTextWidget m_metricIdText;

    public AbstractQualityGateElementWizardPage(String pageName, String title, IQualityGateProvider qualityGateProvider, List<String> availableMetricIds)
    {
        super(pageName, title);
        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'AbstractQualityGateElementWizardPage' must not be null";
        assert availableMetricIds != null : "Parameter 'availableMetricIds' of method 'AbstractQualityGateElementWizardPage' must not be null";

        m_qualityGateProvider = qualityGateProvider;
        m_isEdit = false;
        m_availableMetricIds = availableMetricIds;
    }

    /**
     * Edit mode: current and original metric ID start equal, so isModified is false until the user
     * changes the field.
     */
    public AbstractQualityGateElementWizardPage(String pageName, String title, IQualityGateProvider qualityGateProvider,
            List<String> availableMetricIds, String metricId)
    {
        super(pageName, title);
        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'AbstractQualityGateElementWizardPage' must not be null";

        m_qualityGateProvider = qualityGateProvider;
        m_isEdit = true;
        m_availableMetricIds = availableMetricIds;
        m_originalMetricId = metricId;
        m_metricId = metricId;
    }

    protected final boolean isEdit()
    {
        return m_isEdit;
    }

    protected final IQualityGateProvider getQualityGateProvider()
    {
        return m_qualityGateProvider;
    }

    /**
     * Requires createInfoWidget to have run, since that method creates m_infoText.
     */
    protected final void setInfoText(String text)
    {
        assert text != null : "Parameter 'text' of method 'setInfoText' must not be null";
        assert m_infoText != null : "m_infoText must not be null";

        m_infoText.setText(text);
    }

    protected final void createMetricIdWidgets(Composite composite, String label)
    {
        final String toolTipText = "Supports auto-completion. Enter '*' to see available metric IDs, 'Any' as wildcard.";

        final Label metricIdLabel = new Label(composite, SWT.NONE);
        metricIdLabel.setText(label);
        metricIdLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        metricIdLabel.setToolTipText(toolTipText);

        // Proposals come from the available metric IDs, with wildcards allowed at both start and
        // end of the typed text; the widget starts with the current m_metricId.
        m_metricIdText = new ValidatingTextWidget(composite, createMetricIdValidator(), new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                // Null input is stored as an empty string and other input is trimmed; the hook
                // runs before validateInput so a subclass can update its own state for the new ID
                // before completion is recomputed.
                m_metricId = input != null ? input.trim() : "";
                metricIdUpdated(m_metricId);
                validateInput();
            }
        }, m_metricId, m_availableMetricIds,
                EnumSet.of(WildcardContentProposalProvider.WildcardPosition.START, WildcardContentProposalProvider.WildcardPosition.END));
        m_metricIdText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        m_metricIdText.getTextField().setToolTipText(toolTipText);
    }

    /**
     * Hook for subclasses, called on each metric ID change before validation; does nothing by
     * default.
     */
    protected void metricIdUpdated(String metricId)
    {

    }

    protected ITextValidator createMetricIdValidator()
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The flag passed is whether the new input differs from the current one.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                // Null, empty or blank input such as "  " is an error, while "Any" passes.
                if (newInput == null || newInput.trim().isEmpty())
                {
                    result.addError("Must not be empty. Use 'Any' as wildcard if metric ID is not relevant.");
                }
                return result;
            }
        };
    }

    /**
     * Requires createMetricIdWidgets to have run.
     */
    protected final void enableMetricIdInput(boolean enabled)
    {
        m_metricIdText.setEnabled(enabled);
    }

    protected final void createInfoWidget(Composite composite)
    {
        // Separator and group both span getNumberOfColumns() columns, so the info area takes a
        // full row below the inputs; the group also grabs extra space in both directions.
        SwtUtility.placeHorizontalSeparator(composite, getNumberOfColumns());

        final Group group = new Group(composite, SWT.SHADOW_NONE);
        group.setText("Info Text");
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, getNumberOfColumns(), 1));
        group.setLayout(new FillLayout(SWT.HORIZONTAL | SWT.VERTICAL));

        m_infoText = new Text(group, SWT.MULTI | SWT.WRAP);
        m_infoText.setEditable(false);
    }

    protected ITextValidator createFloatValidator()
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                if (newInput.trim().length() == 0)
                {
                    result.addError("Must not be empty");
                }
                else
                {
                    // Parses the trimmed text with flag false; a null result, as for "abc", marks
                    // the input as not a float.
                    final Number number = NumberUtility.parse(newInput.trim(), false);
                    if (number == null)
                    {
                        result.addError("Not a float value");
                    }
                }

                return result;
            }
        };
    }

    /**
     * Implemented by subclasses to check every field, update their messages and return whether all
     * are valid.
     */
    abstract protected boolean validateInputFields();

    protected final void validateInput()
    {
        final boolean isValid = validateInputFields();

        // Example: in edit mode, valid fields with nothing changed from the originals leave the
        // page incomplete; in create mode validity alone decides.
        if (m_isEdit)
        {
            setPageComplete(isValid && isModified());
        }
        else
        {
            setPageComplete(isValid);
        }
    }

    /**
     * This check covers only the metric ID; subclasses extend it with their own fields.
     */
    protected boolean isModified()
    {
        return !StringUtility.areEqual(m_originalMetricId, m_metricId);
    }

    final String getMetricId()
    {
        return m_metricId;
    }

    /**
     * Null until createMetricIdWidgets runs.
     */
    protected ValidatingTextWidget getMetricIdText()
    {
        return m_metricIdText;
    }
}
