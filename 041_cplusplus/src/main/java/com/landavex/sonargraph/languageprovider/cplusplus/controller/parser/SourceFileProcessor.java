/*
 * Turns the EDG front end's intermediate-language header for one translation unit into model
 * elements under the given source file element. When the visitor from getVisitor reaches the
 * header, it stores the header, primes the context's secondary position cache and runs
 * initElement. initElement walks the include tree to map each front-end SourceFile to a file
 * element and record include dependencies, runs the inherited processScope on the primary scope,
 * then adds macro elements and macro invocation dependencies, and finally tells the context
 * parsing has finished. getParentFor reads the file map that the include walk builds, so that walk
 * must come first.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.CObject;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.IlHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Macro;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.MacroInvocationRecord;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.MacroInvocationRecordBlock;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.Position;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SimpleSourcePosition;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG.SourcePosition;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDGVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppSourceFileElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class SourceFileProcessor extends ElementProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SourceFileProcessor.class);

    /**
     * Set only by HeaderVisitor.visitIlHeader, so getEDGObject returns null until the visitor has
     * run.
     */
    private IlHeader m_IlHeader;
    private final CppSourceFileElement m_SourceFile;
    /**
     * Filled by addIncludes, and also serves as its visited set: a SourceFile already in the map
     * is not walked again.
     */
    private final Map<SourceFile, CppSourceFileElement> m_FileMap;
    /**
     * Resolved paths of the files currently being walked, innermost on top, so relative include
     * names resolve against the including file's directory.
     */
    private final Deque<String> m_parentFileStack;
    /**
     * Canonical paths of non-external headers reached through a symbolic link; a failed add means
     * two symlinked includes lead to the same canonical file.
     */
    private final Set<String> m_symLinkedHeaders;

    private class HeaderVisitor extends EDGVisitor
    {
        @Override
        public void visitIlHeader(IlHeader obj)
        {
            final long time = System.currentTimeMillis();
            m_IlHeader = obj;
            // Done before initElement so the cache is in place for everything initElement
            // triggers.
            getContext().initSecondaryPositionCache(m_IlHeader.primaryScope().sourceSequenceList());
            initElement();
            final long diff = System.currentTimeMillis() - time;
            LOGGER.info("Backend time: " + diff + "ms");
        }
    }

    SourceFileProcessor(ICompilationUnitContext context, CppSourceFileElement sourceFile)
    {
        super(context);
        m_FileMap = new HashMap<>();
        m_parentFileStack = new ArrayDeque<>();
        m_symLinkedHeaders = new THashSet<String>();
        m_SourceFile = sourceFile;
    }

    @Override
    public CObject getEDGObject()
    {
        return m_IlHeader;
    }

    EDGVisitor getVisitor()
    {
        return new HeaderVisitor();
    }

    /**
     * Walks the include tree depth-first, attributing each file to src or to the header element
     * created for it, and adding an INCLUDES dependency from src to each readable header.
     */
    private void addIncludes(CppSourceFileElement src, SourceFile sourceFile, String resolvedName)
    {
        assert src != null : "Parameter 'src' of method 'addIncludes' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'addIncludes' must not be null";
        assert resolvedName != null : "Parameter 'resolvedName' of method 'addIncludes' must not be null";

        // Registered before visiting children so getParentFor finds this file and any repeat of it
        // is skipped.
        m_FileMap.put(sourceFile, src);
        m_parentFileStack.push(resolvedName);
        SourceFile sf = sourceFile.firstChildFile();
        while (sf != null)
        {
            if (sf.isIncludeFile() && m_FileMap.get(sf) == null)
            {
                final String fileName = sf.fullName();
                if (fileName == null)
                {
                    // A child without a name gets no element of its own: its includes are credited
                    // to src and resolve against the same parent path.
                    addIncludes(src, sf, resolvedName);
                }
                else
                {
                    File file = new File(fileName.trim());
                    // Example: the name "util/a.h" included from "/src/main.cpp" resolves to
                    // "/src/util/a.h".
                    if (!file.isAbsolute())
                    {
                        final String parentName = m_parentFileStack.peek();
                        final TFile parentFile = new TFile(parentName).getParentFile();
                        file = new TFile(parentFile, fileName);
                    }
                    if (file.canRead())
                    {
                        final boolean isExternal = getContext().isExternal(file);

                        // External files are never checked for symbolic links, so they always use
                        // the normalized absolute path.
                        final boolean isSymLink = (isExternal) ? false : Files.isSymbolicLink(file.toPath());
                        TFile normalizedFile;
                        if (isSymLink)
                        {
                            try
                            {
                                normalizedFile = new TFile(file.getCanonicalFile());
                                final boolean successful = m_symLinkedHeaders.add(normalizedFile.getPath());
                                if (!successful)
                                {
                                    LOGGER.error("Symlinked header included via symlink and original path: " + file.getPath() + " -> " + normalizedFile.getPath());
                                }
                            }
                            catch (final IOException e)
                            {
                                LOGGER.error("Cannot reolve canonical path for " + file.getPath(), e);
                                // If the canonical path cannot be found, the plain normalized path
                                // is used, as for a file that is not a link.
                                normalizedFile = new TFile(file).getNormalizedAbsoluteFile();
                            }

                        }
                        else
                        {
                            normalizedFile = new TFile(file).getNormalizedAbsoluteFile();
                        }
                        LOGGER.info("Creating header for " + normalizedFile.getPath());
                        final CppSourceFileElement header = getContext().addHeader(normalizedFile, isExternal);
                        // The line comes from the sequence number just before the included file's
                        // first one, at column 1.
                        src.addDependency(header, CppDependencyType.INCLUDES, EDG.getPositionFromSequenceNumber(sf.firstSeqNumber() - 1, 1).getLineNumber());

                        addIncludes(header, sf, normalizedFile.getPath());
                    }
                    else
                    {
                        // An unreadable file gets no element, but its path is still pushed so its
                        // nested relative includes resolve against its own directory, and their
                        // dependencies go to src.
                        addIncludes(src, sf, new TFile(file).getNormalizedAbsolutePath());
                    }
                }
            }
            sf = sf.next();
        }
        // Matches the push above, keeping the stack balanced across the recursion.
        m_parentFileStack.pop();
    }

    /**
     * First creates a MACRO element for each macro defined in source, then turns invocations into
     * MACRO_INVOCATION dependencies from the file containing the invocation.
     */
    private void handleMacros()
    {
        Macro macro = m_IlHeader.macros();
        while (macro != null)
        {
            // Command-line and predefined macros get no element, and the invocation loop below
            // skips them too.
            if (!macro.isCommandLineDefinition() && !macro.isPredefined())
            {
                final EDG.SourceCorrespondence sc = macro.sourceCorresp();
                final String name = sc.name();
                final SourcePosition sp = sc.declPosition();
                final Position pos = sp.getPosition();
                assert sp.seq() != 0;
                final CppSourceFileElement macroParent = getParentFor(pos);
                assert macroParent != null;
                // An undef entry gets no element but still needs a file element for its
                // declaration position.
                if (!macro.isUndef())
                {
                    final CppProgrammingElement macroElement = new CppProgrammingElement(macroParent, CppElementType.MACRO, name, pos.getLineNumber());
                    macroParent.addChild(macroElement);
                    getContext().mapElement(macro, macroElement);
                }
            }
            macro = macro.next();
        }

        final int invocationCount = m_IlHeader.numMacroInvocationRecords();
        final MacroInvocationRecordBlock rootBlock = m_IlHeader.rootMacroInvocationRecordBlock();
        final MacroInvocationRecord[] records = new MacroInvocationRecord[invocationCount];
        final Set<String> invocations = new HashSet<String>();
        // Collect all records first so that parent invocations can be looked up by index
        for (int i = 0; i < invocationCount; i++)
        {
            records[i] = rootBlock.record(i);
        }
        for (int i = 0; i < invocationCount; i++)
        {
            MacroInvocationRecord invocation = records[i];
            final Macro m = invocation.assocMacro();
            if (m == null)
            {
                continue;
            }

            if (m.isPredefined() || m.isCommandLineDefinition())
            {
                continue;
            }

            // Relies on the first loop having mapped this macro, since predefined and command-line
            // ones were skipped just above.
            final CppProgrammingElement element = getContext().getElement(m);
            assert element != null;
            int parentIndex;
            // Climbs to the outermost invocation so a macro expanded inside another macro counts
            // at the top-level call site; index 0 ends the climb. Example: record 5 with parent 2,
            // whose parent index is 0, uses record 2's position.
            while ((parentIndex = invocation.parentMacroIndex()) > 0)
            {
                invocation = records[parentIndex];
            }

            final SimpleSourcePosition sp = invocation.start();
            // A sequence number of 0 gives no source position, so the invocation is dropped.
            if (sp.seq() == 0)
            {
                continue;
            }
            final Position pos = EDG.getPositionFromSequenceNumber(sp.seq(), sp.column());
            final CppSourceFileElement parent = getParentFor(pos);
            // Invocations located in external files add no dependency.
            if (parent.isExternal())
            {
                continue;
            }
            final String key = parent.getName() + ":" + element.getName() + ":" + pos.getLineNumber();
            if (invocations.add(key))
            {
                parent.addDependency(element, CppDependencyType.MACRO_INVOCATION, pos.getLineNumber());
            }
        }
    }

    /**
     * Order matters: includes build the file map that scope processing and macro handling use for
     * parents. Always returns false.
     */
    @Override
    public boolean initElement()
    {
        final SourceFile sf = m_IlHeader.primarySourceFile();
        addIncludes(m_SourceFile, sf, sf.fullName());

        processScope(m_IlHeader.primaryScope());

        handleMacros();

        getContext().parsingFinished();
        return false;
    }

    @Override
    public void processElement()
    {
        // do nothing
    }

    /**
     * Returns null for a position without a file; a file that the include walk never mapped trips
     * the assertion, or yields null when assertions are off.
     */
    @Override
    public CppSourceFileElement getParentFor(Position pos)
    {
        if (pos.getFile() == null)
        {
            return null;
        }
        final CppSourceFileElement fileElement = m_FileMap.get(pos.getFile());
        assert fileElement != null : "missing file map entry: " + pos.getFile().fileName();
        return fileElement;
    }

    @Override
    public CppElement getElement()
    {
        return m_SourceFile;
    }
}
