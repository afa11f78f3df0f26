/*
 * Declares the operations that edit quality gates: replacing the whole list, creating and renaming
 * gates, adding, reordering and updating their conditions and exclude filters, and excluding or
 * including elements. The create, add, reorder and update methods return the affected gate,
 * condition or filter inside an OperationResultWithOutcome, so callers read the new object from
 * the result. Condition and filter edits take the target gate together with an info object that
 * carries the new values.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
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

import java.util.List;
import java.util.Set;

public interface QualityGateController extends IQualityGateProvider
{
    /**
     * Takes the complete list of gates in one call, unlike the per-gate methods below.
     */
    OperationResult setQualityGates(IWorkerContext context, List<QualityGate> qualityGates);

    OperationResultWithOutcome<QualityGate> createQualityGate(IWorkerContext context, String name, String description);

    OperationResult renameQualityGate(IWorkerContext context, QualityGate qualityGate, String newName, String newDescription);

    OperationResultWithOutcome<IQualityGateCondition> addQualityGateCondition(IWorkerContext context, QualityGate qualityGate, NamedElement element,
            IQualityGateConditionInfo info);

    OperationResultWithOutcome<QualityGateExcludeFilter> addQualityGateExcludeFilter(IWorkerContext context, QualityGate qualityGate,
            NamedElement element, QualityGateExcludeFilterInfo info);

    /**
     * The outcome is a QualityGate rather than the reordered element list itself.
     */
    OperationResultWithOutcome<QualityGate> reorderQualityGateElements(IWorkerContext context, QualityGate qualityGate,
            List<IQualityGateElement> elements);

    OperationResultWithOutcome<IQualityGateCondition> updateQualityGateCondition(IWorkerContext context, QualityGate qualityGate,
            IQualityGateCondition condition, IQualityGateConditionInfo info);

    /**
     * Takes the current gate, the filter to change and the new filter info, and yields a
     * QualityGateExcludeFilter as its outcome.
     */
    OperationResultWithOutcome<QualityGateExcludeFilter> updateQualityGateExcludeFilter(IWorkerContext context, QualityGate current,
            QualityGateExcludeFilter exclude, QualityGateExcludeFilterInfo newfilterInfo);

    OperationResult excludeElements(IWorkerContext context, List<Element> newExcludes);

    OperationResult includeElements(IWorkerContext context, List<Element> unModifiedExcludes);

    AnalyzerConfigurationFile getAnalyzerConfigurationFile();

    /**
     * Both overrides redeclare inherited IQualityGateProvider methods. The pair holds the issue
     * ids and metric descriptors that are available within the worker context.
     */
    @Override
    StrictPair<Set<IIssueId>, Set<IMetricDescriptor>> getAvailableIssueIdsAndMetricDescriptors(IWorkerContext context);

    @Override
    List<Severity> getSeveritiesForIssueType(String type);
}
