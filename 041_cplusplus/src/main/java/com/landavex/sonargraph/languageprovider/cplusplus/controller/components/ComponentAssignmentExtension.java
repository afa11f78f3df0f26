/*
 * Lets a user move unbound C++ components into a chosen non-automatic module, and rebuilds
 * components after a C++ system is restored. assignComponentsToModule stops snapshot saving and
 * resets all analyzers, then moves each component's header under a root directory of the target
 * module, creating a weak root when no existing root contains the header. After all moves it
 * finishes the parser model change once, saves a snapshot and reruns the automated analyzers.
 * getAssignableComponents and getValidTargetModules supply the inputs: a selection qualifies only
 * when every element is an unbound component, and the targets are the workspace's non-automatic
 * modules.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.components;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerExecutionController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ISnapshotController;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.IComponentAssignmentExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppWeakRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class ComponentAssignmentExtension extends Extension implements IComponentAssignmentExtension, ISoftwareSystemLifecycleListener
{
    /**
     * System whose model is changed and marked as needing save; it also supplies the snapshot and
     * analyzer extensions used during assignment.
     */
    private final SoftwareSystem m_softwareSystem;
    private final IFinishModelProcessor m_finishModelProcessor;

    public ComponentAssignmentExtension(SoftwareSystem system, IFinishModelProcessor finishModelProcessor)
    {
        assert system != null : "Parameter 'system' of method 'ComponentAssignmentExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'ComponentAssignmentExtension' must not be null";
        m_softwareSystem = system;
        m_finishModelProcessor = finishModelProcessor;
    }

    /**
     * Runs after a system is restored; components are recreated only when the system's language is
     * C++, and other systems are left unchanged.
     */
    @Override
    public void finishRestore(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'aboutToRestore' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'aboutToRestore' must not be null";
        assert result != null : "Parameter 'result' of method 'finishRestore' must not be null";

        if (CPlusPlusLanguage.INSTANCE.equals(softwareSystem.getLanguage()))
        {
            ComponentAnalyzer.recreateComponents(softwareSystem);
        }
    }

    /**
     * Moves one component below the directory fragment of module that matches its header's
     * directory. The component must have a header child, and module must not be automatic; nothing
     * happens when the component is already in module.
     */
    private void assignToModule(OperationResult result, CppComponent component, CPlusPlusModule module)
    {
        assert result != null : "Parameter 'result' of method 'assignToModule' must not be null";
        assert component != null : "Parameter 'component' of method 'assignToModule' must not be null";
        assert module != null && module.isAutomatic() == false;

        final CPlusPlusModule oldModule = component.getParent(CPlusPlusModule.class);
        if (oldModule == module)
        {
            return; // Nothing to do! 
        }
        CppHeaderFile header = component.getFirstChild(CppHeaderFile.class);
        assert header != null;
        TFile file = header.getFile();

        // Reuses the first module root whose file contains the header; otherwise a weak root is
        // created at the header's own directory, then added and rebased so that later components
        // below that directory find it here.
        RootDirectoryPath root = module.getChildren(RootDirectoryPath.class).stream().filter(r -> r.getFile().isParentOf(file)).findFirst().orElse(null);
        if (root == null)
        {
            root = new CppWeakRootDirectoryPath(m_softwareSystem, module, file.getParentFile());
            module.addChild(root);
            root.rebase();
        }

        // The header directory's path relative to the chosen root selects the fragment; for a root
        // created just above, the header lies directly in the root directory.
        String relPath = FileUtility.calculateRelativePath(file.getParentFile(), root.getDirectoryFile());
        // Finds the fragment for relPath or its nearest existing parent; any fragment that has to
        // be created along the way is a CppDirectoryFragment supplied by this creator.
        IDirectoryPath directoryPath = DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(m_softwareSystem, root, relPath,
                new DirectoryFragment.IDirectoryFragmentCreator()
                {
                    @Override
                    public DirectoryFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                    {
                        return new CppDirectoryFragment(msp, parent, name);
                    }
                });

        // After reparenting, the header's association moves from the old module to the new one and
        // the system is flagged for saving; rebasing the header last lets it pick up its new root.
        component.changeParent(directoryPath.getNamedElement(), true);
        module.assignAssociatedHeader(file);
        oldModule.removeAssociatedHeader(file);
        m_softwareSystem.setNeedsSave(true);

        header.rebase();
    }

    @Override
    public OperationResult assignComponentsToModule(IWorkerContext workerContext, List<CppComponent> components, CPlusPlusModule module)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'assignComponentsToModule' must not be null";
        // An empty list is rejected here, although areAssignableComponents would accept an empty
        // list.
        assert components != null && components.size() > 0 : "Parameter 'components' of method 'assignComponentsToModule' must not be empty";
        assert module != null && module.isAutomatic() == false;
        // areAssignableComponents returns a non-empty list only when every component is unbound.
        assert areAssignableComponents(components).isEmpty() == false : "Not assignable: " + components;

        // Pending snapshot saving is cancelled and every analyzer is reset before the model
        // changes; both are started again after all components have moved.
        final ISnapshotController snapshotExt = m_softwareSystem.getExtension(ISnapshotController.class);
        final IAnalyzerExecutionController analyzerExt = m_softwareSystem.getExtension(IAnalyzerExecutionController.class);

        OperationResult result = new OperationResult("Assigning components to module");

        List<CppComponent> sortedComponents = new ArrayList<>(components);

        snapshotExt.cancelSaveSnapshot();
        analyzerExt.cancelAndResetAllAnalyzers(ResetMode.ALL);

        // Sort components, so that the component with the shortest header directory path is processed first
        Collections.sort(sortedComponents, (c1, c2) -> {
            // Compares components by the length of their header directory paths, so /src/a (6
            // characters) comes before /src/a/b (8). A weak root created for the shallower
            // directory then contains the deeper header, and that header reuses the root instead
            // of getting a second one.
            CppHeaderFile header1 = c1.getFirstChild(CppHeaderFile.class);
            CppHeaderFile header2 = c2.getFirstChild(CppHeaderFile.class);
            return header1.getFile().getParentFile().getPath().length() - header2.getFile().getParentFile().getPath().length();
        });

        sortedComponents.forEach(c -> assignToModule(result, c, module));
        // Called once for the whole batch, after every component has been moved.
        m_finishModelProcessor.finishParserModelModification(workerContext, m_softwareSystem, result);
        snapshotExt.saveSnapshot();
        analyzerExt.runAutomatedAnalyzers(workerContext);
        return result;
    }

    @Override
    public List<CPlusPlusModule> getValidTargetModules()
    {
        // Targets are the CPlusPlusModule children of the system's single workspace; automatic
        // modules are excluded because assignToModule rejects them.
        return m_softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CPlusPlusModule.class).stream().filter(m -> !m.isAutomatic())
                .collect(Collectors.toList());
    }

    /**
     * Returns the given list itself when every component is unbound, including when the list is
     * empty; a single bound component yields an empty list.
     */
    private List<CppComponent> areAssignableComponents(List<CppComponent> cppComponents)
    {
        assert cppComponents != null : "Parameter 'cppComponents' of method 'areAssignableComponents' must not be null";
        for (final CppComponent nextCppComponent : cppComponents)
        {
            if (nextCppComponent.isUnbound())
            {
                //OK
            }
            else
            {
                return Collections.emptyList();
            }
        }
        return cppComponents;
    }

    @Override
    public List<CppComponent> getAssignableComponents(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getAssignableComponents' must not be null";
        // Returns an empty list for an empty selection, or for any selection that contains a
        // non-component element.
        if (elements.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<CppComponent> cppComponents = new ArrayList<>(elements.size());
        for (Element nextElement : elements)
        {
            if (nextElement instanceof CppComponent)
            {
                cppComponents.add((CppComponent) nextElement);
            }
            else
            {
                //There is nothing assignable. Return an empty list.
                return Collections.emptyList();
            }
        }
        return areAssignableComponents(cppComponents);
    }
}
