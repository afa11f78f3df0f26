/*
 * Declares an extension contract for quality gate editing. It validates names and directories,
 * checks whether elements may be added to or removed from a check, lists gates and deletable
 * elements, and supplies severity and relaxed-mode support per issue type. It also returns
 * editable info for conditions and exclude filters, printouts, and the available issue ids and
 * metric descriptors.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilterInfo;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.List;
import java.util.Set;

public interface IQualityGateProvider extends IExtension
{
    ITextValidator getNameValidator();

    boolean isPossibleDirectory(DirectoryPath directory);

    /**
     * The add and remove checks each take a whole list of elements and return one answer for all
     * of them.
     */
    boolean mayBeAddedToCheck(List<Element> elements);

    boolean mayBeRemovedFromCheck(List<Element> elements);

    List<QualityGate> getAvailableQualityGates();

    List<Severity> getSeveritiesForIssueType(String issueType);

    boolean isRelaxedSupportedByIssueType(String issueType);

    /**
     * The condition and exclude filter each have their own editable info type, returned
     * separately.
     */
    IQualityGateConditionInfo getEditableInfoForCondition(IQualityGateCondition condition);

    QualityGateExcludeFilterInfo getEditableInfoForFilter(QualityGateExcludeFilter exclusion);

    List<IQualityGateElement> getDeletableElements(List<Element> elements);

    String getPrintoutFor(QualityGate qualityGate);

    /**
     * Returns issue ids and metric descriptors together as one pair, computed within a worker
     * context.
     */
    StrictPair<Set<IIssueId>, Set<IMetricDescriptor>> getAvailableIssueIdsAndMetricDescriptors(IWorkerContext context);
}
