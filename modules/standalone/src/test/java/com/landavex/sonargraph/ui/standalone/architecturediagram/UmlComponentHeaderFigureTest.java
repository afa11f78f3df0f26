/*
 * Checks that mouse movement over the name area of a UML component header figure reaches the
 * motion listener given to the figure. The test builds a minimal software system holding one
 * artifact and wraps it in a UML component. It then hosts the header on an SWT canvas through a
 * Draw2d LightweightSystem and sends a native mouse-move event to the centre of the name figure.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.common.StandaloneResourceProviderAdapter;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs a display (e.g. DISPLAY=:44 with Xvfb), because the header images come from the
 * UiResourceManager; without DISPLAY the test is skipped.
 */
public final class UmlComponentHeaderFigureTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Because the assumption sits in class-level setup, a missing display skips every test of the
     * class; the resource manager singleton is created only once per JVM and is then given the
     * standalone resource adapter.
     */
    @BeforeClass
    public static void createResourceManager()
    {
        Assume.assumeTrue("No display", System.getenv("DISPLAY") != null);
        if (!UiResourceManager.hasInstance())
        {
            UiResourceManager.createInstance(Display.getDefault());
        }
        UiResourceManager.getInstance().addResourceProviderAdapter(StandaloneResourceProviderAdapter.getInstance());
    }

    @Test
    public void mouseMoveOverNameReachesMotionListener()
    {
        // The component image asks the system's model for issues.
        final SoftwareSystem system = new SoftwareSystem();
        final Files files = new Files(system, SonargraphProduct.SONARGRAPH_BUILD, new TFile(m_folder.getRoot()));
        system.addChild(files);
        system.setModel(files.getParserModel());
        // The anonymous FilePath overrides getFileType to return null instead of resolving a type
        // for a.arc.
        final FilePath file = new FilePath(system, "a.arc")
        {
            @Override
            public IFileType getFileType()
            {
                return null;
            }
        };
        final UmlComponent component = new UmlComponent(system, new Artifact(system, "Component", file, 1, null), 1);
        final List<MouseEvent> moved = new ArrayList<>();
        // The motion listener records every mouseMoved event, while the plain mouse listener is a
        // Stub that does nothing.
        final UmlComponentHeaderFigure header = new UmlComponentHeaderFigure(component, new MouseListener.Stub(), new MouseMotionListener.Stub()
        {
            @Override
            public void mouseMoved(final MouseEvent event)
            {
                moved.add(event);
            }
        });

        final Shell shell = new Shell(Display.getDefault());
        // The finally block disposes the shell, and with it the canvas, even when the assertion
        // fails.
        try
        {
            final Canvas canvas = new Canvas(shell, SWT.NONE);
            canvas.setSize(400, 100);
            final LightweightSystem lightweightSystem = new LightweightSystem(canvas);
            lightweightSystem.setContents(header);
            // Validation lays out the header so its children get real bounds; without it the name
            // figure's bounds would still be empty, and their centre would not lie over the name.
            lightweightSystem.getUpdateManager().performValidation();

            // The name figure is taken as the header's third child, so this index must follow the
            // order in which the header adds its children.
            final IFigure nameFigure = (IFigure) header.getChildren().get(2);
            final Point center = nameFigure.getBounds().getCenter();
            final Event event = new Event();
            event.x = center.x;
            event.y = center.y;
            // The SWT event goes to the canvas, and the LightweightSystem turns it into a Draw2d
            // mouse event for the figure under the point.
            canvas.notifyListeners(SWT.MouseMove, event);

            // A single move must reach the listener exactly once: not lost, not delivered twice.
            assertEquals(1, moved.size());
        }
        finally
        {
            shell.dispose();
        }
    }
}
