/*
 * Labels rows that are modifiable files. The text is the file's path relative to the software
 * system directory, the image comes from the file's image resource name, and the tooltip gives the
 * absolute path so the full location is still available while the column shows the shorter one.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

public final class ModifiableFileColumnLabelProvider extends ColumnLabelProvider
{
    /**
     * Captured once when the provider is built. Later changes to the workbench's software system
     * do not reach this instance, because the field is final.
     */
    private final TFile m_baseDir;

    public ModifiableFileColumnLabelProvider()
    {
        m_baseDir = WorkbenchRegistry.getInstance().getSoftwareSystem().getSystemDirectoryFile();
    }

    @Override
    public String getText(Object element)
    {
        assert element != null : "Parameter 'element' of method 'getText' must not be null";
        assert element instanceof IModifiableFile : "Unexpected class: " + element;

        final IModifiableFile modifiableFile = (IModifiableFile) element;
        // The relative path is computed on each call from the file and the captured base
        // directory, so the text follows the file while the base stays fixed.
        return FileUtility.calculateRelativePath(modifiableFile.getFile(), m_baseDir);
    }

    @Override
    public Image getImage(Object element)
    {
        assert element != null : "Parameter 'element' of method 'getImage' must not be null";
        assert element instanceof IModifiableFile : "Unexpected class: " + element;

        final IModifiableFile modifiableFile = (IModifiableFile) element;
        // The image is looked up by resource name in the shared resource manager, so rows of the
        // same file kind share one icon.
        return UiResourceManager.getInstance().getImage(modifiableFile.getImageResourceName());
    }

    @Override
    public String getToolTipText(Object element)
    {
        assert element != null && element instanceof IModifiableFile : "Unexpected class in method 'getToolTipText': " + element;

        final IModifiableFile modifiableFile = (IModifiableFile) element;
        // The absolute path is shown in the tooltip because the cell text is only relative.
        return modifiableFile.getAbsolutePath();
    }
}
