/*
 * Finds projects in a workspace directory that has a .metadata folder and turns them into module
 * candidates for import. loadModuleCandidates goes through the per-project metadata directories
 * and resolves each project's location. That location is either read from a binary .location file
 * through the nested DelimitedInputStream or defaults to a folder in the workspace. It then parses
 * the project's .classpath to register root paths and direct project dependencies. Projects with
 * at least one registered root path become candidates. A map of exported project names is closed
 * transitively to add indirect dependencies. createPathValidator supplies the directory check that
 * loadModuleCandidates asserts as its precondition.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.file.DirectoryScanner;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.foundation.common.graph.AdjacencyGraph;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds only static constants, so every call reads the file system afresh and instances share no
 * state.
 */
public final class EclipseWorkspaceExtension extends Extension implements ExtensionImporter
{
    private static final Logger logger = LoggerFactory.getLogger(EclipseWorkspaceExtension.class);

    /**
     * Byte sequence that opens a framed record inside a .location file; it is only ever compared
     * byte by byte.
     */
    private static final byte[] startMarker = {
            (byte) 0x40, (byte) 0xB1, (byte) 0x8B, (byte) 0x81, (byte) 0x23, (byte) 0xBC, (byte) 0x00, (byte) 0x14, (byte) 0x1A,
            (byte) 0x25, (byte) 0x96, (byte) 0xE7, (byte) 0xA3, (byte) 0x93, (byte) 0xBE, (byte) 0x1E };

    private static final byte[] endMarker = {
            (byte) 0xC0, (byte) 0x58, (byte) 0xFB, (byte) 0xF3, (byte) 0x23, (byte) 0xBC, (byte) 0x00, (byte) 0x14, (byte) 0x1A,
            (byte) 0x51, (byte) 0xF3, (byte) 0x8C, (byte) 0x7B, (byte) 0xBB, (byte) 0x77, (byte) 0xC6 };

    /**
     * Used as the length of both markers, so startMarker and endMarker must stay the same size.
     */
    private final static int markerLength = startMarker.length;
    private final static String metadataDirName = ".metadata";
    private final static String projectsMetadataPath = ".metadata/.plugins/org.eclipse.core.resources/.projects";
    private final static String locationFileName = ".location";
    private final static String classpathEntryTag = "classpathentry";
    private final static String kindAttribute = "kind";
    private final static String outputAttribute = "output";
    private final static String classpathFileName = ".classpath";
    private final static String combineAccessRulesAttribute = "combineaccessrules";
    private final static String exportedAttribute = "exported";
    private final static String pathAttribute = "path";
    private final static String srcKind = "src";
    private final static String outputKind = "output";
    private final static String fileUriPrefix = "URI//file:";

    @Override
    public IPathValidator createPathValidator()
    {
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(TFile currentInput, TFile newInput)
            {
                // The constructor flag is true only when the new input differs from the current
                // one, compared with FileUtility.areEqual; the checks below then add errors to it.
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

                // The empty-path test comes first. A null input skips both branches and ends in
                // "Invalid path", and so does a path that does not exist.
                if (newInput != null && newInput.getPath().isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (newInput != null && newInput.exists())
                {
                    // An existing directory counts as a workspace only if it has a .metadata
                    // child.
                    if (!new TFile(newInput, metadataDirName).exists())
                    {
                        result.addError("Not an Eclipse Workspace directory");
                    }
                }
                else
                {
                    result.addError("Invalid path");
                }

                return result;
            }

            public PathType getType()
            {
                return PathType.DIRECTORY;
            }
        };
    }

