/*
 * Decides which elements the navigation view shows under the standard Java filter. A synthetic
 * Java type matches only if its enclosing compilation unit also has a JavaType child. A class root
 * directory path matches only if it has no children and its software system is in state
 * MODEL_LOADED and clearable. Every other element is rejected.
 */
package com.landavex.sonargraph.ui.standalone.application;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaSyntheticType;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.ui.swt.base.view.IViewBasedContentFilter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.List;

final class JavaStandardFilter implements IViewBasedContentFilter
{
    @Override
    public IViewId getViewId()
    {
        return ViewId.NAVIGATION_VIEW;
    }

    @Override
    public boolean match(Element element)
    {
        assert element != null : "Parameter 'element' of method 'accept' must not be null";
        Element parent;
        if (element instanceof JavaSyntheticType)
        {
            final JavaSyntheticType javaSyntheticType = (JavaSyntheticType) element;
            // The lookup climbs the ancestors to the enclosing compilation unit; a synthetic type
            // with no such ancestor falls through to false.
            final JavaCompilationUnit parentRegion = javaSyntheticType.getParent(JavaCompilationUnit.class);
            if (parentRegion != null)
            {
                final List<NamedElement> children = parentRegion.getChildren();
                // The first child that is a JavaType ends the search with true, so a unit with no
                // children, or none of that type, yields false.
                for (final NamedElement next : children)
                {
                    if (next instanceof JavaType)
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        else if (element instanceof JavaClassRootDirectoryPath)
        {
            final JavaClassRootDirectoryPath classRootDirectoryPath = (JavaClassRootDirectoryPath) element;

            // A class root directory that reports children under hasChildren(false) never matches,
            // whatever the system state.
            if (classRootDirectoryPath.hasChildren(false))
            {
                return false;
            }

            // The owning system is found by climbing ancestors, and the assertion expects every
            // class root directory to sit under one.
            parent = classRootDirectoryPath.getParent(SoftwareSystem.class);
            assert parent != null : "'system' of method 'match' must not be null";
            SoftwareSystem system = (SoftwareSystem) parent;

            // Both conditions must hold; a loaded system that is not clearable still yields false.
            if (system.getState() == SoftwareSystemState.MODEL_LOADED && system.isClearable())
            {
                return true;
            }

            return false;
        }
        else
        {
            return false;
        }
    }
}
