/*
 * Exposes a Module to BeanPropertyReader through name and image getters, reading both from the
 * module last handed to setAdaptedObject.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public final class ModuleBeanAdapter extends BeanPropertyReader.BeanAdapter<Module>
{
    /**
     * Null until setAdaptedObject runs, so getName and getImage need that call first.
     */
    private Module m_module;

    @Override
    protected void setAdaptedObject(final Module adaptedObject)
    {
        m_module = adaptedObject;
    }

    public String getName()
    {
        return m_module.getName();
    }

    public Image getImage()
    {
        return UiResourceManager.getInstance().getImage(m_module);
    }
}
