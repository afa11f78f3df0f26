/*
 * Runs the EDG C/C++ front end on one source file, hands the exit code and the path of the
 * error-output file to a ParsingResult, and reports failures into an OperationResult. invokeParser
 * adds error-output, limit and precompiled-header options to the caller's list, calls
 * EDG.invokeParser with the visitor, and on a nonzero result or an aborted monitor records errors,
 * forwards messages to the monitor and, depending on DiagnosticMode, writes diagnostics. Writing
 * diagnostics reruns EDG in preprocessing mode into a folder under the diagnostics directory,
 * first pruning folders older than three days. setMonitor must be called before invokeParser,
 * which uses the monitor without a null check.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CPlusPlusParser implements Parser
    {
    /**
     * Chooses when a failed or aborted parse writes diagnostics: ALL_ERRORS on every such parse,
     * INTERNAL_ERRORS only when EDG threw, reported an internal error or the monitor aborted,
     * NO_DIAGNOSTICS never.
     */
    public enum DiagnosticMode
    {
        ALL_ERRORS, INTERNAL_ERRORS, NO_DIAGNOSTICS
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusParser.class);

    private final DiagnosticMode m_diagnosticMode; //whether to print diagnostics
    private final TFile m_pchDir; //directory for precompiled headers
    private final TFile m_diagnosticsDir; //directory where diagnostic output (files etc.) will be written
    /**
     * Null until setMonitor is called; invokeParser requires it.
     */
    private ParserMonitor m_parserMonitor;

    public CPlusPlusParser(DiagnosticMode diagnosticMode, TFile projectDataDir, TFile cppDiagnosticsDir)
    {
        assert diagnosticMode != null : "Parameter 'diagnosticMode' of method 'CPlusPlusParser' must not be null";
        assert projectDataDir != null : "Parameter 'projectDataDir' of method 'CPlusPlusParser' must not be null";

        m_diagnosticMode = diagnosticMode;
        // Only created on disk when a parse is requested with --pch.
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
    public ParsingResult invokeParser(TFile sourceFile, List<String> options, EDGVisitor v, OperationResult opResult)
    {
        assert sourceFile != null : "Parameter 'soureFile' of method 'invokeParser' must not be null";
        assert options != null : "Parameter 'options' of method 'invokeParser' must not be null";
        assert v != null : "v must not be null";

        String errorFileName;
        try
        {
            // Each parse gets its own temporary file for EDG messages; without it no parse is
            // attempted.
            errorFileName = TFile.createTempFile("edg", ".txt").getPath();
        }
        catch (final IOException ex)
        { //cannot perform parse
            LOGGER.error("Problem creating temporary error message file", ex);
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

        // The inserts at index 1 run in reverse, so the list starts --error_output,
        // --brief_diagnostics, --no_warnings, --error_limit=50000, followed by the caller's
        // options. writeDiagnosticFiles relies on --error_output staying at index 0.
        options.add(0, "--error_output=" + errorFileName); //0 because the filename parameter should be the last one
        options.add(1, "--error_limit=50000");
        options.add(1, "--no_warnings");
        options.add(1, "--brief_diagnostics");
        // The source path is appended last, after any --pch_dir option.
        options.add(sourceFile.getAbsolutePath());
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Invoking EDG parser on: " + sourceFile.getAbsolutePath());
            LOGGER.debug("Using compiler options: " + options.toString());
        }
        final String[] extendedArgs = options.toArray(new String[options.size()]);

        // Stays -1 only if EDG.invokeParser throws, which later counts as a reason to write
        // diagnostics.
        int result = -1;

        try
        {
            // last diagnostic file handled as "crash" file
            final String crashFolderName = "crash";
            if (LOGGER.isDebugEnabled())
            {
                // Under debug logging a copy of the options is written to the fixed "crash" folder
                // before parsing; the copy is needed because writeDiagnosticFiles rewrites the
                // list. The folder is deleted once EDG returns normally, so it remains only when
                // the call throws or never returns.
                writeDiagnosticFiles(crashFolderName, sourceFile, new ArrayList<>(options), null, null);
            }
            m_parserMonitor.beforeParse();
            result = EDG.invokeParser(extendedArgs, v);
            if (LOGGER.isDebugEnabled())
            {
                final TFile crashFolder = new TFile(m_diagnosticsDir, crashFolderName);
                try
                {
                    crashFolder.rm_r();
                }
                catch (final IOException ex)
                {
                    LOGGER.error("Unexpected problem removing folder: " + crashFolder.getAbsolutePath(), ex);
                }
            }
        }
        catch (final Throwable ex)
        {
            // Any Throwable, including errors from the native parser call, is recorded instead of
            // propagated, leaving result at -1.
            opResult.addError(CppCauses.INTERNAL_ERROR, ex, "Occured while parsing '%s'", sourceFile.getPath());
        }
        final ParsingResult parsingResult = new ParsingResult(result, errorFileName);

        if (result != 0 || m_parserMonitor.isAborted())
        {
            // Joined here, before writeDiagnosticFiles can rewrite the options list.
            final String opts = StringUtility.concat(options, ", ");

            // An aborted parse with messages reports either an internal-error error or its last
            // message as a warning; with no messages the abort is blamed on the command line and
            // the options are listed.
            if (parsingResult.wasAborted())
            {
                final int msgCount = parsingResult.getMessages().size();
                if (msgCount > 0)
                {
                    if (parsingResult.hadInternalEDGError())
                    {
                        opResult.addError(CppCauses.PARSER_ERROR, "Internal error in EDG C/C++ parser in file " + sourceFile.getPath());
                    }
                    else
                    {
                        opResult.addWarning(CppCauses.PARSER_ERROR, parsingResult.getMessages().get(msgCount - 1).toString());
                    }
                }
                else
                { //handle command line problems
                    opResult.addError(CppCauses.PARSER_ERROR, "Parsing aborted due to command line problem.");
                    opResult.addError(CppCauses.PARSER_ERROR, "Options used: " + opts);
                }
            }

            // For example, in INTERNAL_ERRORS mode a parse returning 2 with no internal error and
            // no abort writes nothing, while a thrown exception (result -1) does.
            if (m_diagnosticMode == DiagnosticMode.ALL_ERRORS //user forced writing diagnostics
                    || (result == -1 || parsingResult.hadInternalEDGError()) && m_diagnosticMode != DiagnosticMode.NO_DIAGNOSTICS
                    || (m_parserMonitor.isAborted()) && m_diagnosticMode != DiagnosticMode.NO_DIAGNOSTICS)
            {
                // Passes the live options list, whose first entry is still --error_output as
                // writeDiagnosticFiles asserts.
                writeDiagnosticFiles(null, sourceFile, options, opResult, parsingResult);
            }
            // Messages reach the monitor only on this failure path; a successful parse reports
            // none.
            parsingResult.getMessages().forEach(m_parserMonitor::reportMessage);

            if (LOGGER.isDebugEnabled())
            {
                for (final ParserMessage msg : parsingResult.getMessages())
                {
                    LOGGER.debug("  " + msg.toString());
                }
            }
        }
        return parsingResult;
    }

    /**
     * Deletes every entry in the diagnostics directory whose name sorts as a string before the
     * timestamp of now minus three days, relying on timestamp-named folders sorting
     * chronologically; a failed deletion propagates as IOException.
     */
    private void cleanupOldDiagnostics() throws IOException
    {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -3);
        final Date cleanupDate = cal.getTime();
        final String cleanupName = Iso8601DateFormat.formatDateAndTimeForFileName(cleanupDate);

        for (final TFile oldDiagnosticDir : m_diagnosticsDir.listFiles())
        {
            if (oldDiagnosticDir.getName().compareTo(cleanupName) < 0) //compare as strings
            {
                oldDiagnosticDir.rm_r();
            }
        }
    }

    /**
     * A null name yields a folder named after the current time. An existing folder of that name is
     * removed and recreated so old files never mix in; a removal failure is only logged.
     */
    private TFile createDiagnosticsFolder(String folderName)
    {
        if (folderName == null)
        {
            folderName = Iso8601DateFormat.formatDateAndTimeForFileName(new Date()); //create dir with ISO date format for easier sorting
        }
        final TFile folder = new TFile(m_diagnosticsDir, folderName);
        if (folder.isDirectory())
        {
            try
            {
                folder.rm_r();
            }
            catch (final IOException e)
            {
                LOGGER.error("Unexpected problem removing folder: " + folder.getAbsolutePath(), e);
            }
        }
        folder.mkdir();
        return folder;
    }

    /**
     * result and parsingResult may both be null, as for the pre-parse "crash" dump, in which case
     * no messages.txt is written.
     */
    private void writeDiagnosticFiles(String folderName, TFile sourceFile, List<String> options, OperationResult result,
            ParsingResult parsingResult)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'writeDiagnosticFiles' must not be null";
        assert options != null && options.size() > 0 : "Parameter 'options' of method 'writeDiagnosticFiles' must not be empty";

        try
        {
            cleanupOldDiagnostics();
            TFile diagnosticDir = createDiagnosticsFolder(folderName);

            final TFile expandedSource = new TFile(diagnosticDir, sourceFile.getName());

            final TFile configurationFile = new TFile(diagnosticDir, "dump_configuration.h");

            final String outputFileName = TFile.createTempFile("edgout", ".txt").getPath();

            final StringBuilder sb = new StringBuilder("// Options used\n");
            sb.append("//");
            //replace the first N options which were automatically added
            assert options.get(0).startsWith("--error_output=");
            // Swaps the caller's error file for dump_configuration.h and inserts
            // --dump_configuration, -E and --output right after it, keeping the source path last.
            options.remove(0);
            options.add(0, "--error_output=" + configurationFile.getAbsolutePath());
            options.add(1, "--dump_configuration");
            options.add(2, "-E");
            options.add(3, "--output=" + outputFileName);
            // Second EDG run without a visitor, producing only the configuration dump and
            // preprocessed output.
            EDG.invokeParser(options.toArray(new String[options.size()]), null);

            for (final String opt : options)
            {
                // Only dash options that are not defines, include paths, system includes or the
                // options added above are recorded; the source path and any argument not starting
                // with '-' are dropped.
                if (!(opt.startsWith("-D") || opt.startsWith("-E") || opt.startsWith("-I") || opt.startsWith("--sys_include")
                        || opt.startsWith("--error_output") || opt.startsWith("--output") || opt.startsWith("--dump") || !opt.startsWith("-")))
                {
                    sb.append(' ').append(opt);
                }
            }
            sb.append('\n');

            final Charset charset = Charset.defaultCharset();

            // The options comment and the preprocessed output go to a file named like the source
            // inside the diagnostics folder; the temporary output file is then deleted.
            FileUtility.combineFile(expandedSource.getAbsolutePath(), charset, sb.toString(), outputFileName);
            new TFile(outputFileName).delete();

            if (parsingResult != null)
            {
                final TFile messageFile = new TFile(diagnosticDir, "messages.txt");
                try (Writer writer = new BufferedWriter(new FileWriter(messageFile.getAbsolutePath())))
                {
                    // For aborted parses the OperationResult messages come first, separated by a
                    // blank line from the parser messages.
                    if (parsingResult.wasAborted())
                    {
                        for (final String msg : result.getMessagesAsStringList())
                        {
                            writer.write(msg + "\n");
                        }
                        writer.write("\n");
                    }

                    for (final ParserMessage msg : parsingResult.getMessages())
                    {
                        writer.write(msg.toString() + "\n");
                    }
                }
            }
        }
        catch (final IOException ex)
        {
            // Diagnostics are best effort: I/O failures are logged and never reach the parse
            // result.
            LOGGER.error("Problem creating C++ diagnostics data", ex);
        }
    }
}
