/*
 * Decodes a byte stream into characters by choosing a charset from the first bytes read: UTF-16
 * big or little endian, UTF-8 with a byte order mark, or ISO-8859-1 otherwise. In that last case
 * it copies ASCII bytes straight through until the first byte with the high bit set, and then
 * switches to UTF-8 if the following bytes form a valid UTF-8 sequence. All reads go through a 16
 * KB byte buffer that is refilled and compacted on demand. Characters the decoder produces but the
 * caller has no room for wait in a small overflow buffer, which read drains first. The line and
 * content helpers build on the single-character read and turn CR and CR LF into LF; read also
 * appends one LF at the end of the stream if the text did not end with one.
 */
package com.landavex.sonargraph.foundation.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reader that guesses the encoding of its input (BOM, UTF-16, UTF-8 or ISO-8859-1).
 */
public final class SmartReader extends Reader
{
    private static final int BUFSIZE = 16384;
    /**
     * Platform charset name, taken from the file.encoding system property; it is used only when it
     * already names ISO-8859-1.
     */
    private static final String SYSTEM_DEFAULT = System.getProperty("file.encoding");
    private static final String DEFAULT = "ISO-8859-1";
    private static final String UTF8 = "UTF-8";
    private static final String UTF16BE = "UTF-16BE";
    private static final String UTF16LE = "UTF-16LE";
    /**
     * Encoding states kept in m_encoding; ENC_NONE lasts until the first non-empty read triggers
     * guessEncoding.
     */
    private static final int ENC_NONE = 0;
    private static final int ENC_DEFAULT = 1;
    private static final int ENC_UTF8 = 2;
    private static final int ENC_UTF16BE = 3;
    private static final int ENC_UTF16LE = 4;

    private final InputStream m_input;
    /**
     * Unconsumed bytes always lie in m_buffer[m_position, m_validBytes); the fill step moves them
     * to index 0 before reading more.
     */
    private final byte m_buffer[] = new byte[BUFSIZE];
    private int m_validBytes = 0;
    private int m_position = 0;
    private boolean m_eofReached = false;

    /**
     * While true, bytes below 0x80 are copied as chars without the decoder, and the first byte of
     * 0x80 or above decides the charset for good.
     */
    private boolean m_yetToBeDeterminedIfEncodingIsUTF8 = false;
    private int m_encoding = ENC_NONE;
    private CharsetDecoder m_decoder;

    /**
     * Last char handed to a caller; it starts as '\0', so an empty stream still reads as a single
     * "\n".
     */
    private char m_lastCharInBuffer;

    /**
     * Holds up to 10 decoded chars that did not fit into the caller's array; it is flipped here so
     * that it starts empty for reading.
     */
    private final CharBuffer m_overflowBuffer = CharBuffer.wrap(new char[10]);

    public SmartReader(final InputStream input)
    {
        assert input != null : "Parameter 'input' of method 'SmartReader' must not be null";
        m_input = input;
        m_overflowBuffer.flip(); // prepare for later read
    }

    @Override
    public void close() throws IOException
    {
        m_input.close();
    }

    private int unprocessedBytesInBuffer()
    {
        return m_validBytes - m_position;
    }

    private void decoderChanged()
    {
        assert m_decoder != null;
        // Replacing bad input with '?' means decode results are only UNDERFLOW or OVERFLOW, so
        // internalRead's error branch does not fire for malformed bytes.
        m_decoder.onMalformedInput(CodingErrorAction.REPLACE);
        m_decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        m_decoder.replaceWith("?");
    }

