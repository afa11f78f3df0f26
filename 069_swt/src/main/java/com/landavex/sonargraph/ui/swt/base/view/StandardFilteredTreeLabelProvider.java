/*
 * Supplies tree labels for elements of one class by delegating to a text function and an
 * image-name function. The constructor takes the text function before the image one. Elements that
 * are null or not of that class get null text and a null image. Listener registration and dispose
 * do nothing, and every property counts as a label property.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.function.Function;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class StandardFilteredTreeLabelProvider<T> implements ILabelProvider
{
    private final Class<T> m_clazz;
    private final Function<T, String> m_imageNameProvider;
    private final Function<T, String> m_textProvider;

    public StandardFilteredTreeLabelProvider(final Class<T> clazz, final Function<T, String> textProvider,
            final Function<T, String> imageNameProvider)
    {
        assert clazz != null : "Parameter 'clazz' of method 'StandardFilteredTreeLabelProvider' must not be null";
        assert textProvider != null : "Parameter 'textProvider' of method 'StandardFilteredTreeLabelProvider' must not be null";
        assert imageNameProvider != null : "Parameter 'imageNameProvider' of method 'StandardFilteredTreeLabelProvider' must not be null";

        m_clazz = clazz;
        m_textProvider = textProvider;
        m_imageNameProvider = imageNameProvider;
    }

    @Override
    public String getText(final Object inputElement)
    {
        if (inputElement == null)
        {
            return null;
        }

        if (m_clazz.isAssignableFrom(inputElement.getClass()))
        {
            @SuppressWarnings("unchecked")
            final T element = (T) inputElement;

            return m_textProvider.apply(element);
        }
        return null;
    }

    @Override
    public Image getImage(final Object inputElement)
    {
        if (inputElement == null)
        {
            return null;
        }

        if (m_clazz.isAssignableFrom(inputElement.getClass()))
        {
            @SuppressWarnings("unchecked")
            final T element = (T) inputElement;

            // The function yields only an image name, which the shared UiResourceManager turns
            // into an Image. No image is created here, so dispose has nothing to release.
            return UiResourceManager.getInstance().getImage(m_imageNameProvider.apply(element));
        }
        return null;
    }

    @Override
    public void addListener(final ILabelProviderListener listener)
    {
    }

    @Override
    public void removeListener(final ILabelProviderListener listener)
    {
    }

    @Override
    public void dispose()
    {
    }

    /**
     * Answering true for any property means every property update causes the viewer to refresh the
     * label.
     */
    @Override
    public boolean isLabelProperty(final Object element, final String property)
    {
        return true;
    }

}
