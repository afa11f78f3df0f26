/*
 * Loads architecture files by parsing their text into a syntax tree and letting a builder walk
 * that tree to fill the file's model. Loading by name resolves the file through the access object
 * and checks a stack of files currently being read, so that revisiting a file already on the stack
 * is reported as recursive inclusion instead of being read again. The builder is given this
 * loader, so any load it requests while a file is being read sees that file on the stack. Parse
 * messages become issues on the file, and other failures clear its built children before
 * rethrowing.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.controller.system.analysis.IArchitectureFileAccess;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFileIssue;
import com.landavex.sonargraph.core.model.architecture.ConnectionScheme;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class loads an architecture file and compiles all model elements.
 * It implements a stack to guard against recursive importing of architecture
 * files.
 */
public final class ArchitectureFileLoader implements IArchitectureFileLoader
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitectureFileLoader.class);

    private final IArchitectureFileAccess m_architectureFileAccess;
    /**
     * Files whose reading is in progress, most recently pushed at the head;
     * loadArchitectureFile(ArchitectureFile) pushes and pops in a finally, so the stack stays
     * balanced even when reading throws.
     */
    private final Deque<ArchitectureFile> m_loadStack;

    public ArchitectureFileLoader(final IArchitectureFileAccess access)
    {
        assert access != null : "Parameter 'access' of method 'ArchitectureFileLoader' must not be null";

        m_loadStack = new ArrayDeque<>();
        m_architectureFileAccess = access;
    }

    /**
     * Reads without touching the load stack, so a direct call bypasses the recursion check done by
     * loading by name.
     */
    public void readArchitectureFile(final ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'readArchitectureFile' must not be null";

        // Every reported message, whatever its severity, is stored on the file with its line and
        // column, so parse problems are kept as file issues instead of aborting the read.
        final ArchitectureParser parser = new ArchParser(new MessageReporter()
        {
            @Override
            public void reportMessage(final int severity, final Position pos, final String msg)
            {
                LOGGER.debug("Syntax error in architecture file {} at line {} position {}", architectureFile, pos.getLine(), pos.getColumn());
                architectureFile.addIssue(new ArchitectureFileIssue(architectureFile, msg, pos.getLine(), pos.getColumn()));
            }
        });

        final ArchitectureBuilder builder = new ArchitectureBuilder(architectureFile, this, m_architectureFileAccess,
                m_architectureFileAccess.getSupportedModels(), m_architectureFileAccess.getUsedLanguage());

        // The content comes from the access object as a string, which is why an IOException from
        // the StringReader below is treated as impossible.
        final String fileContent = m_architectureFileAccess.getArchitectureFileContentForCompilation(architectureFile.getIdentifyingPath());
        LOGGER.debug("readArchitectureFile {} with content", architectureFile.getIdentifyingPath());

        try (final Reader reader = new StringReader(fileContent))
        {
            final Node ast = parser.parse(reader, architectureFile.getName());
            // A null tree skips building, but the file is still marked as loaded afterwards.
            if (ast != null)
            {
                ast.accept(builder);
            }
        }
        catch (final IOException e)
        {
            assert false : "We are not reading from a file - should not happen: " + ExceptionUtility.collectAll(e);
        }
        catch (Throwable t)
        {
            LOGGER.error("Exception while analyzing architecture file " + architectureFile.getIdentifyingPath(), t);

            // Removing the built elements and connection schemes drops a partially built model,
            // and rethrowing skips modelLoaded(true).
            architectureFile.removeChildren(ArchitectureElement.class, ConnectionScheme.class);

            throw t;
        }

        architectureFile.modelLoaded(true);
    }

    public void loadArchitectureFile(final ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'loadArchitectureFile' must not be null";

        // Pushing before reading lets any load requested during the build see this file as in
        // progress.
        m_loadStack.push(architectureFile);
        try
        {
            readArchitectureFile(architectureFile);
        }
        finally
        {
            m_loadStack.pop();
        }
    }

    @Override
    public ArchitectureFile loadArchitectureFile(final String name, final Consumer<String> errorMessageConsumer)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'loadArchitectureFile' must not be empty";
        assert errorMessageConsumer != null : "Parameter 'errorMessageConsumer' of method 'loadArchitectureFile' must not be null";

        // The name becomes a relative identifying path with the default extension, so "base" turns
        // into "./base" followed by that extension, while a name that already has both is used
        // unchanged.
        String identifyingPath = name.startsWith("./") ? name : "./" + name;

        if (!CoreFileType.ARCHITECTURE.endsWith(identifyingPath))
        {
            identifyingPath += CoreFileType.ARCHITECTURE.getDefaultExtension();
        }
        final ArchitectureFile architectureFile = m_architectureFileAccess.getArchitectureFile(identifyingPath);
        if (architectureFile == null)
        {
            // The message shows the name as given, without any added "./", and appends the
            // extension only if it is missing.
            final String fileName = name.endsWith(CoreFileType.ARCHITECTURE.getDefaultExtension()) ? name
                    : name + CoreFileType.ARCHITECTURE.getDefaultExtension();
            final String msg = String.format("Cannot locate architecture file '%s'", fileName);
            errorMessageConsumer.accept(msg);
            return null;
        }

        // Streaming the deque starts at its head, so with A loaded and then B nested inside it, a
        // request for A from B reports "B->A->A".
        if (m_loadStack.contains(architectureFile))
        {
            final StringBuilder sb = new StringBuilder();
            sb.append("Recursive inclusion of architecture files: ");
            m_loadStack.stream().forEach(af -> {
                sb.append(af.getShortName()).append("->");
            });
            sb.append(name);
            errorMessageConsumer.accept(sb.toString());
            return null;
        }

        // An already loaded file is returned without being read again.
        if (!architectureFile.modelLoaded())
        {
            loadArchitectureFile(architectureFile);
        }
        return architectureFile;
    }
}
