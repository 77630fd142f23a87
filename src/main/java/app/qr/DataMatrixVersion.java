/*
 * A fixed table of 30 symbol versions, each holding its size, its data-area sizes and its
 * error-correction block layout. The constructor derives codewordCount, the total of data and
 * error-correction codewords, from the block group. The table is built once as a static array, and
 * every field is final.
 */
package app.qr;

public final class DataMatrixVersion {
    /**
     * Entries 1 to 24 have equal rows and columns; entries 25 to 30 do not. Sizes mix hex and
     * decimal: 0xa is 10 and 0x90 is 144. Version k sits at index k - 1.
     */
    public static final DataMatrixVersion[] VERSIONS = {
            new DataMatrixVersion(1, 0xa, 0xa, 8, 8, new EcBlockGroup(0x05, new EcBlock(1, 3))),
            new DataMatrixVersion(2, 0xc, 0xc, 10, 10, new EcBlockGroup(0x07, new EcBlock(1, 5))),
            new DataMatrixVersion(3, 0xe, 0xe, 12, 12, new EcBlockGroup(0x0a, new EcBlock(1, 8))),
            new DataMatrixVersion(4, 0x10, 0x10, 14, 14, new EcBlockGroup(0x0c, new EcBlock(1, 12))),
            new DataMatrixVersion(5, 0x12, 0x12, 16, 16, new EcBlockGroup(0x0e, new EcBlock(1, 18))),
            new DataMatrixVersion(6, 0x14, 0x14, 18, 18, new EcBlockGroup(0x12, new EcBlock(1, 22))),
            new DataMatrixVersion(7, 0x16, 0x16, 20, 20, new EcBlockGroup(0x14, new EcBlock(1, 30))),
            new DataMatrixVersion(8, 0x18, 0x18, 22, 22, new EcBlockGroup(0x18, new EcBlock(1, 36))),
            new DataMatrixVersion(9, 0x1a, 0x1a, 24, 24, new EcBlockGroup(0x1c, new EcBlock(1, 44))),
            new DataMatrixVersion(10, 0x20, 0x20, 14, 14, new EcBlockGroup(0x24, new EcBlock(1, 62))),
            new DataMatrixVersion(11, 0x24, 0x24, 16, 16, new EcBlockGroup(0x2a, new EcBlock(1, 86))),
            new DataMatrixVersion(12, 0x28, 0x28, 18, 18, new EcBlockGroup(0x30, new EcBlock(1, 114))),
            new DataMatrixVersion(13, 0x2c, 0x2c, 20, 20, new EcBlockGroup(0x38, new EcBlock(1, 144))),
            new DataMatrixVersion(14, 0x30, 0x30, 22, 22, new EcBlockGroup(0x44, new EcBlock(1, 174))),
            new DataMatrixVersion(15, 0x34, 0x34, 24, 24, new EcBlockGroup(0x2a, new EcBlock(2, 102))),
            new DataMatrixVersion(16, 0x40, 0x40, 14, 14, new EcBlockGroup(0x38, new EcBlock(2, 140))),
            new DataMatrixVersion(17, 0x48, 0x48, 16, 16, new EcBlockGroup(0x24, new EcBlock(4, 92))),
            new DataMatrixVersion(18, 0x50, 0x50, 18, 18, new EcBlockGroup(0x30, new EcBlock(4, 114))),
            new DataMatrixVersion(19, 0x58, 0x58, 20, 20, new EcBlockGroup(0x38, new EcBlock(4, 144))),
            new DataMatrixVersion(20, 0x60, 0x60, 22, 22, new EcBlockGroup(0x44, new EcBlock(4, 174))),
            new DataMatrixVersion(21, 0x68, 0x68, 24, 24, new EcBlockGroup(0x38, new EcBlock(6, 136))),
            new DataMatrixVersion(22, 0x78, 0x78, 18, 18, new EcBlockGroup(0x44, new EcBlock(6, 175))),
            new DataMatrixVersion(23, 0x84, 0x84, 20, 20, new EcBlockGroup(0x3e, new EcBlock(8, 163))),
            new DataMatrixVersion(24, 0x90, 0x90, 22, 22, new EcBlockGroup(0x3e, new EcBlock(8, 156), new EcBlock(2, 155))),
            new DataMatrixVersion(25, 0x08, 0x12, 6, 0x10, new EcBlockGroup(0x07, new EcBlock(1, 5))),
            new DataMatrixVersion(26, 0x08, 0x20, 6, 0x0e, new EcBlockGroup(0x0b, new EcBlock(1, 10))),
            new DataMatrixVersion(27, 0x0c, 0x1a, 0x0a, 0x18, new EcBlockGroup(0x0e, new EcBlock(1, 16))),
            new DataMatrixVersion(28, 0x0c, 0x24, 0x0a, 0x10, new EcBlockGroup(0x12, new EcBlock(1, 0x16))),
            new DataMatrixVersion(29, 0x10, 0x24, 0x0e, 0x10, new EcBlockGroup(0x18, new EcBlock(1, 0x20))),
            new DataMatrixVersion(30, 0x10, 0x30, 0x0e, 0x16, new EcBlockGroup(0x1c, new EcBlock(1, 49)))};

