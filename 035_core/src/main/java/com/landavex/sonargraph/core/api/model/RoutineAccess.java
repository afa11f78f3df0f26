/*
 * Exposes a routine model element through the access API as an IRoutineWithBodyAccess, reporting
 * the ROUTINE metric level. Signature data and per-routine metrics are read from the wrapped
 * IRoutine. Metric getters turn the -1 sentinel into 0, and accept sends routine-aware visitors to
 * their dedicated callback.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IRoutineWithBodyAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;

public class RoutineAccess extends ProgrammingElementAccess implements IRoutineWithBodyAccess
{
    public RoutineAccess(IRoutine element)
    {
        // The cast needs the IRoutine to also be a ProgrammingElement, otherwise construction
        // fails with ClassCastException.
        super((ProgrammingElement) element);
    }

    @Override
    public Object getMetricLevel()
    {
        return CoreMetricLevel.ROUTINE;
    }

    public String getReturnType()
    {
        return ((IRoutine) m_element).getReturnType();
    }

    public List<String> getParameterTypes()
    {
        return ((IRoutine) m_element).getArgumentTypes();
    }

    public int getNumberOfParametersMetric()
    {
        // A value of -1 from the routine is reported as 0, so callers cannot tell an unavailable
        // count from a real zero; the other metric getters below follow the same rule.
        int val = ((IRoutine) m_element).getNumberOfParameters();
        return val == -1 ? 0 : val;
    }

    public int getNumberOfStatementsMetric()
    {
        int val = ((IRoutine) m_element).getNumberOfStatements();
        return val == -1 ? 0 : val;
    }

    public int getCyclomaticComplexityMetric()
    {
        int val = ((IRoutine) m_element).getCyclomaticComplexity();
        return val == -1 ? 0 : val;
    }

    public int getExtendedCyclomaticComplexityMetric()
    {
        int val = ((IRoutine) m_element).getExtendedCyclomaticComplexity();
        return val == -1 ? 0 : val;
    }

    public int getModifiedExtendedCyclomaticComplexityMetric()
    {
        int val = ((IRoutine) m_element).getModifiedExtendedCyclomaticComplexity();
        return val == -1 ? 0 : val;
    }

    public int getModifiedCyclomaticComplexityMetric()
    {
        int val = ((IRoutine) m_element).getModifiedCyclomaticComplexity();
        return val == -1 ? 0 : val;
    }

    public int getMaxNesting()
    {
        int val = ((IRoutine) m_element).getMaxNesting();
        return val == -1 ? 0 : val;
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        if (visitor instanceof IRoutineWithBodyAccess.IVisitor)
        {
            ((IRoutineWithBodyAccess.IVisitor) visitor).visitRoutineWithBodyAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

}
