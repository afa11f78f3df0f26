/*
 * Runs the EDG C++ front end on one source file, passing parse events to a visitor and reporting
 * problems into an OperationResult. invokeParser changes the caller's option list in place. It
 * adds output and diagnostic flags, plus a precompiled-header directory when "--pch" is present,
 * and appends the source path last. A nonzero exit code is logged, and the messages of an aborted
 * parse become warnings, or errors when there are none. In debug mode a failed parse also writes a
 * preprocessed copy of the source, the options and the messages into a new timestamped diagnostics
 * folder.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.Iso8601DateFormat;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CPlusPlusParser implements ParserService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusParser.class);

    private final boolean m_debugMode;
    private final TFile m_pchDir;
    private final TFile m_diagnosticsDir;
    /**
     * Must be set through setMonitor before invokeParser. A null monitor throws inside the try
     * block and is reported as an internal error.
     */
    private ParserMonitor m_parserMonitor;

    public CPlusPlusParser(boolean debugMode, TFile projectDataDir, TFile cppDiagnosticsDir)
    {
        assert projectDataDir != null : "Parameter 'projectDataDir' of method 'CPlusPlusParser' must not be null";

        m_debugMode = debugMode;
        // The folder is created only when a parse actually requests "--pch".
        m_pchDir = new TFile(projectDataDir, "pch");
        m_diagnosticsDir = cppDiagnosticsDir;
        assert m_diagnosticsDir.isDirectory();
    }

    @Override
    public void setMonitor(ParserMonitor parserMonitor)
    {
        m_parserMonitor = parserMonitor;
    }

    @Override
    public ParsingResult invokeParser(TFile sourceFile, List<String> options, EDGVisitor visitor, OperationResult opResult)
    {
        assert sourceFile != null : "Parameter 'soureFile' of method 'invokeParser' must not be null";
        assert options != null : "Parameter 'options' of method 'invokeParser' must not be null";
        assert visitor != null : "v must not be null";

        String errorFileName;

        try
        {
            // EDG writes its messages to this temporary file, and its path is handed to
            // ParsingResult together with the exit code.
            errorFileName = TFile.createTempFile("edg", ".txt").getPath();
        }
        catch (final IOException e)
        {
            LOGGER.error("Problem creating temporary error message file", e);
            // Code 4 is returned without running the parser and with no error file.
            return new ParsingResult(4, null);
        }

        if (options.contains("--pch"))
        {
            if (!m_pchDir.exists())
            {
                m_pchDir.mkdir();
            }
            options.add(String.format("--pch_dir=%s", m_pchDir.getAbsolutePath()));
        }

        // Each insert at index 1 pushes the earlier ones right, so the final order is
        // error_output, brief_diagnostics, no_warnings, error_limit, then the caller's options.
        // writeDiagnosticFiles relies on error_output staying at index 0.
        options.add(0, "--error_output=" + errorFileName);
        options.add(1, "--error_limit=1000");
        options.add(1, "--no_warnings");
        options.add(1, "--brief_diagnostics");
        // The source path comes after any pch_dir flag, so it is the last argument.
        options.add(sourceFile.getAbsolutePath());

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Invoking EDG parser on: " + sourceFile.getAbsolutePath());
            LOGGER.debug("Using compiler options: " + options.toString());
        }

        final String[] extendedArgs = options.toArray(new String[options.size()]);

        // Stays -1 if the call throws, so the failure branch below still runs.
        int result = -1;
        try
        {
            m_parserMonitor.onBeforeParse();

            result = EDG.invokeParser(extendedArgs, visitor);
        }
        catch (final Throwable e)
        {
            opResult.addError(CppCauses.INTERNAL_ERROR, e, "Occured while parsing '%s'", sourceFile.getPath());
        }

        final ParsingResult parsingResult = new ParsingResult(result, errorFileName);

        if (result != 0)
        {
            final String opts = StringUtility.concat(options, ", ");
            LOGGER.error("Applied compiler options: " + opts);

            if (parsingResult.wasAborted()) // the parser has been aborted
            {
                int msgCount = 0;
                final List<ParserMessage> messages = parsingResult.getMessages();

                for (final ParserMessage msg : messages)
                {
                    opResult.addWarning(CppCauses.PARSER_ERROR, msg.toString(), new Object[0]);
                    msgCount++;
                }

                // An abort with no messages is treated as a bad command line, and the method
                // returns before any diagnostic files are written.
                if (msgCount == 0)
                {
                    opResult.addError(CppCauses.PARSER_ERROR, "Parsing aborted due to command line problem.", new Object[0]);
                    opResult.addError(CppCauses.PARSER_ERROR, "Options used: " + opts, new Object[0]);
                    return parsingResult;
                }
            }

            if (m_debugMode)
            {
                writeDiagnosticFiles(sourceFile, options, opResult);
            }
        }
        return parsingResult;
    }

    private TFile createDiagnosticsFolder()
    {
        // The timestamped name gives each failed parse its own folder. The mkdir result is not
        // checked.
        final String folderName = Iso8601DateFormat.formatDateAndTimeForFileName(new Date());

        final TFile folder = new TFile(m_diagnosticsDir, folderName);

        folder.mkdir();

        return folder;
    }

    private void writeDiagnosticFiles(TFile sourceFile, List<String> options, OperationResult result)
    {
        try
        {
            final TFile diagnosticDir = createDiagnosticsFolder();

            final TFile expandedSource = new TFile(diagnosticDir, sourceFile.getName());
            final TFile messageFile = new TFile(diagnosticDir, "messages.txt");
            final TFile configurationFile = new TFile(diagnosticDir, "dump_configuration.h");
            final String outputFileName = TFile.createTempFile("edgout", ".txt").getPath();

            final StringBuilder sb = new StringBuilder("// Options used\n");
            sb.append("//");
            // The error output is redirected to the configuration header file. After the inserts
            // the options start with error_output, dump_configuration, -E, output and then the
            // earlier flags.
            assert options.get(0).startsWith("--error_output=");
            options.remove(0);
            options.add(0, "--error_output=" + configurationFile.getAbsolutePath());
            options.add(1, "--dump_configuration");
            options.add(2, "-E");
            options.add(3, "--output=" + outputFileName);

            // This second run has no visitor, and its return code is ignored.
            EDG.invokeParser(options.toArray(new String[options.size()]), null);

            // Only dash options go into the header comment. Defines, include paths and the
            // diagnostic-only flags are skipped. For example, "--error_limit=1000" is kept because
            // it does not start with "--error_output", while the source path is dropped because it
            // has no leading dash.
            for (final String opt : options)
            {
                if (opt.startsWith("-D") || opt.startsWith("-E") || opt.startsWith("-I") || opt.startsWith("--sys_include")
                        || opt.startsWith("--error_output") || opt.startsWith("--output")
                        || opt.startsWith("--dump"))
                {
                    continue;
                }

                if (opt.startsWith("-"))
                {
                    sb.append(' ').append(opt);
                }
            }
            sb.append('\n');

            // The header text and the preprocessed output are handed to combineFile, with the
            // diagnostics copy named after the source as the target.
            FileUtility.combineFile(expandedSource.getAbsolutePath(), Charset.defaultCharset(), sb.toString(), outputFileName);
            new TFile(outputFileName).delete();
            // The messages include the warnings that invokeParser just added for this parse.
            try (final Writer writer = new BufferedWriter(new FileWriter(messageFile.getAbsolutePath())))
            {
                for (final String msg : result.getMessagesAsStringList())
                {
                    writer.write(msg + "\n");
                }
            }

        }
        catch (final IOException ex)
        {
            // IOExceptions are only logged, so a diagnostics failure never changes the parsing
            // result.
            LOGGER.error("Problem creating temporary output file", ex);
        }
    }
}