    private void guessEncoding()
    {
        assert m_position == 0;
        // The checks below read m_buffer[0..2], so at least three bytes are needed; a shorter
        // input is treated as ISO-8859-1.
        if (m_validBytes < 3) // too little content, assume ISO-8859-1
        {
            m_encoding = ENC_DEFAULT;
        }
        else if (m_buffer[0] == 0 || (m_buffer[0] == (byte) 0xFE && m_buffer[1] == (byte) 0xFF)) // Big-Endian UTF-16
        {
            m_encoding = ENC_UTF16BE;
        }
        else if (m_buffer[1] == 0 || (m_buffer[0] == (byte) 0xFF && m_buffer[1] == (byte) 0xFE)) // Little-Endian
        {
            m_encoding = ENC_UTF16LE;
        }
        else if (m_buffer[0] == (byte) 0xEF && m_buffer[1] == (byte) 0xBB && m_buffer[2] == (byte) 0xBF) // UTF-8 with BOM
        {
            m_encoding = ENC_UTF8;
            // Skips the three UTF-8 BOM bytes so that they are not decoded as a character.
            m_position = 3;
        }
        else
        {
            m_encoding = ENC_DEFAULT; //check later if it has UTF-8 parts
        }

        // An ISO-8859-1 decoder is created only when the platform default differs; otherwise the
        // switch below falls back to the platform charset, which is that same charset.
        if (m_encoding == ENC_DEFAULT && !SYSTEM_DEFAULT.equals(DEFAULT))
        {
            try
            {
                m_decoder = Charset.forName(DEFAULT).newDecoder();
            }
            catch (final UnsupportedCharsetException ex)
            {
                //give up
            }
        }

        switch (m_encoding)
        {
            case ENC_UTF16BE:
                m_decoder = Charset.forName(UTF16BE).newDecoder();
                break;
            case ENC_UTF16LE:
                m_decoder = Charset.forName(UTF16LE).newDecoder();
                break;
            case ENC_DEFAULT:
                if (m_decoder == null)
                {
                    m_decoder = Charset.forName(SYSTEM_DEFAULT).newDecoder();
                }
                m_yetToBeDeterminedIfEncodingIsUTF8 = true;
                break;
            case ENC_UTF8:
                m_decoder = Charset.forName(UTF8).newDecoder();
                break;
            default:
                break; // nothing
        }
        assert m_decoder != null;
        decoderChanged();
    }

    private void checkEncoding(final byte b)
    {
        // Splits the lead byte to find how many 10xxxxxx continuation bytes a UTF-8 sequence would
        // need: C/D gives 1, E gives 2, F with a low nibble below 8 gives 3.
        final int upperHalfByte = b & 0xF0;
        final int lowerHalfByte = b & 0x0F;
        int followingBytes = 0;
        switch (upperHalfByte)
        {
            case 0xC0: // 2, 11xxxxxx
            case 0xD0:
                followingBytes = 1;
                break;
            case 0xE0: // 3, 1110xxxx
                followingBytes = 2;
                break;
            case 0xF0: // 4, 1111xxxx, unicode up to 21 bits
                if (lowerHalfByte < 8)
                {
                    followingBytes = 3;
                }
                break;
            default:
                break; // nothing
        }
        if (followingBytes == 0)
        {
            // Bytes 0x80 to 0xBF and F8 to FF cannot start a UTF-8 sequence, so the stream stays
            // ISO-8859-1.
            m_yetToBeDeterminedIfEncodingIsUTF8 = false; // optimistically assume ISO-8859-1
        }
        else
        {
            // m_position still points at the lead byte b, so its continuation bytes are at
            // m_position+1 onward. For example, C3 A9 gives one following byte, A9 & C0 equals
            // 0x80, and the decoder becomes UTF-8.
            if (unprocessedBytesInBuffer() >= followingBytes + 1)
            {
                for (int i = 1; i <= followingBytes; i++)
                {
                    if ((m_buffer[m_position + i] & 0xC0) != 0x80) // not 10xxxxxx
                    {
                        m_yetToBeDeterminedIfEncodingIsUTF8 = false; // not UTF-8
                        break;
                    }
                }
                if (m_yetToBeDeterminedIfEncodingIsUTF8) // feed all stuff to UTF-8 decoder
                {
                    m_encoding = ENC_UTF8;
                    // The ASCII chars already emitted are identical in UTF-8, so changing the
                    // decoder mid-stream does not alter earlier output.
                    m_decoder = Charset.forName(UTF8).newDecoder();
                    decoderChanged();
                    m_yetToBeDeterminedIfEncodingIsUTF8 = false; // no more parsing required
                }
            }
            else // too few bytes
            {
                //give up, consider encoding to be ISO-8859-1
                m_yetToBeDeterminedIfEncodingIsUTF8 = false;
            }
        }
    }

    private void fillBufferWithAtLeastEightBytesIfPossible() throws IOException
    {
        // Eight bytes cover any complete UTF-8 sequence that checkEncoding inspects. The loop
        // keeps reading until that many bytes are buffered or EOF is hit.
        while (!m_eofReached && unprocessedBytesInBuffer() < 8) // assume enough valid data if >= 8 bytes left (max UTF-8 data)
        {
            if (m_position > 0 && m_position < m_validBytes) // anything to move?
            {
                System.arraycopy(m_buffer, m_position, m_buffer, 0, m_validBytes - m_position); // move forward
            }
            // If every byte was consumed, m_validBytes becomes 0 and the next read refills the
            // whole buffer.
            m_validBytes -= m_position;
            m_position = 0;

            final int bytesRead = m_input.read(m_buffer, m_validBytes, BUFSIZE - m_validBytes); // read more
            if (bytesRead == -1) // EOF
            {
                m_eofReached = true;
            }
            else
            {
                m_validBytes += bytesRead;
            }

        }
    }

