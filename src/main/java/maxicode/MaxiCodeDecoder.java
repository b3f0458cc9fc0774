package maxicode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

import common.BitMatrix;
import common.DecoderResult;
import reedsolomon.GaloisField;
import reedsolomon.ReedSolomonDecoder;

/**
 * This implementation can decode a MaxiCode in an image.
 */
public final class MaxiCodeDecoder {

  private final ReedSolomonDecoder rsDecoder;

  public MaxiCodeDecoder() {
    rsDecoder = new ReedSolomonDecoder(GaloisField.MAXICODE_FIELD);
  }

  /**
   * <p>Decodes a MaxiCode found in the image.</p>
   *
   * @param image image to decode
   * @return text and bytes encoded within the MaxiCode
   * @throws FormatException if the MaxiCode cannot be decoded
   * @throws ChecksumException if error correction fails
   */
  public DecoderResult decode(BitMatrix image, Map<DecodeHintType,?> hints)
      throws FormatException, ChecksumException {

    BitMatrixParser parser = new BitMatrixParser(image);
    byte[] codewords = parser.readCodewords();
    // The first 20 codewords are 10 data plus 10 error-correction codewords, corrected as one
    // block before the mode is read from them.
    correctErrors(codewords, 0, 10, 10, 0);
    // Mode is the low four bits of the first corrected codeword; only modes 2 to 5 are accepted.
    int mode = codewords[0] & 0x0F;
    byte[] datawords;
    switch (mode) {
      case 2:
      case 3:
      case 4:
        // From offset 20 the block is corrected in two passes, over even and then odd positions,
        // each covering half of the 84 data and 40 EC codewords.
        correctErrors(codewords, 20, 84, 40, 1);
        correctErrors(codewords, 20, 84, 40, 2);
        // 10 primary data codewords plus 84 secondary gives 94; for mode 5, 10 plus 68 gives 78.
        datawords = new byte[94];
        break;
      case 5:
        correctErrors(codewords, 20, 68, 56, 1);
        correctErrors(codewords, 20, 68, 56, 2);
        datawords = new byte[78];
        break;
      default:
        throw FormatException.a();
    }

    System.arraycopy(codewords, 0, datawords, 0, 10);
    // Skips the 10 primary EC codewords at indices 10 to 19.
    System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);

    return DecodedBitStreamParser.decode(datawords, mode);
  }

  private void correctErrors(byte[] codewordBytes, int start, int dataCodewords, int ecCodewords, int mode) throws ChecksumException {
    int codewords = dataCodewords + ecCodewords;
    // in EEC mode check only even codewords
    // or check only odd codewords
    int divisor = mode == 0 ? 1 : 2;

    // First read into an array of ints
    int[] codewordsInts = new int[codewords / divisor];
    // With divisor 2 and 124 codewords, index i goes to slot i / 2, so 62 slots are filled from
    // either the even or the odd indices.
    for (int i = 0; i < codewords; i++) {
      if ((mode == 0) || (i % 2 == (mode - 1))) {
        codewordsInts[i / divisor] = codewordBytes[i + start] & 0xFF;
      }
    }
    try {
      // Each interleaved pass gets half the EC codewords, e.g. 40 / 2 = 20.
      rsDecoder.decode(codewordsInts, ecCodewords / divisor);
    } catch (ReedSolomonException ignored) {
      // codewordBytes has not been written back yet when this is thrown.
      throw ChecksumException.a();
    }
    // Copy back into array of bytes -- only need to worry about the bytes that were data
    // We don't care about errors in the error-correction codewords
    for (int i = 0; i < dataCodewords; i++) {
      if ((mode == 0) || (i % 2 == (mode - 1))) {
        codewordBytes[i + start] = (byte) codewordsInts[i / divisor];
      }
    }
  }
}
