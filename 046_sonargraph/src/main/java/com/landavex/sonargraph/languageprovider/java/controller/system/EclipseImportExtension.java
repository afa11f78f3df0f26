/*
 * Finds the Java modules of an Eclipse workspace so they can be imported. It checks the chosen
 * workspace directory and lists the per-project metadata directories. It resolves each one to a
 * project directory, from its '.location' file or the default spot inside the workspace, and
 * parses that project's '.classpath'. Local source and output entries become root directory
 * candidates, which are scanned for content, and entries starting with '/' become dependencies on
 * other projects. Exported project entries are collected into a graph whose transitive hull adds
 * indirect dependencies once every project has been read. Problems such as duplicate names,
 * duplicate root directories or no modules are reported on the returned result.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.foundation.common.graph.AdjacencyGraph;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.DirectoryScanner;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.eclipse.IEclipseImportProvider;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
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

public final class EclipseImportExtension extends Extension implements IEclipseImportProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EclipseImportExtension.class);

    /*
     * Bytes preceding the project URL in a '.location' file; they are skipped when reading it.
     */
    private static final byte[] BEGIN_CHUNK =
    {64, -79, -117, -127, 35, -68, 0, 20, 26, 37, -106, -25, -93, -109, -66, 30};
    /**
     * Only the length of BEGIN_CHUNK is used, as the number of bytes to skip; its values are never
     * compared against the file's bytes.
     */
    private static final int CHUNK_DELIMITER_SIZE = BEGIN_CHUNK.length;
    private static final String METADATA = ".metadata"; //$NON-NLS-1$
    /**
     * Resolved against the workspace root; each child of this directory stands for one project,
     * and the child's name serves as that project's key throughout.
     */
    private static final String METADATA_PROJECTS_DIR = METADATA + "/.plugins/org.eclipse.core.resources/.projects"; //$NON-NLS-1$
    private static final String LOCATION_FILE = ".location"; //$NON-NLS-1$
    private static final String ELEMENT_CLASSPATH_ENTRY = "classpathentry"; //$NON-NLS-1$
    private static final String ITEM_KIND = "kind"; //$NON-NLS-1$
    private static final String ITEM_OUTPUT = "output"; //$NON-NLS-1$
    private static final String CLASSPATH_FILE = ".classpath"; //$NON-NLS-1$
    private static final String ITEM_COMBINE_ACCESS_RULES = "combineaccessrules"; //$NON-NLS-1$
    private static final String ITEM_EXPORTED = "exported"; //$NON-NLS-1$
    private static final String ITEM_PATH = "path"; //$NON-NLS-1$
    private static final String KIND_SRC = "src"; //$NON-NLS-1$
    private static final String KIND_OUTPUT = "output"; //$NON-NLS-1$

    /**
     * Prefixes of the string read from a '.location' file. A file URI carries a path after the
     * prefix. A sourcecontrol URI is handled only when JAZZ_DEFAULT follows it, and its remainder
     * is then resolved inside the workspace.
     */
    private static final String URI_PREFIX_FILE = "URI//file:"; //$NON-NLS-1$
    private static final String URI_PREFIX_SOURCECONTROL = "URI//sourcecontrol:"; //$NON-NLS-1$
    private static final String JAZZ_DEFAULT = "//jazz/default/"; //$NON-NLS-1$

    /**
     * Builds a new validator on each call. It accepts an existing directory that contains a
     * '.metadata' entry and adds an error for an empty, missing or non-workspace path.
     */
    @Override
    public IPathValidator getWorkspaceValidator()
    {
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(final TFile currentInput, final TFile newInput)
            {
                // The flag passed in only tells whether the selection changed compared with the
                // current input; the checks below add errors on top of it.
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

                // An empty path gets its own message; a null input skips this branch and is
                // reported below as an invalid path.
                if (newInput != null && newInput.getPath().isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else
                {
                    if (newInput != null && newInput.exists())
                    {
                        // Only the existence of '.metadata' is checked, not whether it is a
                        // directory.
                        final TFile metadataDir = new TFile(newInput, METADATA);
                        if (!metadataDir.exists())
                        {
                            result.addError("Not an Eclipse Workspace directory");
                        }
                    }
                    else
                    {
                        result.addError("Invalid path");
                    }
                }
                return result;
            }

            public PathType getType()
            {
                return IPathValidator.PathType.DIRECTORY;
            }
        };
    }

    /**
     * Runs in two phases: first it reads every project's classpath, then it expands dependencies
     * through the export graph. A cancellation at any check point returns the result at once, with
     * the messages gathered so far and no outcome set.
     */
    @SuppressWarnings("PMD.UnnecessaryParentheses")
    @Override
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getEclipseImportCandidates(final IWorkerContext workerContext,
            final TFile eclipseWorkspace)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getEclipseImportCandidates' must not be null";
        // Only with assertions enabled is the workspace validated again here, with null passed as
        // the current input.
        assert getWorkspaceValidator().isValid(null, eclipseWorkspace).isSuccess() : "Not valid: " + eclipseWorkspace;
        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = new OperationResultWithOutcome<>("Detect Eclipse import candidates");
        // Insertion order follows the listing order of the metadata directories, so both the
        // outcome and the list of candidate names keep that order.
        final Set<ImportModuleCandidate> moduleCandidates = new LinkedHashSet<>();
        // Maps a project's metadata directory name to the projects it exports through '.classpath' entries
        // with exported="true". These are the edges of the export graph.
        final Map<String, Set<String>> exportedMap = new THashMap<>();
        // Holds the last candidate seen for each module name and exists only to detect duplicate
        // names. Candidates that are later dropped for lacking root paths are registered here too.
        final Map<String, ImportModuleCandidate> trimmedNameToCandidate = new THashMap<>();

        final TFile workspaceMetadataProjectsDir = new TFile(eclipseWorkspace, METADATA_PROJECTS_DIR);
        // Null or empty when the projects directory is missing or empty; nothing is collected
        // then, and the result ends with the no-modules error.
        final TFile[] workspaceMetadataProjects = workspaceMetadataProjectsDir.listFiles();
        final String absoluteRootPath = eclipseWorkspace.getAbsolutePath();
        // Used only to shorten the progress text shown for projects that lie inside the workspace.
        final int absoluteRootPathLength = absoluteRootPath.length();

        if (workspaceMetadataProjects != null && workspaceMetadataProjects.length > 0)
        {
            // Shared by all projects, so a root directory that a second project also claims is
            // reported as a duplicate instead of being added twice.
            final Set<ImportRootDirectoryPathCandidate> allRootPaths = new THashSet<>();
            for (final TFile metadataProjectDir : workspaceMetadataProjects)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return result;
                }

                // Null when the metadata directory fails its checks, or when neither the location
                // file nor the default location gives an existing directory; such a project is
                // logged and skipped.
                final TFile projectDir = getProjectDirectoryFromMetadataDirectory(eclipseWorkspace, metadataProjectDir);
                if (projectDir == null)
                {
                    LOGGER.error("Could not read project directory from the metadata directory: '{}'", metadataProjectDir);
                }
                else
                {
                    final String nextAbsolutePath = projectDir.getAbsolutePath();

                    final String nextWorkingMessage;
                    //construct shorter working message by removing root directory path, for long absolute path it looks better
                    if (nextAbsolutePath.startsWith(absoluteRootPath + TFile.separator))
                    {
                        nextWorkingMessage = "./" + nextAbsolutePath.substring(absoluteRootPathLength + 1);
                    }
                    else
                    {
                        nextWorkingMessage = nextAbsolutePath;
                    }

                    workerContext.working("Analyzing '" + nextWorkingMessage + "'", true);

                    final Set<String> exportedAccu = new LinkedHashSet<>();
                    // The candidate is built from the resolved project directory and the metadata
                    // directory's name.
                    final ImportModuleCandidate nextCandidate = new ImportModuleCandidate(projectDir, metadataProjectDir.getName());
                    // readClassPath adds root paths and dependencies to the candidate and fills
                    // exportedAccu. The candidate is kept only when at least one local source or
                    // output entry was seen, even if that directory is empty or missing.
                    if (readClassPath(workerContext, result, nextCandidate, exportedAccu, workspaceMetadataProjects, allRootPaths))
                    {
                        moduleCandidates.add(nextCandidate);
                    }
                    // This is keyed by the metadata directory's name, like candidates and
                    // dependencies.
                    exportedMap.put(metadataProjectDir.getName(), exportedAccu);

                    // Each repeat marks both itself and the candidate it replaces. With three
                    // projects named A, the first gets one error, the second two and the third
                    // one, and the result gets two errors.
                    final ImportModuleCandidate previous = trimmedNameToCandidate.get(nextCandidate.getName());
                    trimmedNameToCandidate.put(nextCandidate.getName(), nextCandidate);
                    if (previous != null)
                    {
                        // Module names need to be unique.
                        nextCandidate.addError("Module name is duplicated");
                        previous.addError("Module name is duplicated");
                        result.addError(EclipseImportMessageCause.DUPLICATE_MODULE_FOUND, " '" + nextCandidate.getName() + "' is duplicated. ");
                    }
                }
            }
        }

        // With no modules, only the error is recorded and no outcome is set.
        if (moduleCandidates.isEmpty())
        {
            result.addError(EclipseImportMessageCause.NO_MODULES_FOUND);
        }
        else
        {
            // Nodes are project keys; each edge leads from a project to a project it exports.
            final AdjacencyGraph<String> exportedGraph = new AdjacencyGraph<>(exportedMap);

            //If a module depends on a project that (transitively) exports other projects,
            //the module also gets a dependency on those exported projects
            final Map<String, Set<String>> transitiveHullOfExported = exportedGraph.getTransitiveHull();
            // The indirect dependencies are collected first and applied in a later loop, so no
            // candidate's dependency collection is changed while it is being iterated.
            final Map<ImportModuleCandidate, Set<String>> possibleIndirectEfferencesMap = new THashMap<>();

            // Holds only the names of kept candidates, so exported projects without root paths
            // never become dependencies. Lookups in this list are linear.
            final List<String> candidatesNames = getCandidatesNames(workerContext, moduleCandidates);
            for (final ImportModuleCandidate nextCandidate : moduleCandidates)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return result;
                }

                final Set<String> possibleIndirectEfferences = new LinkedHashSet<>();
                possibleIndirectEfferencesMap.put(nextCandidate, possibleIndirectEfferences);

                for (final String efferent : nextCandidate.getDependencies())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return result;
                    }

                    // Null for a dependency that has no entry in the hull map; such a dependency
                    // contributes nothing.
                    final Set<String> transitivelyExported = transitiveHullOfExported.get(efferent);

                    if (transitivelyExported != null)
                    {
                        for (final String exported : transitivelyExported)
                        {
                            if (workerContext.hasBeenCanceled())
                            {
                                return result;
                            }

                            if (candidatesNames.contains(exported))
                            {
                                possibleIndirectEfferences.add(exported);
                            }
                        }
                    }
                }
            }

            for (final ImportModuleCandidate nextModuleCandidate : moduleCandidates)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return result;
                }

                // Never null, because the first loop stored a set for every candidate.
                for (final String indirectEfferent : possibleIndirectEfferencesMap.get(nextModuleCandidate))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return result;
                    }

                    // Skips names that are already direct dependencies, so the dependency
                    // collection gets no repeats.
                    if (!nextModuleCandidate.getDependencies().contains(indirectEfferent))
                    {
                        nextModuleCandidate.addDependency(indirectEfferent);
                    }
                }
            }

            result.setOutcome(moduleCandidates);
        }

        return result;
    }

    /**
     * Returns null when the metadata directory is rejected. Otherwise the default location is a
     * directory inside the workspace with the same name as the metadata directory, used when the
     * location file gives nothing usable.
     */
    protected TFile getProjectDirectoryFromMetadataDirectory(final TFile eclipseWorkspace, final TFile projectMetadataDir)
    {
        assert projectMetadataDir != null : "Parameter 'projectMetadataDir' of method 'getProjectDirectoryFromMetadataDirectory' must not be null";
        if (checkProjectMetadataDirectory(projectMetadataDir))
        {
            final String projectName = projectMetadataDir.getName();
            final TFile projectLocation = new TFile(eclipseWorkspace, projectName);

            final TFile locationFile = new TFile(projectMetadataDir, LOCATION_FILE);
            return getProjectDirectoryFromLocationFile(eclipseWorkspace, locationFile, projectName, projectLocation);
        }
        else
        {
            return null;
        }
    }

    /**
     * Skips the header bytes, then reads one string with DataInputStream.readUTF, which expects a
     * two-byte length followed by modified UTF-8. Returns null when the file is missing,
     * unreadable or an archive, or when reading fails, including a file that ends too early.
     */
    public static String getUrlFromLocationFile(final TFile locationFile)
    {
        assert locationFile != null : "Parameter 'locationFile' of method 'getUrlFromLocationFile1' must not be null";

        LOGGER.debug("Trying to get URL from location file '{}' ", locationFile.getAbsolutePath());

        if (locationFile.exists() && locationFile.canRead() && !FileUtility.isArchive(locationFile))
        {
            String result;
            try (final DataInputStream dataIn = new DataInputStream(new FileInputStream(locationFile)))
            {
                dataIn.skipBytes(CHUNK_DELIMITER_SIZE);
                result = dataIn.readUTF();
            }
            catch (final IOException ioe)
            {
                result = null;
                LOGGER.error("Couldn't get URL from location file", ioe);
            }

            return result;
        }

        LOGGER.warn("Couldn't get URL from location file '{}' ", locationFile.getAbsolutePath());

        return null;
    }

    /**
     * The project directory is chosen in this order: an existing file-URI path, then that path
     * rebased onto the workspace, then a jazz default path inside the workspace, then the default
     * location. Null is returned if none of these exists.
     */
    public TFile getProjectDirectoryFromLocationFile(final TFile eclipseWorkspace, final TFile locationFile, final String projectName, final TFile defaultLocation)
    {
        assert eclipseWorkspace != null : "Parameter 'eclipseWorkspace' of method 'getProjectDirectoryFromLocationFile' must not be null";
        assert locationFile != null : "Parameter 'locationFile' of method 'getProjectDirectoryFromLocationFile' must not be null";
        assert projectName != null && projectName.length() > 0 : "Parameter 'projectName' of method 'getProjectDirectoryFromLocationFile' must not be empty";
        assert defaultLocation != null : "Parameter 'defaultLocation' of method 'getProjectDirectoryFromLocationFile' must not be null";

        /*
         * A readable location file points to the project directory.
         * Without it the project is expected at its default location
         * inside the workspace.
         */
        if (locationFile.exists() && locationFile.canRead() && !FileUtility.isArchive(locationFile))
        {
            LOGGER.debug("Trying to get location of eclipse project '{}' from '{}' file...", projectName, LOCATION_FILE);
            String location = getUrlFromLocationFile(locationFile);

            if (location != null && location.startsWith(URI_PREFIX_FILE))
            {
                // For example, "URI//file:/home/u/p" leaves "/home/u/p"; an empty remainder falls
                // through to the default location.
                location = location.substring(URI_PREFIX_FILE.length());
                if (location.length() > 0)
                {
                    TFile defaultLocationCandidate = new TFile(location);

                    if (defaultLocationCandidate.exists())
                    {
                        LOGGER.debug("...got location '{}' of eclipse project '{}' from '{}' file",
                                new Object[] { defaultLocationCandidate, projectName, LOCATION_FILE });
                        return defaultLocationCandidate;
                    }

                    // A stored absolute path that no longer exists is rebased onto the current
                    // workspace. Everything after the last segment named like the workspace
                    // directory is resolved against it. Example: name "ws" and "/old/ws/app" give
                    // index 4 for "/ws/", and the remainder from index 8 is "app". Nothing is
                    // rebased when the name ends the path.
                    if (defaultLocationCandidate.isAbsolute())
                    {
                        final String name = eclipseWorkspace.getName();
                        if (name != null && !name.isEmpty())
                        {
                            try
                            {
                                // The canonical form resolves "." and ".." segments before the
                                // search. If it fails, the exception is ignored and the default
                                // location is tried.
                                final String canonicalCandidatePath = defaultLocationCandidate.getCanonicalPath();
                                final String marker = TFile.separator + name + TFile.separator;
                                final int pos = canonicalCandidatePath.lastIndexOf(marker);
                                // The length check rejects a path that ends right after the
                                // marker, since that would leave an empty remainder.
                                if (pos != -1 && canonicalCandidatePath.length() > pos + marker.length())
                                {
                                    defaultLocationCandidate = new TFile(eclipseWorkspace, canonicalCandidatePath.substring(pos + marker.length()));
                                    if (defaultLocationCandidate.exists())
                                    {
                                        LOGGER.debug(
                                                "...got absolute location and transformed it to relative location '{}' of eclipse project '{}' from '{}' file",
                                                new Object[] { defaultLocationCandidate, projectName, LOCATION_FILE });
                                        return defaultLocationCandidate;
                                    }
                                }
                            }
                            catch (final IOException ex)
                            {
                                //ignore
                            }

                        }
                    }
                }
            }
            else if (location != null && location.startsWith(URI_PREFIX_SOURCECONTROL))
            {
                location = location.substring(URI_PREFIX_SOURCECONTROL.length());
                if (location.startsWith(JAZZ_DEFAULT))
                {
                    location = location.substring(JAZZ_DEFAULT.length());
                    if (location.length() > 0)
                    {
                        final TFile defaultLocationCandidate = new TFile(eclipseWorkspace, location);
                        if (defaultLocationCandidate.exists())
                        {
                            LOGGER.debug("...got rtc/jazz location '{}' of eclipse project '{}' from '{}' file",
                                    new Object[] { defaultLocationCandidate, projectName, LOCATION_FILE });
                            return defaultLocationCandidate;
                        }
                    }
                }
            }
        }
        else
        {
            LOGGER.debug("Eclipse project '{}' is contained in workspace", projectName);
        }
        // Also reached when a location file exists but none of its forms led to an existing
        // directory.
        if (defaultLocation.exists())
        {
            return defaultLocation;
        }
        return null;
    }

    /**
     * Rejects, in this order, a non-directory, an archive and an unreadable entry, each with a
     * warning, and then the "." and ".." names without one.
     */
    private static boolean checkProjectMetadataDirectory(final TFile projectMetadataDir)
    {
        assert projectMetadataDir != null : "Parameter 'projectMetadataDir' of method 'checkProjectMetadataDirectory' must not be null";
        final String absolutePath = projectMetadataDir.getAbsolutePath();
        if (!projectMetadataDir.isDirectory())
        {
            LOGGER.warn("Project metadata directory '{}' must be a directory", absolutePath);
            return false;
        }

        /*
         * We do not verify the .location file present inside this directory, as
         * this is not present in case the project was created from within Eclipse
         */
        if (projectMetadataDir.isArchive())
        {
            LOGGER.warn("Project metadata directory '{}' must not be an archive", absolutePath);
            return false;
        }

        if (!projectMetadataDir.canRead())
        {
            LOGGER.warn("Can't read project metadata directory '{}'", absolutePath);
            return false;
        }

        final String name = projectMetadataDir.getName();
        if ("..".equals(name) || ".".equals(name)) //$NON-NLS-1$ //$NON-NLS-2$ 

        {
            return false;
        }
        return true;
    }

    /**
     * On cancellation this returns the names gathered so far; the caller's next cancellation check
     * then ends its loop.
     */
    private List<String> getCandidatesNames(final IWorkerContext workerContext, final Set<ImportModuleCandidate> candidates)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getCandidatesNames' must not be null";
        assert candidates != null : "Parameter 'candidates' of method 'getCandidatesNames' must not be null";
        final List<String> candidatesNames = new ArrayList<>();
        for (final ImportModuleCandidate nextCandidate : candidates)
        {
            if (workerContext.hasBeenCanceled())
            {
                break;
            }

            candidatesNames.add(nextCandidate.getName());
        }
        return candidatesNames;
    }

    /**
     * Returns whether any local source or output path was recorded for the candidate. It also adds
     * a dependency for each '/'-prefixed entry that names a known project, and records the
     * exported ones in exportedAccu.
     */
    @SuppressWarnings("PMD.UnnecessaryParentheses")
    private boolean readClassPath(final IWorkerContext workerContext, final OperationResultWithOutcome<Set<ImportModuleCandidate>> result,
            final ImportModuleCandidate nextCandidate, final Set<String> exportedAccu, final TFile[] realWorkspaceChildren,
            final Set<ImportRootDirectoryPathCandidate> allRootPaths)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'readClassPath' must not be null";
        assert result != null : "Parameter 'result' of method 'readClassPath' must not be null";
        assert nextCandidate != null : "Parameter 'nextCandidate' of method 'readClassPath' must not be null";
        assert exportedAccu != null : "Parameter 'exportedAccu' of method 'readClassPath' must not be null";
        assert allRootPaths != null : "Parameter 'allRootPaths' of method 'readClassPath' must not be null";

        final TFile projectLocation = nextCandidate.getFile();
        assert projectLocation != null : "Parameter 'projectLocation' of method 'readClassPath' must not be null";

        boolean hasRootPath = false;

        final TFile classpathFile = new TFile(projectLocation, CLASSPATH_FILE);
        if (classpathFile.exists())
        {
            try
            {
                final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Classpath files have no DTD; reject doctypes to avoid external entity resolution
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
                factory.setExpandEntityReferences(false);
                final DocumentBuilder parser = factory.newDocumentBuilder();
                // A parse failure happens before any entry is read, so the project then yields no
                // root paths and is dropped as a module.
                final Element classpathElement = parser.parse(classpathFile).getDocumentElement();

                // Matches classpathentry elements at any depth below the root element, not only
                // its direct children.
                final NodeList list = classpathElement.getElementsByTagName(ELEMENT_CLASSPATH_ENTRY);
                final int length = list.getLength();
                for (int i = 0; i < length; i++)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return hasRootPath;
                    }

                    final Node node = list.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE)
                    {
                        final NamedNodeMap attributes = node.getAttributes();
                        final Node kindNode = attributes.getNamedItem(ITEM_KIND);
                        /*
                         * Kind of the class path element:
                         * {@link IClasspathEntry#CPE_CONTAINER},
                         * {@link IClasspathEntry#CPE_LIBRARY},
                         * {@link IClasspathEntry#CPE_PROJECT},
                         * {@link IClasspathEntry#CPE_SOURCE}, or
                         * {@link IClasspathEntry#CPE_VARIABLE}.
                         */
                        if (kindNode != null)
                        {
                            final String kind = kindNode.getNodeValue();

                            // Only src and output entries are used; a src entry whose path starts
                            // with '/' is how another project is referenced.
                            if (KIND_SRC.equals(kind) || KIND_OUTPUT.equals(kind))
                            {
                                // We do not care about libraries and containers
                                
                                final Node combineAccessRules = attributes.getNamedItem(ITEM_COMBINE_ACCESS_RULES);
                                final Node exportedNode = attributes.getNamedItem(ITEM_EXPORTED);
                                // Only the exact, case-sensitive value "true" marks an entry as
                                // exported.
                                final boolean exported = (exportedNode != null && exportedNode.getNodeValue().equals("true")); //$NON-NLS-1$ 
                                final Node pathNode = attributes.getNamedItem(ITEM_PATH);
                                if (pathNode != null)
                                {
                                    //save in import module candidate root path.

                                    //path in class path element 
                                    /*
                                     * Relative to the project, or, if it
                                     * starts with a '/', a reference to
                                     * another project.
                                     */

                                    final String path = pathNode.getNodeValue();
                                    // The entry's kind is passed on so that a src entry's root is
                                    // flagged as a source root.
                                    final boolean localHasRootPath = loadContentFromPath(workerContext, result, nextCandidate, projectLocation, kind,
                                            combineAccessRules, path, allRootPaths);

                                    if (LOGGER.isDebugEnabled())
                                    {
                                        logPathInfo(nextCandidate, localHasRootPath, path);
                                    }
                                    hasRootPath = localHasRootPath || hasRootPath;

                                    // The output attribute is loaded with a null kind, so its
                                    // directory is never flagged as source.
                                    final Node outputNode = attributes.getNamedItem(ITEM_OUTPUT);
                                    if (outputNode != null)
                                    {
                                        //path element for where classes are generated into - if different from project
                                        final String outputPath = outputNode.getNodeValue();
                                        final boolean hasOutputRootPath = loadContentFromPath(workerContext, result, nextCandidate, projectLocation, null,
                                                combineAccessRules, outputPath, allRootPaths);
                                        if (LOGGER.isDebugEnabled())
                                        {
                                            logPathInfo(nextCandidate, hasOutputRootPath, outputPath);
                                        }
                                        hasRootPath = hasOutputRootPath || hasRootPath;
                                    }

                                    // The dependency is added only when a metadata directory with
                                    // exactly that name exists, because the array passed in holds
                                    // the metadata project directories.
                                    if (path.length() > 0 && path.charAt(0) == '/')
                                    {
                                        // The path begins with '/', so we infer that it is a project dependency.
                                        final String projectName = path.substring(1);

                                        if (hasEclipseProject(workerContext, projectName, realWorkspaceChildren))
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
            catch (final ParserConfigurationException pce)
            {
                LOGGER.error("Error trying to create Document Builder", pce);
            }
            catch (SAXException | IOException e)
            {
                LOGGER.error("Error trying to parse classpath file", e);
            }
        }
        else
        {
            LOGGER.warn("No '" + CLASSPATH_FILE + "' found in directory '" + projectLocation.getAbsolutePath() + "'");
        }
        return hasRootPath;
    }

    /**
     * Debug logging only; the path parameter is used for both main and output paths.
     */
    private void logPathInfo(final ImportModuleCandidate nextCandidate, final boolean hasRootPath, final String outputPath)
    {
        if (hasRootPath)
        {
            LOGGER.debug("Content found for project '" + nextCandidate.getFile().getAbsolutePath() + "' in path '" + outputPath + "'");
        }
        else
        {
            LOGGER.debug("No content found for project '" + nextCandidate.getFile().getAbsolutePath() + "' in path '" + outputPath + "'");
        }
    }

    /**
     * Returns true for any local path, even one that does not exist or holds no content; whether
     * content was found is stored in the root path candidate instead.
     */
    private boolean loadContentFromPath(final IWorkerContext workerContext, final OperationResultWithOutcome<Set<ImportModuleCandidate>> result,
            final ImportModuleCandidate nextCandidate, final TFile projectLocation, final String kind, final Node combineAccessRules, final String path,
            final Set<ImportRootDirectoryPathCandidate> allRootDirectories)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'loadContentFromPath' must not be null";
        assert result != null : "Parameter 'result' of method 'loadContentFromPath' must not be null";

        boolean hasRootPath = false;

        /*
         * A path beginning with '/' or an entry with combined access rules
         * refers to another project. Only the remaining paths are root
         * directories of this project.
         */
        if (combineAccessRules == null && (path.length() == 0 || path.charAt(0) != '/'))
        {
            final TFile rootPath;

            // An empty path stands for the project directory itself.
            if (path.length() == 0)
            {
                rootPath = projectLocation;
            }
            else
            {
                /*
                 * The path is relative to the project directory.
                 */
                rootPath = new TFile(projectLocation, path);
            }

            boolean hasSourceCurrentRootPath = false;
            // The kind is null for output attributes, which are therefore never source roots.
            if (kind != null)
            {
                hasSourceCurrentRootPath = KIND_SRC.equals(kind);
            }

            hasRootPath = true;
            final boolean hasContent;
            if (!rootPath.exists())
            {
                hasContent = false;
            }
            else
            {
                // hasContent is whatever the JavaFileConsumer reports after scanning the existing
                // directory.
                final DirectoryScanner scanner = new DirectoryScanner(Collections.emptyList(), false);
                final JavaFileConsumer fileConsumer = new JavaFileConsumer();
                scanner.scan(rootPath, fileConsumer);
                hasContent = fileConsumer.contentFound();
            }

            // The check pairs the path with the source flag, so a src entry and an output
            // attribute naming the same directory give two root paths with different flags.
            if (!nextCandidate.hasRootPath(rootPath.getAbsolutePath(), hasSourceCurrentRootPath))
            {
                final ImportRootDirectoryPathCandidate pathCandidate = new ImportRootDirectoryPathCandidate(rootPath, hasSourceCurrentRootPath, hasContent);
                // A root already claimed by another project is only warned about and not added
                // here, yet this call still returns true.
                if (candidateForRootPathAlreadyExists(workerContext, allRootDirectories, pathCandidate))
                {
                    nextCandidate.addWarning("Root Directory Path was already added");
                    result.addWarning(EclipseImportMessageCause.DUPLICATE_ROOT_DIRECTORY_PATH_FOUND, " '" + rootPath.getAbsolutePath() + "' is duplicated. ");
                }
                else
                {
                    nextCandidate.addRootPath(pathCandidate);
                    allRootDirectories.add(pathCandidate);
                }
            }
        }

        return hasRootPath;
    }

    /**
     * Linear search; a match needs both the same file and the same source flag. On cancellation it
     * reports no match.
     */
    private boolean candidateForRootPathAlreadyExists(final IWorkerContext workerContext, final Set<ImportRootDirectoryPathCandidate> allRootPaths,
            final ImportRootDirectoryPathCandidate candidate)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'candidateForRootPathAlreadyExists' must not be null";

        for (final ImportRootDirectoryPathCandidate alreadyCreated : allRootPaths)
        {
            if (workerContext.hasBeenCanceled())
            {
                break;
            }

            if (FileUtility.areEqual(alreadyCreated.getFile(), candidate.getFile()) && alreadyCreated.hasSource() == candidate.hasSource())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Case-sensitive, exact match against directory entries only; a plain file with the name does
     * not count, and cancellation gives false.
     */
    private boolean hasEclipseProject(final IWorkerContext workerContext, final String projectName, final TFile[] workspaceChildren)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'hasEclipseProject' must not be null";
        assert projectName != null && projectName.length() > 0 : "Parameter 'projectName' of method 'hasEclipseProject' must not be empty";

        for (final TFile nextChild : workspaceChildren)
        {
            if (workerContext.hasBeenCanceled())
            {
                break;
            }

            if (nextChild.isDirectory() && nextChild.getName().equals(projectName))
            {
                return true;
            }
        }
        return false;
    }
}
