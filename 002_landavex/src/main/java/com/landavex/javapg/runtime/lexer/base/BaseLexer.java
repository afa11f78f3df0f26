package com.landavex.javapg.runtime.lexer.base;

import com.landavex.sonargraph.foundation.file.SmartReader;
import com.landavex.javapg.runtime.messaging.Position;

import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Base class for lexers which read from a main memory buffer.
 */
public abstract class BaseLexer implements ILexer {
  
  private static final int BUFFER_SIZE = 4096;      
  public static final int EOF = -1;
  
  // buffer and related variables  
  protected char[] buffer;          // character buffer holding input read so far 
  protected int bufferLength = 0;   // number of characters in buffer.
  private LexerState stateStack = null; // stack of pushed lexer states
  private int markStart = -1;       // protects the character at offset markStart from being discarded
  private int tokenCode = -1;
  protected int lexemeStart = 0;    // current token start in buffer. This position equals bufferOffset + lexemeStart
                                    // in the file
  protected int cursor = 0;         // current buffer position
  protected int markCursor = -1;    // cursor position, set by setMark for backtracking
  protected int line = 0;           // current line position
  protected int column = 0;         // current column position 
  protected int bufferOffset = 0;   // Offset of the start of the buffer in the file
  
  protected Reader input;
  protected String sourceName;      // name of input file
  protected boolean endOfInput = false;  
  protected boolean tokenPending = false; 
  private boolean unicodeLineTerminators= false;
  private boolean skipKeywordSearch = false; 

  protected BaseLexer() { 
  }
  
  protected abstract int scan() throws IOException;

  @Override
  public void init() {
    // do nothing
  }    

  public boolean getUnicodeLineTerminators() {
    return this.unicodeLineTerminators;
  }
  
  public void setUnicodeLineTerminators(boolean supportingUnicodeLineTerminators) {
    this.unicodeLineTerminators = supportingUnicodeLineTerminators;
  }  
  
  public boolean getSkipKeywordSearch() {
    return this.skipKeywordSearch;
  }
  
  public void setSkipKeywordSearch(boolean skipKeywordSearch) {
    this.skipKeywordSearch = skipKeywordSearch;
  }  
  
  /**
   * Push current scanner state onto the scanner stack. Such a state contains
   * such values as token code, line, column, lexeme start, cursor, etc. Return
   * parameters such as line number or column must be assigned before popping
   * the state.
   * 
   */
  public void pushState() {
    // The first push pins markStart at the current lexeme start, so fillBuffer keeps every
    // character from there on until the last pushed state is popped.
    if (markStart == -1) {
      markStart = lexemeStart;
    }
    stateStack = new LexerState(stateStack, tokenCode, lexemeStart, cursor, markCursor, line, column);
  }

  /**
   * Pop previously pushed scanner state from the scanner stack into current
   * variables.
   * 
   */
  public void popState() {
    assert stateStack != null;
    tokenCode = stateStack.tokenCode;
    lexemeStart = stateStack.lexemeStart;
    cursor = stateStack.cursor;
    markCursor = stateStack.markCursor;
    line = stateStack.line;
    column = stateStack.column;
    stateStack = stateStack.previous;
    // Any token pushed back with pushBackToken is dropped, because tokenCode now comes from the
    // restored state.
    tokenPending = false;

    // The mark protection ends only when the stack is empty again, matching the single assignment
    // in pushState.
    if (stateStack == null) {
      markStart = -1;
    }
  }

  /**
   * Fill buffer with new characters if necessary. Will perform a compression of
   * the buffer if there are still (pushed) states on the stack or a mark was
   * set.
   * 
   * @return true if at least one character was read
   * 
   * @exception IOException
   *              on IO error
   */
  private boolean fillBuffer() throws IOException {
    if (endOfInput) {
      return false;
    }

    // Characters before this index can be thrown away: it is the pinned mark while states are
    // pushed, otherwise the current lexeme start.
    int pos = markStart == -1 ? lexemeStart : markStart;

    if (pos > 0) {
      // System.arraycopy handles overlapping source and destination ranges
      System.arraycopy(buffer, pos, buffer, 0, bufferLength - pos);
      // All buffer indices drop by pos while bufferOffset grows by pos, so bufferOffset +
      // lexemeStart still gives the file offset. For example, pos = 100 turns lexemeStart 150 into
      // 50 and bufferOffset 0 into 100.
      cursor -= pos;
      bufferLength -= pos;

      if (markCursor != -1) {
        markCursor -= pos;
      }

      lexemeStart -= pos;
      bufferOffset += pos;

      // Pushed states hold buffer indices too, so they are shifted by the same amount; markStart
      // is only set while the stack is non-empty.
      if (markStart != -1) {
        markStart = 0;
        stateStack.shift(pos);
      }
    }

    // The buffer grows only when nothing could be discarded and it is still full, e.g. a lexeme
    // longer than 4096 characters grows it to 8192.
    if (bufferLength == buffer.length) {
      char[] newBuf = new char[buffer.length * 2];
      System.arraycopy(buffer, 0, newBuf, 0, bufferLength);
      buffer = newBuf;
    }

    int numRead;

    // Reads returning zero characters are retried, so a true result always means at least one new
    // character. The requested length is never zero because a full buffer was doubled above.
    while ((numRead = input.read(buffer, bufferLength, buffer.length - bufferLength)) == 0)
      ;

    // At end of input the reader is closed and dropped; endOfInput makes later calls return false
    // without touching input again.
    if (numRead == EOF) {
      input.close();
      input = null;
      endOfInput = true;
      return false;
    }

    assert numRead > 0;
    bufferLength += numRead;

    return true;
  }

