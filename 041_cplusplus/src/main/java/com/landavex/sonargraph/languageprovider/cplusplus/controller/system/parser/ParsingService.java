/*
 * Collects C++ parsing requests in a queue, shares that queue and a result queue with ParserDaemon
 * workers, and drains the results on the caller's thread into an IParserResultHandler. All
 * requests must be added through addParsingRequest before processRequests runs, because
 * processRequests sizes the daemon pool and the work block from the request counter. That counter
 * links both sides: each request adds one and each handled result removes one. The drain loop
 * stops when the counter reaches zero, on cancellation, or after a minute with no result. Errors
 * reported through uncaughtException are gathered and become warnings on the shared
 * OperationResult once the daemons have been joined.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser;

import com.landavex.sonargraph.core.controller.system.IAddedOrChangedSourceFileProcessor;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusParserConfigurationProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParsingService implements Thread.UncaughtExceptionHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ParsingService.class);

    /**
     * Filled by addParsingRequest and handed to every daemon; cleared when the worker context is
     * cancelled so queued requests are discarded.
     */
    private final LinkedBlockingQueue<ParsingRequest> m_requestQueue = new LinkedBlockingQueue<>();
    /**
     * Also handed to every daemon; invalid requests are put here directly, so it can hold results
     * before processRequests starts.
     */
    private final LinkedBlockingQueue<ParsingResult> m_resultQueue = new LinkedBlockingQueue<>();
    /**
     * Written from uncaughtException, which may run on daemon threads, hence the synchronized
     * block there.
     */
    private final List<String> m_daemonErrors = new ArrayList<>();

    private final TFile m_diagnosticDir;
    private final TFile m_hiddenDataDirectory;
    private final DiagnosticMode m_mode;
    private final InstCompilerDefinition m_definition;
    private final int m_numberOfDaemons;
    private final int m_stackSize;
    private final IAddedOrChangedSourceFileProcessor m_fileListener;
    private final OperationResult m_result;
    private final List<ParserDaemon> m_daemons = new ArrayList<>();
    /**
     * Results processRequests still expects to take from the result queue.
     */
    private int m_requestCounter = 0;

    public ParsingService(final SoftwareSystem system, final TFile diagnosticDir, final DiagnosticMode mode,
            final ICPlusPlusParserConfigurationProvider configProvider, final IAddedOrChangedSourceFileProcessor fileListener,
            final OperationResult result)
    {
        assert system != null : "Parameter 'system' of method 'ParsingService' must not be null";
        assert mode != null : "Parameter 'mode' of method 'ParsingService' must not be null";
        assert diagnosticDir != null : "Parameter 'diagnosticDir' of method 'ParsingService' must not be null";
        assert fileListener != null : "Parameter 'fileListener' of method 'ParsingService' must not be null";
        assert configProvider != null : "Parameter 'configProvider' of method 'ParsingService' must not be null";
        assert result != null;

        m_diagnosticDir = diagnosticDir;
        m_mode = mode;
        m_numberOfDaemons = configProvider.getNumberOfDaemons();
        m_stackSize = configProvider.getDaemonStackSize();
        m_fileListener = fileListener;
        m_result = result;

        // The compiler definition comes from the installation's C++ extension and is given to
        // every daemon, so it stays fixed for the lifetime of the service.
        final ISoftwareSystemProvider softwareSystemProvider = system.getExtension(ISoftwareSystemProvider.class);
        final Installation installation = softwareSystemProvider.getInstallation();
        assert installation != null : "'installation' of method 'aboutToParse' must not be null";
        final ICPlusPlusInstallationExtension cppInstallation = installation
                .getExtension(ICPlusPlusInstallationExtension.class);
        m_definition = cppInstallation.getActiveCompilerDefinition();
        assert m_definition != null : "'definition' of method 'aboutToParse' must not be null";

        final Files systemFiles = system.getUniqueExistingChild(Files.class);
        m_hiddenDataDirectory = systemFiles.getHiddenDataDirectory();

        //start one deamon by default
        m_daemons.add(new ParserDaemon(1, m_requestQueue, m_resultQueue, this, m_definition, m_mode, //
                m_hiddenDataDirectory, m_diagnosticDir, m_fileListener, m_stackSize));
    }

    public InstCompilerDefinition getDefinition()
    {
        return m_definition;
    }

    /**
     * Invalid requests get an immediate PARSER_INTERNAL_ERROR result, which is counted like any
     * other. The counter grows only after a successful put, so an interrupted put drops the
     * request without counting it.
     */
    public void addParsingRequest(final ParsingRequest req)
    {
        assert req != null : "Parameter 'req' of method 'addParsingRequest' must not be null";

        try
        {
            if (req.isValid())
            {
                m_requestQueue.put(req);
                m_requestCounter++;
            }
            else
            {
                m_resultQueue.put(new ParsingResult(req.getModule(), req.getSourceFile(), ParsingResult.PARSER_INTERNAL_ERROR, null, null));
                m_requestCounter++;
            }
        }
        catch (final InterruptedException e)
        {
            //ignore
        }
    }

    public boolean processRequests(final IWorkerContext workerContext, final IParserResultHandler handler)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processRequests' must not be null";
        assert handler != null : "Parameter 'handler' of method 'processRequests' must not be null";

        // Never more daemons than requests: with 3 requests and 8 configured daemons only 3 are
        // used, and with 0 requests no daemon is added beyond the constructor's.
        final int numberOfDaemons = Math.min(m_numberOfDaemons, m_requestCounter);
        int parsedSuccessfully = 0;
        int parsed = 0;
        boolean cancelled = false;

        LOGGER.info("Using {} parser daemons", numberOfDaemons);
        // Numbering starts at 2 because daemon 1 was created in the constructor.
        for (int i = 2; i <= numberOfDaemons; i++)
        {
            m_daemons.add(new ParserDaemon(i, m_requestQueue, m_resultQueue, this, m_definition, m_mode, //
                    m_hiddenDataDirectory, m_diagnosticDir, m_fileListener, m_stackSize));
        }

        try
        {
            // One work item per counted request, matching the workItemCompleted call made for each
            // handled result.
            workerContext.beginBlockOfWork(m_requestCounter);
            ParsingResult result;
            // The counter is checked before polling, so no poll happens once it is zero; a poll
            // that waits 60 seconds without a result returns null and also ends the loop.
            while (m_requestCounter > 0 && (result = m_resultQueue.poll(60, TimeUnit.SECONDS)) != null)
            {
                if (result.isCancelled())
                {
                    // Results still queued are dropped unhandled, and the method will return
                    // false.
                    m_resultQueue.clear();
                    cancelled = true;
                    break;
                }
                parsed++;
                try
                {
                    final String message = "Parsed " + result.getSourceFile().getFile().getName() + " from module "
                            + result.getModule().getShortName();
                    workerContext.working(message, true);

                    //handle parser result
                    if (result.requestFailed())
                    {
                        handler.failedToParse(result);
                    }
                    else
                    {
                        handler.processParserResult(result);
                        parsedSuccessfully++;
                    }
                }
                catch (final Throwable ex) //NOSONAR
                {
                    LOGGER.error("Excepion while processing file: " + result.getSourceFile().getName(), ex);
                    handler.internalError(result, ex);
                }
                finally
                {
                    workerContext.workItemCompleted();
                }

                m_requestCounter -= 1;
                // The request queue is emptied first, then a no-argument ParsingResult is queued
                // so the next poll returns at once and the isCancelled check above can end the
                // loop.
                if (workerContext.hasBeenCanceled() && m_requestCounter > 0)
                {
                    m_requestQueue.clear();
                    m_resultQueue.add(new ParsingResult());
                }
            }
        }
        catch (final InterruptedException e)
        {
            LOGGER.error("Unexpected exception in parsing service: ", e);
        }

        //wait for all deamon threads
        m_daemons.forEach(d -> d.join());

        LOGGER.info("Parser loop exited. parsed={}, success={}, left={}", parsed, parsedSuccessfully, m_requestCounter);

        // Read only after the joins, so errors recorded while daemons finish are included.
        for (final String msg : m_daemonErrors)
        {
            m_result.addWarning(CppCauses.PARSING_DEAMON_FAILED, msg);
        }

        if (cancelled)
        {
            return false;
        }
        // Zero parsed results count as success; parsed=4 with 0 successes returns false, while
        // parsed=4 with 1 success returns true.
        if (parsed != 0 && parsedSuccessfully <= 0)
        {
            return false;
        }
        else
        {
            return true;
        }

    }

    /**
     * Records the throwable's message for processRequests, which reports each one as a
     * PARSING_DEAMON_FAILED warning.
     */
    @Override
    public void uncaughtException(final Thread t, final Throwable e)
    {
        synchronized (m_daemonErrors)
        {
            m_daemonErrors.add(e.getMessage());
        }
    }
}
