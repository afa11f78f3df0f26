/*
 * Exposes one Visual Studio project reference to a bean property reader as name, path, image,
 * selection state and checkbox image. setAdaptedObject stores the reference that every getter
 * except getImage reads. It must therefore come first, or those getters throw a
 * NullPointerException. Paths are shown relative to the base directory fixed at construction.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.graphics.Image;

public class ProjectInfoAdapter extends BeanPropertyReader.BeanAdapter<VisualStudioProjectReferenceImportModel>
{
    private VisualStudioProjectReferenceImportModel m_projectReference;
    private final TFile m_baseDir;

    public ProjectInfoAdapter(TFile baseDir)
    {
        assert baseDir != null : "Parameter 'baseDir' of method 'ProjectInfoAdapter' must not be null";
        m_baseDir = baseDir;
    }

    @Override
    protected void setAdaptedObject(VisualStudioProjectReferenceImportModel projectInfo)
    {
        m_projectReference = projectInfo;
    }

    @SuppressWarnings("unused")
    public String getName()
    {
        return m_projectReference.getProject().getName();
    }

    @SuppressWarnings("unused")
    public String getPath()
    {
        // The project file's path is computed against the base directory, so rows show short paths
        // rather than absolute ones.
        return FileUtility.calculateRelativePath(m_projectReference.getProject().getFile(), m_baseDir);
    }

    @SuppressWarnings("unused")
    public Image getImage()
    {
        // Every row gets the same module image, whatever the reference holds.
        return UiResourceManager.getInstance().getImage(com.landavex.sonargraph.core.model.workspace.Module.IMAGE_RESOURCE_NAME);
    }

    @SuppressWarnings("unused")
    public boolean isSelected()
    {
        return m_projectReference.isSelected();
    }

    @SuppressWarnings("unused")
    public Image getSelectedImage()
    {
        // The checkbox picture follows the model's selected flag: true gives the checked image,
        // false the unchecked one.
        return (isSelected()) ? UiResourceManager.getInstance().getImage("CheckBoxChecked") : UiResourceManager.getInstance().getImage(
                "CheckBoxUnchecked");
    }
}
