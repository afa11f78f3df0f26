/*
 * Runs a daemon that reads line-based commands from an input stream and answers on standard
 * output. The loop in run dispatches INIT, PARSE and PREPROCESS. INIT must come first, because
 * parse and preprocess use the parser it creates. PARSE reads a file name and option lines up to a
 * blank line, runs the parser, and in production mode stores the resulting compilation unit in a
 * temporary snapshot file whose path is printed after the status. With "-r" as the second
 * argument, every line read is buffered and later appended to a commands file in the diagnostic
 * directory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.persistence.ObjectWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser.DiagnosticMode;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppCompilationUnit;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ParsingServiceMain
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ParsingServiceMain.class);
    private final int m_id;
    private CPlusPlusParser m_parser;
    private String m_tempDir;
    private boolean m_recordCommands = false;
    /**
     * Stays true on the command-line path; the public constructor clears it, and then no replies
     * or results are printed.
     */
    private boolean m_productionMode = true;

    private Writer m_commandOutput;
    private StringBuilder m_commandBuffer;

    public ParsingServiceMain(int id)
    {
        m_id = id;
        init();
        m_productionMode = false;
    }

    private ParsingServiceMain(String[] args)
    {
        assert args != null && args.length >= 1 : "Parameter 'args' of method 'ParsingServiceMain' must at least contain 1 argument";

        // The first argument is the daemon id; a non-numeric value throws NumberFormatException.
        m_id = Integer.valueOf(args[0]);
        if (args.length > 1)
        {
            // Recording is on only when the second argument is exactly "-r", though the buffer is
            // created for any second argument.
            m_recordCommands = args[1].equals("-r");
            m_commandBuffer = new StringBuilder(4096);
        }
        init();
    }

    private void init()
    {
        TrueZipFacade.initialize();
        m_tempDir = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
        // Guarantees a trailing slash so snapshot file names can be appended directly when
        // building the snapshot path.
        if (!m_tempDir.endsWith("/"))
        {
            m_tempDir += "/";
        }
    }

    private String readLine(BufferedReader reader) throws IOException
    {
        final String line = reader.readLine();
        // End of stream is not recorded; each recorded line gets a newline so the file mirrors the
        // command stream.
        if (m_recordCommands && line != null)
        {
            m_commandBuffer.append(line).append('\n');
        }
        return line;
    }

    private void writeCommands() throws IOException
    {
        // Before INIT opens the output file, lines just accumulate; they are written at the first
        // flush after INIT, and the buffer is cleared so each line is written once.
        if (m_recordCommands && m_commandOutput != null)
        {
            m_commandOutput.write(m_commandBuffer.toString());
            m_commandBuffer.setLength(0);
            m_commandOutput.flush();
        }
    }

    public void run(InputStream in) throws IOException
    {
        LOGGER.info("C,C++ parsing daemon '" + m_id + "' started and ready to receive commands"); //$NON-NLS-1$ //$NON-NLS-2$
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        String command;
        // Exits by returning on end of stream (no reply) or by breaking on any other command word,
        // which is examined after the loop.
        while (true)
        {
            command = readLine(reader);
            if (command == null)
            {
                LOGGER.error("Unexpected end of command stream. Exiting daemon..."); //$NON-NLS-1$
                return;
            }

            if (command.equals("INIT")) //$NON-NLS-1$
            {
                // INIT carries seven lines in fixed order: mode name, project data dir, diagnostic
                // dir, long size, pointer size, wchar size, restart flag. A bad mode name or
                // number throws and ends the daemon through main.
                final DiagnosticMode mode = DiagnosticMode.valueOf(readLine(reader));
                final TFile projectDataDir = new TFile(readLine(reader));
                final TFile diagnosticDir = new TFile(readLine(reader));
                final int longSize = Integer.valueOf(readLine(reader));
                final int pointerSize = Integer.valueOf(readLine(reader));
                final int wcharSize = Integer.valueOf(readLine(reader));
                final int restart = Integer.valueOf(readLine(reader));

                EDG.configure(longSize, pointerSize, wcharSize);

                m_parser = new CPlusPlusParser(mode, projectDataDir, diagnosticDir);

                if (m_recordCommands)
                {
                    final TFile outputFile = new TFile(diagnosticDir, "commands-" + m_id + ".txt");
                    // A restart value of 1 appends to an existing commands file; any other value
                    // overwrites it.
                    m_commandOutput = new FileWriter(outputFile, restart == 1);
                }

                // Besides printing OK, this writes the buffered lines, including the INIT command
                // itself, into the newly opened commands file.
                sendReply("OK"); //$NON-NLS-1$

            }
            else if (command.equals("PARSE")) //$NON-NLS-1$
            {
                parse(reader);
                System.gc();
            }
            else if (command.equals("PREPROCESS")) //$NON-NLS-1$
            {
                preprocess(reader);
            }
            else
            {
                break;
            }
        }

        // Only QUIT is acknowledged; it also closes the commands file. Any other word is logged as
        // unknown, with no reply.
        if (command.equals("QUIT")) //$NON-NLS-1$
        {
            sendReply("OK"); //$NON-NLS-1$
            if (m_commandOutput != null)
            {
                m_commandOutput.close();
                m_commandOutput = null;
            }

            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                LOGGER.error("Unexpected sleep interruption"); //$NON-NLS-1$
            }
            LOGGER.info("Exiting daemon..."); //$NON-NLS-1$

        }
        else
        {
            LOGGER.error("Unknown command: " + command + ". Exiting daemon..."); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    private void preprocess(BufferedReader reader) throws IOException
    {
        final String fileName = readLine(reader);
        final List<String> options = new ArrayList<>();
        String option;
        // Options end at an empty line; on end of stream the loop also stops, and run sees null on
        // its next read.
        while ((option = readLine(reader)) != null && option.length() > 0)
        {
            options.add(option);
        }
        // The command is written to the record before the preprocessor runs.
        writeCommands();

        LOGGER.info("Preprocesing for diagnostics '" + fileName + "'"); //$NON-NLS-1$ //$NON-NLS-2$

        m_parser.invokePreprocessor(new TFile(fileName), options);
        LOGGER.info("Preprocesing of '" + fileName + "'  finished"); //$NON-NLS-1$ //$NON-NLS-2$
        if (m_productionMode)
        {
            // A fixed status of 0 is printed as the reply.
            System.out.println(0);
            System.out.flush();
        }
    }

    private void parse(BufferedReader reader) throws IOException
    {
        assert reader != null : "Parameter 'reader' of method 'parse' must not be null";

        final String fileName = readLine(reader);
        final List<String> options = new ArrayList<>();
        String option;
        while ((option = readLine(reader)) != null && option.length() > 0)
        {
            options.add(option);
        }
        writeCommands();

        final TFile source = new TFile(fileName);
        // The processor's root visitor is handed to the parser, and its root compilation unit is
        // read back after parsing.
        final CompilationUnitProcessor cup = new CompilationUnitProcessor(source, options);

        long time = System.currentTimeMillis();
        LOGGER.info("Parsing '" + fileName + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        LOGGER.debug("Options: " + options); //$NON-NLS-1$
        final int parserResult = m_parser.invokeParser(new TFile(fileName), options, cup.getRootVisitor());
        time = System.currentTimeMillis() - time;
        LOGGER.info("Parsing of '" + fileName + "' finished after " + time + "ms with status: " + parserResult); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (m_productionMode)
        {
            // Status 4 or a negative status produces only the status line; otherwise two lines
            // follow, e.g. status 0 prints "0" and then the snapshot path.
            if (parserResult != 4 && parserResult >= 0)
            {
                final CppCompilationUnit cu = cup.getRoot();

                final ObjectWriter writer = new ObjectWriter();
                // For id 3 this yields "<tmpdir>/pd3-<random uuid>.snapshot", so each parse gets a
                // distinct file.
                final String parserModelFileName = m_tempDir + "pd" + m_id + '-' + UUID.randomUUID() + ".snapshot"; //$NON-NLS-1$//$NON-NLS-2$
                final TFile parserModelFile = new TFile(parserModelFileName);
                writer.store(parserModelFile, cu);

                System.out.println(parserResult);
                System.out.println(parserModelFile.getNormalizedAbsolutePath());
            }
            else
            {
                System.out.println(parserResult);
            }
            System.out.flush();
        }
    }

    private void sendReply(String reply) throws IOException
    {
        // Outside production mode nothing is printed and the command buffer is not written here.
        if (m_productionMode)
        {
            System.out.println(reply);
            System.out.flush();
            writeCommands();
        }
    }

    public static void main(String[] args)
    {
        // Expects the id as the first argument; the assertion checks this only when assertions are
        // enabled.
        final ParsingServiceMain ps = new ParsingServiceMain(args);
        try
        {
            ps.run(System.in);
        }
        catch (final Throwable e)
        {
            try
            {
                // Any Throwable becomes a single reply line, "Exception: <class name>" plus ":
                // <message>" when a message exists, and the daemon then ends.
                String reply = "Exception: " + e.getClass().getName(); //$NON-NLS-1$
                if (e.getMessage() != null)
                {
                    reply += ": " + e.getMessage(); //$NON-NLS-1$
                }
                ps.sendReply(reply);

            }
            catch (final IOException e1)
            {
                // reply could not be sent; the original failure is logged below
            }
            LOGGER.error("Daemon failed with exception", e); //$NON-NLS-1$
        }
    }
}
