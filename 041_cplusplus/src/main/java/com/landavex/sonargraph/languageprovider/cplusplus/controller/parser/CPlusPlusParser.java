/*
 * Runs the EDG C++ front end on one source file and, depending on the diagnostic mode and the exit
 * code, saves a diagnostics folder under the diagnostics directory. invokeParser adds fixed
 * options and the source path to the caller's options list, calls EDG.invokeParser with a visitor,
 * and calls writeDiagnosticFiles when the result is nonzero. writeDiagnosticFiles first removes
 * dated folders older than seven days and creates a fresh folder. It then reruns EDG in
 * preprocess-only mode to produce an expanded source headed by the options used, and copies the
 * earlier error output beside it. The caller's options list is changed in place, and its first
 * element must be an --error_output= option.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser.DiagnosticMode;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDGVisitor;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CPlusPlusParser
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusParser.class);

    private final DiagnosticMode m_diagnosticMode;
    /**
     * Precompiled-header directory, a "pch" child of the project data directory; it is created
     * only when a parse asks for --pch.
     */
    private final TFile m_pchDir;
    private final TFile m_diagnosticsDir;

    public CPlusPlusParser(final DiagnosticMode diagnosticMode, final TFile projectDataDir, final TFile cppDiagnosticsDir)
    {
        assert diagnosticMode != null : "Parameter 'diagnosticMode' of method 'CPlusPlusParser' must not be null";
        assert projectDataDir != null : "Parameter 'projectDataDir' of method 'CPlusPlusParser' must not be null";
        assert cppDiagnosticsDir != null : "Parameter 'cppDiagnosticsDir' of method 'CPlusPlusParser' must not be null";
        m_diagnosticMode = diagnosticMode;
        m_pchDir = new TFile(projectDataDir, "pch");
        m_diagnosticsDir = cppDiagnosticsDir;
        // The diagnostics directory must already exist; only this assertion checks it.
        assert m_diagnosticsDir.isDirectory();
    }

    /**
     * Appends the source path to the caller's list and writes a diagnostics folder named after the
     * current time, without a visitor-driven parse; options[0] must already be an --error_output=
     * option.
     */
    public void invokePreprocessor(final TFile sourceFile, final List<String> options)
    {
        options.add(sourceFile.getAbsolutePath());
        writeDiagnosticFiles(null, sourceFile, options);
    }

    public int invokeParser(final TFile sourceFile, final List<String> options, final EDGVisitor v)
    {
        assert sourceFile != null : "Parameter 'soureFile' of method 'invokeParser' must not be null";
        assert options != null : "Parameter 'options' of method 'invokeParser' must not be null";
        assert v != null : "v must not be null";

        // The pch directory is created and passed only when the caller requested precompiled
        // headers; the result of mkdir is not checked.
        if (options.contains("--pch"))
        {
            if (!m_pchDir.exists())
            {
                m_pchDir.mkdir();
            }
            options.add(String.format("--pch_dir=%s", m_pchDir.getAbsolutePath()));
        }

        // Each insert at index 1 pushes the previous one back, so the list becomes
        // [--error_output=x, --brief_diagnostics, --no_warnings, --error_limit=50000, ...].
        // Element 0 stays first because writeDiagnosticFiles reads it.
        options.add(1, "--error_limit=50000");
        options.add(1, "--no_warnings");
        options.add(1, "--brief_diagnostics");
        options.add(sourceFile.getAbsolutePath());

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Invoking EDG parser on: " + sourceFile.getAbsolutePath());
            LOGGER.debug("Using compiler options: " + options.toString());
        }
        final String[] extendedArgs = options.toArray(new String[options.size()]);
        // Stays -1 if EDG throws, and the check below treats -1 like exit code 4.
        int result = -1;
        try
        {
            if (LOGGER.isDebugEnabled())
            {
                // A copy of the list is passed because writeDiagnosticFiles rewrites the list it
                // gets. The "crash" folder exists while EDG runs and is deleted after a normal
                // return, so it survives only if the process dies inside the parser.
                writeDiagnosticFiles("crash", sourceFile, new ArrayList<String>(options));
            }
            result = EDG.invokeParser(extendedArgs, v);

            if (LOGGER.isDebugEnabled())
            {
                //Unlike writeDiagnosticFiles(), no cleanup of old diagnostics is done here
                final TFile crashFolder = new TFile(m_diagnosticsDir, "crash");
                try
                {
                    crashFolder.rm_r();
                }
                catch (final IOException e)
                {
                    LOGGER.error("Unexpected problem removing folder: " + crashFolder.getAbsolutePath(), e);
                }
            }
        }
        catch (final OutOfMemoryError e)
        {
            // Rethrown so the Throwable handler below does not swallow it; every other throwable
            // is only logged, which leaves result at -1.
            throw e;
        }
        catch (final Throwable e)
        {
            LOGGER.error("Occured while parsing '" + sourceFile.getPath() + "'", e);
        }
        // ALL_ERRORS writes diagnostics for any nonzero result; every other mode except
        // NO_DIAGNOSTICS writes them only for -1 or 4, so a result of 2 writes nothing there. The
        // list passed here is rewritten further, and the caller sees those changes.
        if (result != 0)
        {
            if (m_diagnosticMode == DiagnosticMode.ALL_ERRORS)
            {
                writeDiagnosticFiles(null, sourceFile, options);
            }
            else if ((result == -1 || result == 4) && m_diagnosticMode != DiagnosticMode.NO_DIAGNOSTICS)
            {
                writeDiagnosticFiles(null, sourceFile, options);
            }
        }
        return result;
    }

    /**
     * Removes all directories contained under m_diagnosticsDir whose names sort before the file name formatted
     * from the date one week ago
     * 
     * @throws IOException
     */
    private void cleanupOldDiagnostics() throws IOException
    {
        final Calendar cal = Calendar.getInstance();
        // Folders whose names compare below the name formatted from this moment seven days back
        // are deleted.
        cal.add(Calendar.DAY_OF_MONTH, -7);
        final Date d = cal.getTime();
        String dName = Iso8601DateFormat.formatDateAndTimeForFileName(d);

        for (final TFile oldDiagnosticDir : m_diagnosticsDir.listFiles())
        {
            if (oldDiagnosticDir.isDirectory())
            {
                if (oldDiagnosticDir.getName().compareTo(dName) < 0)
                {
                    oldDiagnosticDir.rm_r();
                }
            }
        }
    }

    private TFile createDiagnosticsFolder(String folderName)
    {
        if (folderName == null)
        {
            folderName = Iso8601DateFormat.formatDateAndTimeForFileName(new Date());
        }
        final TFile folder = new TFile(m_diagnosticsDir, folderName);
        // A folder of the same name, such as "crash" from an earlier run, is removed first so old
        // and new contents don't mix; if removal fails, the error is logged and mkdir is still
        // attempted.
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

    private void writeDiagnosticFiles(final String folderName, final TFile sourceFile, final List<String> options)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'writeDiagnosticFiles' must not be null";
        assert (options != null && options.size() > 0) : "Parameter 'options' of method 'writeDiagnosticFiles' must not be empty";

        try
        {
            // The purge runs on every diagnostics write, before the new folder is created.
            cleanupOldDiagnostics();
            final TFile diagnosticDir = createDiagnosticsFolder(folderName);
            final TFile expandedSource = new TFile(diagnosticDir, sourceFile.getName());
            final TFile configurationFile = new TFile(diagnosticDir, "dump_configuration.h");
            // The preprocessed output goes to this temporary file, which is merged into the
            // expanded source and then deleted.
            final String outputFileName = TFile.createTempFile("edgout", ".txt").getPath();
            final StringBuilder sb = new StringBuilder("// Options used\n");
            sb.append("//");
            final String firstOption = options.get(0);
            assert firstOption.startsWith("--error_output=");
            // Keeps the path where the earlier run wrote its errors so it can be copied to
            // messages.txt. The rerun sends its own errors to dump_configuration.h, so that file
            // isn't overwritten.
            final String errorFileName = firstOption.substring(firstOption.indexOf('=') + 1);
            options.remove(0);
            options.add(0, "--error_output=" + configurationFile.getAbsolutePath());
            // After index 0 is replaced, these inserts give [--error_output=...,
            // --dump_configuration, -E, --output=tmp, ...rest].
            options.add(1, "--dump_configuration");
            options.add(2, "-E");
            options.add(3, "--output=" + outputFileName);
            // This rerun uses no visitor, and its return value is ignored.
            EDG.invokeParser(options.toArray(new String[options.size()]), null);

            for (final String opt : options)
            {
                // The header lists only remaining options starting with "-" that are not defines,
                // include paths or the options added for the rerun. For example, "-DFOO" and the
                // source path are left out, while "--pch" and "--brief_diagnostics" are kept.
                if (!(opt.startsWith("-D") || opt.startsWith("-E") || opt.startsWith("-I") || opt.startsWith("--sys_include")
                        || opt.startsWith("--error_output") || opt.startsWith("--output") || opt.startsWith("--dump")))
                {
                    if (opt.startsWith("-"))
                    {
                        sb.append(' ').append(opt);
                    }
                }
            }
            sb.append('\n');
            // The option header is written first, followed by the temporary file's contents, into
            // a file named after the original source.
            FileUtility.combineFile(expandedSource.getAbsolutePath(), Charset.defaultCharset(), sb.toString(), outputFileName);
            new TFile(outputFileName).delete();
            final TFile messageFile = new TFile(diagnosticDir, "messages.txt");
            final TFile errorMessageFile = new TFile(errorFileName);
            // Copies the error output of the run that triggered the diagnostics.
            errorMessageFile.cp(messageFile);
        }
        catch (final IOException ex)
        {
            LOGGER.error("Problem creating C++ diagnostics data", ex);
        }
    }

}
