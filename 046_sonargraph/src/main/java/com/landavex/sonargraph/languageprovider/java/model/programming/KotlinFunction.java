/*
 * Models a Kotlin function as a JavaMethod variant that always reports it may have parameters and
 * is never an initializer. Its names are built from the parent's name through getParentName.
 * Visitors that implement the nested IVisitor get a dedicated callback, and all others fall back
 * to the JavaMethod visit.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class KotlinFunction extends JavaMethod
{
    public KotlinFunction(IModelServiceProvider msp, NamedElement parent, String name, String signature)
    {
        super(msp, parent, name, signature);
    }

    public KotlinFunction(NamedElement parent)
    {
        super(parent);
    }

    @Override
    protected boolean mightHaveParameters()
    {
        return true;
    }

    @Override
    public boolean isInitializer()
    {
        return false;
    }

    @Override
    public String getName()
    {
        final String parentName = getParentName(p -> p.getName());
        // The full name uses the parent's plain name, with false as the flag, where the
        // presentation name passes true.
        return getName(parentName, false);
    }

    @Override
    public final String getPresentationName(boolean shortName)
    {
        String parentName = null;
        if (!shortName)
        {
            // The parent name is looked up only for the long form, so a short name passes null as
            // the parent name.
            parentName = getParentName(p -> p.getPresentationName(false));
        }
        return getName(parentName, true);
    }

    @Override
    public String getRawPresentationName(boolean shortName)
    {
        if (shortName)
        {
            return getShortName();
        }
        final String parentName = getParentName(p -> p.getRawPresentationName(false));
        // Without a parent name, the long raw form equals the short name.
        if (parentName != null)
        {
            return parentName + "." + getShortName();
        }
        return getShortName();
    }

    @Override
    public boolean isExternal()
    {
        // External status is taken from the parent, not kept on the function itself.
        return getParent().isExternal();
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Only visitors that know Kotlin functions get visitKotlinFunction, so generic visitors
        // keep working through the JavaMethod path.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitKotlinFunction(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitKotlinFunction(KotlinFunction kotlinFunction);
    }
}
