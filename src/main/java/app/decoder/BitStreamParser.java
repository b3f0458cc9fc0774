package app.decoder;

import binary.BitBuffer;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

/**
 * This class takes the bits and converts them into text made of numeric,
 * alphanumeric and ISO 646 segments.
 * It decodes the individual segments and writes them into a String.
 */
final class BitStreamParser {

  private final ReadCursor cursor;
  private final StringBuilder result;
  private final BitBuffer bits;

  /**
   * Creates a new parser for the given bits
   * @param bits the bits to decode
   */
  BitStreamParser(BitBuffer bits) {
    result = new StringBuilder();
    cursor = new ReadCursor();
    this.bits = bits;
  }

  /**
   * reads one alphanumeric char
   * bits to read: 5 (digit or '$', values between 5 and 15) or 6 (letters and punctuation, values between 32 and 62)
   *
   * @param startIndex start offset of the reading operation
   * @return DecodedChar representing the read character
   */
  private DecodedChar decodeAlphanumeric(int startIndex) {
    // A 5-bit value of 15 is '$' and 5 to 14 are the digits, e.g. 7 gives '2'. Any other 5-bit
    // value is the start of a 6-bit code.
    int aValue = readBits(startIndex, 5);
    if (aValue == 15) {
      return new DecodedChar(startIndex + 5, '$');
    } else if (aValue >= 5 && aValue < 15) {
      char decodedAValue = (char) ('0' + (aValue - 5));
      return new DecodedChar(startIndex + 5, decodedAValue);
    }

    // The 6-bit codes 32 to 62 start with a 5-bit prefix of 16 to 31, so they never collide with
    // the 5-bit codes above.
    int fiveBitValue = readBits(startIndex, 6);
    if (fiveBitValue >= 32 && fiveBitValue < 58) {
      // 32 to 57 map onto 'A' to 'Z': 32 + 33 = 65 ('A') and 57 + 33 = 90 ('Z').
      char decodedFiveBitValue = (char) (fiveBitValue + 33);
      return new DecodedChar(startIndex + 6, decodedFiveBitValue);
    }
    char decodedChar;
    switch (fiveBitValue) {
      case 58:
        decodedChar = '*';
        break;
      case 59:
        decodedChar = ',';
        break;
      case 60:
        decodedChar = '-';
        break;
      case 61:
        decodedChar = '.';
        break;
      case 62:
        decodedChar = '/';
        break;
      default:
        // Only reached for values that isAlphanumericAt does not accept, so callers check that
        // method first.
        throw new IllegalStateException("Decoding invalid alphanumeric value: " + fiveBitValue);
    }
    return new DecodedChar(startIndex + 6, decodedChar);
  }

  /**
   * Reads one ISO 646 char
   *
   * @param pos position to start reading
   * @return DecodeChar representing the read char
   * @throws FormatException if the bits do not encode a valid char
   */
  private DecodedChar decodeIso646(int pos) throws FormatException {
    // This uses the same 5-bit codes for digits and '$' as the alphanumeric set. Letters take 7
    // bits and punctuation takes 8 bits.
    int temp = readBits(pos, 5);
    if (temp == 15) {
      return new DecodedChar(pos + 5, '$');
    } else if (temp >= 5 && temp < 15) {
      return new DecodedChar(pos + 5, (char) ('0' + (temp - 5)));
    } else {
      temp = readBits(pos, 7);
      // 64 to 89 give 'A' to 'Z' (64 + 1 = 65). 90 to 115 give 'a' to 'z' (90 + 7 = 97).
      if (temp >= 64 && temp < 90) {
        return new DecodedChar(pos + 7, (char) (temp + 1));
      } else if (temp >= 90 && temp < 116) {
        return new DecodedChar(pos + 7, (char) (temp + 7));
      }
    }

    char chrt;
    int tempx = readBits(pos, 8);
    switch (tempx) {
      case 232:
        chrt = '!';
        break;
      case 233:
        chrt = '"';
        break;
      case 234:
        chrt = '%';
        break;
      case 235:
        chrt = '&';
        break;
      case 236:
        chrt = '\'';
        break;
      case 237:
        chrt = '(';
        break;
      case 238:
        chrt = ')';
        break;
      case 239:
        chrt = '*';
        break;
      case 240:
        chrt = '+';
        break;
      case 241:
        chrt = ',';
        break;
      case 242:
        chrt = '-';
        break;
      case 243:
        chrt = '.';
        break;
      case 244:
        chrt = '/';
        break;
      case 245:
        chrt = ':';
        break;
      case 246:
        chrt = ';';
        break;
      case 247:
        chrt = '<';
        break;
      case 248:
        chrt = '=';
        break;
      case 249:
        chrt = '>';
        break;
      case 250:
        chrt = '?';
        break;
      case 251:
        chrt = '_';
        break;
      case 252:
        chrt = ' ';
        break;
      default:
        // Values outside 232 to 252 are not ISO 646 characters here, so the whole chunk fails.
        throw FormatException.getFormatInstance();
    }
    return new DecodedChar(pos + 8, chrt);
  }

