/*
 * An editable source widget for Groovy scripts that hands syntax highlighting, formatting and
 * saving of edits to the Groovy extension of the open software system. Each of these hooks fetches
 * the system when it is called and asserts that it is present, so the widget works only while a
 * system is open. Edits are written back through modifyScriptSource with the widget's current text
 * and originator. Each edit is recorded for undo and redo by an entry that names the script's path
 * and the GroovyScript type. getLocationAtOffset returns the caret position in display
 * coordinates.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.core.model.common.IFormatter;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.history.IUndoRedoEntry;
import com.landavex.sonargraph.core.model.path.EditableModifiableFile;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.ui.standalone.base.sourceview.EditableSourceViewWidget;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public final class ScriptSourceViewWidget extends EditableSourceViewWidget
{
    public ScriptSourceViewWidget(Composite parent, boolean isReadOnly, IOriginator modificationTrigger)
    {
        super(parent, isReadOnly, modificationTrigger);
    }

    @Override
    protected void calculateStyleRangesForSyntaxHighlighting(String content, IFileType fileType)
    {
        assert content != null : "Parameter 'content' of method 'performSyntaxHighlighting' must not be null";

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' of method 'performSyntaxHighlighting' must not be null";

        // The Groovy extension computes the highlighting; it receives this widget together with
        // the content and the file type.
        softwareSystem.getExtension(IGroovyProvider.class).accept(this, content, fileType);
    }

    public Point getLocationAtOffset()
    {
        final StyledText source = getSourceWidget();
        // The text widget's location is taken relative to this composite and mapped into display
        // coordinates, since map with a null target means the display.
        final Point absolutePoint = getDisplay().map(this, null, source.getLocation());
        final Point relativePoint = source.getLocationAtOffset(source.getCaretOffset());
        // Adds the caret position inside the text to the text widget's display origin: an origin
        // of (100, 200) and a caret at (15, 32) give (115, 232).
        return new Point(relativePoint.x + absolutePoint.x, relativePoint.y + absolutePoint.y);
    }

    @Override
    protected IFormatter getFormatter(FormatterOptions options)
    {
        assert options != null : "Parameter 'options' of method 'getFormatter' must not be null";

        final SoftwareSystem system = getSoftwareSystem();
        assert system != null : "Parameter 'system' of method 'getFormatter' must not be null";

        return system.getExtension(IGroovyProvider.class).getFormatter(options);
    }

    @Override
    protected void modified(EditableModifiableFile sourceFile)
    {
        // Only GroovyScript files are accepted, and the cast passed to modifyScriptSource depends
        // on this.
        assert sourceFile != null && sourceFile instanceof GroovyScript : "Unexpected class in method 'modified': " + sourceFile;

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' of method 'calculateStyleRangesForSyntaxHighlighting' must not be null";

        softwareSystem.getExtension(IGroovyProvider.class).modifyScriptSource((GroovyScript) sourceFile, getText(), getOriginator());
    }

    @Override
    protected IUndoRedoEntry createUndoRedoEntry()
    {
        final FilePath sourceFile = getSourceFile();
        assert sourceFile != null && sourceFile instanceof GroovyScript : "Unexpected class in method 'createUndoRedoEntry': " + sourceFile;

        // The entry keeps the sourceFile it captured when it was created, so it goes on naming
        // this script even if the widget later shows another file.
        final IUndoRedoEntry result = new IUndoRedoEntry()
        {
            @Override
            public String getIdentifyingPath()
            {
                return sourceFile.getIdentifyingPath();
            }

            @Override
            public String getCommandName()
            {
                return "Modify script source";
            }

            @Override
            public Class<? extends IModifiableFile> getClazz()
            {
                return GroovyScript.class;
            }
        };
        return result;
    }
}