    private int internalRead(final char[] cbuf, final int off, final int len) throws IOException
    {
        assert len > 0 : "no buffer space given";

        while (true)
        {
            fillBufferWithAtLeastEightBytesIfPossible();

            if (unprocessedBytesInBuffer() == 0)
            {
                assert m_eofReached;
                return -1; // EOF
            }

            if (m_encoding == ENC_NONE)
            {
                // Runs only once, on the first non-empty buffer, while m_position is still 0.
                guessEncoding(); // still with BOM
            }

            // Wraps the caller's array, so decoded chars land directly in cbuf starting at off.
            final CharBuffer destination = CharBuffer.wrap(cbuf, off, len); // only touched on success

            // do not move these lines upwards, because buffer may have moved
            if (m_yetToBeDeterminedIfEncodingIsUTF8)
            {
                // while (parsing for possible UTF-8 encoding) parse UTF-8 manually   
                while (unprocessedBytesInBuffer() > 0 && destination.remaining() > 0) //avoid decoder buffer overflow. 
                {
                    final byte b = m_buffer[m_position];
                    // A negative signed byte is one of 0x80 to 0xFF, the first non-ASCII byte.
                    if (b < 0) // see Java Specs: char is 2 bytes wide, byte is 1 byte wide, signed. 
                    {
                        fillBufferWithAtLeastEightBytesIfPossible(); // checkEncoding inspects the following bytes

                        checkEncoding(b); // might set m_yetToBeDeterminedIfEncodingIsUTF8 to false
                        break; // go back to decoding
                    }

                    // Bytes 0 to 127 map to the same char in ASCII, ISO-8859-1 and UTF-8.
                    destination.put((char) b);
                    m_position++;
                }

                // Returns any ASCII chars copied so far. The byte that stopped the loop is decoded
                // on a later call, with whatever decoder checkEncoding left in place.
                final int numberOfCharactersProduced = len - destination.remaining();
                if (numberOfCharactersProduced > 0)
                {
                    return numberOfCharactersProduced; // OK
                }
            }

            // decoder decides how many bytes were read 
            final ByteBuffer source = ByteBuffer.wrap(m_buffer, m_position, m_validBytes - m_position);
            // Passing m_eofReached as the end-of-input flag lets the decoder keep an incomplete
            // trailing sequence until more bytes arrive.
            CoderResult result = m_decoder.decode(source, destination, m_eofReached);
            if (result != CoderResult.UNDERFLOW && result != CoderResult.OVERFLOW)
            {
                throw new UnsupportedEncodingException("Expecting: " + m_decoder.charset().name());
            }

            // The decoder advances source past the bytes it consumed; that count is turned back
            // into an index into m_buffer.
            int newPosition = m_validBytes - source.remaining();
            if (newPosition == m_position)
            {
                // Nothing was consumed because the buffered bytes end in a partial sequence, so
                // the outer loop fetches more bytes.
                if (result == CoderResult.UNDERFLOW && !m_eofReached)
                {
                    continue; // decoder needs more input
                }

                /* wait a moment...
                 * the decoder is likely to return some data, but reports that it has read nothing from the buffer.
                 */
                m_overflowBuffer.clear();
                // Handles the case where a char pair does not fit in destination, e.g. len 1 and a
                // 4-byte UTF-8 code point that decodes to a surrogate pair. The pair is decoded
                // here, the first char is copied to destination, and the second stays in
                // m_overflowBuffer.
                result = m_decoder.decode(source, m_overflowBuffer, m_eofReached);
                if (result.isError())
                {
                    result.throwException();
                }
                newPosition = m_validBytes - source.remaining();
                m_overflowBuffer.flip();

                while (destination.hasRemaining() && m_overflowBuffer.hasRemaining()) // append overflow buffer
                {
                    destination.append(m_overflowBuffer.get());
                }
            }
            // Advances past exactly the bytes the decoder consumed; leftover bytes stay for the
            // next call.
            m_position = newPosition;

            final int numberOfCharactersProduced = len - destination.remaining(); // after
            if (numberOfCharactersProduced > 0)
            {
                return numberOfCharactersProduced; // OK
            }
        }
    }