    @Override
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> loadModuleCandidates(TFile eclipseWorkspace)
    {
        // Runs the validator with no current input, so only an error-free workspace passes; with
        // assertions disabled nothing is checked here.
        assert createPathValidator().isValid(null, eclipseWorkspace).isSuccess() : "Not valid: " + eclipseWorkspace;

        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = new OperationResultWithOutcome<>(
                "Result of loading module candidates from Eclipse workspace");
        final Set<ImportModuleCandidate> moduleCandidates = new LinkedHashSet<>();
        // Maps a project name to the project names it re-exports, for every readable
        // project, even those not kept as candidates.
        final Map<String, Set<String>> exportedMap = new HashMap<>();

        String workspaceRealContentLocation = eclipseWorkspace.getPath() + FileUtility.SYSTEM_PATH_SEPARATOR
                + projectsMetadataPath;
        TFile workspaceRealContent = new TFile(workspaceRealContentLocation);

        // listFiles gives null when the projects metadata directory is missing; null or empty
        // leads to the NO_MODULES_FOUND error below.
        final TFile[] realWorkspaceChildren = workspaceRealContent.listFiles();
        Map<String, ImportModuleCandidate> trimmedNameToCandidate = new HashMap<>();
        if (realWorkspaceChildren != null && realWorkspaceChildren.length > 0)
        {
            final TFile projectMetaDataDir = new TFile(eclipseWorkspace, projectsMetadataPath);
            // Each child is one project's metadata directory; its name is the project name used in
            // classpath references and in exportedMap.
            for (TFile metadataDir : projectMetaDataDir.listFiles())
            {
                final TFile projectDir = getProjectDirectory(eclipseWorkspace, metadataDir);
                // Plain files and names starting with '.' come back as null, so such entries are
                // logged as errors and skipped.
                if (projectDir == null)
                {
                    logger.error("Could not read project directory from the metadata directory: " + metadataDir);
                }
                else
                {
                    final Set<String> exportedAccu = new LinkedHashSet<>();
                    final ImportModuleCandidate nextCandidate = new ImportModuleCandidate(projectDir, metadataDir.getName(), true, false);

                    // Fills the candidate's root paths and dependencies and fills exportedAccu;
                    // the candidate is kept only if at least one root path was registered.
                    if (readClassPathEntries(nextCandidate, exportedAccu, realWorkspaceChildren))
                    {
                        moduleCandidates.add(nextCandidate);
                    }
                    exportedMap.put(metadataDir.getName(), exportedAccu);
                    // Looks up before storing so that a repeated name is caught. A later duplicate
                    // replaces the map entry, so a third copy flags the second, not the first.
                    final ImportModuleCandidate previous = trimmedNameToCandidate.get(nextCandidate.getName());
                    trimmedNameToCandidate.put(nextCandidate.getName(), nextCandidate);
                    if (previous != null)
                    {
                        String error = "Module name is duplicated";
                        nextCandidate.addError(error);
                        previous.addError(error);
                        result.addError(EclipseImportMessageCause.DUPLICATE_MODULE_FOUND, " '" + nextCandidate.getName()
                                + "' is duplicated. ", new Object[] {});
                    }
                }
            }
        }

        if (!moduleCandidates.isEmpty())
        {
            // Maps each project name to the names reachable through chains of exported references
            // in exportedMap; its contents come from AdjacencyGraph.
            final Map<String, Set<String>> transitiveHullOfExported = new AdjacencyGraph<>(exportedMap).getTransitiveHull();
            final Map<ImportModuleCandidate, Set<String>> possibleIndirectEfferencesMap = new HashMap<>();
            final List<String> candidatesNames = collectCandidateNames(moduleCandidates);

            // For each direct dependency, every name in its transitive export set that is also a
            // kept candidate becomes a possible indirect dependency. Example: A depends on B, and
            // B exports C, which exports D; if C and D are candidates, A collects C and D.
            for (ImportModuleCandidate nextCandidate : moduleCandidates)
            {
                final Set<String> possibleIndirectEfferences = new LinkedHashSet<>();
                possibleIndirectEfferencesMap.put(nextCandidate, possibleIndirectEfferences);

                for (String efferent : nextCandidate.getDependencies())
                {
                    final Set<String> transitivelyExported = transitiveHullOfExported.get(efferent);
                    if (transitivelyExported != null)
                    {
                        for (String exported : transitivelyExported)
                        {
                            if (candidatesNames.contains(exported))
                            {
                                possibleIndirectEfferences.add(exported);
                            }
                        }
                    }
                }
            }

            // The additions are applied in a second pass and only for names not already listed, so
            // no dependency is added twice.
            for (ImportModuleCandidate nextModuleCandidate : moduleCandidates)
            {
                for (String indirectEfferent : possibleIndirectEfferencesMap.get(nextModuleCandidate))
                {
                    if (!nextModuleCandidate.getDependencies().contains(indirectEfferent))
                    {
                        nextModuleCandidate.addDependency(indirectEfferent);
                    }
                }
            }
            // The outcome is set only when at least one candidate was kept; otherwise the result
            // carries just the error.
            result.setOutcome(moduleCandidates);
        }
        else
        {
            result.addError(EclipseImportMessageCause.NO_MODULES_FOUND);
        }
        return result;
    }

