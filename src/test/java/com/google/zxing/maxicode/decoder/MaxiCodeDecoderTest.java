/*
 * Decodes a mode 4 MaxiCode symbol, both clean and with damaged codewords written back into its
 * modules. JUnit makes a new instance for each test, so symbol and codewords are fresh every time
 * and the in-place edits to codewords never reach another test. write turns a wanted codeword
 * array back into a module matrix by greedy flipping, and distance scores how far a matrix reads
 * from that array.
 */
package com.google.zxing.maxicode.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import org.junit.Test;

public class MaxiCodeDecoderTest {
	private final BitMatrix symbol = MaxiCodeExample.read(null);
	private final byte[] codewords = new BitMatrixParser(symbol).readCodewords();

	public MaxiCodeDecoderTest() throws Exception {}

	@Test
	public void decodesMode4AndCorrectsSecondaryErrors() throws Exception {
		assertText(symbol);
		// 10 damaged codewords: 5 in each interleaved half, each half corrects up to 10
		for (int i = 20; i < 30; i++) codewords[i] ^= 0x2a;
		assertText(write(codewords));
	}

	@Test
	public void rejectsTooManyErrorsAndUnknownMode() {
		byte[] damaged = codewords.clone();
		// Damages the 22 codewords from 20 to 41, which puts 11 in each interleaved half: one more
		// than a half can correct.
		for (int i = 20; i < 42; i++) damaged[i] ^= 0x15;
		assertThrows(ChecksumException.class, () -> new MaxiCodeDecoder().decode(write(damaged), null));
		// a valid primary block for mode 7, whose damaged mode codeword (still 4) is corrected to 7
		int[] primary = new int[20];
		for (int i = 0; i < 10; i++) primary[i] = codewords[i];
		// Keeps bits 0x30 of the first codeword and sets its low four bits, the mode, to 7.
		primary[0] = codewords[0] & 0x30 | 7;
		new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64).encode(primary, 10);
		// Copies back from index 1 only, so codeword 0 still reads as mode 4; to the primary check
		// that is a single error, which it corrects to 7.
		for (int i = 1; i < 20; i++) codewords[i] = (byte) primary[i];
		assertThrows(FormatException.class, () -> new MaxiCodeDecoder().decode(write(codewords), null));
	}

	private static void assertText(BitMatrix m) throws Exception {
		DecoderResult r = new MaxiCodeDecoder().decode(m, null);
		assertEquals("Hello MaxiCode 4", r.getText());
		assertEquals("4", r.getECLevel());
	}

	// flips each module whose flip brings the read codewords closer to the wanted ones
	private BitMatrix write(byte[] want) {
		// Works on a clone, so symbol stays the clean original for the next write.
		BitMatrix m = symbol.clone();
		// One pass over the 30 by 33 module grid; each try reads all codewords twice, so a flip is
		// kept only if it lowers the distance.
		for (int y = 0; y < 33; y++)
			for (int x = 0; x < 30; x++) {
				int before = distance(m, want);
				m.flip(x, y);
				if (distance(m, want) >= before) m.flip(x, y);
			}
		return m;
	}

	private static int distance(BitMatrix m, byte[] want) {
		byte[] got = new BitMatrixParser(m).readCodewords();
		int d = 0;
		// Counts differing bits: a codeword damaged with 0x2a, for example, differs from the
		// wanted one by 3 bits.
		for (int i = 0; i < got.length; i++) d += Integer.bitCount(got[i] ^ want[i]);
		return d;
	}
}
