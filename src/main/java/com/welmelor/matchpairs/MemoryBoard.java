/*
 * Keeps a match-pairs board as a grid of cells indexed [x][y], each holding a card name and a
 * reveal state. startNewGame deals cards from a ThemeManager's name list with a Random seeded from
 * parameters.moves, so the same seed, list and size deal the same board. restoreGame rebuilds a
 * board from '|'-separated records, while saveState and restoreState round-trip the parameters and
 * every cell through one checksummed string. The counting methods take their bounds from
 * parameters, so cells must have been allocated with those sizes. Every public board method is
 * synchronized on the board.
 */
package com.welmelor.matchpairs;

import android.content.Context;
import android.util.Log;

import com.drasator.dialogs.AppUtils;
import com.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Random;

public final class MemoryBoard {
   /**
    * Replaced by startNewGame with the caller's object, and by restoreState and restoreGame with
    * fresh ones; its boardWidth and boardHeight bound every loop over cells.
    */
   public MemoryParameters parameters;
   /**
    * Indexed column first, cells[x][y]; null until a game is dealt or restored.
    */
   public Cell[][] cells = null;
   /**
    * Replaced and reseeded on each startNewGame.
    */
   private Random random = new Random();
   private int flipCount = 0;
   private long shuffleTimeMs = 0L;
   private int revealCount = 0;
   private final int version = 1;

   /**
    * Replaces the whole grid with new cells (value "", state 0), so previous cards and reveal
    * states are lost.
    */
   private void allocateCells(int xsz, int ysz) {
      this.cells = new Cell[xsz][ysz];

      for(int x = 0; x < xsz; ++x) {
         for(int y = 0; y < ysz; ++y) {
            this.cells[x][y] = new Cell();
         }
      }

   }

   /**
    * On a dealt board this is the number of card positions, e.g. 24 on a 5x5 board with groups of
    * 2, leaving one blank.
    */
   public final synchronized int countFilled() {
      int count = 0;
      if (this.cells == null) {
         count = 0;
      } else {
         for(int x = 0; x < this.parameters.boardWidth; ++x) {
            for(int y = 0; y < this.parameters.boardHeight; ++y) {
               if (!StringUtils.isEmpty(this.cells[x][y].value)) {
                  ++count;
               }
            }
         }
      }
      return count;
   }

   /**
    * Any positive revealState counts, so state 1 and higher states are both included.
    */
   public final synchronized int countRevealed() {
      int count = 0;
      if (this.cells == null) {
         count = 0;
      } else {
         for(int x = 0; x < this.parameters.boardWidth; ++x) {
            for(int y = 0; y < this.parameters.boardHeight; ++y) {
               if (this.cells[x][y].revealState > 0) {
                  ++count;
               }
            }
         }
      }
      return count;
   }

   /**
    * Cells in state 1 divided by the group size, giving whole groups only: 7 such cells with
    * groups of 2 give 3.
    */
   public final synchronized int countMatched() {
      int count = 0;

      for(int x = 0; x < this.parameters.boardWidth; ++x) {
         for(int y = 0; y < this.parameters.boardHeight; ++y) {
            if (this.cells[x][y].revealState == 1) {
               ++count;
            }
         }
      }

      return count / this.parameters.getGroupSize();
   }

   /**
    * Integer half of countRevealed whatever the group size, so 5 revealed cells give 2.
    */
   public final synchronized int countRevealedPairs() {
      return this.countRevealed() / 2;
   }

   /**
    * With no cells both counts are 0, so this is true before any deal.
    */
   public final synchronized boolean isComplete() {
      return this.countRevealed() >= this.countFilled();
   }

