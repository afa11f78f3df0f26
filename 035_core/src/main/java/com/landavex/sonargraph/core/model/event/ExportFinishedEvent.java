/*
 * Reports the end of an export to the listeners of a software system provider, together with its
 * OperationResultWithOutcome, whose outcome is a TFile.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

public final class ExportFinishedEvent extends SoftwareSystemProviderEvent
{
    private final OperationResultWithOutcome<TFile> m_result;

    public ExportFinishedEvent(ISoftwareSystemProvider controller, OperationResultWithOutcome<TFile> result)
    {
        super(controller);
        // The result must be present, so getResult does not hand out null when assertions are
        // enabled.
        assert result != null : "Parameter 'result' of method 'ExportFinished' must not be null";
        m_result = result;
    }

    public OperationResultWithOutcome<TFile> getResult()
    {
        return m_result;
    }
}
