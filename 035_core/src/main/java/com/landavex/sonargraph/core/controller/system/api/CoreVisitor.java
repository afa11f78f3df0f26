/*
 * Exposes a script-facing visitor that lets callers register Groovy closures by model element kind
 * and then filters structural roots by language before visiting them. Each on* method hands its
 * closure to the inherited addClosure under one model class; ElementClosure.matches tests with
 * isAssignableFrom, so an entry for a class also matches that class's subclasses. The visit*
 * callbacks for modules, externals and the three logical namespace roots pass an element to
 * visitNamedElement only when no language was given or the element's language is that language.
 * Settings elements are deliberately not passed on.
 */
package com.landavex.sonargraph.core.controller.system.api;

import com.landavex.sonargraph.core.api.controller.ICoreVisitor;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.api.model.PluginProgrammingElement;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ExternalElementContainer;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;

import groovy.lang.Closure;

public class CoreVisitor extends BaseVisitor
        implements ICoreVisitor,
            ModuleBasedLogicalNamespaceRoot.IVisitor,
            InternalLogicalNamespaceRoot.IVisitor,
            ExternalLogicalNamespaceRoot.IVisitor,
            Module.IVisitor,
            External.IVisitor,
            SystemSettings.IVisitor,
            ModuleSettings.IVisitor
{
    /**
     * Language filter applied by every visit* root callback; null disables filtering so elements
     * of all languages are visited.
     */
    private final Language m_language;

    /**
     * Protected, so only subclasses or classes in this package create it; the factory goes to the
     * base class, and language may be null to accept every language.
     */
    protected CoreVisitor(ElementAccess.IAccessFactory factory, Language language)
    {
        super(factory);
        m_language = language;
    }


    /**
     * Registers the closure for IType elements; the closures collected by these on* methods stay
     * in the base class until visiting dispatches elements to them.
     */
    @Override
    public void onType(Closure<?> closure)
    {
        addClosure(IType.class, closure);
    }

    @Override
    public void onMethod(Closure<?> closure)
    {
        addClosure(IMethod.class, closure);
    }

    @Override
    public void onField(Closure<?> closure)
    {
        addClosure(IField.class, closure);
    }

    /**
     * Registered separately from onMethod under IRoutine, so a closure here is keyed to a
     * different model class than one given to onMethod.
     */
    @Override
    public void onRoutine(Closure<?> closure)
    {
        addClosure(IRoutine.class, closure);
    }

    @Override
    public void onSourceFile(Closure<?> closure)
    {
        addClosure(SourceFile.class, closure);
    }

    @Override
    public void onDirectory(Closure<?> closure)
    {
        addClosure(DirectoryPath.class, closure);
    }

    @Override
    public void onDirectoryFragment(Closure<?> closure)
    {
        addClosure(DirectoryFragment.class, closure);
    }

    @Override
    public void onRootDirectory(Closure<?> closure)
    {
        addClosure(RootDirectoryPath.class, closure);
    }

    @Override
    public void onModule(Closure<?> closure)
    {
        addClosure(Module.class, closure);
    }

    @Override
    public void onExternalElementContainer(Closure<?> closure)
    {
        addClosure(ExternalElementContainer.class, closure);
    }

    @Override
    public void onExternal(Closure<?> closure)
    {
        addClosure(External.class, closure);
    }

    /**
     * The script name "logical module" is keyed to ModuleBasedLogicalNamespaceRoot, the same class
     * whose visit callback below applies the language filter.
     */
    @Override
    public void onLogicalModule(Closure<?> closure)
    {
        addClosure(ModuleBasedLogicalNamespaceRoot.class, closure);
    }

    /**
     * "Logical system" is keyed to InternalLogicalNamespaceRoot.
     */
    @Override
    public void onLogicalSystem(Closure<?> closure)
    {
        addClosure(InternalLogicalNamespaceRoot.class, closure);
    }

    /**
     * "Logical external" is keyed to ExternalLogicalNamespaceRoot.
     */
    @Override
    public void onLogicalExternal(Closure<?> closure)
    {
        addClosure(ExternalLogicalNamespaceRoot.class, closure);
    }

    /**
     * Keyed to the ProgrammingElement class; via isAssignableFrom it also matches subclasses of
     * that class.
     */
    @Override
    public void onProgrammingElement(Closure<?> closure)
    {
        addClosure(ProgrammingElement.class, closure);
    }

    /**
     * The "generic" name maps to PluginProgrammingElement.
     */
    @Override
    public void onGenericProgrammingElement(Closure<?> closure)
    {
        addClosure(PluginProgrammingElement.class, closure);
    }

    @Override
    public void onNamespaceFragment(Closure<?> closure)
    {
        addClosure(NamespaceFragment.class, closure);

    }

    @Override
    public void onLogicalSystemNamespace(Closure<?> closure)
    {
        addClosure(LogicalSystemNamespace.class, closure);
    }

    @Override
    public void onLogicalModuleNamespace(Closure<?> closure)
    {
        addClosure(LogicalModuleNamespace.class, closure);
    }

    @Override
    public void onLogicalSystemProgrammingElement(Closure<?> closure)
    {
        addClosure(LogicalSystemProgrammingElement.class, closure);
    }

    @Override
    public void onLogicalModuleProgrammingElement(Closure<?> closure)
    {
        addClosure(LogicalModuleProgrammingElement.class, closure);
    }


    /**
     * Final so subclasses cannot bypass the filter; the element is compared to m_language by
     * identity, and on a mismatch neither it nor anything reached through visitNamedElement is
     * visited.
     */
    @Override
    public final void visitExternal(External element)
    {
        if (m_language == null || m_language == element.getLanguage())
        {
            visitNamedElement(element);
        }
    }

    /**
     * Same language gate as visitExternal, applied to modules.
     */
    @Override
    public final void visitModule(Module element)
    {
        if (m_language == null || m_language == element.getLanguage())
        {
            visitNamedElement(element);
        }
    }

    /**
     * Same language gate, applied to the logical namespace root of a module.
     */
    @Override
    public final void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot element)
    {
        if (m_language == null || m_language == element.getLanguage())
        {
            visitNamedElement(element);
        }
    }

    /**
     * Same language gate for the internal logical namespace root.
     */
    @Override
    public final void visitInternalLogicalNamespaceRoot(InternalLogicalNamespaceRoot element)
    {
        if (m_language == null || m_language == element.getLanguage())
        {
            visitNamedElement(element);
        }
    }

    /**
     * Same language gate for the external logical namespace root.
     */
    @Override
    public final void visitExternalLogicalNamespaceRoot(ExternalLogicalNamespaceRoot element)
    {
        if (m_language == null || m_language == element.getLanguage())
        {
            visitNamedElement(element);
        }
    }

    /**
     * Unlike the root callbacks above, it never calls visitNamedElement, so system settings reach
     * no registered closure; being final, subclasses cannot change that.
     */
    @Override
    public final void visitSystemSettings(SystemSettings element)
    {
        // Do nothing here
    }

    /**
     * Module settings are skipped in the same way as system settings.
     */
    @Override
    public final void visitModuleSettings(ModuleSettings element)
    {
        // Do nothing here
    }
}
