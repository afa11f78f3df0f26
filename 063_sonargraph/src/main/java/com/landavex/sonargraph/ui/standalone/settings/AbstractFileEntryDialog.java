/*
 * Lets the user pick one file from a list supplied by an IDataProvider, shown in an image combo
 * labelled with the file type name. fillDialogArea asks the provider for the files, preselects the
 * first and registers the dialog as the combo's selection listener. itemSelected then replaces the
 * current choice, which getFile returns. getFile relies on fillDialogArea having run first, since
 * that is what sets the first choice.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.ComboWithImages;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractFileEntryDialog<T extends ModifiableFile> extends StandardDialog implements ComboWithImages.IItemSelectionListener
{
    private final IDataProvider<T> m_provider;
    private final String m_filePresentationName;
    private ComboWithImages m_combo;
    /**
     * Set to the first available file when the area is filled and replaced on each combo
     * selection.
     */
    private T m_current;

    public AbstractFileEntryDialog(final Shell shell, final String title, final IDataProvider<T> provider,
            final String fileTypePresentationName)
    {
        super(shell, title);
        assert provider != null : "Parameter 'provider' of method 'AbstractFileEntryDialog' must not be null";

        m_provider = provider;
        m_filePresentationName = fileTypePresentationName;
    }

    @Override
    protected Point getMinimumSize()
    {
        return new Point(350, 100);
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 2;
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        final Label label = new Label(composite, SWT.NONE);
        label.setText(m_filePresentationName + ":");

        final List<T> files = m_provider.getAvailableFiles();
        // The provider must return at least one file because the first is taken as the initial
        // selection; with an empty list files.get(0) throws.
        assert files != null && files.size() > 0 : "'files' of method 'fillDialogArea' must not be empty";

        // Each item is cast to ModifiableFile and shown with its identifying path and an image
        // looked up for that file.
        m_combo = new ComboWithImages(composite, SWT.DEFAULT, "Select " + m_filePresentationName, new ComboWithImages.ILabelProvider()
        {
            @Override
            public String getText(final Object item)
            {
                final ModifiableFile file = (ModifiableFile) item;
                return file.getIdentifyingPath();
            }

            @Override
            public Image getImage(final Object item)
            {
                final ModifiableFile file = (ModifiableFile) item;
                return UiResourceManager.getInstance().getImage(file);
            }
        });
        m_current = files.get(0);
        m_combo.setItems(files, m_current);
        m_combo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        m_combo.setSelectionListener(this);
    }

    @Override
    protected void applyData()
    {
        // OK is enabled without any check, since fillDialogArea always preselects a file.
        getButton(IDialogConstants.OK_ID).setEnabled(true);
    }

    @Override
    public void itemSelected(final ComboWithImages source, final Object item)
    {
        assert source != null : "Parameter 'source' of method 'itemSelected' must not be null";
        assert item != null : "Parameter 'item' of method 'itemSelected' must not be null";

        if (source == m_combo)
        {
            // Unchecked cast; the combo was filled with the provider's list of T items.
            m_current = (T) item;
        }
        else
        {
            assert false : "Unhandled source: " + source;
        }
    }

    /**
     * Package-private; returns the latest selection and asserts that the area was filled.
     */
    T getFile()
    {
        assert m_current != null : "'m_current' of method 'getArchitectureFile' must not be null";
        return m_current;
    }

    public interface IDataProvider<T>
    {
        List<T> getAvailableFiles();
    }
}
