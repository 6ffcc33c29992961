/*
 * Holds a 9x9 number-place grid of digits 0 to 9, where 0 marks an empty cell, and converts it to
 * and from an 81-digit row-major string. getInputableValues builds a nine-slot candidate array for
 * a cell: slot k holds k+1 while that value is allowed and 0 once a value in the cell's box, row
 * or column rules it out. getSeikohoKai works on a copy of the board and compares these candidate
 * arrays across neighbouring empty cells to place forced values, stopping when a full pass places
 * nothing. isComplete, isKeepingRule and doAllCellHaveInputableVal check the grid as it stands and
 * do not change it.
 */
package jp.co.lannenia.numpla.hundredyears;

import java.util.ArrayList;
import java.util.List;

public class Board {

    private int[][] cells = new int[9][9];


    public Board() {
    }


    /**
     * Reads character i*9+j into cell (i, j), so "53..." puts 5 at (0,0) and 3 at (0,1). The
     * string needs at least 81 characters and each must be a digit, or substring or parseInt
     * throws; characters after the 81st are ignored.
     */
    public Board(String boardStr)
    {
        int idx = 0;

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                idx = i * 9 + j;
                this.cells[i][j] = Integer.parseInt(boardStr.substring(idx, idx + 1));
            }
        }
    }

    public void resetVal()
    {
        this.cells = new int[9][9];
    }

    public int getVal(int rowNum, int colNum)
    {
        // There is no bounds check here, unlike setVal, so an index outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException.
        return this.cells[rowNum][colNum];
    }

    public void setVal(int rowNum, int colNum, int val) {
        // An out-of-range row, column or value is ignored without any error. A value of 0 is
        // accepted and empties the cell.
        if (-1 < rowNum && rowNum < 9) {
            if (-1 < colNum && colNum < 9) {
                if (-1 < val && val < 10) {
                    this.cells[rowNum][colNum] = val;
                }
            }
        }
    }

    public int[] getInputableValues(int rowNum, int colNum)
    {
        // A filled cell returns a zero-length array, so a caller that loops over nine slots must
        // only ask about empty cells, as every caller in this class does.
        if (this.cells[rowNum][colNum] != 0) {
            return new int[0];
        }
        int boxNum = this.getBoxNum(rowNum, colNum);
        int[] boxVals = this.getBoxValues(boxNum);
        int[] rowVals = this.getRowValues(rowNum);
        int[] colVals = this.getColValues(colNum);
        // Each slot starts as k+1 and the three passes zero the slots of values already placed.
        // For example, with 4 in the row and 9 in the column, the result is 1,2,3,0,5,6,7,8,0.
        int[] inputableValues = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
        this.overwrite(inputableValues, boxVals);
        this.overwrite(inputableValues, rowVals);
        this.overwrite(inputableValues, colVals);
        return inputableValues;
    }

    private int getBoxNum(int rowNum, int colNum)
    {
        // Boxes are numbered 0 to 8 from left to right and then top to bottom, so row 4, column 7
        // gives 1*3 + 2 = 5.
        return (rowNum / 3) * 3 + (colNum / 3);
    }

    private int[] getBoxValues(int boxNum)
    {
        int boxRowNum = (boxNum / 3) * 3;
        int boxColNumStart = (boxNum % 3) * 3;
        int[] vals = new int[9];
        for (int i = 0; i < 9; i++) {
            int rowNum = (i / 3) + boxRowNum;
            int colNum = (i % 3) + boxColNumStart;
            vals[i] = this.cells[rowNum][colNum];
        }
        return vals;
    }

    private int[] getRowValues(int rowNum)
    {
        int[] vals = new int[9];
        for (int i = 0; i < 9; i++) {
            vals[i] = this.cells[rowNum][i];
        }
        return vals;
    }

    private int[] getColValues(int colNum)
    {
        int[] vals = new int[9];
        for (int i = 0; i < 9; i++) {
            vals[i] = this.cells[i][colNum];
        }
        return vals;
    }

    private void overwrite(int[] inputableVals, int[] vals)
    {
        for (int i = 0; i < 9; i++) {
            int val = vals[i];
            // Empty cells are skipped, so only a placed digit clears a slot, at index val-1.
            if (val > 0) {
                inputableVals[val - 1] = 0;
            }
        }
    }

    public String getStr()
    {
        // Writes the same row-major layout that the string constructor reads, so new
        // Board(b.getStr()) makes a copy of b.
        StringBuilder strBldr = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                strBldr.append(this.cells[i][j]);
            }
        }
        return strBldr.toString();
    }

    // Fills cells whose value is the only one left after comparing with box, row or column;
    // the scan restarts from the first empty cell after each fill.
    public Board getSeikohoKai()
    {
        // Because the work is done on a copy, this board stays unchanged; every fill goes to
        // strtBoard, which is returned.
        Board strtBoard = new Board(this.getStr());
        List<Position> psnList = this.getInputablePositionList(strtBoard);
        for (int i = 0; i < psnList.size(); i++) {
            Position psn = psnList.get(i);
            int[] inputableVals = strtBoard.getInputableValues(psn.rowNum, psn.colNum);
            // compWithBox changes inputableVals in place, so each later step builds a fresh
            // candidate array before it compares with the row or the column.
            this.compWithBox(psn, inputableVals, strtBoard);
            int seikohoVal = this.getSeikohoVal(inputableVals);
            if (seikohoVal != 0) {
                strtBoard.setVal(psn.rowNum, psn.colNum, seikohoVal);
                psnList = this.getInputablePositionList(strtBoard);
                // Setting i to -1 lets the loop's i++ restart at index 0 of the rebuilt list. The
                // method ends only after a full pass over the empty cells fills none of them, and
                // each fill removes one entry, so there are at most 81 fills.
                i = -1;
            } else {
                inputableVals = strtBoard.getInputableValues(psn.rowNum, psn.colNum);
                this.compWithRow(psn, inputableVals, strtBoard);
                seikohoVal = this.getSeikohoVal(inputableVals);
                if (seikohoVal != 0) {
                    strtBoard.setVal(psn.rowNum, psn.colNum, seikohoVal);
                    psnList = this.getInputablePositionList(strtBoard);
                    i = -1;
                } else {
                    inputableVals = strtBoard.getInputableValues(psn.rowNum, psn.colNum);
                    this.compWithCol(psn, inputableVals, strtBoard);
                    seikohoVal = this.getSeikohoVal(inputableVals);
                    if (seikohoVal != 0) {
                        strtBoard.setVal(psn.rowNum, psn.colNum, seikohoVal);
                        psnList = this.getInputablePositionList(strtBoard);
                        i = -1;
                    }
                }
            }
        }
        return strtBoard;
    }

    private List<Position> getInputablePositionList(Board board)
    {
        List<Position> psnList = new ArrayList<Position>();
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (board.getVal(i, j) == 0) {
                    Position psn = new Position();
                    psn.rowNum = i;
                    psn.colNum = j;
                    psnList.add(psn);
                }
            }
        }
        return psnList;
    }

    private boolean isOnlyOneVal(int[] inputableVal)
    {
        int cnt = 0;
        for (int i = 0; i < inputableVal.length; i++) {
            if (inputableVal[i] != 0) {
                cnt++;
            }
        }
        return cnt == 1;
    }

    /**
     * Uses the same box numbering as getBoxNum. compInputableVal skips the cell itself and any
     * filled cell.
     */
    private void compWithBox(Position psn, int[] inputableVal, Board kaiBoard)
    {
        int boxNum = this.getBoxNum(psn.rowNum, psn.colNum);
        for (int i = 0; i < 9; i++) {
            int rowNum = ((boxNum / 3) * 3) + (i / 3);
            int colNum = ((boxNum % 3) * 3) + (i % 3);
            this.compInputableVal(psn, kaiBoard, inputableVal, rowNum, colNum);
        }
    }

    private void compWithRow(Position psn, int[] inputableVal, Board kaiBoard)
    {
        for (int i = 0; i < 9; i++) {
            int rowNum = psn.rowNum;
            int colNum = i;
            this.compInputableVal(psn, kaiBoard, inputableVal, rowNum, colNum);
        }
    }

    private void compWithCol(Position psn, int[] inputableVal, Board kaiBoard)
    {
        for (int i = 0; i < 9; i++) {
            int rowNum = i;
            int colNum = psn.colNum;
            this.compInputableVal(psn, kaiBoard, inputableVal, rowNum, colNum);
        }
    }

    /**
     * Removes from inputableVal every value that the other empty cell at (compRowNum, compColNum)
     * could also take. After a whole box, row or column has been compared, only values that no
     * other empty cell there allows are left. Both arrays keep value k+1 in slot k, so equal
     * nonzero slots mean a shared candidate; if the cell allows 2 and 7 and one neighbour allows
     * 7, only 2 remains.
     */
    private void compInputableVal(Position psn,
                                  Board kaiBoard,
                                  int[] inputableVal,
                                  int compRowNum,
                                  int compColNum)
    {
        if (psn.rowNum == compRowNum && psn.colNum == compColNum) {
            return;
        }
        int compCellVal = kaiBoard.getVal(compRowNum, compColNum);
        if (compCellVal == 0) {
            int[] compInputableVals = kaiBoard.getInputableValues(compRowNum, compColNum);
            for (int k = 0; k < 9; k++) {
                int val = inputableVal[k];
                if (val != 0) {
                    int compVal = compInputableVals[k];
                    if (val == compVal) {
                        inputableVal[k] = 0;
                    }
                }
            }
        }
    }


    /**
     * Returns the single remaining value, or 0 when none or several remain. 0 is never a real
     * placement, which is why callers compare the result with it.
     */
    private int getSeikohoVal(int[] inputableVal)
    {
        int cnt = 0;
        int val = 0;
        for (int j = 0; j < inputableVal.length; j++) {
            if (inputableVal[j] != 0) {
                val = inputableVal[j];
                cnt++;
            }
        }
        return (cnt == 1) ? val : 0;
    }

    /**
     * Checks only that no cell is 0; duplicates are left to isKeepingRule.
     */
    public boolean isComplete()
    {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (this.cells[i][j] == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fails at the first box, then row, then column that holds a repeated nonzero digit. Zeros are
     * ignored, so a partly filled grid can pass.
     */
    public boolean isKeepingRule()
    {
        for (int i = 0; i < 9; i++) {
            if (!this.isKeepingRuleBox(i)) {
                return false;
            }
        }
        for (int i = 0; i < 9; i++) {
            if (!this.isKeepingRuleRow(i)) {
                return false;
            }
        }
        for (int i = 0; i < 9; i++) {
            if (!this.isKeepingRuleCol(i)) {
                return false;
            }
        }
        return true;
    }

    private boolean isKeepingRuleBox(int boxNum)
    {
        int[] vals = new int[9];
        for (int i = 0; i < 9; i++) {
            int rowNum = ((boxNum / 3) * 3) + (i / 3);
            int colNum = ((boxNum % 3) * 3) + (i % 3);
            vals[i] = this.cells[rowNum][colNum];
        }
        return this.isKeepingRuleArray(vals);
    }

    private boolean isKeepingRuleRow(int rowNum)
    {
        int[] vals = new int[9];
        for (int i = 0; i < 9; i++) {
            vals[i] = this.cells[rowNum][i];
        }
        return this.isKeepingRuleArray(vals);
    }

    private boolean isKeepingRuleCol(int colNum)
    {
        int[] vals = new int[9];
        for (int i = 0; i < 9; i++) {
            vals[i] = this.cells[i][colNum];
        }
        return this.isKeepingRuleArray(vals);
    }

    private boolean isKeepingRuleArray(int[] vals)
    {
        for (int i = 0; i < 9; i++) {
            int val = vals[i];
            if (val != 0) {
                for (int j = i + 1; j < 9; j++) {
                    if (val == vals[j]) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns false as soon as an empty cell has every slot at zero, meaning no digit fits there
     * given its box, row and column.
     */
    public boolean doAllCellHaveInputableVal()
    {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (this.cells[i][j] == 0) {
                    int[] inputableVal = this.getInputableValues(i, j);
                    boolean hasInputableVal = false;
                    for (int k = 0; k < 9; k++) {
                        if (inputableVal[k] != 0) {
                            hasInputableVal = true;
                        }
                    }
                    if (!hasInputableVal) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