    public final int columns;
    /**
     * Stored from the table as given; nothing in this class reads dataRows or dataColumns.
     */
    public final int dataColumns;
    public final int dataRows;
    public final EcBlockGroup blockGroup;
    /**
     * Derived in the constructor rather than listed in the table.
     */
    public final int codewordCount;
    public final int number;
    public final int rows;

    /**
     * Parameters follow the table's order: number, rows, columns, dataRows, dataColumns. For entry
     * 25 that gives 8 rows by 0x12 = 18 columns.
     */
    public DataMatrixVersion(int number, int rows, int columns, int dataRows, int dataColumns, EcBlockGroup blockGroup) {
        this.number = number;
        this.rows = rows;
        this.columns = columns;
        this.dataRows = dataRows;
        this.dataColumns = dataColumns;
        this.blockGroup = blockGroup;
        int total = 0;
        // One error-correction count applies to every block of the group, so each run of blocks
        // adds count × (dataCodewords + ec).
        int ec = blockGroup.ecCodewordsPerBlock;
        for (EcBlock block : blockGroup.blocks) {
            // Version 1 has ec 5 and one block of 3, giving 8. Version 24 has ec 0x3e = 62 and
            // runs (8, 156) and (2, 155), giving 8 × 218 + 2 × 217 = 2178.
            total += block.count * (block.dataCodewords + ec);
        }
        this.codewordCount = total;
    }

    /**
     * Returns the stringified version number.
     */
    @Override
    public String toString() {
        return String.valueOf(number);
    }

    /**
     * A run of count blocks that share the same number of data codewords.
     */
    public static final class EcBlock {
        public final int count;
        public final int dataCodewords;

        /**
         * Private, so only code inside DataMatrixVersion can create blocks.
         */
        private EcBlock(int count, int dataCodewords) {
            this.count = count;
            this.dataCodewords = dataCodewords;
        }
    }

    /**
     * The error-correction size shared by one or two block runs.
     */
    public static final class EcBlockGroup {
        public final int ecCodewordsPerBlock;
        public final EcBlock[] blocks;

        private EcBlockGroup(int ecCodewordsPerBlock, EcBlock ecBlock) {
            this.ecCodewordsPerBlock = ecCodewordsPerBlock;
            this.blocks = new EcBlock[]{ecBlock};
        }

        /**
         * The only two-run form, used by entry 24, where runs of 156 and 155 data codewords
         * differ.
         */
        private EcBlockGroup(int ecCodewordsPerBlock, EcBlock ecBlock1, EcBlock ecBlock2) {
            this.ecCodewordsPerBlock = ecCodewordsPerBlock;
            this.blocks = new EcBlock[]{ecBlock1, ecBlock2};
        }
    }
}
