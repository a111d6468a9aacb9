package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import org.junit.Test;

public class MaskPenaltyTest {

   private static ByteMatrix matrix(String... rows) {
      ByteMatrix m = new ByteMatrix(rows[0].length(), rows.length);
      for (int y = 0; y < rows.length; y++) {
         for (int x = 0; x < rows[y].length(); x++) {
            m.set(x, y, rows[y].charAt(x) == '1' ? 1 : 0);
         }
      }
      return m;
   }

   @Test
   public void runsOfFiveOrMoreScoreInRowsAndColumnsIncludingRunsThatEndTheLine() {
      // Row 0: a run of 7 dark cells reaching the end (5); columns are alternating runs of 1.
      assertEquals(5, MaskPenalty.penaltySum(matrix("1111111", "0101010")));
      // Column 0 holds a run of 5 light cells (3); column 1 alternates.
      assertEquals(3, MaskPenalty.penaltySum(matrix("01", "00", "01", "00", "01")));
   }

   @Test
   public void blocksOverlapAndFinderPatternsNeedAClearSide() {
      assertEquals(12, MaskPenalty.blockPenalty(matrix("111", "111", "111")));
      assertEquals(40, MaskPenalty.finderPenalty(matrix("10111010000")));
      assertEquals(0, MaskPenalty.finderPenalty(matrix("1001011101001")));
   }

   @Test
   public void darkRatioScoresEachWholeFivePercentStep() {
      assertEquals(0, MaskPenalty.darkRatioPenalty(matrix("10", "01")));
      assertEquals(100, MaskPenalty.darkRatioPenalty(matrix("11", "11")));
   }

   @Test
   public void maskBitsFollowTheEightPatterns() {
      assertTrue(MaskPenalty.getMaskBit(0, 1, 1));
      assertFalse(MaskPenalty.getMaskBit(0, 1, 0));
      assertTrue(MaskPenalty.getMaskBit(4, 3, 2));
      assertFalse(MaskPenalty.getMaskBit(4, 3, 0));
      assertTrue(MaskPenalty.getMaskBit(7, 0, 0));
   }

   @Test(expected = IllegalArgumentException.class)
   public void unknownMaskPatternThrows() {
      MaskPenalty.getMaskBit(8, 0, 0);
   }
}
