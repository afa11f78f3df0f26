/*
 * Declares the editing operations for quality gates: creating, renaming and deleting gates, and
 * creating, editing and deleting their conditions and exclude filters. It also covers adding
 * elements to the check and removing them from it. Every call taking an IWorkerContext returns an
 * OperationResult, with the created or edited object as outcome where one exists. It also
 * redeclares two lookup methods of the provider contract and exposes the configuration file behind
 * the check.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilterInfo;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.List;
import java.util.Set;

public interface IQualityGateExtension extends IQualityGateProvider
{
    /**
     * Takes a list, so several gates are removed under a single result.
     */
    OperationResult delete(IWorkerContext context, List<QualityGate> qualityGates);

    OperationResultWithOutcome<QualityGate> create(IWorkerContext context, String name, String description);

    OperationResult editCoreInfo(IWorkerContext context, QualityGate qualityGate, String name, String description);

    /**
     * Conditions and exclude filters are built from an info value and a target element within a
     * given gate. The matching edit methods take the existing object and a new info instead of an
     * element.
     */
    OperationResultWithOutcome<IQualityGateCondition> createCondition(IWorkerContext context, QualityGate qualityGate,
            NamedElement targetElement, IQualityGateConditionInfo info);

    OperationResultWithOutcome<QualityGateExcludeFilter> createExcludeFilter(IWorkerContext context, QualityGate qualityGate,
            NamedElement element, QualityGateExcludeFilterInfo info);

    /**
     * Conditions and filters are both removed through this shared call over IQualityGateElement.
     * The outcome is the QualityGate itself, not the removed elements.
     */
    OperationResultWithOutcome<QualityGate> deleteQualityGateElements(IWorkerContext context, QualityGate qualityGate,
            List<IQualityGateElement> elements);

    OperationResultWithOutcome<IQualityGateCondition> editCondition(IWorkerContext context, QualityGate qualityGate,
            IQualityGateCondition condition, IQualityGateConditionInfo info);

    OperationResultWithOutcome<QualityGateExcludeFilter> editExcludeFilter(IWorkerContext context, QualityGate qualityGate,
            QualityGateExcludeFilter filter, QualityGateExcludeFilterInfo info);

    OperationResult addToCheck(IWorkerContext context, List<Element> elements);

    OperationResult removeFromCheck(IWorkerContext context, List<Element> elements);

    AnalyzerConfigurationFile getQualityGateCheckConfigurationFile();

    @Override
    StrictPair<Set<IIssueId>, Set<IMetricDescriptor>> getAvailableIssueIdsAndMetricDescriptors(IWorkerContext context);

    @Override
    List<Severity> getSeveritiesForIssueType(String issueType);
}
