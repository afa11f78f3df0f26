/*
 * Writes a list of export data to an Excel file as worker work and hands the outcome to a
 * listener. startExport creates the shared result and stores the listener, then passes execute a
 * runnable that calls the exporter and, on success, sets the target file as the outcome.
 * handleException records a throwable as a write error on that same result, and executionFinished
 * passes the result to the listener and clears both fields, so startExport must run before either
 * override is reached.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.CancellableWorkerContext;
import com.landavex.foundation.excel.ExcelExporter;
import com.landavex.foundation.export.ExportData;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

final class ExcelExportExecutor extends WriteExecutor
{
    public static interface ExportListener
    {
        void onFinished(OperationResultWithOutcome<TFile> result);
    }

    /**
     * Shared by the runnable, handleException and executionFinished; null before startExport and
     * again after executionFinished.
     */
    private OperationResultWithOutcome<TFile> m_result;
    private ExportListener m_listener;

    ExcelExportExecutor(ISoftwareSystemProvider provider)
    {
        super(provider);
    }

    final void startExport(final TFile file, final List<ExportData> exportData, ExportListener listener)
    {
        assert exportData != null : "Parameter 'exportData' of method 'run' must not be null";
        assert file != null : "Parameter 'file' of method 'run' must not be null";
        assert listener != null : "Parameter 'listener' of method 'run' must not be null";

        m_result = new OperationResultWithOutcome<>("Write Excel file");
        m_listener = listener;

        execute(new CancellableWorkerContext(), "Excel Export", new Runnable()
        {
            @Override
            public void run()
            {
                ExcelExporter.getInstance().exportToFile(file, exportData, m_result);
                // The file becomes the outcome only when the exporter left the result successful,
                // so a failed export carries its errors without the file.
                if (m_result.isSuccess())
                {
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

        m_listener.onFinished(m_result);
        // Both fields are cleared after notifying, so another executionFinished without a new
        // startExport fails the asserts.
        m_result = null;
        m_listener = null;
    }

    @Override
    protected void handleException(String context, Throwable throwable)
    {
        assert m_result != null : "Parameter 'm_result' of method 'handleException' must not be null";
        m_result.addError(IOMessageCause.WRITE_ERROR, throwable);
    }
}