    /**
     * Returns the project's location for a metadata directory, or null when the entry is not a
     * project directory. The default is the folder of the same name inside the workspace, replaced
     * by a non-empty location read from a .location file.
     */
    private TFile getProjectDirectory(TFile eclipseWorkspace, TFile projectDir)
    {
        assert projectDir != null : "Parameter 'metadataDirectory' of method 'getProjectDirectoyFromWorkspaceDirectory' must not be null";
        if (projectDir.isDirectory() && !projectDir.getName().startsWith("."))
        {
            String projectName = projectDir.getName();
            TFile projectLocation = new TFile(eclipseWorkspace, projectName);
            TFile locationFile = new TFile(projectDir, locationFileName);
            if (locationFile.exists())
            {
                // An archive file is not read and the default location is kept.
                if (!FileUtility.isArchive(locationFile))
                {
                    // Closing the DataInputStream closes the DelimitedInputStream and with it the
                    // underlying file stream.
                    try (DelimitedInputStream input = new DelimitedInputStream(locationFile);
                            DataInputStream dataIn = new DataInputStream(input))
                    {
                        // readUTF reads a two-byte big-endian length followed by that many
                        // modified UTF-8 bytes from the framed payload. A payload that is too
                        // short throws an EOFException, which is caught below and keeps the
                        // default location.
                        String location = dataIn.readUTF();
                        if (location.startsWith(fileUriPrefix))
                        {
                            // A location that fails to parse as a URI is kept as read before the
                            // prefix is cut off.
                            try
                            {
                                location = new URI(location).getPath();
                            }
                            catch (Exception e)
                            {
                                // Keep the unparsed location
                            }
                            location = location.substring(fileUriPrefix.length());
                        }
                        // An empty location string keeps the workspace-relative default.
                        if (location.length() > 0)
                        {
                            projectLocation = new TFile(location);
                        }
                    }
                    catch (IOException ioe)
                    {
                        logger.warn("Error trying to read location data: ", ioe);
                    }
                }
            }
            return projectLocation;
        }
        return null;
    }

    /**
     * Keeps iteration order and duplicate names; it is only used for contains checks.
     */
    private List<String> collectCandidateNames(Set<ImportModuleCandidate> candidates)
    {
        final List<String> candidatesNames = new ArrayList<>();
        for (ImportModuleCandidate nextCandidate : candidates)
        {
            candidatesNames.add(nextCandidate.getName());
        }
        return candidatesNames;
    }

