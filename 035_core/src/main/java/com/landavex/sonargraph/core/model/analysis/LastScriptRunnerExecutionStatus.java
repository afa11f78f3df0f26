/*
 * Immutable element that records how many script executions were configured and how many
 * succeeded. It hangs under a parent element, whose short name forms its display name.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class LastScriptRunnerExecutionStatus extends NamedElement
{
    private final String m_name;
    private final int m_numberOfConfiguredScriptExecutions;
    private final int m_numberOfSuccessfulExecutions;

    public LastScriptRunnerExecutionStatus(final NamedElement parent, final int numberOfConfiguredScriptExecutions, final int numberOfSuccessfulExecutions)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'LastScriptRunnerExecutionStatus' must not be null";
        assert numberOfConfiguredScriptExecutions >= 0 : "Parameter 'numberOfConfiguredScriptExecutions' of method 'LastExecutionStatus' must be >= 0";
        assert numberOfSuccessfulExecutions >= 0 : "Parameter 'numberOfSuccessfulExecutions' of method 'LastExecutionStatus' must be >= 0";
        // When assertions are enabled, successes may never exceed the configured count. For
        // example, 5 configured with 3 successful is accepted, while 3 configured with 5
        // successful fails.
        assert numberOfConfiguredScriptExecutions >= numberOfSuccessfulExecutions : "'numberOfConfiguredScriptExecutions' ["
                + numberOfConfiguredScriptExecutions + "] of method 'LastExecutionStatus' must be >= Parameter 'numberOfSuccessfulExecutions' ["
                + numberOfSuccessfulExecutions + "]";

        // The name is computed once, at construction. A parent whose short name is "Build" gives
        // "Status of 'Build'", and later changes to the parent are not reflected.
        m_name = "Status of '" + parent.getShortName() + "'";
        m_numberOfSuccessfulExecutions = numberOfSuccessfulExecutions;
        m_numberOfConfiguredScriptExecutions = numberOfConfiguredScriptExecutions;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    public int getNumberOfConfiguredScriptExecutions()
    {
        return m_numberOfConfiguredScriptExecutions;
    }

    public int getNumberOfSuccessfulExecutions()
    {
        return m_numberOfSuccessfulExecutions;
    }
}
