/*
 * Renders the contents figure of a draw2d canvas into an off-screen SWT image and writes it to a
 * TrueZIP file, in the image format chosen from the file's extension. The figure's bounds set the
 * image size. Any failure, including one thrown while opening the file or painting, is recorded in
 * the returned OperationResult instead of being thrown. The graphics wrapper, GC and image are
 * disposed in the finally block whether the export succeeded or not.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.SWTGraphics;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

public final class CanvasImageExporter
{
    private CanvasImageExporter()
    {
    }

    public static OperationResult exportToImage(FigureCanvas canvas, TFile targetFile)
    {
        assert canvas != null : "Parameter 'canvas' of method 'exportToImage' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'exportImage' must not be null";

        OperationResult result = new OperationResult("Export image to '" + targetFile.getAbsolutePath() + "'");
        final String targetFileExtension = FileUtility.getExtension(targetFile);
        // Maps the extension to the SWT image type constant that ImageLoader.save expects further
        // down.
        final int imageType = ImageExtension.getSwtImageType(targetFileExtension);
        Image image = null;
        GC gc = null;
        SWTGraphics graphics = null;
        // The stream is closed by try-with-resources before the finally block disposes the drawing
        // resources.
        try (TFileOutputStream outputStream = new TFileOutputStream(targetFile))
        {

            final Rectangle figureBounds = canvas.getContents().getBounds();
            image = new Image(WorkbenchRegistry.getInstance().getDisplay(), figureBounds.width, figureBounds.height);
            gc = new GC(image);
            gc.setAntialias(SWT.ON);
            graphics = new SWTGraphics(gc);
            // Shifts drawing so the figure's top-left corner lands at the image origin: with
            // bounds at x=20, y=30, a point painted at (20,30) ends up at pixel (0,0).
            graphics.translate(-figureBounds.x, -figureBounds.y);

            canvas.getContents().paint(graphics);

            final ImageLoader imageLoader = new ImageLoader();
            imageLoader.data = new ImageData[] { image.getImageData() };
            imageLoader.save(outputStream, imageType);
        }
        catch (Throwable e)
        {
            // Catching Throwable also turns SWT errors and assertion errors into a reported error
            // on the result.
            result.addError(IOMessageCause.FAILED_TO_CREATE_FILE, e, "Failed to export image.");
        }
        finally
        {
            // Disposes from the outside in: graphics wraps the GC, and the GC draws on the image.
            // The null checks cover a failure before each object was created.
            if (graphics != null)
            {
                graphics.dispose();
            }
            if (gc != null)
            {
                gc.dispose();
            }
            if (image != null)
            {
                image.dispose();
            }
        }
        return result;
    }
}
