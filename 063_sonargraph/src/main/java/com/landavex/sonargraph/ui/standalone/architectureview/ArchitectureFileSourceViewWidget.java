/*
 * Editable source view for architecture files. Highlighting, formatting and saving edits are all
 * delegated to the architecture provider extension of the software system that the widget
 * currently shows. The base widget calls these hooks, and each of them needs that system to be
 * non-null. The undo/redo entry created here identifies the edited file by its path and marks it
 * as an architecture file.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.core.model.common.IFormatter;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.history.IUndoRedoEntry;
import com.landavex.sonargraph.core.model.path.EditableModifiableFile;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.ui.standalone.base.sourceview.EditableSourceViewWidget;

import org.eclipse.swt.widgets.Composite;

final class ArchitectureFileSourceViewWidget extends EditableSourceViewWidget
{
    ArchitectureFileSourceViewWidget(Composite parent, boolean isReadOnly, IOriginator modificationTrigger)
    {
        super(parent, isReadOnly, modificationTrigger);
    }

    @Override
    protected void calculateStyleRangesForSyntaxHighlighting(String content, IFileType fileType)
    {
        assert content != null : "Parameter 'content' of method 'calculateStyleRangesForSyntaxHighlighting' must not be null";
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' of method 'performSyntaxHighlighting' must not be null";
        // The widget passes itself as the visitor, so the provider can report style ranges back to
        // it for the given content and file type.
        softwareSystem.getExtension(IArchitectureProvider.class).accept(this, content, fileType);
    }

    @Override
    protected IFormatter getFormatter(FormatterOptions options)
    {
        assert options != null : "Parameter 'options' of method 'getFormatter' must not be null";
        final SoftwareSystem system = getSoftwareSystem();
        assert system != null : "Parameter 'system' of method 'getFormatter' must not be null";
        // The architecture provider creates the formatter, so the formatting rules stay with the
        // model and are not defined in the UI.
        return system.getExtension(IArchitectureProvider.class).getFormatter(options);
    }

    @Override
    protected void modified(EditableModifiableFile sourceFile)
    {
        // Only architecture files may reach this widget, because the cast below depends on it.
        assert sourceFile != null && sourceFile instanceof ArchitectureFile : "Unexpected class in method 'modified': " + sourceFile;

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' of method 'calculateStyleRangesForSyntaxHighlighting' must not be null";
        // The whole current editor text is sent with the originator, so the model can tell that
        // this widget triggered the change.
        softwareSystem.getExtension(IArchitectureProvider.class).modifyArchitectureFileSource((ArchitectureFile) sourceFile, getText(),
                getOriginator());
    }

    @Override
    protected IUndoRedoEntry createUndoRedoEntry()
    {
        // The file path is read once and captured by the anonymous entry, so the entry keeps its
        // path even if the widget later shows another file.
        final FilePath sourceFile = getSourceFile();
        assert sourceFile != null && sourceFile instanceof ArchitectureFile : "Unexpected class in method 'createUndoRedoEntry': " + sourceFile;
        return new IUndoRedoEntry()
        {
            @Override
            public String getIdentifyingPath()
            {
                return sourceFile.getIdentifyingPath();
            }

            @Override
            public String getCommandName()
            {
                // Fixed label for the entry, the same for every edit.
                return "Modify architecture file source";
            }

            @Override
            public Class<? extends IModifiableFile> getClazz()
            {
                return ArchitectureFile.class;
            }
        };
    }
}
