/*
 * Factory called by the namespace fragment model to build Java package fragments, passing the
 * service provider, parent element and name straight to the JavaPackageFragment constructor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaPackageFragment;

final class PackageFragmentCreator implements NamespaceFragment.INamespaceFragmentCreator
{
    @Override
    public JavaPackageFragment create(IModelServiceProvider msp, NamedElement parent, String name)
    {
        // Only the service provider is asserted non-null; parent and name are passed on unchecked.
        assert msp != null : "Parameter 'msp' of method 'create' must not be null";
        return new JavaPackageFragment(msp, parent, name);
    }
}