   /**
    * Returns 0 on success, -1 when the category has no names, and -2 when more groups are needed
    * than distinct names; on either failure the grid is not reallocated, though parameters and the
    * seed are already set.
    */
   public final synchronized int startNewGame(MemoryParameters param, Context ctx, ThemeManager cardMgr) {
      int retCode = 0;
      this.parameters = param;
      this.random = new Random();
      // A moves value of 0 means no seed yet, so a five-digit one (10000 to 99999) is drawn and
      // written back into the caller's parameters.
      if (this.parameters.moves == 0) {
         this.parameters.moves = this.random.nextInt(90000) + 10000;
      }

      // Seeding here makes both the deal and the shuffle depend only on moves, the name list and
      // the board size.
      this.random.setSeed(this.parameters.moves);
      int groupSize = this.parameters.getGroupSize();
      int numPairs;
      // For a preset, countPairs gives 0 when the shape's card count is not a multiple of
      // groupSize.
      if (param.presetIndex > 0) {
         numPairs = PatternTable.countPairs(param.presetIndex, groupSize);
      } else {
         // Integer division: a 5x5 board with groups of 2 needs 12 names.
         numPairs = param.boardWidth * param.boardHeight / groupSize;
      }

      long startMs = System.currentTimeMillis();
      ArrayList cardNames = cardMgr.getCardNames(ctx, param.category);
      if (cardNames != null && cardNames.size() != 0) {
         if (numPairs > cardNames.size()) {
            retCode = -2;
         } else {
            // Names are drawn from a new list and removed once used, so no name fills two groups
            // and the manager's list is not altered.
            ArrayList listNames = new ArrayList();
            listNames.addAll(cardNames);
            this.allocateCells(param.boardWidth, param.boardHeight);
            int x;
            int y;
            if (param.presetIndex > 0) {
               // The shape is read with the board's width and height, so those must not exceed the
               // shape's own size.
               boolean[][] numPos = PatternTable.patternGrid(param.presetIndex);
               String tryName = "";
               int posName = 0;

               for(x = 0; x < param.boardWidth; ++x) {
                  for(y = 0; y < param.boardHeight; ++y) {
                     if (numPos[x][y]) {
                        // Runs of groupSize consecutive card cells, in column-major order, share one
                        // name. The shuffle below then spreads them out.
                        if (posName == 0) {
                           int indexStep = this.random.nextInt(listNames.size());
                           tryName = (String)listNames.get(indexStep);
                           listNames.remove(indexStep);
                        }

                        this.cells[x][y].value = tryName;
                        ++posName;
                        if (posName == groupSize) {
                           posName = 0;
                        }
                     }
                  }
               }
            } else {
               int cellIndex = 0;

               // Fills the first numPairs*groupSize cells row by row, so any leftover cells when
               // width*height is not a multiple of groupSize stay empty.
               for(x = 0; x < numPairs; ++x) {
                  int pick = this.random.nextInt(listNames.size());
                  String name = (String)listNames.get(pick);
                  listNames.remove(pick);

                  for(int i = 0; i < groupSize; ++i) {
                     int posX = cellIndex % param.boardWidth;
                     int posY = cellIndex / param.boardWidth;
                     this.cells[posX][posY].value = name;
                     ++cellIndex;
                  }
               }
            }

            // As the same seeded Random drives the swaps, the shuffled layout is repeatable.
            int shuffleCount = 4321;

            for(int shuffIndex = 0; shuffIndex < shuffleCount; ++shuffIndex) {
               int x1 = this.random.nextInt(param.boardWidth);
               int y1 = this.random.nextInt(param.boardHeight);
               int x2 = this.random.nextInt(param.boardWidth);
               int y2 = this.random.nextInt(param.boardHeight);
               // Picks landing on the same cell are skipped, not retried, so fewer than 4321 swaps
               // may happen.
               if (x1 != x2 || y1 != y2) {
                  String name1 = this.cells[x1][y1].value;
                  String name2 = this.cells[x2][y2].value;
                  // Without a preset, blank leftover cells take part in swaps and can end up
                  // anywhere.
                  boolean canSwap = true;
                  // preset shapes keep their empty cells in place
                  if (param.presetIndex > 0) {
                     canSwap = !StringUtils.isEmpty(name1) && !StringUtils.isEmpty(name2);
                  }

                  if (canSwap) {
                     this.cells[x1][y1].value = name2;
                     this.cells[x2][y2].value = name1;
                  }
               }
            }

            // Measured from before the card lookup, so loading the names is included.
            this.shuffleTimeMs = System.currentTimeMillis() - startMs;
         }
      } else {
         retCode = -1;
      }

      return retCode;
   }

