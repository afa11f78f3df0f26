/*
 * Lets Groovy scripts walk the model by registering closures keyed to model classes through the
 * onXxx methods. During traversal, visitNamedElement runs every registered closure whose class is
 * a supertype of the element's runtime class, handing each an access object built by the factory.
 * It descends into the element's children only when no closure ran, so a closure that wants deeper
 * elements must call visitChildren itself. Module, external and logical root visits are filtered
 * by language, settings visits do nothing, and removeAllClosures empties the one list that every
 * path reads.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.External;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;

import groovy.lang.Closure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The nested IVisitor interfaces give these element kinds their own visit methods, which this
 * class uses to apply the language filter or, for settings, to stop.
 */
public class CoreVisitor extends NamedElementVisitor implements ICoreVisitor, //
        ExternalLogicalNamespaceRoot.IVisitor, InternalLogicalNamespaceRoot.IVisitor, External.IVisitor, //
        Module.IVisitor, ModuleBasedLogicalNamespaceRoot.IVisitor, //
        ModuleSettings.IVisitor, SystemSettings.IVisitor//
{

    /**
     * Pairs a model class with a script closure; matching is by assignability, so a closure bound
     * to an interface or base class fires for all of its subtypes.
     */
    private class ElementClosure {
        private final Class<?> m_modelClass;
        private final Closure<?> m_closure;

        private ElementClosure(Class<?> modelClass, Closure<?> closure) {
            assert modelClass != null : "Parameter 'modelClass' of method 'ElementClosure' must not be null";
            assert closure != null : "Parameter 'closure' of method 'ElementClosure' must not be null";
            m_modelClass = modelClass;
            m_closure = closure;
        }

        /**
         * Example: with m_modelClass = ProgrammingElement, any class extending ProgrammingElement
         * matches, but ProgrammingElement does not match a closure bound to one of its subclasses.
         */
        private boolean matches(Class<?> modelClass) {
            return m_modelClass.isAssignableFrom(modelClass);
        }

        /**
         * The raw model element is wrapped by the factory first, so the script receives an access
         * object, never the model object itself.
         */
        private void execute(NamedElement element) {
            m_closure.call(m_factory.createAccessObject(element));
        }

        /**
         * Already an access object, so it is passed to the closure unchanged.
         */
        private void execute(ElementAccess<? extends NamedElement> element) {
            m_closure.call(element);
        }
    }

    /**
     * Closures run in registration order; a closure registered twice runs twice per matching
     * element.
     */
    private final List<ElementClosure> m_closures = new ArrayList<ElementClosure>();

    private final ElementAccess.IAccessFactory m_factory;
    private final Language m_language;

    /**
     * A null language disables the language filter in the visitXxx methods below.
     */
    protected CoreVisitor(IVirtualModel model, ElementAccess.IAccessFactory factory, Language language) {
        m_factory = factory;
        m_language = language;
    }

    /**
     * The map becomes the closure's delegate, so names the closure's owner doesn't resolve, such
     * as visitor or thisVisitor, resolve to this instance.
     */
    protected void addClosure(Class<?> cls, Closure<?> closure) {
        m_closures.add(new ElementClosure(cls, closure));
        Map<String, Object> extraVariables = new HashMap<>(2);
        extraVariables.put("visitor", this);
        extraVariables.put("thisVisitor", this);
        closure.setDelegate(extraVariables);
    }

    /**
     * Each onXxx method only registers; nothing runs until a traversal reaches a matching element.
     */
    @Override
    public void onType(Closure<?> closure) {
        addClosure(IType.class, closure);
    }

    @Override
    public void onMethod(Closure<?> closure) {
        addClosure(IMethod.class, closure);
    }

    @Override
    public void onField(Closure<?> closure) {
        addClosure(IField.class, closure);
    }

    @Override
    public void onRoutine(Closure<?> closure) {
        addClosure(IRoutine.class, closure);
    }

    @Override
    public void onSourceFile(Closure<?> closure) {
        addClosure(SourceFile.class, closure);
    }

    @Override
    public void onDirectory(Closure<?> closure) {
        addClosure(DirectoryPath.class, closure);
    }

    @Override
    public void onRootDirectory(Closure<?> closure) {
        addClosure(RootDirectoryPath.class, closure);
    }

    @Override
    public void onModule(Closure<?> closure) {
        addClosure(Module.class, closure);
    }

    @Override
    public void onExternal(Closure<?> closure) {
        addClosure(External.class, closure);
    }

    /**
     * These three bind to the logical namespace root classes; namespaces and programming elements
     * inside them have their own handlers further down.
     */
    @Override
    public void onLogicalModule(Closure<?> closure) {
        addClosure(ModuleBasedLogicalNamespaceRoot.class, closure);
    }

    @Override
    public void onLogicalSystem(Closure<?> closure) {
        addClosure(InternalLogicalNamespaceRoot.class, closure);
    }

    @Override
    public void onLogicalExternal(Closure<?> closure) {
        addClosure(ExternalLogicalNamespaceRoot.class, closure);
    }

    @Override
    public void onProgrammingElement(Closure<?> closure) {
        addClosure(ProgrammingElement.class, closure);
    }

    @Override
    public void onLogicalSystemNamespace(Closure<?> closure) {
        addClosure(LogicalSystemNamespace.class, closure);
    }

    @Override
    public void onLogicalModuleNamespace(Closure<?> closure) {
        addClosure(LogicalModuleNamespace.class, closure);
    }

    @Override
    public void onLogicalSystemProgrammingElement(Closure<?> closure) {
        addClosure(LogicalSystemProgrammingElement.class, closure);
    }

    @Override
    public void onLogicalModuleProgrammingElement(Closure<?> closure) {
        addClosure(LogicalModuleProgrammingElement.class, closure);
    }

    /**
     * If the language differs, neither this element nor anything below it is visited, because
     * visitNamedElement is the only descent path.
     */
    @Override
    public final void visitExternal(External element) {
        if (m_language == null || m_language == element.getLanguage()) {
            visitNamedElement(element);
        }
    }

    @Override
    public final void visitModule(Module element) {
        if (m_language == null || m_language == element.getLanguage()) {
            visitNamedElement(element);
        }
    }

    @Override
    public final void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot element) {
        if (m_language == null || m_language == element.getLanguage()) {
            visitNamedElement(element);
        }
    }

    @Override
    public final void visitInternalLogicalNamespaceRoot(InternalLogicalNamespaceRoot element) {
        if (m_language == null || m_language == element.getLanguage()) {
            visitNamedElement(element);
        }
    }

    @Override
    public final void visitExternalLogicalNamespaceRoot(ExternalLogicalNamespaceRoot element) {
        if (m_language == null || m_language == element.getLanguage()) {
            visitNamedElement(element);
        }
    }

    /**
     * Left empty, so no closure runs for settings elements and their children are never reached.
     */
    @Override
    public final void visitSystemSettings(SystemSettings element) {
    }

    @Override
    public final void visitModuleSettings(ModuleSettings element) {
    }

    /**
     * Matches on the runtime class of the wrapped element, not of the access object, so it selects
     * the same closures as the overload below.
     */
    private boolean executeMatching(ElementAccess<? extends NamedElement> elementAccess) {
        assert elementAccess != null : "Parameter 'elementAccess' of method 'executeMatching' must not be null";

        Class<?> modelClass = elementAccess.m_element.getClass();

        boolean atLeastOneExecuted = false;

        for (ElementClosure nextElementClosure : m_closures) {
            if (nextElementClosure.matches(modelClass)) {
                nextElementClosure.execute(elementAccess);
                atLeastOneExecuted = true;
            }
        }
        return atLeastOneExecuted;
    }

    /**
     * Returns true if at least one closure ran; visitNamedElement uses this to decide whether to
     * descend.
     */
    private boolean executeMatching(NamedElement element) {
        assert element != null : "Parameter 'element' of method 'executeMatching' must not be null";

        Class<?> modelClass = element.getClass();

        boolean atLeastOneExecuted = false;

        for (ElementClosure nextElementClosure : m_closures) {
            if (nextElementClosure.matches(modelClass)) {
                nextElementClosure.execute(element);
                atLeastOneExecuted = true;
            }
        }
        return atLeastOneExecuted;
    }

    /**
     * Example: with only an IType closure registered, a module runs nothing and its children are
     * visited, while a type runs the closure and its members are skipped unless the closure calls
     * visitChildren.
     */
    @Override
    public final void visitNamedElement(NamedElement element) {
        if (!executeMatching(element)) {
            visitChildrenOf(element);
        }
    }

    /**
     * A null access object returns false without running anything.
     */
    @Override
    public final boolean callElementClosures(ElementAccess<? extends NamedElement> elementAccess) {
        return elementAccess != null ? executeMatching(elementAccess) : false;
    }

    /**
     * Logical namespaces and logical programming elements are walked through getAllChildren, with
     * each child sent back through accept; every other element uses the superclass's child
     * traversal.
     */
    @Override
    public void visitChildrenOf(NamedElement element) {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        if (element instanceof LogicalNamespace || element instanceof LogicalProgrammingElement) {
            for (NamedElement next : element.getAllChildren()) {
                next.accept(this);
            }
            return;
        }
        super.visitChildrenOf(element);
    }

    /**
     * A null access object is ignored.
     */
    @Override
    public final void visitChildren(ElementAccess<? extends NamedElement> accessObject) {
        if (accessObject != null) {
            visitChildrenOf(accessObject.m_element);
        }
    }

    /**
     * With no closures left, executeMatching always returns false, so a later traversal runs
     * nothing and descends into every child.
     */
    @Override
    public final void removeAllClosures() {
        m_closures.clear();
    }
}
