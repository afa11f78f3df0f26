/*
 * Parses C# source files one at a time into a tree and walks each tree with a declaration visitor,
 * which receives this object as its dependency registry. Diagnostics from the tree parser go
 * through an inner listener into whichever result is current, so parseFile sets and clears that
 * shared field around each parse. runProcessors drains four dependency queues in a fixed order,
 * with registry initialization after the first queue. When errors occur, a copy of the source, the
 * defined symbols and the messages are written to a timestamped folder under the diagnostics
 * directory.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SourceParser implements DependencyRegistry
{
    private final static Logger logger = LoggerFactory.getLogger(SourceParser.class);

    private final TreeParser treeParser;
    /**
     * Holds the result of the file being parsed so the diagnostic listener can record errors; it
     * is null between parses.
     */
    private ParserResult currentResult;
    private final TypeRegistry registry;
    /**
     * Each queue is filled by one of the add methods below and is emptied by runProcessors once
     * its processors have run.
     */
    private ArrayList<PendingDependency> mainProcessors = new ArrayList<PendingDependency>();
    private ArrayList<PendingDependency> secondaryProcessors = new ArrayList<PendingDependency>();
    private ArrayList<PendingDependency> finalProcessors = new ArrayList<PendingDependency>();
    private ArrayList<PendingDependency> earlyProcessors = new ArrayList<PendingDependency>();
    private final TFile diagnosticsDir;

    private class DiagnosticListener implements MessageReporter
    {
        @Override
        public void reportMessage(int severity, Position pos, String msg)
        {
            // Only severities 2 and 3 are recorded and logged; messages of any other severity are
            // dropped.
            if(severity == 2 || severity == 3)
            {
                currentResult.addError(pos.getLine(), pos.getColumn(), msg);
                logger.error(pos + ", " + msg);
            }
        }
    }

    public SourceParser(TypeRegistry registry, TFile diagnosticsDir)
    {
        treeParser = new TreeParser(new DiagnosticListener());
        this.registry = registry;
        this.diagnosticsDir = diagnosticsDir;
    }

    public void addSymbol(String symbol)
    {
        // Symbols defined here affect every later parse until resetSymbols is called, and they are
        // also listed in messages.txt when diagnostics are written.
        treeParser.defineSymbol(symbol);
    }

    public void resetSymbols()
    {
        treeParser.clearSymbols();
    }

    @Override
    public void addTypeDependency(PendingDependency dep)
    {
        this.mainProcessors.add(dep);
    }

    @Override
    public void addGenericDependency(PendingDependency dep)
    {
        this.secondaryProcessors.add(dep);
    }

    @Override
    public void addDeferredDependency(PendingDependency dep)
    {
        this.finalProcessors.add(dep);
    }

    @Override
    public void addInheritanceDependency(PendingDependency processor)
    {
        this.earlyProcessors.add(processor);
    }

    private TFile createDiagnosticsFolder()
    {
        // The folder name comes from the current date and time, and mkdir's result is ignored, so
        // an existing folder with the same name is reused.
        final String folderName = Iso8601DateFormat.formatDateAndTimeForFileName(new Date());
        final TFile folder = new TFile(this.diagnosticsDir, folderName);
        folder.mkdir();
        return folder;
    }

    private void writeDiagnostics(TFile file, String messages)
    {
        final TFile folder = createDiagnosticsFolder();

        // The source copy keeps the original file name inside the diagnostics folder, next to
        // messages.txt.
        try (BufferedWriter sourceOut = new BufferedWriter(new FileWriter(new TFile(folder, file.getName())));
                BufferedReader reader = new BufferedReader(new FileReader(file));
                BufferedWriter msg = new BufferedWriter(new FileWriter(new TFile(folder, "messages.txt"))))
        {
            String line;
            while((line = reader.readLine()) != null)
            {
                sourceOut.write(line);
                sourceOut.newLine();
            }
            // Defined symbols are written first, one per line, and the error text follows them.
            for(String symbol : this.treeParser.getDefinedSymbols())
            {
                msg.write(symbol);
                msg.newLine();
            }
            msg.write(messages);
        }
        catch (IOException ex)
        {
            logger.error("Problem while writing C# diagnostic info: " + ex.getMessage(), ex);
        }
    }

    public ParserResult parseFile(CSharpSourceFile file)
    {
        final ParserResult result = new ParserResult(file);
        this.currentResult = result;
        try
        {
            try (InputStream input = new TFileInputStream(file.getFile()))
            {
                // A null tree means no visitor runs, so only errors reported through the listener
                // end up in the result.
                final InnerNode tree = this.treeParser.parse(input, file.getName());
                // Closing here releases the file before the visitor walk; try-with-resources then
                // closes the stream again on exit.
                input.close();
                if(tree != null)
                {
                    final DeclarationVisitor declarationVisitor = new DeclarationVisitor(this.registry, file, result, this);
                    tree.accept(declarationVisitor);
                }
            }
        }
        catch (final Exception e)
        {
            logger.error("Exception while parsing " + file.getIdentifyingPath(), e);
            result.addError(0, 0, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        catch(final AssertionError e)
        {
            logger.error("Assertion error while parsing " + file.getIdentifyingPath(), e);
            result.addError(0, 0, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        finally
        {
            // Runs on every exit path, so listener errors and caught exceptions alike trigger a
            // diagnostics dump.
            if(!result.getErrors().isEmpty())
            {
                writeDiagnostics(file.getFile(), result.toString());
            }
        }
        this.currentResult = null;
        return result;
    }

    private void processorFailed(PendingDependency p, Throwable e)
    {
        assert p != null : "Parameter 'p' of method 'processorFailed' must not be null";
        final CSharpSourceFile source = p.getSourceFile();
        assert source != null : "'source' must not be null here";
        // For example, a NullPointerException from a processor whose getLine2 returns 12 yields
        // "java.lang.NullPointerException while running processor '...' on '...' (12): ..." where
        // the dots are the processor class, file path and message.
        final String msg = String.format(
                "%s while running processor '%s' on '%s' (%d): %s", 
                    e.getClass().getName(), p.getClass().getName(), source.getIdentifyingPath(), p.getLine2(), e.getMessage());
        logger.error(msg, e);
        writeDiagnostics(source.getFile(), msg);
    }

    public ParserResult runProcessors()
    {
        // The result is created without a source file because it collects dependencies from
        // processors of every parsed file.
        final ParserResult result = new ParserResult(null);
        PendingDependency current = null;
        try
        {
            for(final PendingDependency p : this.earlyProcessors)
            {
                // current tracks the processor in progress so a failure can be attributed to it.
                current = p;
                p.createDependencies(result, registry);
            }
            // Replacing each list after its loop means a second call does not rerun processors; if
            // a loop throws, that queue and all later ones stay filled.
            this.earlyProcessors = new ArrayList<PendingDependency>();
            
            // Registry initialization sits between the inheritance queue and the other three, so
            // inheritance dependencies are created before initializeAll and the object type's
            // init, and the rest after them.
            this.registry.initializeAll();
            this.registry.getObjectLogicalType().init(this.registry);
            
            for(final PendingDependency p : this.mainProcessors)
            {
                current = p;
                p.createDependencies(result, registry);
            }
            this.mainProcessors = new ArrayList<PendingDependency>();

            for(final PendingDependency p : this.secondaryProcessors)
            {
                current = p;
                p.createDependencies(result, registry);
            }

            this.secondaryProcessors = new ArrayList<PendingDependency>();

            for(final PendingDependency p : this.finalProcessors)
            {
                current = p;
                p.createDependencies(result, registry);
            }

            this.finalProcessors = new ArrayList<PendingDependency>();

            return result;
        }
        catch(final Exception e)
        {
            // The failure is logged and dumped to diagnostics, then rethrown unchanged to the
            // caller.
            processorFailed(current, e);
            throw e;
        }
        catch(final AssertionError e)
        {
            processorFailed(current, e);
            throw e;
        }
        finally
        {
            // Garbage collection is requested whether the processors succeed or fail.
            System.gc();
        }
    }
}