  /**
   * Reads two digits from 7 bits, or from 4 bits if fewer than 7 bits are left
   *
   * @param pos position to read
   * @return the two digits and the position after them
   * @throws FormatException something goes wrong
   */
  private DecodedNumber decodeNumeric(int pos) throws FormatException {

    // With fewer than 7 bits left, a 4-bit tail holds at most one digit, and the position jumps to
    // the end of the data. For example, 0101 = 5 gives digit 4, and 10 fills the second slot. A
    // tail of 0000 gives 10 in both slots.
    if (pos + 7 > bits.size()) {
      int numeric = readBits(pos, 4);
      if (numeric == 0) {
        return new DecodedNumber(bits.size(), 10, 10);
      }
      return new DecodedNumber(bits.size(), numeric - 1, 10);
    }

    // The 7 bits carry two digits as 8 + 11 * d1 + d2. Each digit ranges from 0 to 10, and 10
    // takes the place of a digit. For example, 20 - 8 = 12 gives 1 and 1.
    int numeric = readBits(pos, 7) - 8;
    int digit1 = numeric / 11;
    int digit2 = numeric % 11;
    return new DecodedNumber(pos + 7, digit1, digit2);

  }

  /*
    read range of bits from binary representation, most significant bit first
    EXAMPLE: 000000100000
    readBitsFrom(bits, 3, 4); // -> 0001
  */
  static int readBitsFrom(BitBuffer bits, int start, int count) {
    int result = 0;

    // Bits are packed most significant first. Only count values up to 31 keep the result
    // non-negative.
    for (int i = 0; i < count; ++i) {
      if (bits.get(start + i)) {
        result |= 1 << (count - i - 1);
      }
    }

    return result;
  }


  /* returns true if the next three bits from the current
      position are 0, false if they are not or not enough bits remain */
  private boolean isPadding(int pos) {
    // Three zero bits switch to numeric mode. They cannot match when fewer than three bits remain.
    if (pos + 3 > bits.size()) {
      return false;
    } else {
      for (int i = pos; i < pos + 3; i++) {
        if (bits.get(i)) {
          return false;
        }
      }
      return true;
    }
  }

  /*
    returns true if the bits from current position are 00100
    (a shorter remainder only has to match the start of it),
    which serves as a latch between alphanumeric and ISO 646
   */
  private boolean isAlphaLatch(int pos) {
    // If the data ends partway through the pattern, the bits read so far only have to match its
    // start, so a trailing "00" still counts as the latch.
    if (pos + 1 > bits.size()) {
      return false;
    } else {
      for (int i = 0; i < 5; i++) {
        if (i + pos < bits.size()) {
          if (i == 2) {
            if (!bits.get(pos + 2)) return false;
          } else {
            if (bits.get(i + pos)) return false;
          }
        } else {
          return true;
        }
      }
      return true;
    }
  }

  /*
    returns true if the next four bits (or as many as remain) are 0,
    which ends the numeric segment
   */
  private boolean isNumericEnd(int pos) {
    // Four zero bits, or a shorter all-zero tail, end the numeric segment.
    if (pos + 1 > bits.size()) {
      return false;
    } else {
      for (int i = 0; i < 4; i++) {
        if (i + pos < bits.size()) {
          if (bits.get(i + pos)) {
            return false;
          }
        } else {
          return true;
        }
      }
      return true;
    }
  }

  /**
   * Checks if there are still enough bits to make up an alphanumeric character
   * and if those correspond to an alphanumeric character
   *
   * @param pos of first alpha character or start of padding
   * @return true if there are enough bits for alphanumeric global character left, false otherwise
   */
  private boolean isAlphanumericAt(int pos) {

    if (pos + 5 > bits.size()) { // We don't have enough bits left to make up an alphanumeric
      return false;
    }
    int fiveBitValue = readBits(pos, 5);
    // 5-bit values 5 to 15 are digits and '$'. The 6-bit check below can only pass for 32 to 62,
    // because lower values already matched here.
    if (fiveBitValue >= 5 && fiveBitValue < 16) { // numeric character
      return true;
    }

    if (pos + 6 > bits.size()) {
      return false;
    }

    fiveBitValue = readBits(pos, 6);

    return fiveBitValue >= 16 && fiveBitValue < 63; // letters and punctuation
  }

