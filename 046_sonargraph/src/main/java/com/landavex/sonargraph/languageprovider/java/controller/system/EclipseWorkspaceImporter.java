/*
 * Discovers the Eclipse projects in a workspace and turns them into module candidates with root
 * directories and dependencies on other projects. getEclipseImportCandidates lists the project
 * metadata directories and resolves each one to a project directory. It uses the project's
 * .location file and falls back to a folder of the same name inside the workspace. It then parses
 * that project's .classpath to collect source and output root paths and references to other
 * projects. The exported references form a graph whose transitive hull adds indirect dependencies
 * to each candidate. One root-path set shared across all projects turns repeated roots into
 * warnings, and repeated module names become errors.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.DirectoryScanner;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.foundation.common.graph.AdjacencyGraph;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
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

/**
 * Has no instance fields. Each call to getEclipseImportCandidates builds its own maps and sets, so
 * nothing is carried over from one import to the next.
 */
public final class EclipseWorkspaceImporter extends Extension implements IEclipseImportProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EclipseWorkspaceImporter.class);

    /**
     * Only the array's length is used: readUrlFromLocationFile skips encodedLength (16) bytes at
     * the start of a .location file before it reads the stored string.
     */
    private static final byte[] encodedBytes;
    private static final int encodedLength;

    static {
        byte[] tmp = new byte[16];
        tmp[0] = (byte) 64;
        tmp[1] = (byte) -79;
        tmp[2] = (byte) 139;
        tmp[3] = (byte) 129;
        tmp[4] = (byte) 35;
        tmp[5] = (byte) 188;
        tmp[7] = (byte) 20;
        tmp[8] = (byte) 26;
        tmp[9] = (byte) 37;
        tmp[10] = (byte) 150;
        tmp[11] = (byte) 231;
        tmp[12] = (byte) 163;
        tmp[13] = (byte) 147;
        tmp[14] = (byte) 190;
        tmp[15] = (byte) 30;
        encodedBytes = tmp;
        encodedLength = encodedBytes.length;
    }

    private static final String METADATA_DIR = ".metadata";
    /**
     * Resolved against the workspace root. Each child directory is named after a project, and its
     * .location file, if present, tells where the project lives.
     */
    private static final String PROJECTS_METADATA_DIR = METADATA_DIR + "/.plugins/org.eclipse.core.resources/.projects";
    private static final String LOCATION_FILE_NAME = ".location";

    private static final String CLASSPATH_ENTRY_TAG = "classpathentry";
    private static final String KIND_ATTRIBUTE = "kind";
    private static final String OUTPUT_ATTRIBUTE = "output";
    private static final String CLASSPATH_FILE_NAME = ".classpath";
    private static final String COMBINE_ACCESS_RULES_ATTRIBUTE = "combineaccessrules";
    private static final String EXPORTED_ATTRIBUTE = "exported";
    private static final String PATH_ATTRIBUTE = "path";
    private static final String SRC_KIND = "src";
    private static final String OUTPUT_KIND = "output";

    /**
     * These prefixes are matched against the string read from a .location file. Any other string
     * falls back to the default project location.
     */
    private static final String URI_FILE_PREFIX = "URI//file:";
    private static final String URI_SOURCE_CONTROL_PREFIX = "URI//sourcecontrol:";
    private static final String JAZZ_DEFAULT_PREFIX = "//jazz/default/";

    public EclipseWorkspaceImporter()
    {
    }

    /**
     * Returns a new validator on each call. getEclipseImportCandidates also uses one in its entry
     * assertion.
     */
    @Override
    public IPathValidator getWorkspaceValidator()
    {
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(TFile currentInput, TFile newInput)
            {
                // The constructor receives whether the new input differs from the current one, as
                // judged by FileUtility.areEqual. The branches below only add errors.
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
                // A null newInput fails both of the first two conditions and reaches the else
                // branch, so null is reported as an invalid path, just like a path that does not
                // exist.
                if (newInput != null && newInput.getPath().isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (newInput != null && newInput.exists())
                {
                    // A directory counts as a workspace only if it has a .metadata child. Nothing
                    // else inside it is checked.
                    final TFile metaDataFile = new TFile(newInput, METADATA_DIR);
                    if (!metaDataFile.exists())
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

            @Override
            public PathType getType()
            {
                return PathType.DIRECTORY;
            }
        };
    }

    /**
     * Retrieve information about the modules and module dependencies from the Eclipse metadata project directory.
     *
     * @param workerContext The worker context. Must not be null.
     * @param eclipseWorkspace The Eclipse workspace directory. Must not be null.
     * @return The operation result containing the module candidates on success.
     */
    @Override
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getEclipseImportCandidates(final IWorkerContext workerContext,
            final TFile eclipseWorkspace)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getEclipseImportCandidates' must not be null";
        assert getWorkspaceValidator().isValid(null, eclipseWorkspace).isSuccess() : "Not valid: " + eclipseWorkspace;

        // Each cancellation check below returns this result before setOutcome is reached, so a
        // cancelled run carries no candidate set.
        OperationResultWithOutcome<Set<ImportModuleCandidate>> result = new OperationResultWithOutcome<>(
                "Detect Eclipse import candidates");

        // Insertion order follows the metadata directory listing, and that order carries through
        // to the dependency passes and to the outcome.
        final Set<ImportModuleCandidate> moduleCandidates = new LinkedHashSet<>();
        // Maps a project name to the projects its classpath exports. These are the edges
        // of the graph whose transitive hull is built below.
        final Map<String, Set<String>> exportedMap = new THashMap<>();
        // Used to detect repeated module names. A later candidate with the same name replaces the
        // earlier entry, and both candidates receive an error.
        final Map<String, ImportModuleCandidate> trimmedNameToCandidate = new THashMap<>();

        final TFile workspaceMetadataProjectsDir = new TFile(eclipseWorkspace, PROJECTS_METADATA_DIR);
        // listFiles returns null when the directory is missing or cannot be listed. In that case
        // no candidates are built and NO_MODULES_FOUND is reported.
        final TFile[] workspaceMetadataProjects = workspaceMetadataProjectsDir.listFiles();

        final String absoluteRootPath = eclipseWorkspace.getAbsolutePath();
        final int absoluteRootPathLength = absoluteRootPath.length();

        if (workspaceMetadataProjects != null && workspaceMetadataProjects.length > 0)
        {
            // Shared by all projects, so a root directory already claimed by one project is
            // flagged as a duplicate when a later project declares it again.
            final Set<ImportRootDirectoryPathCandidate> allRootPaths = new THashSet<>();

            for (TFile metadataProjectDir : workspaceMetadataProjects)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return result;
                }
                final TFile projectDir = getProjectDirectoryFromMetadata(eclipseWorkspace, metadataProjectDir);
                if (projectDir != null)
                {
                    final String nextAbsolutePath = projectDir.getAbsolutePath();

                    final String nextWorkingMessage;
                    // Paths inside the workspace are shown relative to it. Root /ws with project
                    // /ws/app gives './app', while /src/app is shown in full. The appended
                    // separator keeps /ws2/app from matching the root /ws.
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
                    final ImportModuleCandidate nextCandidate = new ImportModuleCandidate(projectDir, metadataProjectDir.getName());
                    // The return value is true only when at least one local source or output root
                    // was registered. Projects without one are not added as modules, but they
                    // still contribute exports and take part in the name check.
                    boolean readSucceeded = readClassPath(workerContext, result, nextCandidate, exportedAccu, workspaceMetadataProjects,
                            allRootPaths);
                    if (readSucceeded)
                    {
                        moduleCandidates.add(nextCandidate);
                    }
                    // Keyed by the metadata directory name and recorded even for projects that
                    // were not accepted, so export chains can pass through them.
                    exportedMap.put(metadataProjectDir.getName(), exportedAccu);
                    // The lookup runs before the put so the earlier holder of the name can still
                    // be reached and given the error.
                    final ImportModuleCandidate previous = trimmedNameToCandidate.get(nextCandidate.getName());
                    trimmedNameToCandidate.put(nextCandidate.getName(), nextCandidate);
                    if (previous != null)
                    {
                        final String error = "Module name is duplicated";
                        nextCandidate.addError(error);
                        previous.addError(error);

                        result.addError(EclipseImportMessageCause.DUPLICATE_MODULE_FOUND, " '" + nextCandidate.getName()
                                + "' is duplicated. ");
                    }
                }
                else
                {
                    // Reached when the metadata directory fails its checks, or when neither the
                    // .location target nor the default folder exists.
                    LOGGER.error("Could not read project directory from the metadata directory: '{}'", metadataProjectDir);
                }
            }
        }

        if (!moduleCandidates.isEmpty())
        {
            // For each direct dependency, its entry here is taken as the set of projects that
            // dependency passes on. Example: A depends on B and B's entry lists C; if C is a
            // module candidate, A gains C as a dependency.
            final Map<String, Set<String>> transitiveHullOfExported = new AdjacencyGraph<>(exportedMap).getTransitiveHull();
            // The indirect names are gathered first and added in a second pass, so a candidate's
            // dependency collection is not changed while it is being iterated.
            final Map<ImportModuleCandidate, Set<String>> possibleIndirectEfferencesMap = new THashMap<>();

            // A List, so each contains call below scans every name. Cancellation inside
            // getCandidatesNames leaves the list shorter, but the loop below then returns at its
            // own cancellation check.
            List<String> candidatesNames = getCandidatesNames(workerContext, moduleCandidates);
            for (ImportModuleCandidate nextCandidate : moduleCandidates)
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

                    final Set<String> transitivelyExported = transitiveHullOfExported.get(efferent);
                    if (transitivelyExported != null)
                    {
                        for (final String exported : transitivelyExported)
                        {
                            if (workerContext.hasBeenCanceled())
                            {
                                return result;
                            }
                            // Only accepted modules qualify. A name exported by a project that had
                            // no root path is dropped here.
                            if (candidatesNames.contains(exported))
                            {
                                possibleIndirectEfferences.add(exported);
                            }
                        }
                    }
                }
            }

            for (ImportModuleCandidate nextModuleCandidate : moduleCandidates)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return result;
                }

                // The first pass put an entry for every candidate before any return could skip it,
                // so this get does not return null here.
                for (String indirectEfferent : possibleIndirectEfferencesMap.get(nextModuleCandidate))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return result;
                    }

                    // Prevents duplicates, including names the candidate already depends on
                    // directly.
                    if (!nextModuleCandidate.getDependencies().contains(indirectEfferent))
                    {
                        nextModuleCandidate.addDependency(indirectEfferent);
                    }
                }
            }
            result.setOutcome(moduleCandidates);
        }
        else
        {
            // Reached when the workspace lists no metadata projects, or when none of them produced
            // a root path.
            result.addError(EclipseImportMessageCause.NO_MODULES_FOUND);
        }

        return result;
    }

    /**
     * Returns null when the metadata directory fails checkProjectMetadataDirectory, or when no
     * resolved location exists on disk.
     */
    protected TFile getProjectDirectoryFromMetadata(TFile eclipseWorkspace, TFile projectMetadataDir)
    {
        assert projectMetadataDir != null : "Parameter 'projectMetadataDir' of method 'getProjectDirectoryFromMetadata' must not be null";
        if (checkProjectMetadataDirectory(projectMetadataDir))
        {
            final String projectName = projectMetadataDir.getName();
            // Fallback location: a folder named like the project directly inside the workspace. It
            // is used when the .location file does not resolve.
            final TFile projectLocation = new TFile(eclipseWorkspace, projectName);

            final TFile locationFile = new TFile(projectMetadataDir, LOCATION_FILE_NAME);
            return getProjectDirectoryFromLocationFile(eclipseWorkspace, locationFile, projectName, projectLocation);
        }
        else
        {
            return null;
        }
    }

    /**
     * Extract the contained URL from an ".location" file.
     * The file is an serialized byte array (in UTF-8 format).
     * A two byte length is the prefix of the serialized array.
     *
     * @param locationFile The '.location' file. Must not be null.
     * @return The contained URL.
     */
    public static String readUrlFromLocationFile(final TFile locationFile)
    {
        assert locationFile != null : "Parameter 'locationFile' of method 'getUrlFromLocationFile1' must not be null";

        LOGGER.debug("Trying to get URL from location file '{}' ", locationFile.getAbsolutePath());

        // Returns null for a missing, unreadable or archived file, and for any read failure.
        if (locationFile.exists() && locationFile.canRead() && !FileUtility.isArchive(locationFile))
        {
            try (DataInputStream dataIn = new DataInputStream(new FileInputStream(locationFile)))
            {
                // The leading bytes are skipped without being read. readUTF then reads a two-byte
                // length followed by that many bytes of modified UTF-8. A file too short for this
                // throws EOFException, which is caught below as an IOException, so the method
                // returns null.
                dataIn.skipBytes(encodedLength);
                return dataIn.readUTF();
            }
            catch (IOException ioe)
            {
                LOGGER.error("Couldn't get URL from location file", ioe);
                return null;
            }
        }
        else
        {
            LOGGER.warn("Couldn't get URL from location file '{}' ", locationFile.getAbsolutePath());
            return null;
        }
    }

    /**
     * Resolution order: a file URI that exists; a file URI remapped into the current workspace; a
     * source-control location under JAZZ_DEFAULT_PREFIX; and finally defaultLocation. Returns null
     * only if none of these exists.
     */
    public TFile getProjectDirectoryFromLocationFile(final TFile eclipseWorkspace, final TFile locationFile, final String projectName,
            final TFile defaultLocation)
    {
        assert eclipseWorkspace != null : "Parameter 'eclipseWorkspace' of method 'getProjectDirectoryFromLocationFile' must not be null";
        assert locationFile != null : "Parameter 'locationFile' of method 'getProjectDirectoryFromLocationFile' must not be null";
        assert projectName != null && projectName.length() > 0 : "Parameter 'projectName' of method 'getProjectDirectoryFromLocationFile' must not be empty";
        assert defaultLocation != null : "Parameter 'defaultLocation' of method 'getProjectDirectoryFromLocationFile' must not be null";

        if (locationFile.exists() && locationFile.canRead() && !FileUtility.isArchive(locationFile))
        {
            LOGGER.debug("Trying to get location of eclipse project '{}' from '{}' file...", projectName, LOCATION_FILE_NAME);

            String location = readUrlFromLocationFile(locationFile);
            // Example: 'URI//file:/ws/app' leaves '/ws/app'. A string with no recognised prefix,
            // or a null one, skips straight to the defaultLocation check.
            if (location != null && location.startsWith(URI_FILE_PREFIX))
            {
                location = location.substring(URI_FILE_PREFIX.length());
                if (location.length() > 0)
                {
                    TFile defaultLocationCandidate = new TFile(location);
                    if (defaultLocationCandidate.exists())
                    {
                        LOGGER.debug("...got location '{}' of eclipse project '{}' from '{}' file", defaultLocationCandidate, projectName,
                                LOCATION_FILE_NAME);
                        return defaultLocationCandidate;
                    }
                    else if (defaultLocationCandidate.isAbsolute())
                    {
                        // An empty name would make the marker two separators, so remapping is
                        // skipped.
                        final String name = eclipseWorkspace.getName();
                        if (name != null && !name.isEmpty())
                        {
                            try
                            {
                                final String canonicalCandidatePath = defaultLocationCandidate.getCanonicalPath();
                                final String marker = TFile.separator + name + TFile.separator;
                                final int pos = canonicalCandidatePath.lastIndexOf(marker);
                                // The length check rejects a path that ends exactly at the marker,
                                // which would leave an empty remainder.
                                if (pos != -1 && canonicalCandidatePath.length() > pos + marker.length())
                                {
                                    defaultLocationCandidate = new TFile(eclipseWorkspace, canonicalCandidatePath.substring(pos + marker.length()));
                                    if (defaultLocationCandidate.exists())
                                    {
                                        LOGGER.debug(
                                                "...got absolute location and transformed it to relative location '{}' of eclipse project '{}' from '{}' file",
                                                defaultLocationCandidate, projectName, LOCATION_FILE_NAME);
                                        return defaultLocationCandidate;
                                    }
                                }
                            }
                            catch (IOException ignored)
                            {
                                //ignore
                            }
                        }
                    }
                }
            }
            else if (location != null && location.startsWith(URI_SOURCE_CONTROL_PREFIX))
            {
                location = location.substring(URI_SOURCE_CONTROL_PREFIX.length());
                // Source-control locations without this prefix fall through to the default
                // location.
                if (location.startsWith(JAZZ_DEFAULT_PREFIX))
                {
                    // location points to an RTC eclipse project shared through a Jazz source repository
                    location = location.substring(JAZZ_DEFAULT_PREFIX.length());
                    if (location.length() > 0)
                    {
                        final TFile defaultLocationCandidate = new TFile(eclipseWorkspace, location);
                        if (defaultLocationCandidate.exists())
                        {
                            LOGGER.debug("...got rtc/jazz location '{}' of eclipse project '{}' from '{}' file", defaultLocationCandidate,
                                    projectName, LOCATION_FILE_NAME);
                            return defaultLocationCandidate;
                        }
                    }
                }
            }
        }
        else
        {
            // This branch runs when there is no readable, non-archive .location file.
            LOGGER.debug("Eclipse project '{}' is contained in workspace", projectName);
        }
        // Every path that fails to resolve an existing location ends here, including unreadable or
        // unrecognised strings.
        if (defaultLocation.exists())
        {
            return defaultLocation;
        }
        else
        {
            return null;
        }
    }

    /**
     * Rejects non-directories, archives, unreadable directories, and the '.' and '..' entries. The
     * log messages explain the first three rejections.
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
        if ("..".equals(name) || ".".equals(name))
        {
            return false;
        }

        return true;
    }

    /**
     * Returns the names in the candidates' iteration order. Cancellation stops early and returns
     * the names collected so far.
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
     * Returns true when at least one entry registered a local root path. A missing .classpath
     * returns false. Parse or configuration errors are logged, and the value gathered before the
     * failure is returned.
     */
    private boolean readClassPath(final IWorkerContext workerContext, final OperationResultWithOutcome<Set<ImportModuleCandidate>> result,
            final ImportModuleCandidate nextCandidate, final Set<String> exportedAccu, final TFile[] realWorkspaceChildren,
            Set<ImportRootDirectoryPathCandidate> allRootPaths)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'readClassPath' must not be null";
        assert result != null : "Parameter 'result' of method 'readClassPath' must not be null";
        assert nextCandidate != null : "Parameter 'nextCandidate' of method 'readClassPath' must not be null";
        assert exportedAccu != null : "Parameter 'exportedAccu' of method 'readClassPath' must not be null";
        assert allRootPaths != null : "Parameter 'allRootPaths' of method 'readClassPath' must not be null";

        final TFile projectLocation = nextCandidate.getFile();
        assert projectLocation != null : "Parameter 'projectLocation' of method 'readClassPath' must not be null";

        boolean hasRootPath = false;

        final TFile classpathFile = new TFile(projectLocation, CLASSPATH_FILE_NAME);
        if (classpathFile.exists())
        {
            try
            {
                final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities or DTDs
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                final DocumentBuilder parser = factory.newDocumentBuilder();
                final Element classpathElement = parser.parse(classpathFile).getDocumentElement();

                // getElementsByTagName finds classpathentry elements at any depth, not only direct
                // children.
                final NodeList list = classpathElement.getElementsByTagName(CLASSPATH_ENTRY_TAG);
                final int length = list.getLength();

                for (int index = 0; index < length; index++)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        // Returns the roots registered so far, so a cancelled candidate may still
                        // be accepted by the caller.
                        return hasRootPath;
                    }

                    final Node node = list.item(index);
                    if (node.getNodeType() == Node.ELEMENT_NODE)
                    {
                        final NamedNodeMap attributes = node.getAttributes();
                        final Node kindNode = attributes.getNamedItem(KIND_ATTRIBUTE);
                        if (kindNode != null)
                        {
                            final String kind = kindNode.getNodeValue();
                            // Only src and output entries are handled; every other kind is
                            // ignored.
                            if (SRC_KIND.equals(kind) || OUTPUT_KIND.equals(kind))
                            {
                                final Node combineAccessRules = attributes.getNamedItem(COMBINE_ACCESS_RULES_ATTRIBUTE);
                                final Node exportedNode = attributes.getNamedItem(EXPORTED_ATTRIBUTE);
                                // Only the exact value "true" marks an entry as exported.
                                final boolean exported = exportedNode != null && exportedNode.getNodeValue().equals("true");
                                final Node pathNode = attributes.getNamedItem(PATH_ATTRIBUTE);
                                if (pathNode != null)
                                {
                                    final String path = pathNode.getNodeValue();

                                    // For a local path this registers a root and returns true. For
                                    // a '/project' reference, or for an entry with
                                    // combineaccessrules, it registers nothing and returns false.
                                    boolean localHasRootPath = loadContentFromPath(workerContext, result, nextCandidate, projectLocation, kind,
                                            combineAccessRules, path, allRootPaths);

                                    if (LOGGER.isDebugEnabled())
                                    {
                                        reportRootPathContent(nextCandidate, localHasRootPath, path);
                                    }

                                    // Both calls have already run, so the order of the OR affects
                                    // no side effect. One entry with a root is enough to accept
                                    // the project.
                                    hasRootPath = localHasRootPath || hasRootPath;
                                    final Node outputNode = attributes.getNamedItem(OUTPUT_ATTRIBUTE);
                                    if (outputNode != null)
                                    {
                                        String outputPath = outputNode.getNodeValue();
                                        // The kind is passed as null so the output folder is
                                        // always registered as a non-source root.
                                        boolean hasOutputRootPath = loadContentFromPath(workerContext, result, nextCandidate, projectLocation,
                                                null, combineAccessRules, outputPath, allRootPaths);
                                        if (LOGGER.isDebugEnabled())
                                        {
                                            reportRootPathContent(nextCandidate, hasOutputRootPath, outputPath);
                                        }
                                        hasRootPath = hasOutputRootPath || hasRootPath;
                                    }

                                    // A leading slash marks a reference to another workspace
                                    // project. Example: path '/core' adds dependency 'core' if a
                                    // metadata directory with that name exists. This happens even
                                    // when combineaccessrules kept loadContentFromPath from
                                    // registering the path.
                                    if (path.length() > 0 && path.charAt(0) == '/')
                                    {
                                        final String projectName = path.substring(1);
                                        if (hasEclipseProject(workerContext, projectName, realWorkspaceChildren))
                                        {
                                            nextCandidate.addDependency(projectName);
                                            // Only exported references become edges of the export
                                            // graph. Non-exported ones stay direct dependencies of
                                            // this project alone.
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
            catch (ParserConfigurationException parserException)
            {
                LOGGER.error("Error trying to create Document Builder", parserException);
            }
            catch (SAXException | IOException exception)
            {
                LOGGER.error("Error trying to parse classpath file", exception);
            }
        }
        else
        {
            LOGGER.warn("No '" + CLASSPATH_FILE_NAME + "' found in directory '{}'", projectLocation.getAbsolutePath());
        }

        return hasRootPath;
    }

    /**
     * Logs at debug level only. Callers check isDebugEnabled first because the message strings are
     * built eagerly.
     */
    private void reportRootPathContent(final ImportModuleCandidate nextCandidate, boolean hasRootPath, String outputPath)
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
     * Registers a root directory for a local classpath path and returns whether the path qualified
     * as one. The returned value does not depend on whether the directory exists or holds files.
     */
    private boolean loadContentFromPath(final IWorkerContext workerContext, final OperationResultWithOutcome<Set<ImportModuleCandidate>> result,
            final ImportModuleCandidate nextCandidate, final TFile projectLocation, final String kind, final Node combineAccessRules,
            String path, Set<ImportRootDirectoryPathCandidate> allRootDirectories)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'loadContentFromPath' must not be null";
        assert result != null : "Parameter 'result' of method 'loadContentFromPath' must not be null";

        boolean hasRootPath = false;
        // Example: path 'src' gives projectLocation/src, an empty path gives the project directory
        // itself, and '/core' is skipped. Any combineaccessrules attribute also skips the entry.
        if (combineAccessRules == null && (path.length() == 0 || path.charAt(0) != '/'))
        {
            final TFile rootPath;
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
                // Only kind 'src' marks a source root. Both 'output' and null leave the flag
                // false.
                hasSourceCurrentRootPath = SRC_KIND.equals(kind);
            }
            // Set before the existence check, so a missing directory still counts as a root path,
            // registered with hasContent false.
            hasRootPath = true;

            final boolean hasContent;
            if (!rootPath.exists())
            {
                hasContent = false;
            }
            else
            {
                // hasContent is whatever JavaFileDetector reports after DirectoryScanner has run
                // over rootPath.
                final DirectoryScanner scanner = new DirectoryScanner(Collections.emptyList(), false);
                JavaFileDetector fileDetector = new JavaFileDetector();
                scanner.scan(rootPath, fileDetector);
                hasContent = fileDetector.hasJavaFiles();
            }

            // A root with the same absolute path and source flag already on this candidate is
            // skipped silently. One already in the shared set triggers a warning instead of being
            // added.
            if (!nextCandidate.hasRootPath(rootPath.getAbsolutePath(), hasSourceCurrentRootPath))
            {
                final ImportRootDirectoryPathCandidate pathCandidate = new ImportRootDirectoryPathCandidate(rootPath, hasSourceCurrentRootPath,
                        hasContent);
                if (candidateForRootPathAlreadyExists(workerContext, allRootDirectories, pathCandidate))
                {
                    final String warningString = "Root Directory Path was already added";
                    nextCandidate.addWarning(warningString);
                    result.addWarning(EclipseImportMessageCause.DUPLICATE_ROOT_DIRECTORY_PATH_FOUND,
                            " '" + rootPath.getAbsolutePath() + "' is duplicated. ");
                }
                else
                {
                    // Added to the candidate and to the shared set together, so later projects see
                    // it as taken.
                    nextCandidate.addRootPath(pathCandidate);
                    allRootDirectories.add(pathCandidate);
                }
            }
        }
        return hasRootPath;
    }

    /**
     * Linear scan of the shared set. A match needs an equal file and an equal source flag, so the
     * same directory may be a source root in one project and an output root in another.
     * Cancellation returns false.
     */
    private boolean candidateForRootPathAlreadyExists(IWorkerContext workerContext, Set<ImportRootDirectoryPathCandidate> allRootPaths,
            ImportRootDirectoryPathCandidate candidate)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'candidateForRootPathAlreadyExists' must not be null";

        for (ImportRootDirectoryPathCandidate alreadyCreated : allRootPaths)
        {
            if (workerContext.hasBeenCanceled())
            {
                break;
            }

            if (FileUtility.areEqual(alreadyCreated.getFile(), candidate.getFile()))
            {
                if (alreadyCreated.hasSource() == candidate.hasSource())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear search of the metadata project directories by exact name. Cancellation returns false,
     * so the reference is then not added.
     */
    private boolean hasEclipseProject(final IWorkerContext workerContext, final String projectName, final TFile[] workspaceChildren)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'hasEclipseProject' must not be null";
        assert projectName != null && projectName.length() > 0 : "Parameter 'projectName' of method 'hasEclipseProject' must not be empty";

        for (TFile nextChild : workspaceChildren)
        {
            if (workerContext.hasBeenCanceled())
            {
                break;
            }

            if (nextChild.isDirectory())
            {
                if (nextChild.getName().equals(projectName))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
