/*
 * Walks a quality gate result with a visitor and sorts the elements behind failed conditions into
 * two caller-supplied sets. Elements from failed issue conditions go into the first set, and
 * elements from failed metric conditions go into the second. Check results whose status is not
 * FAILED are cut off before their contents are read. The sets are only added to and never cleared,
 * so repeated calls accumulate into them.
 */
package com.landavex.sonargraph.core.controller.system.report;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateElementCheckResult;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateIssueConditionCheckResult;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateMetricConditionCheckResult;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResult;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResultStatus;

import java.util.Set;

public class QualityGateElementCollector
{
    public static void collect(QualityGateResult result, final Set<Element> issuesAffectingQualityGateConditions,
            final Set<Element> metricValuesAffectingQualityGateConditions)
    {
        assert result != null : "Parameter 'result' of method 'extractQualityGateElements' must not be null";
        assert issuesAffectingQualityGateConditions != null : "Parameter 'issuesAffectingQualityGateConditions' of method 'collectQualityGateElements' must not be null";
        assert metricValuesAffectingQualityGateConditions != null : "Parameter 'metricValuesAffectingQualityGateConditions' of method 'collectQualityGateElements' must not be null";

        final NamedElementVisitor qualityGateResultVisitor = new NamedElementVisitor()
        {
            @Override
            public void visitNamedElement(NamedElement element)
            {
                if (element instanceof AbstractQualityGateElementCheckResult)
                {
                    final AbstractQualityGateElementCheckResult checkResult = (AbstractQualityGateElementCheckResult) element;
                    // A check result not marked FAILED returns here, so nothing is collected from
                    // it and the base visitor's handling for it is skipped.
                    if (checkResult.getResultStatus() != QualityGateResultStatus.FAILED)
                    {
                        return;
                    }
                }

                if (element instanceof QualityGateIssueConditionCheckResult)
                {
                    final Set<Element> resultingElements = ((QualityGateIssueConditionCheckResult) element).getResultingElements();
                    for (final Element next : resultingElements)
                    {
                        // Diff wrappers are unwrapped to their current element so the set receives
                        // current elements rather than wrappers; other elements are stored as they
                        // are.
                        if (next instanceof IDiffElement)
                        {
                            issuesAffectingQualityGateConditions.add(((IDiffElement) next).getCurrentElement());
                        }
                        else
                        {
                            issuesAffectingQualityGateConditions.add(next);
                        }
                    }
                    // Returning here keeps an issue condition result from reaching the base
                    // visitor after its elements are collected.
                    return;
                }
                else if (element instanceof QualityGateMetricConditionCheckResult)
                {
                    final Set<Element> resultingElements = ((QualityGateMetricConditionCheckResult) element).getResultingElements();
                    for (final Element next : resultingElements)
                    {
                        // Metric condition results are expected to yield only diff elements; with
                        // assertions disabled, any other element fails at the cast on the next
                        // line with a ClassCastException.
                        assert next instanceof IDiffElement : "unexpected element class: " + next.getClass().getCanonicalName();
                        metricValuesAffectingQualityGateConditions.add(((IDiffElement) next).getCurrentElement());
                    }
                    return;
                }
                // Elements that are neither issue nor metric condition results, including failed
                // check results of other kinds, fall through to the base visitor's default
                // handling.
                super.visitNamedElement(element);
            }
        };

        // All collection happens as side effects on the two sets during this call.
        result.accept(qualityGateResultVisitor);
    }
}