  /**
   * @param pos position in binary DataString
   * @return true if it is possible to read at least one char as ISO646, false otherwise
   */
  private boolean isIsoAt(int pos) {
    if (pos + 5 > bits.size()) {
      return false;
    }

    int fiveBitValue = readBits(pos, 5);
    if (fiveBitValue >= 5 && fiveBitValue < 16) { // digits and '$'
      return true;
    }

    if (pos + 7 > bits.size()) {
      return false;
    }

    int sevenB = readBits(pos, 7);
    if (sevenB >= 64 && sevenB < 116) { // letters
      return true;
    }

    if (pos + 8 > bits.size()) {
      return false;
    }

    int eightB = readBits(pos, 8);
    return eightB >= 232 && eightB < 253;
  }


  /**
   * Checks if a numeric value can be read from current position
   *
   * @param pos of the first potential numeric symbol
   * @return if fewer than 7 bits are left: true if at least 4 bits are left;
   * otherwise true if any of the next four bits is set
   */
  private boolean isNumericAt(int pos) {
    // With 7 or more bits left, a leading 0000 is the end-of-numeric marker and not a number. A
    // shorter tail is read as a single digit if at least 4 bits remain.
    if (pos + 7 > bits.size()) {
      return pos + 4 <= bits.size();
    }
    for (int i = pos; i < pos + 3; ++i) {
      if (bits.get(i)) {
        return true;
      }
    }
    return bits.get(pos + 3);
  }


  /**
   * Appends characters to the shared result until a separator ends the chunk or the bits stop
   * matching. The trailing bits then decide the next mode.
   */
  private BlockResult decodeAlphanumericSegment() {
    while (isAlphanumericAt(cursor.getPosition())) {
      DecodedChar decodedAlphaChar = decodeAlphanumeric(cursor.getPosition());
      cursor.setPosition(decodedAlphaChar.getNewPosition());
      if (decodedAlphaChar.isSeparator()) {
        DecodedInfo returnInfo = new DecodedInfo(cursor.getPosition(), result.toString());
        return new BlockResult(returnInfo, true);
      } else {
        result.append(decodedAlphaChar.getValue());
      }
    }
    // 000 switches to numeric and 00100 switches to ISO 646. If neither matches, the mode is left
    // unchanged, and decodeSegment stops because the position did not move.
    if (isPadding(cursor.getPosition())) {
      cursor.incrementPosition(3);
      cursor.setNumeric();
    } else if (isAlphaLatch(cursor.getPosition())) {
      // A latch cut short by the end of the data moves the cursor to the end and not past it.
      if (cursor.getPosition() + 5 < bits.size()) {
        cursor.incrementPosition(5);
      } else {
        cursor.setPosition(bits.size());
      }
      cursor.setIso();
    }
    return new BlockResult();
  }

  /**
   * Decodes segments from the given position until one of them stops or no bits are consumed.
   *
   * @param pos             - start position of chunk within the binary DataString
   * @param isNextContinued - value carried over from the previous chunk, or null
   * @return <code>DecodedInfo</code> object - representing the decoded chunk, the position after it
   * and a value that is left over for the next chunk
   * @throws FormatException if the bits cannot be decoded
   */
  DecodedInfo decodeChunk(int pos, String isNextContinued) throws FormatException {
    // The result builder and cursor are shared across chunks. The text is reset here, but the
    // cursor's mode carries over to the next chunk.
    result.setLength(0);
    // A digit left over from the previous chunk starts the new text.
    if (isNextContinued != null) {
      result.append(isNextContinued);
    }

    cursor.setPosition(pos);

    DecodedInfo decoded = decodeSegment();

    // decodeSegment returns null when the chunk ends without a separator.
    if (decoded != null && decoded.hasRemainingValue()) {
      // The position comes from the cursor, so it also covers bits consumed by latches after the
      // last character.
      return new DecodedInfo(cursor.getPosition(), result.toString(), decoded.getRemainingValue());
    }
    return new DecodedInfo(cursor.getPosition(), result.toString());

  }

