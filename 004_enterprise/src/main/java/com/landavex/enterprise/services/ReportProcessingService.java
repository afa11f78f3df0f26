/*
 * Turns an uploaded report file into stored data. A controller from ControllerFactory parses the
 * file, and the same file's raw bytes are compressed. The parsed system info and the compressed
 * bytes then go to SoftwareSystemDataRepository, which does the storing. Metric data that already
 * arrives as a JSON map skips parsing and goes straight to the repository. The service keeps no
 * state beyond the repository reference.
 */
package com.landavex.enterprise.services;

import com.landavex.enterprise.dao.DaoException;
import com.landavex.enterprise.dao.SoftwareSystemDataRepository;
import com.landavex.enterprise.foundation.ZipUtils;
import com.landavex.enterprise.model.ReportData;
import com.landavex.sonargraph.integration.access.controller.ControllerFactory;
import com.landavex.sonargraph.integration.access.controller.ISonargraphSystemController;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.foundation.Result;
import com.landavex.sonargraph.integration.access.foundation.ResultWithOutcome;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReportProcessingService
{
    private final SoftwareSystemDataRepository m_systemRepository;

    @Autowired
    public ReportProcessingService(SoftwareSystemDataRepository systemRepository)
    {
        m_systemRepository = systemRepository;
    }

    /**
     * fileName must name a readable report file on local disk, because it is read twice: once by
     * the controller to parse it and once raw for compression. Both a failed load and an I/O error
     * surface as a ReportException that carries only message text.
     */
    public ResultWithOutcome<ReportData> processReport(@NotNull String fileName,
                                                       boolean useSonargraphId,
                                                       @NotNull String branch,
                                                       String commitId,
                                                       String version,
                                                       byte[] snapshot) throws ReportException
    {
        ISonargraphSystemController controller = ControllerFactory.createController();
        Result result = controller.loadSystemReport(new File(fileName));
        if (!result.isSuccess())
        {
            throw new ReportException(result.toString());
        }
        // The processor comes from the controller that holds the loaded report, and the check
        // above ensures it is created only after a successful load.
        ISystemInfoProcessor info = controller.createSystemInfoProcessor();

        byte[] compressedReport;
        // try-with-resources closes the stream whether or not compression succeeds.
        try (FileInputStream input = new FileInputStream(fileName))
        {
            compressedReport = ZipUtils.compress(input);
        }
        catch (IOException e)
        {
            throw new ReportException(e.getMessage());
        }
        // The repository's ResultWithOutcome is returned unchanged, and the optional snapshot
        // bytes pass through untouched.
        return m_systemRepository.processReport(useSonargraphId, branch, commitId, version, compressedReport, info, snapshot);
    }

    /**
     * Org and branch choose where the JSON metrics are stored, and any DaoException from the
     * repository propagates to the caller.
     */
    public void processJsonMap(@NotNull Map<?, ?> metricData,
                               @NotNull String org,
                               @NotNull String branch,
                               boolean useSonargraphId) throws DaoException
    {
        m_systemRepository.processJsonData(metricData, org, branch, useSonargraphId);
    }
}