    /**
     * Parses the project's .classpath and registers root paths for src and output entries and
     * their output attributes. It records references to other projects as dependencies, and
     * exported ones also in exportedAccu. Returns whether any root path was registered; parse
     * failures are logged and return whatever was found before the failure.
     */
    private boolean readClassPathEntries(ImportModuleCandidate nextCandidate, Set<String> exportedAccu, TFile[] realWorkspaceChildren)
    {
        final TFile projectLocation = nextCandidate.getFile();
        assert projectLocation != null : "Parameter 'projectLocation' of method 'readClassPath' must not be null";
        boolean hasRootPath = false;
        final TFile classpathFile = new TFile(projectLocation.getAbsolutePath(), classpathFileName);
        if (classpathFile.exists())
        {
            try
            {
                final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Classpath files need no external entities or DTDs
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                final DocumentBuilder parser = factory.newDocumentBuilder();
                final Element classpathElement = parser.parse(classpathFile).getDocumentElement();
                final NodeList list = classpathElement.getElementsByTagName(classpathEntryTag);

                for (int i = 0, length = list.getLength(); i < length; i++)
                {
                    final Node node = list.item(i);

                    if (node.getNodeType() == Node.ELEMENT_NODE)
                    {
                        final NamedNodeMap attributes = node.getAttributes();
                        final Node kindNode = attributes.getNamedItem(kindAttribute);
                        if (kindNode != null)
                        {
                            final String kind = kindNode.getNodeValue();
                            // Only src and output kinds are looked at; any other kind is ignored.
                            if ((srcKind.equals(kind)) || outputKind.equals(kind))
                            {
                                final Node combineAccessRules = attributes.getNamedItem(combineAccessRulesAttribute);
                                final Node exportedNode = attributes.getNamedItem(exportedAttribute);
                                // Counts as exported only when the attribute is exactly "true".
                                final boolean exported = exportedNode != null && exportedNode.getNodeValue().equals("true");
                                final Node pathNode = attributes.getNamedItem(pathAttribute);
                                if (pathNode != null)
                                {
                                    final String path = pathNode.getNodeValue();
                                    boolean localHasRootPath = registerSourcePath(nextCandidate, projectLocation, kind, combineAccessRules,
                                            path);

                                    if (logger.isDebugEnabled())
                                    {
                                        logClasspathEntry(nextCandidate, localHasRootPath, path);
                                    }

                                    hasRootPath = localHasRootPath || hasRootPath;
                                    final Node outputNode = attributes.getNamedItem(outputAttribute);
                                    if (outputNode != null)
                                    {
                                        final String outputPath = outputNode.getNodeValue();
                                        // Passes a null kind, so the output folder is recorded as
                                        // a root that is not a source root.
                                        final boolean hasOutputRootPath = registerSourcePath(nextCandidate, projectLocation, null,
                                                combineAccessRules, outputPath);

                                        if (logger.isDebugEnabled())
                                        {
                                            logClasspathEntry(nextCandidate, hasOutputRootPath, outputPath);
                                        }

                                        hasRootPath = hasOutputRootPath || hasRootPath;
                                    }
                                    // A leading '/' marks a reference to another project. For
                                    // example "/core" becomes the dependency "core";
                                    // registerSourcePath registered nothing for it.
                                    if (path.length() > 0 && path.charAt(0) == '/')
                                    {
                                        final String projectName = path.substring(1);
                                        // realWorkspaceChildren lists the project metadata
                                        // directories, so a referenced project counts only if one
                                        // of them has exactly that name.
                                        if (hasEclipseProject(projectName, realWorkspaceChildren))
                                        {
                                            nextCandidate.addDependency(projectName);
                                            if (exported)
                                            {
                                                exportedAccu.add(projectName);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (ParserConfigurationException pce)
            {
                // If document builder cannot be created which is a configuration error
                logger.error("Error trying to create Document Builder", pce);
            }
            catch (SAXException | IOException e)
            {
                logger.error("Error trying to parse classpath file", e);
            }
        }
        return hasRootPath;
    }

    /**
     * The parameter named outputPath receives whatever path is being logged, source or output.
     */
    private void logClasspathEntry(ImportModuleCandidate nextCandidate, boolean hasRootPath, final String outputPath)
    {
        if (hasRootPath)
        {
            logger.debug("Content found for project '" + nextCandidate.getFile().getAbsolutePath() + "' in path '" + outputPath + "'");
        }
        else
        {
            logger.debug("No content found for project '" + nextCandidate.getFile().getAbsolutePath() + "' in path '" + outputPath
                    + "'");
        }
    }

    /**
     * Turns a classpath path into a root path candidate and returns true if the path was
     * considered. Entries with a combineaccessrules attribute and paths starting with '/' register
     * nothing and return false.
     */
    private boolean registerSourcePath(ImportModuleCandidate nextCandidate, TFile projectLocation, String kind,
            final Node combineAccessRules, final String path)
    {
        boolean hasRootPath = false;
        if (combineAccessRules == null)
        {
            if (path.length() == 0 || path.charAt(0) != '/')
            {
                TFile rootPath;
                // An empty path means the project directory itself; otherwise the path resolves
                // against the project location, so "src" becomes projectLocation/src.
                if (path.length() == 0)
                {
                    rootPath = projectLocation;
                }
                else
                {
                    rootPath = new TFile(projectLocation, path);
                }
                boolean hasSourceCurrentRootPath = false;
                if (kind != null)
                {
                    hasSourceCurrentRootPath = srcKind.equals(kind);
                }
                // Set even when the directory does not exist; hasContent, not the return value,
                // records whether anything was found there.
                hasRootPath = true;
                final boolean hasContent;
                if (!rootPath.exists())
                {
                    hasContent = false;
                }
                else
                {
                    // hasContent is what the ClassFileDetector reports through hasJavaClassFile
                    // after scanning the tree under the root path.
                    final DirectoryScanner scanner = new DirectoryScanner(Collections.emptyList(), false);
                    final ClassFileDetector fileConsumer = new ClassFileDetector();
                    scanner.scan(rootPath, fileConsumer);
                    hasContent = fileConsumer.hasJavaClassFile();
                }
                // Root paths are deduplicated by absolute path. The first registration wins, so
                // when a src entry and an output entry name the same directory, the first one's
                // source flag is kept.
                if (!nextCandidate.hasRootPath(rootPath.getAbsolutePath()))
                {
                    ImportRootDirectoryPathCandidate pathCandidate = new ImportRootDirectoryPathCandidate(rootPath,
                            hasSourceCurrentRootPath, true, false, hasContent);
                    nextCandidate.addRootPath(pathCandidate);
                }
            }
        }
        return hasRootPath;
    }

    /**
     * Linear scan for a directory child whose name matches exactly, case-sensitively.
     */
    private boolean hasEclipseProject(String projectName, TFile[] workspaceChildren)
    {
        assert projectName != null && projectName.length() > 0 : "Parameter 'projectName' of method 'hasEclipseProject' must not be empty";

        for (TFile nextChild : workspaceChildren)
        {
            if (nextChild.isDirectory() && nextChild.getName().equals(projectName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the data framed by the start and end markers of a file.
     */
    static final class DelimitedInputStream extends InputStream
    {
        /**
         * The buffer must hold at least one full marker (16 bytes), or matches across a refill
         * can't be compared.
         */
        protected static final int DEFAULT_BUFFER_SIZE = 8192;

        /**
         * Sliding window over the file. Bytes from bufferPos to validLength are not yet scanned;
         * validLength becomes -1 after a read that hits end of file.
         */
        protected byte[] buffer;
        protected int validLength = 0;
        /**
         * Payload of the current frame. It is null until resetPending first runs, which read does
         * before any append, and readPos is the next byte handed out.
         */
        protected byte[] pendingBytes;
        protected int pendingLength = 0;
        protected boolean endOfStream = false;
        protected TFileInputStream fileStream;
        protected int bufferPos = 0;
        protected int readPos = 0;

        DelimitedInputStream(TFile target) throws IOException
        {
            this(target, DEFAULT_BUFFER_SIZE);
        }

        DelimitedInputStream(TFile target, int bufferSize) throws IOException
        {
            // The file is opened at once and validLength starts at 0, so the first marker search
            // refills the buffer.
            fileStream = new TFileInputStream(target);
            buffer = new byte[bufferSize];
        }

        /**
         * Allocates a new array each time, so pendingLength stays equal to pendingBytes.length.
         */
        private void appendToPending(byte[] data, int start, int end)
        {
            byte[] result = new byte[pendingBytes.length + end - start];
            System.arraycopy(pendingBytes, 0, result, 0, pendingBytes.length);
            System.arraycopy(data, start, result, pendingBytes.length, end - start);
            pendingBytes = result;
            pendingLength += (end - start);
        }

        @Override
        public int available()
        {
            // Counts only the extracted payload not yet returned, never bytes still in the file.
            return pendingLength - readPos;
        }

        /**
         * Copies bytes into pending until the end marker and leaves bufferPos just past it. When
         * no end marker is found before end of file, it sets endOfStream.
         */
        private void readUntilEndMarker() throws IOException
        {
            do
            {
                if (bufferPos + markerLength > validLength)
                {
                    refillBuffer();
                }

                // Passing accumulate=true keeps bytes skipped while a marker candidate is moved to
                // the buffer front.
                int end = indexOfPattern(endMarker, bufferPos, validLength, true);
                if (end != -1)
                {
                    appendToPending(buffer, bufferPos, end);
                    bufferPos = end + markerLength;
                    return;
                }

                // No end marker in this window: everything left is payload, and a fresh block
                // replaces the buffer.
                appendToPending(buffer, bufferPos, validLength);
                validLength = fileStream.read(buffer);
                bufferPos = 0;
            }
            while (validLength != -1);

            endOfStream = true;
        }

        @Override
        public void close() throws IOException
        {
            fileStream.close();
        }

        /**
         * Has no bounds check, so callers must make sure target.length bytes exist from
         * startIndex.
         */
        private boolean matchesAt(byte[] source, byte[] target, int startIndex)
        {
            for (int i = 0; i < target.length; i++)
            {
                if (source[startIndex++] != target[i])
                {
                    return false;
                }
            }
            return true;
        }

        /**
         * Finds the first byte of the pattern, then checks the full pattern there; on a mismatch
         * it recurses from the next byte.
         */
        private int indexOfPattern(byte[] pattern, int startIndex, int endIndex, boolean accumulate) throws IOException
        {
            int pos = indexOfByte(pattern[0], startIndex, endIndex);
            if (pos == -1)
            {
                return -1;
            }

            // The candidate is too close to the buffer end for a full marker. For example, with
            // 8192 valid bytes and a candidate at 8185, only 7 bytes remain, so the window is
            // shifted to start at the candidate and refilled.
            if (pos + markerLength > validLength)
            {
                if (accumulate)
                {
                    // When collecting payload, bytes before the candidate would be lost by the
                    // shift, so they are appended first.
                    appendToPending(buffer, bufferPos, pos);
                }
                bufferPos = pos;
                pos = 0;

                refillBuffer();
            }

            if (matchesAt(buffer, pattern, pos))
            {
                return pos;
            }
            return indexOfPattern(pattern, pos + 1, endIndex, accumulate);
        }

        private int indexOfByte(byte target, int startIndex, int endIndex)
        {
            while (startIndex < endIndex)
            {
                if (buffer[startIndex] == target)
                {
                    return startIndex;
                }
                startIndex++;
            }
            return -1;
        }

        /**
         * Discards everything up to and including the next start marker and recurses once per
         * buffer block. At end of file it clears pending and sets endOfStream.
         */
        private void skipToStartMarker() throws IOException
        {
            if (bufferPos + markerLength > validLength)
            {
                refillBuffer();
            }
            int begin = indexOfPattern(startMarker, bufferPos, validLength, false);

            if (begin != -1)
            {
                bufferPos = begin + markerLength;
                return;
            }

            validLength = fileStream.read(buffer);
            bufferPos = 0;

            if (validLength == -1)
            {
                resetPending();
                endOfStream = true;
                return;
            }
            skipToStartMarker();
        }

        @Override
        public int read() throws IOException
        {
            // Once the end is reached, every later call returns -1 without touching the file.
            if (endOfStream)
            {
                return -1;
            }

            if (readPos < pendingLength)
            {
                // Masks with 0xff so bytes are returned in the range 0 to 255, keeping -1 free for
                // end of stream.
                return pendingBytes[readPos++] & 0xff;
            }

            // Pending is used up, so the next frame is extracted: skip to a start marker, collect
            // until the end marker, then trim.
            resetPending();
            skipToStartMarker();

            if (endOfStream)
            {
                return -1;
            }

            readUntilEndMarker();
            // If the collected payload itself contains start markers, only the bytes after the
            // last one are served.
            seekLastStartMarker();
            // Recurses to serve the new payload; an empty frame leads to another search for the
            // next frame.
            return read();
        }

        /**
         * Scans backwards from the last place a full marker fits. Example: a 40-byte payload with
         * a start marker at 10 gets readPos 26. A payload shorter than a marker leaves readPos at
         * 0.
         */
        private void seekLastStartMarker()
        {
            int start = pendingLength - markerLength;
            if (start < 0)
            {
                return;
            }
            for (int i = start; i >= 0; i--)
            {
                if (matchesAt(pendingBytes, startMarker, i))
                {
                    readPos = i + markerLength;
                    break;
                }
            }
        }

        private void resetPending()
        {
            pendingBytes = new byte[0];
            pendingLength = 0;
            readPos = 0;
        }

        /**
         * Moves the unscanned tail to the buffer front and reads into the rest. Example:
         * validLength 8192 and bufferPos 8185 move 7 bytes and ask for up to 8185 more.
         */
        private void refillBuffer() throws IOException
        {
            int length = validLength - bufferPos;
            System.arraycopy(buffer, bufferPos, buffer, 0, length);

            bufferPos = 0;
            validLength = length;
            int read = fileStream.read(buffer, validLength, buffer.length - validLength);

            if (read != -1)
            {
                validLength += read;
            }
            else
            {
                // A read that returns end of file also drops any collected payload and marks the
                // stream ended.
                resetPending();
                endOfStream = true;
            }
        }
    }
}
