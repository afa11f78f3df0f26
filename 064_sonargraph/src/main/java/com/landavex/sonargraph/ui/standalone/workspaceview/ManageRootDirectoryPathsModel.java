/*
 * Builds an editable tree in which the root directory paths of a software system's Java modules
 * can be reassigned, then compares that tree with the workspace to describe what changed. The tree
 * has two top nodes: the modules node, with one node per workspace Java module holding that
 * module's existing roots, and the available-paths node, which holds unassigned roots. add places
 * detected roots under the available-paths node, and move, assign and unassign rearrange nodes.
 * detectModification later walks the three tracking lists and checks where each node now sits.
 * Call rootPathsModified first: getModification expects at least one difference.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.DetectedRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.languageprovider.java.model.system.RootDirectoryPathsModification;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ManageRootDirectoryPathsModel
{
    private final static Logger LOGGER = LoggerFactory.getLogger(ManageRootDirectoryPathsModel.class);

    /**
     * These three lists keep every node this model created, whether it is now under a module or
     * the available-paths node, so detectModification can find nodes after they have been dragged
     * elsewhere in the tree.
     */
    private final List<DetectedRootDirectoryPathNode> m_detectedAvailableRootDirectoryPathNodes = new ArrayList<>();
    private final List<ExistingRootDirectoryPathNode> m_existingAvailableRootDirectoryPathNodes = new ArrayList<>();
    private final List<JavaModuleNode> m_existingModuleNodes = new ArrayList<>();
    private final SoftwareSystem m_softwareSystem;
    private final AvailableRootDirectoryPathsNode m_availableRootDirectoryPathsNode;
    private final AvailableModulesNode m_availableModulesNode;
    private final List<UiTreeNode> m_rootElements;

    ManageRootDirectoryPathsModel(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'DetectRootDirectoryPathsModel' must not be null";

        m_softwareSystem = softwareSystem;

        m_availableRootDirectoryPathsNode = new AvailableRootDirectoryPathsNode();
        m_availableModulesNode = new AvailableModulesNode();
        // The modules node comes first, so the viewer shows modules above the unassigned paths.
        m_rootElements = new ArrayList<>(2);
        m_rootElements.add(m_availableModulesNode);
        m_rootElements.add(m_availableRootDirectoryPathsNode);

        // Every existing root starts under its own module node; the available-paths node begins
        // empty and is filled only through add.
        for (JavaModule nextModule : m_softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(JavaModule.class))
        {
            final JavaModuleNode nextModuleNode = new JavaModuleNode(nextModule);
            m_existingModuleNodes.add(nextModuleNode);
            m_availableModulesNode.addChild(nextModuleNode);

            for (RootDirectoryPath nextRoot : nextModule.getChildren(RootDirectoryPath.class))
            {
                final ExistingRootDirectoryPathNode node = new ExistingRootDirectoryPathNode(nextRoot);
                nextModuleNode.addChild(node);
                assert !m_existingAvailableRootDirectoryPathNodes.contains(node) : "Already added: " + node;
                m_existingAvailableRootDirectoryPathNodes.add(node);
            }
        }
    }

    /**
     * Drops every tracked node that is still unassigned, taking it out of both the tree and its
     * tracking list so the two stay in step; nodes already moved under a module are kept.
     */
    void reset()
    {
        for (final Iterator<ExistingRootDirectoryPathNode> iterator = m_existingAvailableRootDirectoryPathNodes.iterator(); iterator.hasNext();)
        {
            final ExistingRootDirectoryPathNode next = iterator.next();
            // Nodes are matched by identity with the available-paths node, so a node under a
            // module is not touched.
            if (next.getParent() == m_availableRootDirectoryPathsNode)
            {
                next.remove();
                iterator.remove();
            }
        }

        for (final Iterator<DetectedRootDirectoryPathNode> iterator = m_detectedAvailableRootDirectoryPathNodes.iterator(); iterator.hasNext();)
        {
            final DetectedRootDirectoryPathNode next = iterator.next();
            if (next.getParent() == m_availableRootDirectoryPathsNode)
            {
                next.remove();
                iterator.remove();
            }
        }
    }

    /**
     * Searches existing class roots and detected class roots alike, whether they are assigned or
     * not; the file must be a directory or an archive, not a plain file.
     */
    boolean isAlreadyClassRootDirectory(final TFile file)
    {
        assert file != null : "Parameter 'file' of method 'isAlreadyClassRootDirectory' must not be null";
        assert !file.isFile() : "Not an archive or directory: " + file;

        for (ExistingRootDirectoryPathNode next : m_existingAvailableRootDirectoryPathNodes)
        {
            // Existing roots are told apart by the type of their path, while detected roots report
            // their kind through isClassRootDirectory.
            if (next.getRootDirectoryPath() instanceof JavaClassRootDirectoryPath)
            {
                if (FileUtility.areEqual(file, next.getRootDirectoryPath().getFile()))
                {
                    return true;
                }
            }
        }

        for (DetectedRootDirectoryPathNode next : m_detectedAvailableRootDirectoryPathNodes)
        {
            if (next.isClassRootDirectory())
            {
                if (FileUtility.areEqual(file, next.getDetectedRootDirectoryPath().getDirectory()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works like isAlreadyClassRootDirectory, but only source roots are checked.
     */
    boolean isAlreadySourceRootDirectory(final TFile file)
    {
        assert file != null : "Parameter 'file' of method 'isAlreadySourceRootDirectory' must not be null";
        assert !file.isFile() : "Not an archive or directory: " + file;

        for (final ExistingRootDirectoryPathNode next : m_existingAvailableRootDirectoryPathNodes)
        {
            if (next.getRootDirectoryPath() instanceof JavaSourceRootDirectoryPath)
            {
                if (FileUtility.areEqual(file, next.getRootDirectoryPath().getFile()))
                {
                    return true;
                }
            }
        }

        for (DetectedRootDirectoryPathNode next : m_detectedAvailableRootDirectoryPathNodes)
        {
            if (next.isSourceRootDirectory())
            {
                if (FileUtility.areEqual(file, next.getDetectedRootDirectoryPath().getDirectory()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Callers get a read-only view, so the two top nodes cannot be replaced or reordered from
     * outside.
     */
    List<UiTreeNode> getRootElements()
    {
        return Collections.unmodifiableList(m_rootElements);
    }

    AvailableModulesNode getAvailableModules()
    {
        return m_availableModulesNode;
    }

    AvailableRootDirectoryPathsNode getAvailableRootDirectoryPaths()
    {
        return m_availableRootDirectoryPathsNode;
    }

    /**
     * Places a detected root under the available-paths node. If the root already belongs to a
     * module, the existing path with the same file in that module is wrapped instead. That path
     * then appears unassigned and is reported as unassigned unless it is assigned again. If no
     * file in the module matches, nothing is added.
     */
    void add(final DetectedRootDirectoryPath root)
    {
        assert root != null : "Parameter 'root' of method 'add' must not be null";

        final Module module = root.getModule();
        if (module != null)
        {
            for (RootDirectoryPath nextRoot : module.<RootDirectoryPath> getChildren(RootDirectoryPath.class))
            {
                if (FileUtility.areEqual(nextRoot.getFile(), root.getDirectory()))
                {
                    final ExistingRootDirectoryPathNode node = new ExistingRootDirectoryPathNode(nextRoot);

                    assert !m_existingAvailableRootDirectoryPathNodes.contains(node) : "Already added: " + node;
                    m_existingAvailableRootDirectoryPathNodes.add(node);
                    m_availableRootDirectoryPathsNode.addChild(node);
                    break;
                }
            }
        }
        else
        {
            // The node for a new detected root is labelled with its directory relative to the
            // software system's directory.
            final DetectedRootDirectoryPathNode node = new DetectedRootDirectoryPathNode(
                    FileUtility.calculateRelativePath(root.getDirectory(), m_softwareSystem.getDirectoryFile()), root);

            m_availableRootDirectoryPathsNode.addChild(node);
            assert !m_detectedAvailableRootDirectoryPathNodes.contains(node) : "Already added: " + node;
            m_detectedAvailableRootDirectoryPathNodes.add(node);
        }
    }

    /**
     * Reorders a module by adding its node to the modules node at pos; detectModification turns
     * the new index into a move.
     */
    void move(final JavaModuleNode moduleNode, final AvailableModulesNode availableModulesNode, final int pos)
    {
        assert moduleNode != null : "Parameter 'moduleNode' of method 'move' must not be null";
        assert availableModulesNode != null : "Parameter 'availableModulesNode' of method 'move' must not be null";

        availableModulesNode.addChild(moduleNode, pos);
    }

    /**
     * Puts a root node under a module node at pos; the same call serves both detected and existing
     * roots.
     */
    void assign(final RootDirectoryPathNode rootNode, final JavaModuleNode moduleNode, final int pos)
    {
        assert rootNode != null : "Parameter 'rootNode' of method 'move' must not be null";
        assert moduleNode != null : "Parameter 'moduleNode' of method 'move' must not be null";

        moduleNode.addChild(rootNode, pos);
    }

    /**
     * Precondition: the node is currently under a module node, not unattached and not already in
     * the available-paths node.
     */
    public void unassign(final RootDirectoryPathNode rootNode)
    {
        assert rootNode != null : "Parameter 'rootNode' of method 'unassign' must not be null";
        assert rootNode.getParent() != null && rootNode.getParent() != m_availableRootDirectoryPathsNode : "Already unassigned: " + rootNode;

        m_availableRootDirectoryPathsNode.addChild(rootNode);
    }

    public int getNumberOfAvailableRootPaths()
    {
        return m_availableRootDirectoryPathsNode.getNumberOfChildren();
    }

    public UiTreeNode getAvailableRootDirectoryPathsNode()
    {
        return m_availableRootDirectoryPathsNode;
    }

    /**
     * Runs in two modes. With a null modification it returns true at the first difference it
     * finds. Otherwise it records every difference into the modification and returns whether
     * anything was recorded. The three passes cover module order, newly assigned detected roots,
     * and changes to existing roots.
     */
    private boolean detectModification(final RootDirectoryPathsModification modification)
    {
        //Detect reordered modules
        for (JavaModuleNode next : m_existingModuleNodes)
        {
            // The module's index in the tree is compared with its index among the workspace's
            // JavaModule children. For example, a module at workspace index 0 that is dragged to
            // tree position 2 is recorded as moved(module, 2).
            if (m_availableModulesNode.getIndexOf(next) != next.getModule().<Workspace> getParent(Workspace.class).getIndexOf(JavaModule.class, next.getModule()))
            {
                if (modification != null)
                {
                    modification.moved(next.getModule(), m_availableModulesNode.getIndexOf(next));
                }
                else
                {
                    return true;
                }
            }
        }

        for (DetectedRootDirectoryPathNode next : m_detectedAvailableRootDirectoryPathNodes)
        {
            // A detected root under any node other than the available-paths node has been
            // assigned; its parent is cast to a module node, and its position there becomes the
            // index.
            if (next.getParent() != m_availableRootDirectoryPathsNode)
            {
                if (modification != null)
                {
                    modification.assigned(next.getDetectedRootDirectoryPath(), ((JavaModuleNode) next.getParent()).getModule(),
                            next.getParent().getIndexOf(next));
                }
                else
                {
                    return true;
                }
            }
        }

        for (ExistingRootDirectoryPathNode next : m_existingAvailableRootDirectoryPathNodes)
        {
            // An existing root sitting in the available-paths node was taken out of its module and
            // is recorded as unassigned.
            if (next.getParent() == m_availableRootDirectoryPathsNode)
            {
                if (modification != null)
                {
                    modification.unassigned(next.getRootDirectoryPath());
                }
                else
                {
                    return true;
                }
            }
            else
            {
                // An existing path whose Module parent is null is only logged and is left out of
                // the modification.
                final Module nextAssignedToModule = next.getRootDirectoryPath().getParent(Module.class);
                if (nextAssignedToModule != null)
                {
                    final UiTreeNode treeNode = next.getParent();
                    assert treeNode instanceof JavaModuleNode : "Not a module node: " + treeNode;
                    final JavaModuleNode moduleNode = (JavaModuleNode) treeNode;
                    // The assignment counts as changed if the root now sits under a different
                    // module, if the original module no longer contains the path, or if its
                    // position among that module's RootDirectoryPath children differs from its
                    // index in the tree.
                    if (moduleNode.getModule() != nextAssignedToModule || !nextAssignedToModule.getChildren().contains(next.getRootDirectoryPath())
                            || moduleNode.getIndexOf(next) != nextAssignedToModule.getIndexOf(RootDirectoryPath.class, next.getRootDirectoryPath()))
                    {
                        if (modification != null)
                        {
                            modification.assignmentChanged(next.getRootDirectoryPath(), ((JavaModuleNode) next.getParent()).getModule(),
                                    next.getParent().getIndexOf(next));
                        }
                        else
                        {
                            return true;
                        }
                    }
                }
                else
                {
                    LOGGER.warn("Existing root directory path no longer contained in module: " + next.getRootDirectoryPath());
                }
            }
        }

        // With a null modification, reaching this point means no difference was found, since any
        // difference returned earlier; otherwise the result depends on whether anything was
        // recorded.
        if (modification == null || modification.isEmpty())
        {
            return false;
        }
        return true;
    }

    /**
     * Precondition: rootPathsModified() is true; the assertion fails on an empty modification.
     */
    RootDirectoryPathsModification getModification()
    {
        final RootDirectoryPathsModification modification = new RootDirectoryPathsModification(m_softwareSystem);
        detectModification(modification);

        assert !modification.isEmpty() : "'modification' of method 'getModification' must not be empty";

        return modification;
    }

    /**
     * Passes null so the walk stops at the first difference instead of building a modification.
     */
    boolean rootPathsModified()
    {
        return detectModification(null);
    }
}
