/*
 * Contract for a report on a single element. It exposes the title, virtual model, profile,
 * timestamp text, target file, available features, metric levels, and counts of issues,
 * resolutions, thresholds, violations and cycles. IReport extends it, and module reports are
 * handed out as IBasicReport.
 */
package com.landavex.sonargraph.core.model.report;

import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IBasicReport
{
    /**
     * Scope the report covers, from the whole report down to a single module.
     */
    public enum Focus implements IStandardEnumeration
    {
        COMPLETE_REPORT("Complete"),
        SYSTEM_LEVEL("System"),
        MODULE_LEVEL("Module");

        private final String m_presentationName;

        /**
         * The presentation name is given for each constant, while the standard name is derived
         * from the constant name.
         */
        Focus(String presentationName)
        {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'ReportFocus' must not be empty";
            m_presentationName = presentationName;
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }
    }

    String getElementName();

    String getTitle();

    String getCurrentVirtualModel();

    String getActiveProfile();

    int getTotalNumberOfIssues();

    int getNumberOfResolutions();

    TFile getTargetFile();

    String getTimestampString();

    int getNumberOfUnresolvedCycleGroups();

    List<SonargraphFeature> getAvailableFeatures();

    int getNumberOfThresholdViolations();

    Focus getFocus();

    /**
     * The only mutator in this contract; everything else is read access.
     */
    void setTargetFile(TFile file);

    int getNumberOfNamedElementIssues();

    List<IMetricLevel> getLevels();

    int getNumberOfThresholds();

    int getTotalNumberOfCycleIssues();

    int getNumberOfUnresolvedIssues();
}