   /**
    * Builds "1|params|cells|" and passes it through StringUtils.withChecksum; restoreState reads
    * this layout back.
    */
   public final synchronized String saveState() {
      String sparam = this.parameters.toSaveString();
      String cellsStr;
      if (this.cells == null) {
         cellsStr = "";
      } else {
         StringBuilder builder = new StringBuilder();

         // Row by row with y outer, each cell's text followed by '~', the order restoreState uses;
         // one row of two cells gives "1;A;0;~1;B;1;~".
         for(int y = 0; y < this.parameters.boardHeight; ++y) {
            for(int x = 0; x < this.parameters.boardWidth; ++x) {
               String cellText = this.cells[x][y].serialize();
               if (StringUtils.isEmpty(cellText)) {
                  cellText = "";
               }

               builder.append(cellText).append('~');
            }
         }

         cellsStr = builder.toString();
      }

      StringBuilder result = new StringBuilder();
      result.append("1").append("|").append(sparam).append("|").append(cellsStr).append("|");
      result = new StringBuilder(StringUtils.withChecksum(result.toString()));
      return result.toString();
   }

   /**
    * Returns 0 on success, -1 for empty input or a cell count unequal to width times height, -2
    * for fewer than three fields or a version other than 1, -3 when the checksum strip gives null,
    * loadFromString's code when nonzero, and -4 for any exception such as a non-numeric version.
    */
   public final synchronized int restoreState(String state) {
      int retcode = -1;
      if (!StringUtils.isEmpty(state)) {
         try {
            state = StringUtils.stripChecksum(state);
            if (state == null) {
               retcode = -3;
            } else {
               // The empty field after the trailing '|' from saveState is dropped by split,
               // leaving three.
               String[] vals = state.split("\\|");
               if (vals.length < 3) {
                  retcode = -2;
               } else {
                  int ver = Integer.parseInt(vals[0]);
                  if (ver != 1) {
                     retcode = -2;
                  } else {
                     this.parameters = new MemoryParameters();
                     retcode = this.parameters.loadFromString(vals[1]);
                     if (retcode == 0) {
                        String cellText = vals[2];
                        // The grid is replaced before the count check, so a -1 below leaves new
                        // blank cells.
                        this.allocateCells(this.parameters.boardWidth, this.parameters.boardHeight);
                        if (cellText != null) {
                           // split drops the empty text after the final '~', so a 4x3 board yields
                           // exactly 12 parts.
                           String[] cellsText = cellText.split("~");
                           if (this.parameters.boardHeight * this.parameters.boardWidth != cellsText.length) {
                              retcode = -1;
                           } else {
                              int index = 0;

                              for(int y = 0; y < this.parameters.boardHeight; ++y) {
                                 for(int x = 0; x < this.parameters.boardWidth; ++x) {
                                    this.cells[x][y].deserialize(cellsText[index]);
                                    ++index;
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         } catch (Throwable th) {
            Log.d("@@@@ MatchPairs", "Load err :" + th.toString() + " | " + th.getLocalizedMessage());
            retcode = -4;
         }
      }

      return retcode;
   }

   /**
    * Parses '|'-separated records. T=1 sets up the parameters and card list, and each T=3 record
    * fills the next row. A T=3 record before any T=1 has no items or cells and throws. It returns
    * 310 for a newer VER, 15 for a row of the wrong width, or -1 for a category with no cards.
    */
   public final synchronized int restoreGame(String gameText, Context ctx, ThemeManager cardMgr) {
      int errcode = 0;
      if (StringUtils.isEmpty(gameText)) {
         errcode = -1;
      } else {
         this.parameters = new MemoryParameters();
         ArrayList items = null;
         // Each record is routed by its T value; T=2 and unknown types are skipped.
         String[] lineSplit = gameText.split("\\|");
         if (lineSplit != null && lineSplit.length > 0) {
            int lineNum = 0;

            for(int ll = 0; ll < lineSplit.length; ++ll) {
               String line = lineSplit[ll];
               switch(StringUtils.parseIntParam(line, ";T=")) {
               case 1:
                  if (StringUtils.parseIntParam(line, ";VER=") > 1) {
                     return 310;
                  }

                  // PRND is stored as the moves seed and also seeds the card-subset choice below.
                  this.parameters.moves = StringUtils.parseIntParam(line, ";PRND=");
                  this.parameters.category = StringUtils.parseIntParam(line, ";PC=");
                  this.parameters.presetIndex = StringUtils.parseIntParam(line, ";PLS=");
                  this.parameters.boardWidth = StringUtils.parseIntParam(line, ";PX=");
                  this.parameters.boardHeight = StringUtils.parseIntParam(line, ";PY=");
                  StringUtils.parseIntParam(line, ";PN=");
                  MemoryParameters.noop();
                  this.parameters.categoryName = StringUtils.getParam(line, ";PT=");
                  this.parameters.variant = SeededRandom.randomForSeed(this.parameters.moves, this.parameters.category);
                  // Without PT text, the category's label is looked up from the app's name and
                  // code arrays.
                  if (StringUtils.isEmpty(this.parameters.categoryName)) {
                     this.parameters.categoryName = AppUtils.getItemLabel(ctx, this.parameters.category, R.array.game_category_names, R.array.game_category_codes);
                  }

                  int catCode = this.parameters.category;
                  int randSeed = this.parameters.moves;
                  int numPairs = this.parameters.getPairCount();
                  items = new ArrayList();
                  ArrayList names = cardMgr.getCardNames(ctx, catCode);
                  if (names == null) {
                     return -1;
                  }
                  items.addAll(names);

                  // Removing random entries with a Random seeded by PRND keeps survivors in the
                  // manager's order, so the same seed and list give the same 1-based numbering
                  // that D values refer to.
                  Random rand = new Random(randSeed);
                  while (items.size() > numPairs) {
                     items.remove(rand.nextInt(items.size()));
                  }

                  this.allocateCells(this.parameters.boardWidth, this.parameters.boardHeight);
                  break;
               case 2:
               default:
                  break;
               case 3:
                  // The D text is decoded, then split on '.' into one number per column.
                  line = StringUtils.getParam(line, ";D=");
                  line = AppUtils.decodeText(line);
                  String[] values = line.split("\\.");
                  if (values.length != this.parameters.boardWidth) {
                     return 15;
                  }

                  for(int sq = 0; sq < this.parameters.boardWidth; ++sq) {
                     // 0 leaves a cell blank and n places items[n - 1], so a decoded row 0.2.1
                     // leaves column 0 empty and puts the second and first names in columns 1 and
                     // 2.
                     int value = Integer.parseInt(values[sq]);
                     if (value > 0) {
                        this.cells[sq][lineNum].value = (String)items.get(value - 1);
                     }
                  }

                  // Rows advance only on T=3 records, filling top to bottom in record order; more
                  // T=3 records than PY rows would index past the grid.
                  ++lineNum;
               }
            }
         }
      }

      // Reaching the end gives 0 even when no T=1 record was seen.
      return errcode;
   }

   /**
    * One board position: value is the card name, "" when blank; revealState starts at 0, and the
    * board counts any positive state as revealed and exactly 1 as matched.
    */
   public final class Cell {
      public String value = "";
      public int revealState = 0;
      private final int version = 1;

      /**
       * Writes "1;value;state;", with a null value written as empty, e.g. "1;;0;" for a blank
       * cell.
       */
      public final synchronized String serialize() {
         StringBuilder result = new StringBuilder();
         result.append(1).append(";");
         if (this.value == null) {
            result.append("");
         } else {
            result.append(this.value);
         }

         result.append(";").append(this.revealState).append(";");
         return result.toString();
      }

      /**
       * Returns 0 on success, -1 for empty text, -2 for fewer than three fields or a version other
       * than 1, and -4 when a number fails to parse; if only the state number is bad, value has
       * already been overwritten.
       */
      public final synchronized int deserialize(String cellText) {
         int retcode = -2;
         if (StringUtils.isEmpty(cellText)) {
            retcode = -1;
         } else {
            try {
               // "1;;0;" splits into "1", "" and "0" because only the trailing empty part is
               // dropped, so a blank cell still has three fields.
               String[] vals = cellText.split(";");
               if (vals.length >= 3) {
                  retcode = Integer.parseInt(vals[0]);
                  if (retcode != 1) {
                     retcode = -2;
                  } else {
                     this.value = vals[1];
                     this.revealState = Integer.parseInt(vals[2]);
                     retcode = 0;
                  }
               }
            } catch (Throwable th) {
               Log.d("@@@@ MatchPairs", "Load err :" + th.toString() + " | " + th.getLocalizedMessage());
               retcode = -4;
            }
         }

         return retcode;
      }
   }
}
