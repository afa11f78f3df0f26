/*
 * Runs an Excel export on the background thread of WriteExecutor and reports the result to a
 * listener. Each run stores a fresh result and the listener, then the worker writes the file; on
 * success it adds an info message and sets the file as the outcome. Thrown exceptions are recorded
 * as write errors, and when the thread ends the listener receives the result and both fields are
 * cleared.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.CancellableWorkerContext;
import com.landavex.sonargraph.foundation.excel.ExcelExportMessageCause;
import com.landavex.sonargraph.foundation.excel.ExcelExporter;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

final class WriteExcelExportExecutor extends WriteExecutor
{
    /**
     * Per-run state: set in run and cleared in executionFinished, which the worker thread calls
     * when it ends.
     */
    private OperationResultWithOutcome<TFile> m_result;
    private IListener m_listener;

    final void run(final TFile file, final List<ExportData> exportData, final IListener listener)
    {
        assert exportData != null : "Parameter 'exportData' of method 'run' must not be null";
        assert file != null : "Parameter 'file' of method 'run' must not be null";
        assert listener != null : "Parameter 'listener' of method 'run' must not be null";

        m_result = new OperationResultWithOutcome<>("Write Excel file");
        m_listener = listener;

        // Each run gets a new cancellable context; starting it cancels and waits for any export
        // still running.
        execute(new CancellableWorkerContext(), "Excel Export", new Runnable()
        {
            @Override
            public void run()
            {
                ExcelExporter.getInstance().exportToFile(file, exportData, m_result);
                // The file becomes the outcome only when the export reported success, so a failed
                // export yields a result without one.
                if (m_result.isSuccess())
                {
                    m_result.addInfo(ExcelExportMessageCause.DATA_EXPORTED_TO_EXCEL_FILE, "File: " + FileUtility.getIdentifyingPath(file));
                    m_result.setOutcome(file);
                }
            }
        });
    }

    @Override
    protected void executionFinished()
    {
        assert m_result != null : "Parameter 'm_result' of method 'executionFinished' must not be null";
        assert m_listener != null : "Parameter 'm_listener' of method 'executionFinished' must not be null";
        // Called on the worker thread, so the listener is notified on that thread, not the
        // caller's.
        m_listener.executorFinished(m_result);
        m_result = null;
        m_listener = null;
    }

    @Override
    protected void handleException(final String context, final Throwable throwable)
    {
        assert m_result != null : "Parameter 'm_result' of method 'handleException' must not be null";
        // Any throwable from the export, of whatever type, is recorded under the write-error
        // cause.
        m_result.addError(IOMessageCause.WRITE_ERROR, throwable);
    }

    public interface IListener
    {
        void executorFinished(OperationResultWithOutcome<TFile> result);
    }
}
