/*
 * Tells the navigation view which model elements are C++ specific. Its view id ties it to that
 * view. Match accepts compilation unit fragments, macro invocations, internal headers, the parser
 * log source root, module, source file and active definition settings, and proxies whose target is
 * a macro invocation. Any other element gets false.
 */
package com.landavex.sonargraph.ui.standalone.application;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacroInvocation;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ActiveDefinitionSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusInternalHeaders;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusParserLogSourceRoot;
import com.landavex.sonargraph.ui.swt.base.view.IViewBasedContentFilter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

final class CPlusPlusNavigationViewFilter implements IViewBasedContentFilter
{
    @Override
    public IViewId getViewId()
    {
        // Links this filter to the navigation view only.
        return ViewId.NAVIGATION_VIEW;
    }

    @Override
    public boolean match(Element element)
    {
        // Callers must pass a non-null element; the checks below call methods on it.
        assert element != null : "Parameter 'element' of method 'accept' must not be null";

        // Because && binds tighter than ||, isProxy() is checked only together with getElement().
        // The proxy case matches just when the proxy's target is a CppMacroInvocation, and other
        // proxies fall through to the type checks.
        if (element instanceof CompilationUnitFragment || element instanceof CppMacroInvocation || element instanceof CPlusPlusInternalHeaders ||
                element.isProxy() && element.getElement() instanceof CppMacroInvocation || element instanceof ModuleSettings || element instanceof ActiveDefinitionSignature
                || element instanceof SourceFileSettings || element instanceof CPlusPlusInternalHeaders || element instanceof CPlusPlusParserLogSourceRoot)
        {
            return true;
        }
        return false;
    }
}
