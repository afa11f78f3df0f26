package com.landavex.sonargraph.foundation.file;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Deletes every file it visits and each directory once its entries are gone. Symbolic links are
 * deleted as links.
 */
final class DeletingFileVisitor extends SimpleFileVisitor<Path>
{
    @Override
    public FileVisitResult visitFile(final Path file, final BasicFileAttributes attributes) throws IOException
    {
        Files.delete(file);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(final Path directory, final IOException exception) throws IOException
    {
        if (exception != null)
        {
            throw exception;
        }
        Files.delete(directory);
        return FileVisitResult.CONTINUE;
    }
}
