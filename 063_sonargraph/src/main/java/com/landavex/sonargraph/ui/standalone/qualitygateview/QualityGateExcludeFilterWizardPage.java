/*
 * The single page of the exclude filter wizard. It reuses the base page for issue elements,
 * starting either empty or preset with an existing filter's values. An exclude filter is never a
 * threshold condition. Validation requires a non-blank issue type and also runs the base class's
 * severity and resolution checks. It collects every message instead of stopping at the first one.
 * The info text then shows either the messages joined by newlines or the filter's long
 * presentation name as a preview.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class QualityGateExcludeFilterWizardPage extends AbstractQualityGateIssueElementWizardPage
{
    public QualityGateExcludeFilterWizardPage(String pageId, IQualityGateProvider qualityGateProvider, List<String> availableIssueTypes,
            List<String> availableMetricIds)
    {
        super(pageId, "Quality Gate Exclude Filter", qualityGateProvider, availableIssueTypes, availableMetricIds);
    }

    public QualityGateExcludeFilterWizardPage(String pageId, IQualityGateProvider qualityGateProvider, List<String> availableIssueTypes,
            List<String> availableMetricIds, String issueType, List<String> severities, List<String> resolutions, String metricId)
    {
        super(pageId, "Quality Gate Exclude Filter", qualityGateProvider, availableIssueTypes, availableMetricIds, issueType, severities,
                resolutions, metricId);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.QUALITY_GATE_EXCLUDE_FILTER_WIZARD_PAGE;
    }

    @Override
    boolean isThresholdCondition()
    {
        return false;
    }

    @Override
    protected boolean validateInputFields()
    {
        boolean isValid = true;
        final List<String> infoLines = new ArrayList<>();

        // A null issue type and one made only of whitespace are treated the same: both count as
        // missing.
        if (getIssueType() == null || getIssueType().trim().isEmpty())
        {
            infoLines.add("Missing issue type.");
            isValid = false;
        }
        // The validator comes first, so it still runs and adds its message when isValid is already
        // false. Swapping the operands would short-circuit and drop messages. For example, a blank
        // issue type plus a failing severity check gives two lines, "Missing issue type." followed
        // by the severity message.
        isValid = validateSeverity(infoLines) && isValid;
        isValid = validateResolution(infoLines) && isValid;

        if (!isValid)
        {
            setInfoText(infoLines.stream().collect(Collectors.joining("\n")));
        }
        else
        {
            // When everything is valid, the info area previews the filter as it will be named,
            // built from the same four values that performFinish passes on.
            setInfoText(QualityGateExcludeFilter.createPresentationNameLong(getIssueType(), getSeverities(), getResolutions(), getMetricId()));
        }

        return isValid;
    }
}
