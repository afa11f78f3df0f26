/*
 * Adds routine data to the programming element view: return and parameter types plus per-routine
 * metrics read from the IRoutine model. A metric of -1 is shown as 0, so a statement count of -1
 * reads as 0 while 12 stays 12. The class reports the routine metric level, which makes
 * ResultAccess file script metric values for routines at that level. Routine visitors are sent to
 * visitRoutineAccess.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.IRoutineAccess;

import java.util.List;

public class RoutineAccess extends ProgrammingElementAccess implements IRoutineAccess
{
    /**
     * The routine must also be a ProgrammingElement, because it is stored as one; each getter
     * casts it back to IRoutine.
     */
    protected RoutineAccess(IRoutine element)
    {
        super((ProgrammingElement) element);
    }

    @Override
    protected Object getMetricLevel()
    {
        return CoreMetricLevel.ROUTINE;
    }

    public String getReturnType()
    {
        return ((IRoutine) m_element).getReturnType();
    }

    /**
     * Returns the model's argument type list as it is, without wrapping it.
     */
    public List<String> getParameterTypes()
    {
        return ((IRoutine) m_element).getArgumentTypes();
    }

    public int getNumberOfParametersMetric()
    {
        final int val = ((IRoutine) m_element).getNumberOfParameters();
        return val == -1 ? 0 : val;
    }

    public int getNumberOfStatementsMetric()
    {
        final int val = ((IRoutine) m_element).getNumberOfStatements();
        return val == -1 ? 0 : val;
    }

    public int getCyclomaticComplexityMetric()
    {
        final int val = ((IRoutine) m_element).getCyclomaticComplexity();
        return val == -1 ? 0 : val;
    }

    public int getExtendedCyclomaticComplexityMetric()
    {
        final int val = ((IRoutine) m_element).getExtendedCyclomaticComplexity();
        return val == -1 ? 0 : val;
    }

    public int getModifiedExtendedCyclomaticComplexityMetric()
    {
        final int val = ((IRoutine) m_element).getModifiedExtendedCyclomaticComplexity();
        return val == -1 ? 0 : val;
    }

    public int getModifiedCyclomaticComplexityMetric()
    {
        final int val = ((IRoutine) m_element).getModifiedCyclomaticComplexity();
        return val == -1 ? 0 : val;
    }

    /**
     * The routine visitor check comes first; every other visitor goes on to the
     * programming-element check in the superclass.
     */
    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        if (visitor instanceof IRoutineAccess.IVisitor)
        {
            ((IRoutineAccess.IVisitor) visitor).visitRoutineAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