  private void updateLineColumn() {
    // This consumes the previous lexeme, moving lexemeStart up to cursor. Since nextToken calls it
    // before scan, line and column then describe the start of the next token.
    while (lexemeStart < cursor) {
      char c = buffer[lexemeStart++];

      switch (c) {
      case '\n':
        line++;
        column = 1;
        continue;

      case '\r':
        // A CR counts as a line break only when the next character in the buffer is not LF, so CRLF
        // advances the line once, at the LF. A CR that is the last character read so far counts as
        // a line break.
        if (lexemeStart >= bufferLength || buffer[lexemeStart] != '\n') {
          line++;
          column = 1;
        }
        continue;

      case '\u2028':
      case '\u2029':
       if (unicodeLineTerminators){
         line++;
         column = 1;
         continue;
       }       
       // else: counted as an ordinary column
      }

      column++;
    }
  }

  /**
   * Override this method to filter tokens or perform contextual examination of
   * tokens
   * 
   * @param tok
   *          token to examine
   * @return token code or NO_TOKEN
   * @exception IOException
   *              on I/O error
   */
  protected int filterToken(int tok) throws IOException {
    return tok;
  }

  /**
   * Set the input for further analysis. The previous input will be lost and
   * the buffer will be filled up with new input.
   * 
   * @param inp
   *          reader to read from
   * @param name
   *          name of the input
   */
  @Override
  public void assignInput(Reader inp, String name) {
    // Only the first call allocates the buffer; later calls reuse it and reset the positions.
    if (buffer == null) {
      buffer = new char[BUFFER_SIZE];
    } else {
      bufferLength = 0;
      lexemeStart = 0;
      cursor = 0;
      tokenCode = -1;
      markCursor = -1;
      endOfInput = false;
      stateStack = null;
      bufferOffset = 0;
      markStart = -1;
      tokenPending = false;
    }

    // Lines and columns are 1-based.
    line = 1;
    column = 1;

    if (input != null && input != inp) {
      closeQuietly(input);
    }
    input = inp;
    sourceName = name;
  }

  @Override
  public void assignInput(String fileName) throws FileNotFoundException {
    TFileInputStream inputFile = new TFileInputStream(fileName);
    SmartReader inp = new SmartReader(inputFile);
    assignInput(inp, fileName);
  }
  
  @Override
  public void assignInput(String fileName, String charSet) throws FileNotFoundException, UnsupportedEncodingException {
    TFileInputStream inputFile = new TFileInputStream(fileName);
    InputStreamReader inp;
    try {
      inp = new InputStreamReader(inputFile,charSet);
    } catch (UnsupportedEncodingException e) {
      closeQuietly(inputFile);
      throw e;
    }
    assignInput(inp, fileName);
  }
  
  private static void closeQuietly(Closeable closeable) {
    try {
      closeable.close();
    } catch (IOException e) {
      // ignored, the stream is no longer used
    }
  }

  @Override
  public void assignInput(InputStream inputStream, String name) {
    SmartReader inp = new SmartReader(inputStream);
    assignInput(inp, name);
  }
  
  /**
   * Read next character from buffer and increment cursor.
   * 
   * @return character or EOF at end of input
   * @exception IOException
   *              if error during read from stream
   */
  public int nextChar() throws IOException {
    int currentChar;

    if (cursor >= bufferLength) {
      if (endOfInput || !fillBuffer()) {
        return EOF;
      }
    }
    
    currentChar = buffer[cursor++];
    return currentChar;
  }

