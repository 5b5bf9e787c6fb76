/*
 * Reads a 30×33 MaxiCode module grid from a text file, or from the bundled maxicode4.txt when no
 * path is given, decodes it with MaxiCodeDecoder, and prints the decoded text and the mode, which
 * the decoder reports through the EC-level field.
 */
package com.google.zxing.maxicode.decoder;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/** Decodes a MaxiCode grid file (33 lines of 30 '1'/'0' modules) with MaxiCodeDecoder and prints its text and mode. */
public class MaxiCodeExample {
	public static void main(String[] args) throws Exception {
		// The decoder gets null hints.
		DecoderResult r = new MaxiCodeDecoder().decode(read(args.length > 0 ? args[0] : null), null);
		System.out.println("text: " + r.getText());
		System.out.println("mode: " + r.getECLevel());
	}

	/** Reads the grid at path, or the test symbol maxicode4.txt when path is null. */
	public static BitMatrix read(String path) throws IOException {
		Reader in = path != null ? new FileReader(path)
				: new InputStreamReader(MaxiCodeExample.class.getResourceAsStream("maxicode4.txt"));
		// BitMatrix takes width then height: 30 columns and 33 rows, every module starting unset.
		BitMatrix m = new BitMatrix(30, 33);
		try (BufferedReader lines = new BufferedReader(in)) {
			for (int y = 0; y < 33; y++) {
				String row = lines.readLine();
				// Only the character '1' sets a module; any other character leaves it unset. A
				// line shorter than 30 characters throws StringIndexOutOfBoundsException, and a
				// file with fewer than 33 lines makes readLine return null, which fails on charAt.
				for (int x = 0; x < 30; x++) if (row.charAt(x) == '1') m.set(x, y);
			}
		}
		return m;
	}
}
