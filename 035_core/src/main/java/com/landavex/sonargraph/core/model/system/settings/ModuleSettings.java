/*
 * Module-level settings container that sends visitors implementing its nested IVisitor to
 * visitModuleSettings and hands every other visitor to the default container accept.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public final class ModuleSettings extends NamedElementContainer
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitModuleSettings(ModuleSettings moduleSettings);
    }

    public ModuleSettings(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        // Without a parent the short name is empty; otherwise it is "ModuleSettings", because the
        // class is final and getClass always returns it.
        NamedElement parent = getParent();
        return parent == null ? "" : getClass().getSimpleName();
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitModuleSettings(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
