/*
 * Keeps the tree model behind a page for editing C# assembly directories. One root holds the
 * system profile node and a node for each module profile, each with its assembly directory nodes.
 * A second root holds detected directories that are not yet assigned. The constructor resolves
 * each profile's directories, mirrors the system directories into every module as inherited nodes,
 * and locates each module's assemblies, hanging each one under the directory that supplied it or
 * under a missing-assemblies node. assign and unassign move directory nodes between the roots and
 * then rebuild the affected profile's directory text, inherited nodes and assembly placement, so
 * the text pairs read by isModified stay in step with the tree.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectoryDto;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyDirectorySystemOrModuleProfileResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.assemblydirectorycollector.DetectedAssemblyDirectory;
import com.landavex.sonargraph.ui.standalone.base.swt.TreeNode;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ManageAssemblyDirectoriesModel
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ManageAssemblyDirectoriesModel.class);
    /**
     * A module node's missing-assemblies node, when present, is kept as its first child;
     * resolveModuleAssemblies inserts it at this index, and it and setSearchOnlyMissingAssemblies
     * look for it only here.
     */
    private static final int MISSING_ASSEMBLIES_NODE_INDEX = 0;
    /**
     * Sentinel for assign's position argument: instead of using an explicit index, the directory
     * is placed after the profile's own drag-and-drop directories and before its first
     * installation-profile directory.
     */
    public static final int DROP_TARGET_PROFILE_POSITION = -1;
    private final TreeNode m_rootNodeForExistingAssemblyDirectories;
    private final Map<String, ModuleProfileDeltaNode> m_moduleNameToProfileDeltaNodeMap = new HashMap<String, ModuleProfileDeltaNode>();
    /**
     * Per module, the directory nodes under that module's node, keyed by normalized absolute path,
     * including the inherited copies of system directories; resolveModuleAssemblies uses it to
     * find the node that supplied a located assembly.
     */
    private final Map<String, Map<String, AbstractAssemblyDirectoryNode>> m_moduleName_PathToAssemblyDirectoryNodesMap = new LinkedHashMap<String, Map<String, AbstractAssemblyDirectoryNode>>();
    /**
     * System profile directory nodes by normalized absolute path; used as a fallback when a
     * located assembly's directory has no node in the module's map.
     */
    private final Map<String, AbstractAssemblyDirectoryNode> m_systemProfilePathToAssemblyDirectoryNodesMap = new LinkedHashMap<String, AbstractAssemblyDirectoryNode>();
    private final SystemProfileDeltaNode m_systemProfileDeltaNode;
    private final TreeNode m_rootNodeUnassignedAssemblyDirectories;
    private final TFile m_softwareSystemDirectory;
    private final IAssemblyDirectorySystemOrModuleProfileResolver m_assemblyDirectoryResolver;
    private final IAssemblyLocator m_assemblyLocator;
    private final SystemProfileDelta m_systemProfileDelta;
    /**
     * Current system assembly directories text; it starts as the delta's template text and is
     * recomputed from the tree whenever the system node's children change.
     */
    private String m_systemProfileAssemblyDirectoriesText;
    /**
     * Per module name, first holds the module's original assembly directories text and second
     * holds the text computed from the current tree; only second is ever replaced.
     */
    private final HashMap<String, Pair<String, String>> m_moduleProfileAssemblyDirectoriesDeltaMap;
    /**
     * When set, addDetected keeps only files whose name matches a currently missing assembly.
     */
    private boolean m_searchOnlyMissingAssemblies = false;
    /**
     * Missing assembly names per module; a module with no missing assemblies has no entry.
     */
    private final Map<String, Set<String>> m_moduleToMissingAssembliesMap = new HashMap<String, Set<String>>();
    /**
     * Union of all per-module missing names, rebuilt after each module resolution and used for
     * filtering and counting.
     */
    private final Set<String> m_missingAssemblyNames = new HashSet<String>();

    public ManageAssemblyDirectoriesModel(TFile softwareSystemDirectory, SystemProfileDelta systemProfileDelta,
            Map<String, AbstractModuleProfileDelta> moduleProfileDeltaMap,
            IAssemblyDirectorySystemOrModuleProfileResolver assemblyDirectoryResolver, IAssemblyLocator assemblyLocator)
    {
        assert softwareSystemDirectory != null : "Parameter 'softwareSystemDirectory' of method 'ManageAssemblyDirectoriesModel' must not be null";
        assert systemProfileDelta != null : "Parameter 'systemProfileDelta' of method 'ManageAssemblyDirectoriesModel' must not be null";
        assert moduleProfileDeltaMap != null : "Parameter 'moduleProfileDeltaMap' of method 'ManageAssemblyDirectoriesModel' must not be null";
        assert assemblyDirectoryResolver != null : "Parameter 'assemblyDirectoryResolver' of method 'ManageAssemblyDirectoriesModel' must not be null";
        assert assemblyLocator != null : "Parameter 'assemblyLocator' of method 'ManageAssemblyDirectoriesModel' must not be null";

        m_softwareSystemDirectory = softwareSystemDirectory;
        m_systemProfileDelta = systemProfileDelta;
        m_rootNodeForExistingAssemblyDirectories = new SystemProfileRootNode();
        m_rootNodeUnassignedAssemblyDirectories = new AvailableAssemblyDirectoriesNode();
        m_assemblyDirectoryResolver = assemblyDirectoryResolver;
        m_assemblyLocator = assemblyLocator;
        // Starting value of the editable text; isModified later compares the current text against
        // the delta's template text again.
        m_systemProfileAssemblyDirectoriesText = systemProfileDelta.getAssemblyDirectoriesTemplateText();
        m_systemProfileDeltaNode = new SystemProfileDeltaNode(systemProfileDelta);

        for (AssemblyDirectoryDto assemblyDir : assemblyDirectoryResolver.resolveAssemblyDirectories(systemProfileDelta, false))
        {
            AbstractAssemblyDirectoryNode node = null;
            if (assemblyDir.getOriginType() == SettingScope.INSTALLATION)
            {
                node = new ExistingInstallationProfileAssemblyDirectoryNode(assemblyDir);
            }
            else
            {
                // System profile directories are expected to come only from the installation or
                // the software system; any other origin trips this assertion when assertions are
                // enabled.
                assert assemblyDir.getOriginType() == SettingScope.SOFTWARE_SYSTEM;
                node = new ExistingAssemblyDirectoryNode(assemblyDir);
            }
            m_systemProfilePathToAssemblyDirectoryNodesMap.put(assemblyDir.getDirectory().getNormalizedAbsolutePath(), node);
            m_systemProfileDeltaNode.addChild(node);
        }
        // The system node is added first, so the module nodes follow it as root children.
        m_rootNodeForExistingAssemblyDirectories.addChild(m_systemProfileDeltaNode);

        m_moduleProfileAssemblyDirectoriesDeltaMap = new HashMap<String, Pair<String, String>>();
        for (Map.Entry<String, AbstractModuleProfileDelta> entry : moduleProfileDeltaMap.entrySet())
        {
            ModuleProfileDeltaNode moduleProfileNode = new ModuleProfileDeltaNode(entry.getValue());
            m_moduleNameToProfileDeltaNodeMap.put(entry.getKey(), moduleProfileNode);
            m_rootNodeForExistingAssemblyDirectories.addChild(moduleProfileNode);
            String originalAssemblyDirectoryText = entry.getValue().getAssemblyDirectoriesTemplateText();
            // Both halves start equal, so a module counts as unmodified until its directory text
            // is recomputed.
            m_moduleProfileAssemblyDirectoriesDeltaMap.put(entry.getKey(),
                    new Pair<String, String>(originalAssemblyDirectoryText, originalAssemblyDirectoryText));
            // Must precede the two calls below: it registers the module's path-to-node map, which
            // both of them read.
            resolveModuleAssemblyDirectories(assemblyDirectoryResolver, entry, moduleProfileNode);
            addInheritedSystemProfileNodes(m_systemProfileDeltaNode, moduleProfileNode);
            // Runs after the inherited nodes exist, so assemblies found in system directories
            // attach to this module's inherited copies.
            resolveModuleAssemblies(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Replaces the module node's inherited children with fresh copies of the system node's current
     * directory children, so the module view follows system edits. Old inherited nodes are
     * collected first and removed afterwards, which avoids changing the children list while
     * iterating it. The new copies are appended after the module's own directories, and each is
     * registered in the module's path map.
     */
    private void addInheritedSystemProfileNodes(SystemProfileDeltaNode systemProfileNode, ModuleProfileDeltaNode moduleProfileNode)
    {
        Map<String, AbstractAssemblyDirectoryNode> pathToAssemblyDirectoryNodesMap = m_moduleName_PathToAssemblyDirectoryNodesMap.get(moduleProfileNode
                .getName());
        List<TreeNode> nodesToRemove = new ArrayList<TreeNode>();
        for (TreeNode node : moduleProfileNode.getChildren())
        {
            if (node instanceof ExistingInheritedAssemblyDirectoryNode
                    || node instanceof ExistingInheritedInstallationProfileAssemblyDirectoryNode
                    || node instanceof DetectedInheritedAssemblyDirectoryNode)
            {
                nodesToRemove.add(node);
                pathToAssemblyDirectoryNodesMap.remove(node.getName());
            }
        }
        for (TreeNode node : nodesToRemove)
        {
            moduleProfileNode.removeChild(node);
        }

        for (TreeNode node : systemProfileNode.getChildren())
        {
            // Only three system child kinds get an inherited counterpart; any other child kind is
            // skipped by the null check below.
            AbstractAssemblyDirectoryNode assemblyDirectoryNode = null;
            if (node instanceof ExistingAssemblyDirectoryNode)
            {
                assemblyDirectoryNode = new ExistingInheritedAssemblyDirectoryNode(((ExistingAssemblyDirectoryNode) node).getAssemblyDirectory());
            }
            else if (node instanceof ExistingInstallationProfileAssemblyDirectoryNode)
            {
                assemblyDirectoryNode = new ExistingInheritedInstallationProfileAssemblyDirectoryNode(
                        ((ExistingInstallationProfileAssemblyDirectoryNode) node).getAssemblyDirectory());
            }
            else if (node instanceof DetectedAssemblyDirectoryNode)
            {
                assemblyDirectoryNode = new DetectedInheritedAssemblyDirectoryNode(
                        ((DetectedAssemblyDirectoryNode) node).getAssemblyDirectory());

            }
            if (assemblyDirectoryNode != null)
            {
                moduleProfileNode.addChild(assemblyDirectoryNode);
                pathToAssemblyDirectoryNodesMap.put(assemblyDirectoryNode.getDirectory().getNormalizedAbsolutePath(), assemblyDirectoryNode);
            }
        }
    }

    /**
     * Recomputes where each of the module's assemblies is found and rebuilds that part of the
     * tree. The assembly children of the module's directory nodes are cleared, and each assembly
     * is relocated against a search path built from the module's current text plus the current
     * system text. It is then attached to its directory node or listed under a fresh
     * missing-assemblies node. Callers must update the module's text pair and inherited nodes
     * first, because both feed into this.
     */
    private void resolveModuleAssemblies(String moduleName, AbstractModuleProfileDelta delta)
    {
        SearchPath assemblySearchPath = m_assemblyDirectoryResolver.resolveToSearchPath(m_moduleProfileAssemblyDirectoriesDeltaMap.get(moduleName)
                .getSecond(), delta, m_systemProfileAssemblyDirectoriesText, m_systemProfileDelta);
        TreeNode missingAssembliesNode = null;
        ModuleProfileDeltaNode moduleProfileDeltaNode = m_moduleNameToProfileDeltaNodeMap.get(moduleName);

        // Drops the previous missing-assemblies node, which lives only at index 0; the type check
        // guards against a module whose first child is a directory node.
        if (moduleProfileDeltaNode.getChildren().size() > 0)
        {
            missingAssembliesNode = moduleProfileDeltaNode.getChildren().get(MISSING_ASSEMBLIES_NODE_INDEX);
            if (missingAssembliesNode instanceof MissingAssembliesNode)
            {
                moduleProfileDeltaNode.removeChild(missingAssembliesNode);
                missingAssembliesNode.removeAllChildren();
            }
        }

        // Clears the module's entry up front, so a module whose assemblies are now all found stops
        // contributing missing names.
        m_moduleToMissingAssembliesMap.remove(moduleName);
        missingAssembliesNode = new MissingAssembliesNode();

        Set<String> missingAssemblyNames = new HashSet<String>();
        // Only the module's own map nodes are cleared; system directory nodes keep the children
        // added for other modules, which is why the fallback below checks for duplicates.
        for (AbstractAssemblyDirectoryNode assemblyDirectoryNode : m_moduleName_PathToAssemblyDirectoryNodesMap.get(moduleName).values())
        {
            assemblyDirectoryNode.removeAllChildren();
        }

        String targetFrameworkMoniker = null;
        List<String> nugetPackageFolders = new ArrayList<>();

        // Only modules imported from a Visual Studio project supply NuGet package folders and a
        // target framework moniker; other profiles locate with an empty folder list and a null
        // moniker.
        if (delta.getOriginalProfile() instanceof VsProjectImportModuleProfile)
        {
            final CSharpProjectFile projectFile = delta.getOriginalProfile().getParent(ModuleSettings.class).getUniqueChild(CSharpProjectFile.class);
            if (projectFile != null)
            {
                nugetPackageFolders.addAll(projectFile.getNugetPackageFolders());
            }
            targetFrameworkMoniker = ((VsProjectImportModuleProfile) delta.getOriginalProfile()).getTargetFrameworkMoniker();
        }

        for (CSharpAssemblyReferenceInfo assembly : delta.getAssemblies())
        {
            // Relocation works on a copy rather than on the delta's own entry.
            CSharpAssemblyReferenceInfo assemblyCopy = assembly.copy();
            // A fresh operation result is passed for each assembly; its outcome is not inspected,
            // only isLocated on the copy.
            m_assemblyLocator.relocateAssembly(assemblyCopy, assemblySearchPath, nugetPackageFolders, targetFrameworkMoniker, new OperationResult(
                    "Locate assemblies"));
            if (!assemblyCopy.isLocated())
            {
                missingAssembliesNode.addChild(new MissingAssemblyNode(assemblyCopy));
                missingAssemblyNames.add(assemblyCopy.getName());
                continue;
            }

            // Located assemblies that are represented by a module, found exactly at their hint
            // path, or located by the build executor are not shown under any directory node.
            if (assemblyCopy.isRepresentedByModule())
            {
                continue;
            }

            if (assemblyCopy.getHintPath() != null
                    && assemblyCopy.getHintPath().getNormalizedAbsolutePath().equals(assemblyCopy.getLocation()))
            {
                continue;
            }

            if (assemblyCopy.isLocatedByBuildExecutor())
            {
                continue;
            }

            // The search path directory that produced the hit decides where the assembly appears.
            // For example, a hit in /libs, which the module map holds as an inherited system
            // directory, adds an ExistingAssemblyNode under that inherited node.
            String assemblyDirPath = assemblyCopy.getSearchPathDirectory().getNormalizedAbsolutePath();
            AbstractAssemblyDirectoryNode assemblyDirectoryNode = m_moduleName_PathToAssemblyDirectoryNodesMap.get(moduleName).get(assemblyDirPath);
            if (assemblyDirectoryNode != null)
            {
                if (assemblyDirectoryNode instanceof ExistingAssemblyDirectoryNode
                        || assemblyDirectoryNode instanceof ExistingInstallationProfileAssemblyDirectoryNode
                        || assemblyDirectoryNode instanceof ExistingInheritedAssemblyDirectoryNode
                        || assemblyDirectoryNode instanceof ExistingInheritedInstallationProfileAssemblyDirectoryNode)
                {
                    assemblyDirectoryNode.addChild(new ExistingAssemblyNode(assemblyCopy));
                }
                else if (assemblyDirectoryNode instanceof DetectedAssemblyDirectoryNode
                        || assemblyDirectoryNode instanceof DetectedInheritedAssemblyDirectoryNode)
                {
                    // Under detected directories only the file is shown, not the full reference
                    // info.
                    assemblyDirectoryNode.addChild(new DetectedAssemblyNode(assemblyCopy.getFile()));
                }
            }
            else
            {
                // Fallback for a directory that is on the search path but has no node under this
                // module; it is looked up among the system profile's nodes.
                assemblyDirectoryNode = m_systemProfilePathToAssemblyDirectoryNodesMap.get(assemblyDirPath);
                if (assemblyDirectoryNode == null)
                {
                    LOGGER.error(String.format("Missing system profile entry for directory '%s', assembly = '%s'", assemblyDirPath,
                            assemblyCopy.getName()));
                }
                else
                {
                    ExistingAssemblyNode existingAssemblyNode = new ExistingAssemblyNode(assemblyCopy);
                    // System nodes are shared by all modules and are not cleared here, so the
                    // same-name check keeps a single entry per assembly name.
                    if (!assemblyNodeAlreadyExists(assemblyDirectoryNode, existingAssemblyNode))
                    {
                        assemblyDirectoryNode.addChild(existingAssemblyNode);
                    }
                }
            }
        }

        // Inserted only when non-empty, and at index 0, where the next resolution and
        // setSearchOnlyMissingAssemblies look for it.
        if (missingAssembliesNode.getNumberOfChildren() > 0)
        {
            moduleProfileDeltaNode.addChild(missingAssembliesNode, MISSING_ASSEMBLIES_NODE_INDEX);
            m_moduleToMissingAssembliesMap.put(moduleName, missingAssemblyNames);
        }
        // The union is recomputed over all modules because this module's entry may have been
        // removed or replaced.
        determineMissingAssemblyNames();
    }

    /**
     * Compares by node name only, with a linear scan of the directory's children.
     */
    private boolean assemblyNodeAlreadyExists(AbstractAssemblyDirectoryNode assemblyDirectoryNode, AssemblyNode assemblyNode)
    {
        assert assemblyDirectoryNode != null : "Parameter 'assemblyDirectoryNode' of method 'assemblyNodeAlreadyExists' must not be null";
        assert assemblyNode != null : "Parameter 'assemblyNode' of method 'assemblyNodeAlreadyExists' must not be null";

        for (TreeNode next : assemblyDirectoryNode.getChildren())
        {
            if (next.getName().equals(assemblyNode.getName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the set from scratch. For example, modules A with {X, Y} and B with {Y} give {X,
     * Y}, so a name missing in two modules counts once.
     */
    private void determineMissingAssemblyNames()
    {
        m_missingAssemblyNames.clear();
        for (Set<String> missingAssemblyNamesPerModule : m_moduleToMissingAssembliesMap.values())
        {
            m_missingAssemblyNames.addAll(missingAssemblyNamesPerModule);
        }
    }

    /**
     * Creates and registers the module's path-to-node map under the original profile's name and
     * adds one child for each directory with a module or installation origin; system directories
     * are skipped here and arrive later as inherited copies.
     */
    private void resolveModuleAssemblyDirectories(IAssemblyDirectorySystemOrModuleProfileResolver assemblyDirectoryResolver,
            Map.Entry<String, AbstractModuleProfileDelta> entry, ModuleProfileDeltaNode moduleProfileNode)
    {
        Map<String, AbstractAssemblyDirectoryNode> pathToNodeMap = new LinkedHashMap<String, AbstractAssemblyDirectoryNode>();
        m_moduleName_PathToAssemblyDirectoryNodesMap.put(entry.getValue().getOriginalProfile().getName(), pathToNodeMap);
        for (AssemblyDirectoryDto assemblyDir : assemblyDirectoryResolver.resolveAssemblyDirectories(entry.getValue(), false))
        {
            AbstractAssemblyDirectoryNode node = resolveAssemblyDirectoryNode(assemblyDir);
            if (node != null)
            {
                pathToNodeMap.put(assemblyDir.getDirectory().getNormalizedAbsolutePath(), node);
                moduleProfileNode.addChild(node);
            }
        }
    }

    /**
     * Maps a directory's origin to its node type and returns null for software system origins, so
     * callers must check for null.
     */
    private AbstractAssemblyDirectoryNode resolveAssemblyDirectoryNode(AssemblyDirectoryDto assemblyDir)
    {
        AbstractAssemblyDirectoryNode node = null;
        if (assemblyDir.getOriginType() == SettingScope.INSTALLATION)
        {
            node = new ExistingInstallationProfileAssemblyDirectoryNode(assemblyDir);
        }
        else if (assemblyDir.getOriginType() == SettingScope.MODULE)
        {
            node = new ExistingAssemblyDirectoryNode(assemblyDir);
        }
        else
        {
            assert assemblyDir.getOriginType() == SettingScope.SOFTWARE_SYSTEM;
            //system profile directories get no node of their own per module; they are added as inherited nodes
        }
        return node;
    }

    public TreeNode getProfileRootNode()
    {
        return m_rootNodeForExistingAssemblyDirectories;
    }

    public TreeNode getDetectedAssembliesRootNode()
    {
        return m_rootNodeUnassignedAssemblyDirectories;
    }

    /**
     * Adds a detected directory to the available list, tagged with the list size at creation time
     * as its position. With two directories already listed, the new one gets position 2, which
     * assignAssemblyDirectoryNode later uses to put the original back in place.
     */
    public void addDetected(DetectedAssemblyDirectory assemblyDirectory)
    {
        DetectedAssemblyDirectoryNode directoryNode = new DetectedAssemblyDirectoryNode(assemblyDirectory,
                m_rootNodeUnassignedAssemblyDirectories.getNumberOfChildren());
        for (TFile assemblyFile : assemblyDirectory.getAssemblyFiles())
        {
            if (!m_searchOnlyMissingAssemblies)
            {
                directoryNode.addChild(new DetectedAssemblyNode(assemblyFile));
            }
            else
            {
                // The file name without its extension is compared against the missing assembly
                // names.
                if (m_missingAssemblyNames.contains(FileUtility.getFileNameWithoutExtension(assemblyFile)))
                {
                    directoryNode.addChild(new DetectedAssemblyNode(assemblyFile));
                }
            }
        }

        // A directory with no kept files is not added, for instance one holding no missing
        // assemblies while filtering is on.
        if (directoryNode.getNumberOfChildren() > 0)
        {
            m_rootNodeUnassignedAssemblyDirectories.addChild(directoryNode);
        }
    }

    public int getNumberOfDetectedAssemblyDirectories()
    {
        return m_rootNodeUnassignedAssemblyDirectories.getNumberOfChildren();
    }

    /**
     * Removes only detected directories from the available list; existing directory nodes that
     * unassign moved there stay.
     */
    public void reset()
    {
        List<TreeNode> nodesToRemove = new ArrayList<TreeNode>(m_rootNodeUnassignedAssemblyDirectories.getChildren());
        for (TreeNode nodeToRemove : nodesToRemove)
        {
            if (nodeToRemove instanceof DetectedAssemblyDirectoryNode)
            {
                m_rootNodeUnassignedAssemblyDirectories.removeChild(nodeToRemove);
            }
        }
    }

    /**
     * Moves a directory node into a system or module profile, at the given index or, for
     * DROP_TARGET_PROFILE_POSITION, at a computed one, then refreshes derived state. A module
     * target gets its text, inherited nodes and assemblies recomputed, while a system target
     * triggers the same for every module, since each one inherits the system directories.
     */
    public void assign(DragNDropableAssemblyDirectoryNode assemblyDirectoryNode, SystemOrModuleProfileDeltaNode profileNode, int position)
    {
        assert assemblyDirectoryNode != null : "Parameter 'assemblyDirectoryNode' of method 'assign' must not be null";
        assert profileNode != null : "Parameter 'profileNode' of method 'assign' must not be null";

        int pos = 0;
        if (position == DROP_TARGET_PROFILE_POSITION)
        {
            //Calculate the position behind the profile's own assembly directories
            for (TreeNode child : profileNode.getChildren())
            {
                // Counting stops at the first installation-profile directory, and before that the
                // missing node and each drag-and-drop directory advance the index.
                if (child instanceof ExistingInstallationProfileAssemblyDirectoryNode)
                {
                    break;
                }
                // Example: for the children [missing, A, B, installation X] the index becomes 3,
                // so the new directory lands after B.
                if (child instanceof MissingAssembliesNode)
                {
                    pos++;
                }
                if (child instanceof DragNDropableAssemblyDirectoryNode)
                {
                    DragNDropableAssemblyDirectoryNode node = (DragNDropableAssemblyDirectoryNode) child;
                    if (FileUtility.areEqual(node.getAssemblyDirectory().getDirectory(), assemblyDirectoryNode.getAssemblyDirectory().getDirectory()))
                    {
                        //do not insert if already present
                        return;
                    }
                    pos++;
                }
            }
        }
        else
        {
            // An explicit index is used as given, with no duplicate check.
            pos = position;
        }
        assignAssemblyDirectoryNode(profileNode, assemblyDirectoryNode, pos);
        // The module refresh steps must run in this order, because resolveModuleAssemblies reads
        // the text and inherited nodes that processModuleAssemblyDirectories has just rebuilt.
        if (profileNode instanceof ModuleProfileDeltaNode)
        {
            processModuleAssemblyDirectories(m_systemProfileDeltaNode, (ModuleProfileDeltaNode) profileNode);
            resolveModuleAssemblies(profileNode.getName(), (AbstractModuleProfileDelta) profileNode.getDelta());
        }
        else if (profileNode instanceof SystemProfileDeltaNode)
        {
            //process all module profiles
            for (Map.Entry<String, ModuleProfileDeltaNode> entry : m_moduleNameToProfileDeltaNodeMap.entrySet())
            {
                processModuleAssemblyDirectories(m_systemProfileDeltaNode, entry.getValue());
                resolveModuleAssemblies(entry.getKey(), (AbstractModuleProfileDelta) entry.getValue().getDelta());
            }
        }
    }

    /**
     * Inserts the node into the target, first copying it when its relative path must be
     * recalculated for the target's base directory, and registers it in the matching path map. The
     * base directory is the software system directory, except for Visual Studio import module
     * profiles, which use their own base directory.
     */
    private void
            assignAssemblyDirectoryNode(SystemOrModuleProfileDeltaNode targetNode, DragNDropableAssemblyDirectoryNode assemblyDirectoryNodeToAssign, int pos)
    {
        TFile baseDir = m_softwareSystemDirectory;
        boolean isModuleProfileNode = false;

        AbstractAssemblyDirectoryNode nodeToAdd = null;
        if (targetNode instanceof ModuleProfileDeltaNode)
        {
            SystemOrModuleProfile moduleProfile = (SystemOrModuleProfile) targetNode.getDelta().getOriginalProfile();
            if (moduleProfile instanceof VsProjectImportModuleProfile)
            {
                baseDir = ((VsProjectImportModuleProfile) moduleProfile).getBaseDirectory();
            }
            isModuleProfileNode = true;
        }

        if (assemblyDirectoryNodeToAssign instanceof DetectedAssemblyDirectoryNode)
        {
            DetectedAssemblyDirectoryNode node = (DetectedAssemblyDirectoryNode) assemblyDirectoryNodeToAssign;
            DetectedAssemblyDirectory assemblyDirectory = (DetectedAssemblyDirectory) node.getAssemblyDirectory();
            // Detected directories are always copied, with the relative path recalculated against
            // the target's base directory and the original's position kept.
            DetectedAssemblyDirectoryNode copy = new DetectedAssemblyDirectoryNode(new DetectedAssemblyDirectory(assemblyDirectory.getDirectory(),
                    FileUtility.calculateRelativePath(assemblyDirectory.getDirectory(), baseDir)), node.getPosition());
            for (TreeNode nextChild : node.getChildren())
            {
                DetectedAssemblyNode assemblyNode = (DetectedAssemblyNode) nextChild;
                copy.addChild(new DetectedAssemblyNode(assemblyNode.getFile()));
            }

            // Re-inserts the original at its recorded position in the available list; the copy,
            // not the original, goes into the profile.
            m_rootNodeUnassignedAssemblyDirectories.addChild(assemblyDirectoryNodeToAssign, node.getPosition());
            nodeToAdd = copy;
        }
        else if (assemblyDirectoryNodeToAssign instanceof ExistingAssemblyDirectoryNode
                && !FileUtility.areEqual(baseDir, m_softwareSystemDirectory))
        {
            ExistingAssemblyDirectoryNode original = (ExistingAssemblyDirectoryNode) assemblyDirectoryNodeToAssign;
            AssemblyDirectoryDto dto = original.getAssemblyDirectory();
            ExistingAssemblyDirectoryNode copy = new ExistingAssemblyDirectoryNode(new AssemblyDirectoryDto(dto.getDirectory(),
                    FileUtility.calculateRelativePath(dto.getDirectory(), baseDir), dto.getOriginType(), dto.getOriginName(),dto.getScope()));
            // The loop runs over a snapshot of the original's children.
            List<TreeNode> children = new ArrayList<TreeNode>(original.getChildren());
            for (TreeNode nextChild : children)
            {
                copy.addChild(nextChild);
            }
            nodeToAdd = copy;
            ((TreeNode) original.getParent()).removeChild(original);
        }
        else
        {
            nodeToAdd = assemblyDirectoryNodeToAssign;
        }
        // pos is an index among the target's children, as computed by assign.
        targetNode.addChild(nodeToAdd, pos);

        // Module text is recomputed afterwards by processModuleAssemblyDirectories, but the system
        // text is recomputed here, because assign calls no counterpart for the system profile.
        if (isModuleProfileNode)
        {
            m_moduleName_PathToAssemblyDirectoryNodesMap.get(targetNode.getName()).put(
                    assemblyDirectoryNodeToAssign.getAssemblyDirectory().getDirectory().getNormalizedAbsolutePath(), nodeToAdd);
        }
        else
        {
            m_systemProfileAssemblyDirectoriesText = determineAssemblyDirectoriesText(targetNode);
            m_systemProfilePathToAssemblyDirectoryNodesMap.put(
                    assemblyDirectoryNodeToAssign.getAssemblyDirectory().getDirectory().getNormalizedAbsolutePath(), nodeToAdd);
        }
    }

    /**
     * Recomputes the module's current text from its tree while leaving the original text
     * untouched, then rebuilds the module's inherited system directory nodes.
     */
    private void processModuleAssemblyDirectories(SystemProfileDeltaNode systemProfileNode, ModuleProfileDeltaNode profileNode)
    {
        String assemblyDirectoriesText = determineAssemblyDirectoriesText(profileNode);

        Pair<String, String> pair = m_moduleProfileAssemblyDirectoriesDeltaMap.get(profileNode.getName());
        assert pair != null : "'pair' of method 'processModuleAssemblyDirectories' must not be null";
        m_moduleProfileAssemblyDirectoriesDeltaMap.put(profileNode.getName(), new Pair<String, String>(pair.getFirst(), assemblyDirectoriesText));
        addInheritedSystemProfileNodes(systemProfileNode, profileNode);
    }

    /**
     * Joins the paths of the drag-and-drop directory children in tree order, one per line, and
     * trim removes the trailing separator. For example, lib and bin give lib, a line separator,
     * then bin. A profile with no such children yields an empty string.
     */
    private String determineAssemblyDirectoriesText(SystemOrModuleProfileDeltaNode profileNode)
    {
        StringBuilder assemblyDirectoriesText = new StringBuilder();
        for (TreeNode nextNode : profileNode.getChildren())
        {
            if (nextNode instanceof DragNDropableAssemblyDirectoryNode)
            {
                DragNDropableAssemblyDirectoryNode node = (DragNDropableAssemblyDirectoryNode) nextNode;
                assemblyDirectoriesText.append(node.getAssemblyDirectory().getPath()).append(StringUtility.LINE_SEPARATOR);
            }
        }
        return assemblyDirectoriesText.toString().trim();
    }

    /**
     * Takes a directory node out of its profile. Existing directories move to the available list
     * with their children replaced by detected nodes for the given files, and any other node is
     * only removed. Afterwards the former parent's path map, text and assembly placement are
     * refreshed, for all modules when the parent was the system profile. Returns true on every
     * path.
     */
    public boolean unassign(DragNDropableAssemblyDirectoryNode node, List<TFile> assemblyFileList)
    {
        assert node != null : "Parameter 'node' of method 'unassign' must not be null";
        assert node.getParent() != null && node.getParent() != m_rootNodeUnassignedAssemblyDirectories : "Already unassigned : " + node;

        TreeNode parent = (TreeNode) node.getParent();
        if (node instanceof ExistingAssemblyDirectoryNode)
        {
            ExistingAssemblyDirectoryNode assemblyDirectoryNode = (ExistingAssemblyDirectoryNode) node;
            if (node.getParent() instanceof ModuleProfileDeltaNode)
            {
                ModuleProfileDeltaNode moduleProfileDeltaNode = (ModuleProfileDeltaNode) node.getParent();
                // Under a module whose base directory is not the software system directory, the
                // stored path is relative to that module, so the node is rebuilt relative to the
                // software system directory before it enters the available list.
                if (!FileUtility.areEqual(((SystemOrModuleProfile) moduleProfileDeltaNode.getDelta().getOriginalProfile()).getBaseDirectory(),
                        m_softwareSystemDirectory))
                {
                    AssemblyDirectoryDto original = assemblyDirectoryNode.getAssemblyDirectory();
                    AssemblyDirectoryDto copy = new AssemblyDirectoryDto(assemblyDirectoryNode.getDirectory(), FileUtility.calculateRelativePath(
                            assemblyDirectoryNode.getDirectory(), m_softwareSystemDirectory),original.getOriginType(), original.getOriginName(),original.getScope());
                    parent.removeChild(node);
                    assemblyDirectoryNode = new ExistingAssemblyDirectoryNode(copy);
                }
            }
            m_rootNodeUnassignedAssemblyDirectories.addChild(assemblyDirectoryNode);
            // The assembly children shown while assigned are replaced by the given files, each as
            // a detected assembly.
            assemblyDirectoryNode.removeAllChildren();
            for (TFile assembly : assemblyFileList)
            {
                assemblyDirectoryNode.addChild(new DetectedAssemblyNode(assembly));
            }
        }
        else
        {
            parent.removeChild(node);
        }
        // parent was captured before the node moved, so it still refers to the profile that lost
        // the directory.
        if (parent instanceof ModuleProfileDeltaNode)
        {
            ModuleProfileDeltaNode profileNode = (ModuleProfileDeltaNode) parent;
            m_moduleName_PathToAssemblyDirectoryNodesMap.get(profileNode.getName()).remove(
                    node.getAssemblyDirectory().getDirectory().getNormalizedAbsolutePath());
            processModuleAssemblyDirectories(m_systemProfileDeltaNode, profileNode);
            resolveModuleAssemblies(profileNode.getName(), (AbstractModuleProfileDelta) profileNode.getDelta());
        }
        else if (parent instanceof SystemProfileDeltaNode)
        {
            // The directory must leave the system map and text before the modules are refreshed,
            // because each module's inherited nodes and search path come from them.
            m_systemProfilePathToAssemblyDirectoryNodesMap.remove(node.getAssemblyDirectory().getDirectory().getNormalizedAbsolutePath());
            m_systemProfileAssemblyDirectoriesText = determineAssemblyDirectoriesText((SystemProfileDeltaNode) parent);
            for (Map.Entry<String, ModuleProfileDeltaNode> entry : m_moduleNameToProfileDeltaNodeMap.entrySet())
            {
                ModuleProfileDeltaNode moduleProfileDeltaNode = entry.getValue();
                processModuleAssemblyDirectories(m_systemProfileDeltaNode, moduleProfileDeltaNode);
                resolveModuleAssemblies(entry.getKey(), (AbstractModuleProfileDelta) moduleProfileDeltaNode.getDelta());
            }
            return true;
        }
        return true;
    }

    /**
     * Returns true when the system text differs from the delta's template text, compared
     * untrimmed, or when any module's current text differs from its original after both are
     * trimmed.
     */
    public boolean isModified()
    {
        if (!m_systemProfileDelta.getAssemblyDirectoriesTemplateText().equals(m_systemProfileAssemblyDirectoriesText))
        {
            return true;
        }
        for (Pair<String, String> moduleAssemblyDirectoriesTextDelta : m_moduleProfileAssemblyDirectoriesDeltaMap.values())
        {
            if (!moduleAssemblyDirectoriesTextDelta.getFirst().trim().equals(moduleAssemblyDirectoriesTextDelta.getSecond().trim()))
            {
                return true;
            }
        }
        return false;
    }

    public String getSystemProfileAssemblyDirectoriesText()
    {
        return m_systemProfileAssemblyDirectoriesText;
    }

    public Map<String, Pair<String, String>> getModuleProfileAssemblyDirectoriesTextMap()
    {
        // Returns the internal map itself, keyed by module name with (original, current) text
        // pairs; changes made through it alter this model's state.
        return m_moduleProfileAssemblyDirectoriesDeltaMap;
    }

    /**
     * Returns the directories of the search path resolved from the system profile's assembly directories
     */
    public List<TFile> getDirectoriesToOmit()
    {
        // Built from the current system text, which includes unsaved edits, and the system delta
        // only; module directories are not part of it.
        SearchPath assemblySearchPath = m_assemblyDirectoryResolver.resolveToSearchPath(m_systemProfileAssemblyDirectoriesText, m_systemProfileDelta);
        return assemblySearchPath.getDirectories();
    }

    /**
     * Only stores the flag for later addDetected calls; detected directories already listed are
     * not filtered again. Returns true only when the flag is turned on and at least one module has
     * a non-empty missing-assemblies node as its first child.
     */
    public boolean setSearchOnlyMissingAssemblies(boolean searchOnlyMissingAssemblies)
    {
        m_searchOnlyMissingAssemblies = searchOnlyMissingAssemblies;

        if (searchOnlyMissingAssemblies)
        {
            for (TreeNode node : m_rootNodeForExistingAssemblyDirectories.getChildren())
            {
                if (node instanceof ModuleProfileDeltaNode)
                {
                    ModuleProfileDeltaNode moduleProfileNode = (ModuleProfileDeltaNode) node;
                    if (moduleProfileNode.getChildren() == null || moduleProfileNode.getChildren().size() == 0)
                    {
                        continue;
                    }
                    TreeNode missingAssemblyNode = moduleProfileNode.getChildren().get(MISSING_ASSEMBLIES_NODE_INDEX);
                    if (missingAssemblyNode instanceof MissingAssembliesNode && missingAssemblyNode.getNumberOfChildren() > 0)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isSearchOnlyMissingAssemblies()
    {
        return m_searchOnlyMissingAssemblies;
    }

    public int getNumberOfMissingAssemblies()
    {
        // Counts distinct names, so an assembly missing in several modules counts once.
        return m_missingAssemblyNames.size();
    }
}
