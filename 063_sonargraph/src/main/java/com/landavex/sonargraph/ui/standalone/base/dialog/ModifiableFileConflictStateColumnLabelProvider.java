/*
 * Labels rows given as pairs of a modifiable file and its conflict state. Every method first turns
 * the untyped element into a typed pair through extractTypedPair, and the cell text is always the
 * file's identifying path. A file with NO_CONFLICT gets its plain icon and its absolute path as
 * tooltip. Any other state adds a warning marker in the icon's upper-right corner and puts the
 * state's presentation name before the path in the tooltip.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Files.ConflictState;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ui.swt.base.CompositeImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

public final class ModifiableFileConflictStateColumnLabelProvider extends ColumnLabelProvider
{
    @Override
    public String getText(Object element)
    {
        final Pair<IModifiableFile, ConflictState> pair = extractTypedPair(element);
        return pair.getFirst().getIdentifyingPath();
    }

    @Override
    public Image getImage(Object element)
    {
        final Pair<IModifiableFile, ConflictState> pair = extractTypedPair(element);
        final IModifiableFile file = pair.getFirst();

        final ConflictState state = pair.getSecond();
        // A single enum comparison decides between the plain and the decorated icon; every state
        // other than NO_CONFLICT counts as a conflict.
        if (state == ConflictState.NO_CONFLICT)
        {
            return UiResourceManager.getInstance().getImage(file.getImageResourceName());
        }

        // The descriptor combines the file's icon with the warning marker, and the resource
        // manager turns it into the image.
        final CompositeImageDescriptor descriptor = new CompositeImageDescriptor(file.getImageResourceName());
        descriptor.addMarker(DecoratingImageDescriptor.Corner.UPPER_RIGHT, "WarningMarker");
        return UiResourceManager.getInstance().getImage(descriptor);
    }

    @Override
    public String getToolTipText(Object element)
    {
        final Pair<IModifiableFile, ConflictState> pair = extractTypedPair(element);
        final IModifiableFile file = pair.getFirst();
        final ConflictState state = pair.getSecond();
        if (state == ConflictState.NO_CONFLICT)
        {
            return file.getAbsolutePath();
        }
        // Produces text of the form "<presentation name>: <absolute path>", so the tooltip says
        // why the row is marked.
        return state.getPresentationName() + ": " + file.getAbsolutePath();
    }

    /**
     * The element is checked only by assertions. With assertions disabled, an element of the wrong
     * type fails at the casts below with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private Pair<IModifiableFile, ConflictState> extractTypedPair(Object element)
    {
        assert element != null : "Parameter 'element' of method 'getToolTipText' must not be null";
        assert element instanceof Pair<?, ?> : "Unexpected class in method 'getToolTipText': " + element;

        final Pair<?, ?> pair = (Pair<?, ?>) element;
        assert pair.getFirst() instanceof IModifiableFile : "Unexpected class: " + pair.getFirst();
        assert pair.getSecond() instanceof ConflictState : "Unexpected class: " + pair.getSecond();

        // A new pair is built from the cast parts instead of casting the pair itself. This gives a
        // properly typed pair whatever generic types the element was created with.
        final Pair<IModifiableFile, ConflictState> typedPair = new Pair<IModifiableFile, Files.ConflictState>((IModifiableFile) pair.getFirst(),
                (ConflictState) pair.getSecond());

        return typedPair;
    }
}