    @Override
    public int read(final char[] cbuf, int off, int len) throws IOException
    {
        int result = 0;
        // Keeps the caller's starting offset, because off moves forward while the overflow chars
        // are drained.
        int offset = off;
        // Chars left over from an earlier call come first, which keeps them in order.
        while (m_overflowBuffer.hasRemaining() && len > 0) // exhaust internal buffer
        {
            cbuf[off++] = m_overflowBuffer.get();
            len--;
            result++;
        }
        if (len > 0)
        {
            // Zero or -1 from internalRead is not added, so chars already taken from the overflow
            // buffer are still reported.
            final int c = internalRead(cbuf, off, len);
            if (c > 0)
            {
                result += c;
            }
            else
            {
                // do not elide next assignment, as we may have read from overflow buffer!
                if (result == 0) // we have not yet read anything
                {
                    result = c; // -1
                }
            }
        }
        if (result > 0)
        {
            // fix line break at end of stream 
            m_lastCharInBuffer = cbuf[offset + result - 1];
        }
        else
        {
            assert result == -1;
            // At end of stream one extra '\n' is returned if the last char was not one. Afterwards
            // m_lastCharInBuffer is '\n', so the next call returns -1.
            if (m_lastCharInBuffer != '\n')
            {
                cbuf[off] = '\n'; // again off, not offset
                m_lastCharInBuffer = '\n';
                result = 1; // result was -1
            }
        }
        return result;
    }

    public final List<String> readLines() throws IOException
    {
        final List<String> lines = new ArrayList<String>();
        final StringBuilder line = new StringBuilder(512);
        int ch; // char as int
        // Because read adds a final '\n', the last line is normally ended here and line is empty
        // after the loop.
        while ((ch = read()) != -1)
        {
            if (ch == '\n') // native Java and *nix newline
            {
                lines.add(line.toString());
                line.setLength(0);
            }
            else if (ch == '\r') // Windows CR
            {
                lines.add(line.toString());
                line.setLength(0);

                // Reads ahead to tell CR LF from a lone CR; a non-LF char read here starts the
                // next line.
                ch = read(); // lookahead
                while (ch == '\r') // further CR: empty line
                {
                    // Each further CR ends an empty line. For example, "a\r\r\nb" gives "a", ""
                    // and "b", with the LF after the second CR dropped.
                    lines.add("");
                    ch = read();
                }
                if (ch == -1)
                {
                    break;
                }
                if (ch != '\n') // Windows CR+NL: drop NL    
                {
                    line.append((char) ch);
                }
            }
            else
            {
                line.append((char) ch);
            }
        }
        if (line.length() > 0)
        {
            lines.add(line.toString());
        }
        ((ArrayList<String>) lines).trimToSize();
        return lines;
    }

    public final List<String> readLinesAndNormalizeLineBreaks() throws IOException
    {
        // Unlike readLines, each line keeps its terminator as "\n". For example, "a\rb" gives
        // "a\n" and "b\n", the last from the LF added by read.
        final List<String> lines = new ArrayList<String>(100);
        final StringBuilder line = new StringBuilder(1024);
        int ch; // char as int
        while ((ch = read()) != -1)
        {
            if (ch == '\n') // native Java and *nix newline
            {
                line.append((char) ch);
                lines.add(line.toString());
                line.setLength(0);
            }
            else if (ch == '\r') // Windows CR
            {
                // The CR becomes the line's "\n" now; the lookahead decides whether the line is
                // added here or in one of the branches below.
                line.append('\n');

                ch = read(); // lookahead
                while (ch == '\r') // further CR: empty line
                {
                    lines.add(line.toString());
                    line.setLength(0);
                    line.append('\n');
                    ch = read();
                }
                // The line ending in "\n" is not added here; it is added after the loop because it
                // is not empty.
                if (ch == -1) // EOF
                {
                    break;
                }
                else if (ch == '\n') // Windows CR+NL: drop NL    
                {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                else // isolated CR
                {
                    lines.add(line.toString());
                    line.setLength(0);
                    // The char read ahead is the first char of the next line.
                    line.append((char) ch);
                }
            }
            else
            {
                line.append((char) ch);
            }
        }
        if (line.length() > 0)
        {
            lines.add(line.toString());
        }
        return lines;
    }

    public String readContent() throws IOException
    {
        // Returns the whole text with CR LF and lone CR turned into "\n". For example, "x\r\ny"
        // gives "x\ny\n", the last LF coming from read.
        final StringBuilder content = new StringBuilder(512);
        int ch; // char as int
        while ((ch = read()) != -1)
        {
            if (ch == '\n') // native Java and *nix newline
            {
                content.append((char) ch);
            }
            else if (ch == '\r') // Windows CR
            {
                content.append('\n');
                // The LF of a CR LF pair is dropped; any other char read ahead is kept.
                ch = read(); // lookahead
                while (ch == '\r') // further CR
                {
                    content.append('\n');
                    ch = read();
                }
                if (ch == -1)
                {
                    break;
                }
                if (ch != '\n') // Windows CR+NL: drop NL    
                {
                    content.append((char) ch);
                }
            }
            else
            {
                content.append((char) ch);
            }
        }
        return content.toString();
    }
}
