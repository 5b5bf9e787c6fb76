/*
 * Decodes a MaxiCode symbol from its sampled module grid. BitMatrixParser reads the codewords, and
 * Reed-Solomon correction over the 64-element MaxiCode field repairs them in place.
 * DecodedBitStreamParser then turns the data codewords into the result. The primary block is
 * always corrected first on its own, and the mode it yields chooses how the secondary block is
 * split and corrected as two interleaved halves. Only corrected data codewords are passed on,
 * primary then secondary, so the counts chosen in decode must match the even/odd indexing in
 * correctErrors.
 */
package com.google.zxing.maxicode.decoder;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

public final class MaxiCodeDecoder {

    /**
     * One decoder fixed to MAXICODE_FIELD_64 serves the primary call and both secondary calls of
     * every decode.
     */
    private final ReedSolomonDecoder rsDecoder;

    public MaxiCodeDecoder()
    {
        rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
    }

    public DecoderResult decode(BitMatrix bitMatrix, Map<DecodeHintType, ?> hints)
        throws ChecksumException, FormatException
    {
        byte[] codewords = new BitMatrixParser(bitMatrix).readCodewords();
        // The first 20 codewords (10 data, 10 error correction) are corrected first, because the
        // mode in codeword 0 must be reliable before it can pick the layout of the rest.
        correctErrors(codewords, 0, 10, 10, 0);
        // Only the low 4 bits of codeword 0 hold the mode.
        int mode = codewords[0] & 0x0f;
        byte[] datawords;

        // the mode decides how the secondary codewords are split into data and error correction
        switch(mode)
        {
        case 2:
        case 3:
        case 4:
            // 84 data and 40 error-correction codewords are interleaved. Even and odd positions
            // are corrected separately, each as 42 data plus 20 error correction.
            correctErrors(codewords, 20, 84, 40, 1);
            correctErrors(codewords, 20, 84, 40, 2);
            // 94 is 10 primary data codewords plus 84 secondary data codewords.
            datawords = new byte[94];
            break;

        case 5:
            // The same 124 codewords split as 68 data and 56 error correction, so each half is 34
            // data plus 28 error correction.
            correctErrors(codewords, 20, 68, 56, 1);
            correctErrors(codewords, 20, 68, 56, 2);
            // 78 is 10 primary data codewords plus 68 secondary data codewords.
            datawords = new byte[78];
            break;

        // Low-nibble values 0, 1 and 6 to 15 end here as FormatException, before any secondary
        // correction runs.
        default:
            throw FormatException.getFormatInstance();
        }

        System.arraycopy(codewords, 0, datawords, 0, 10);
        // Codewords 10 to 19 are skipped: they are the first block's error correction. For 94,
        // this copies 84 data codewords after the 10 primary ones.
        System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);
        return DecodedBitStreamParser.decode(datawords, mode);
    }

    // Reed-Solomon correction over all codewords (mode 0), the even ones (1) or the odd ones (2)
    private void correctErrors(byte codewords[], int start, int dataCount, int ecCount, int mode)
        throws ChecksumException
    {
        // The primary call gives 10 + 10 = 20 values; each secondary call covers 124 codewords, of
        // which one half is taken.
        int codewordCount = dataCount + ecCount;
        int divisor;
        int index;
        int values[];
        if(mode == 0)
            divisor = 1;
        else
            divisor = 2;
        // In interleaved modes each half holds half the codewords, e.g. 124 / 2 = 62 values.
        values = new int[codewordCount / divisor];
        // Each half is packed densely in order. In mode 1, indexes 0, 2 and 4 fill values 0, 1 and
        // 2. In mode 2, indexes 1, 3 and 5 fill the same slots, because 5 % 2 == 1 and 5 / 2 == 2.
        for(index = 0; index < codewordCount; index++)
            if(mode == 0 || index % 2 == mode - 1)
                values[index / divisor] = codewords[index + start] & 0xff;

        // With dataCount 84 and mode 1, dataIndex 0, 2, …, 82 reads values 0 to 41, which are
        // exactly the even half's 42 data slots; slots 42 to 61 hold its error correction and are
        // not copied back.
        int dataIndex;

        try {
            // The error-correction count is halved too, since each half carries only its own
            // share.
            rsDecoder.decode(values, ecCount / divisor);
        }
         catch(ReedSolomonException reedsolomonexception)
        {
            // A correction failure is rethrown as ChecksumException, so callers only see the declared
            // exceptions.
            throw ChecksumException.getChecksumInstance();
        }
        // Only data positions are written back. Error-correction codewords stay as read.
        for(dataIndex = 0; dataIndex < dataCount; dataIndex++)
            if(mode == 0 || dataIndex % 2 == mode - 1)
                codewords[dataIndex + start] = (byte)values[dataIndex / divisor];

    }
}
