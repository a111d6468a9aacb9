/*
 * Scores a QR module matrix (a ZXing ByteMatrix, where 1 marks a dark module) under the mask
 * penalty rules, and decides which modules each of the eight mask patterns flips. penaltySum adds
 * only the horizontal and vertical run scores. The 2x2-block, finder-like and dark-ratio scores
 * are separate static methods that a caller adds itself. Every method reads the matrix without
 * changing it, and they share no state.
 */
package com.welrilio.wfx.assistant;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class MaskPenalty {

   static int penaltySum(ByteMatrix matrix) {
      return runPenalty(matrix, true) + runPenalty(matrix, false);
   }

   /**
    * Counts every 2x2 square whose four modules match, with overlapping squares counted
    * separately, and weights each by 3. A 3x2 all-dark patch holds two such squares and scores 6.
    * The loops stop one short of each edge so x + 1 and y + 1 stay in bounds.
    */
   static int blockPenalty(ByteMatrix matrix) {
      byte[][] array = matrix.getArray();
      int width = matrix.getWidth();
      int height = matrix.getHeight();
      int penalty = 0;

      for(int y = 0; y < height - 1; ++y) {
         for(int x = 0; x < width - 1; ++x) {
            byte value = array[y][x];
            if (value == array[y][x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
               ++penalty;
            }
         }
      }

      return penalty * 3;
   }

   /**
    * For each cell, looks right and down for the 1011101 pattern with four clear modules on at
    * least one side. Each match, horizontal or vertical, adds 40.
    */
   static int finderPenalty(ByteMatrix matrix) {
      byte[][] array = matrix.getArray();
      int width = matrix.getWidth();
      int height = matrix.getHeight();
      int penalty = 0;

      for(int y = 0; y < height; ++y) {
         for(int x = 0; x < width; ++x) {
            byte[] row = array[y];
            if (x + 6 < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0 && row[x + 6] == 1 && (isRangeClear(row, x - 4, x) || isRangeClear(row, x + 7, x + 11))) {
               ++penalty;
            }

            if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1 && array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0 && array[y + 6][x] == 1 && (isColumnRangeClear(array, x, y - 4, y) || isColumnRangeClear(array, x, y + 7, y + 11))) {
               ++penalty;
            }
         }
      }

      return penalty * 40;
   }

   /**
    * Returns false at the first dark module in [from, to). Indexes outside the row are skipped, so
    * a pattern at the left edge can pass x - 4 and still count as clear.
    */
   private static boolean isRangeClear(byte[] row, int from, int to) {
      for(; from < to; ++from) {
         if (from >= 0 && from < row.length && row[from] == 1) {
            return false;
         }
      }

      return true;
   }

   /**
    * Column counterpart of isRangeClear: rows outside the array are skipped, so y - 4 near the top
    * counts as clear.
    */
   private static boolean isColumnRangeClear(byte[][] array, int column, int from, int to) {
      for(; from < to; ++from) {
         if (from >= 0 && from < array.length && array[from][column] == 1) {
            return false;
         }
      }

      return true;
   }

   static int darkRatioPenalty(ByteMatrix matrix) {
      byte[][] array = matrix.getArray();
      int width = matrix.getWidth();
      int height = matrix.getHeight();
      int darkCount = 0;

      for(int y = 0; y < height; ++y) {
         byte[] row = array[y];

         for(int x = 0; x < width; ++x) {
            if (row[x] == 1) {
               ++darkCount;
            }
         }
      }

      int total = matrix.getHeight() * matrix.getWidth();
      // Scores how far the dark share strays from half, in whole 10% steps times 10, with integer
      // division truncating. For 441 modules and 150 dark: |300 - 441| = 141, 1410 / 441 = 3,
      // giving 30. With 200 dark the result is 0.
      return Math.abs(darkCount * 2 - total) * 10 / total * 10;
   }

   /**
    * Returns true when mask pattern 0 to 7 selects module (x, y) for inversion; any other pattern
    * throws IllegalArgumentException.
    */
   static boolean getMaskBit(int maskPattern, int x, int y) {
      int intermediate;
      switch(maskPattern) {
      case 0:
         intermediate = (y + x) & 1;
         break;
      case 1:
         intermediate = y & 1;
         break;
      case 2:
         intermediate = x % 3;
         break;
      case 3:
         intermediate = (y + x) % 3;
         break;
      case 4:
         // Addition binds tighter than &, so this is ((y / 2) + (x / 3)) & 1. At x = 3, y = 2 it
         // gives (1 + 1) & 1 = 0, a masked module.
         intermediate = (y >>> 1) + x / 3 & 1;
         break;
      case 5:
         intermediate = y * x;
         // Zero only when x*y is both even and a multiple of 3; x = 2, y = 3 gives 6, so 0 + 0 =
         // 0.
         intermediate = (intermediate & 1) + intermediate % 3;
         break;
      case 6:
         intermediate = y * x;
         intermediate = (intermediate & 1) + intermediate % 3 & 1;
         break;
      case 7:
         intermediate = y * x % 3 + (y + x & 1) & 1;
         break;
      default:
         throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
      }

      return intermediate == 0;
   }

   /**
    * Scores each run of five or more equal modules in every row (horizontal) or column as 3 plus
    * one per module beyond five, so a run of 7 adds 5. A run is scored when the value changes and
    * again after the line ends, which catches runs that reach the far edge.
    */
   private static int runPenalty(ByteMatrix matrix, boolean horizontal) {
      int outerLimit;
      if (horizontal) {
         outerLimit = matrix.getHeight();
      } else {
         outerLimit = matrix.getWidth();
      }

      int innerLimit;
      if (horizontal) {
         innerLimit = matrix.getWidth();
      } else {
         innerLimit = matrix.getHeight();
      }

      byte[][] array = matrix.getArray();
      int penalty = 0;

      for(int outer = 0; outer < outerLimit; ++outer) {
         byte previous = -1;
         int runLength = 0;

         for(int inner = 0; inner < innerLimit; ++inner) {
            byte value;
            if (horizontal) {
               value = array[outer][inner];
            } else {
               value = array[inner][outer];
            }

            if (value == previous) {
               ++runLength;
            } else {
               if (runLength >= 5) {
                  penalty += runLength - 5 + 3;
               }

               previous = value;
               runLength = 1;
            }
         }

         if (runLength >= 5) {
            penalty += runLength - 5 + 3;
         }
      }

      return penalty;
   }
}