  /**
   * Keeps switching between segment decoders until one hits a separator or a pass consumes no
   * bits, which prevents an endless loop.
   */
  private DecodedInfo decodeSegment() throws FormatException {
    BlockResult decode;
    int initialPos;
    boolean shouldStop;
    do {
      initialPos = cursor.getPosition();

      if (cursor.isAlpha()) {
        decode = decodeAlphanumericSegment();
        shouldStop = decode.isFinished();
      } else if (cursor.isIso()) {
        decode = decodeIsoSegment();
        shouldStop = decode.isFinished();
      } else {
        decode = decodeNumericSegment();
        shouldStop = decode.isFinished();
      }

    } while (initialPos != cursor.getPosition() && !shouldStop);

    return decode.getDecodedInfo();

  }

  /**
   * This mirrors the alphanumeric segment, except that 00100 here switches back to alphanumeric.
   */
  private BlockResult decodeIsoSegment() throws FormatException {
    while (isIsoAt(cursor.getPosition())) {
      DecodedChar decodedIsoChar = decodeIso646(cursor.getPosition());
      cursor.setPosition(decodedIsoChar.getNewPosition());
      if (decodedIsoChar.isSeparator()) {
        DecodedInfo returnInfo = new DecodedInfo(cursor.getPosition(), result.toString());
        return new BlockResult(returnInfo, true);
      } else {
        result.append(decodedIsoChar.getValue());
      }
    }

    if (isPadding(cursor.getPosition())) {
      cursor.incrementPosition(3);
      cursor.setNumeric();
    } else if (isAlphaLatch(cursor.getPosition())) {
      if (cursor.getPosition() + 5 < bits.size()) {
        cursor.incrementPosition(5);
      } else {
        cursor.setPosition(bits.size());
      }
      cursor.setAlpha();
    }

    return new BlockResult();
  }

  private BlockResult decodeNumericSegment() throws FormatException {
    while (isNumericAt(cursor.getPosition())) {
      DecodedNumber numericBlock = decodeNumeric(cursor.getPosition());
      cursor.setPosition(numericBlock.getNewPosition());
      // If the first digit is a separator, the second digit is not lost. It is handed over as the
      // remaining value, unless it is also a separator.
      if (numericBlock.isFirstDigitSeparator()) {
        DecodedInfo returnInfo = numericBlock.isSecondDigitSeparator()
            ? new DecodedInfo(cursor.getPosition(), result.toString())
            : new DecodedInfo(cursor.getPosition(), result.toString(), numericBlock.getSecondDigit());
        return new BlockResult(returnInfo, true);
      } else {
        result.append(numericBlock.getFirstDigit());
      }
      if (numericBlock.isSecondDigitSeparator()) {
        DecodedInfo returnInfo = new DecodedInfo(cursor.getPosition(), result.toString());
        return new BlockResult(returnInfo, true);
      } else {
        result.append(numericBlock.getSecondDigit());
      }
    }

    // The 4 bits are skipped even when fewer remain. The cursor can then pass the end of the data,
    // where every is...At check returns false.
    if (isNumericEnd(cursor.getPosition())) {
      cursor.setAlpha();
      cursor.incrementPosition(4);
    }

    return new BlockResult();
  }

  /**
   * Reads in a number of bits from a specific offset in the binary DataString
   *
   * @param pos        to start reading in binary DataString
   * @param numberOfBits number of bits to read
   * @return integer representation of read bits
   */
  int readBits(int pos, int numberOfBits) {
    return readBitsFrom(bits, pos, numberOfBits);
  }

  /**
   * The result parameter is separate from the field of the same name, which is reused for each
   * chunk.
   */
  String decodeText(StringBuilder result, int initialPosition)
      throws NotFoundException, FormatException {

    int currentPosition = initialPosition;
    String remaining = null;
    while (true) {
      DecodedInfo info = decodeChunk(
          currentPosition, remaining);
      // Chunks whose text TextTranslator.parseFields turns into null add nothing to the output.
      String parsedFields = TextTranslator.parseFields(info.getText());
      if (parsedFields != null) {
        result.append(parsedFields);
      }
      // The carried digit is turned into a one-character string that becomes the first text of the
      // next chunk.
      remaining = info.hasRemainingValue() ? "" + info.getRemainingValue() : null;

      if (currentPosition == info.getNewPosition()) { // No step forward, stop to prevent endless loop
        break;
      } else {
        currentPosition = info.getNewPosition();
      }
    }
    return result.toString();
  }

}