  /**
   * Peek next character from buffer. Will not progress scanner state.
   * 
   * @return character or EOF at end of input
   * @exception IOException
   *              if error during read from stream
   */
  public int peekChar() throws IOException {
    int result = nextChar();

    if (result != EOF) {
      // The increment is undone only when a character was returned, because EOF leaves the cursor
      // unchanged.
      --cursor;
    }

    return result;
  }

  /**
   * Push back current character from the input. This character will be the next
   * character delivered by nextChar. This call models the C language function
   * ungetc.
   */
  public void unreadChar(int c) {
    if (c != EOF) {
      assert c >= 0;
      assert cursor > 0;

      // The pushed-back value overwrites the buffer slot, so unreading a different character
      // changes the text later returned by getLexeme. This requires cursor > 0.
      buffer[--cursor] = (char)c;
    }
  }

  /**
   * Set the cursor mark to the current position in order to support
   * backtracking.
   */
  public void setMark() {
    markCursor = cursor;
  }

  /**
   * Reset the cursor to the current mark.
   */
  public void resetToMark() {
    assert markCursor != -1;

    cursor = markCursor;
  }

  /**
   * Advance the current mark and move the cursor to it.
   * 
   * @param delta
   *          offset to advance mark view
   */
  public void advanceMark(int delta) {
    assert markCursor != -1;

    markCursor += delta;
    cursor = markCursor;
  }

  public void pushBackToken() {
    // The next nextToken call returns the current token again without scanning.
    tokenPending = true;
  }

  @Override
  public int nextToken() throws IOException {
    if (tokenPending) {
      tokenPending = false;
      return tokenCode & TOKEN_MASK;
    }

    // Negative codes, such as NO_TOKEN from filterToken, are skipped and scanning repeats. Skipped
    // text still advances line and column but is not part of the returned lexeme.
    do {
      updateLineColumn();
      tokenCode = scan();
      tokenCode = filterToken(tokenCode);
    } while (tokenCode < 0);

    // The low 12 bits are the token kind and the higher bits are the attribute. For example, a raw
    // code of 0x3005 gives kind 5 and attribute 3.
    return tokenCode & TOKEN_MASK;
  }
 
  @Override
  public int getTokenKind() {
    return tokenCode & TOKEN_MASK;
  }

  @Override
  public int getRawToken() {
      return tokenCode;
  }

  @Override
  public boolean isAnnotated(){
      if ((tokenCode >> ATTRIBUTE_SHIFT)!= 0) {
          return true;
      }
      else {
          return false;
      }
  }

  @Override
  public boolean isWeakToken(int tok){
      if ((tok >> ATTRIBUTE_SHIFT)!= 0) {
          return true;
      }
      else {
          return false;
      }
  }

  @Override
  public int getTokenAttribute() {
    return tokenCode >> ATTRIBUTE_SHIFT;
  }

  /**
   * Return source position of current lexeme.
   */
  @Override
  public Position getPosition() {
    // The offset is the position in the whole input (bufferOffset + lexemeStart), not the index in
    // the buffer; the length is cursor - lexemeStart.
    return new Position(sourceName, line, column, bufferOffset + lexemeStart, cursor - lexemeStart);
  }

  /**
   * Return column position.
   */
  public int getColumn() {
    return column;
  }

  /**
   * Return line position.
   */
  @Override
  public int getLine() {
    return line;
  }

  public int getOffset() {
    return bufferOffset + lexemeStart;
  }

  /**
   * Return name of source file associated with current input.
   */
  public String getSourceName() {
    return sourceName;
  }

  /**
   * Return lexeme of current token
   */
  @Override
  public String getLexeme() {
    if (tokenCode == EOF_TOKEN) {
      return "eof";
    } else {
      return new String(buffer, lexemeStart, cursor - lexemeStart);
    }
  }

  /**
   * Return display text for current token. This is the lexeme of the token, unless
   * it is empty or contains control characters; then the token name is returned.
   */
  @Override
  public String getDisplayText() {
    String result = getLexeme();

    int len = result.length();

    if (len != 0) {
      for (int i = 0; i < len; ++i) {
        // Any character below a space, including tab and newline, makes the token name the display
        // text.
        if (result.charAt(i) < ' ') {
          result = getTokenName(tokenCode & TOKEN_MASK);
          break;
        }
      }
    } else {
      result = getTokenName(tokenCode & TOKEN_MASK);
    }

    return result;
  }


  @Override
  public int getMarkOffset(Object mark) {
    // Mark objects are not supported here; backtracking uses setMark/resetToMark or
    // pushState/popState instead.
    throw new UnsupportedOperationException();
  }


  @Override
  public Object createMark() {
    throw new UnsupportedOperationException();
  }


  @Override
  public void restoreMark(Object mark) {
    throw new UnsupportedOperationException();
  }
}
