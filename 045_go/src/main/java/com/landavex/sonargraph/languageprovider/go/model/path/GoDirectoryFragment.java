/*
 * Directory node in the Go path model. It lets a Go-aware visitor handle the folder through its
 * own callback, while any other visitor gets the generic behaviour.
 */
package com.landavex.sonargraph.languageprovider.go.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.GenericDirectoryFragment;

public class GoDirectoryFragment extends GenericDirectoryFragment
{
    public interface IVisitor
    {
        void visitGoExternalDirectoryFragment(GoDirectoryFragment folder);
    }

    public GoDirectoryFragment(NamedElement parent)
    {
        super(parent);
    }

    public GoDirectoryFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        super(msp, parent, shortName);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // IVisitor does not extend INamedElementVisitor. A visitor therefore reaches this branch
        // only when it implements both interfaces.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGoExternalDirectoryFragment(this);
        }
        else
        {
            // Visitors without the Go callback are handled as for any generic directory fragment.
            super.accept(visitor);
        }
    }
}
