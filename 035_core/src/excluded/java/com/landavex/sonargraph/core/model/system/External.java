/*
 * Physical container marked as external, whose names and domain info include the presentation name
 * of its language. It adds a visitor callback so that External-aware visitors can handle it
 * specially.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.ILanguageScope;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class External extends ComponentContainer implements ILanguageScope
{
    public External(NamedElement parent)
    {
        super(parent);
    }

    @Override
    @Property
    public final String getDomainInfo()
    {
        return "External [" + getDomain().getPresentationName() + " " + getLanguage().getPresentationName() + "]";
    }

    @Override
    public final String getShortName()
    {
        return "External [" + getLanguage().getPresentationName() + "]";
    }

    @Override
    public final String getDescription()
    {
        return "Contains external elements";
    }

    @Override
    public String getImageResourceName()
    {
        return External.class.getSimpleName();
    }

    @Override
    public final boolean isExternal()
    {
        // Fixed to true, so the inherited getInformation always inserts " external" into the
        // component count text.
        return true;
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Visitors implementing External.IVisitor get the type-specific callback; any other
        // visitor falls back to the superclass handling.
        if (visitor instanceof External.IVisitor)
        {
            ((External.IVisitor) visitor).visitExternal(this);
        } else
        {
            super.accept(visitor); //NOPMD
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitExternal(External external);
    }
}
