package com.game.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.GameTest;

/** The pathfinder on small grids, '#' blocked; lengths are read back along the parent codes. */
public class MainPitTest extends GameTest {
    /**
     * Rows must all be as long as row 0. '#' becomes 1 in the BUILDING layer and any other
     * character 0.
     */
    private static MainPit pit(String[] rows) {
        short[][] cells = new short[rows.length][rows[0].length()];
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows[y].length(); x++)
                cells[y][x] = (short) (rows[y].charAt(x) == '#' ? 1 : 0);
        MyTiledLayer layer = new MyTiledLayer(rows[0].length(), rows.length, null);
        layer.setArraryData(cells, MyTiledLayer.BUILDING);
        return new MainPit(layer);
    }

    /** Steps from the target back to the start, or -1 when the target has no parent. */
    private static int pathLength(MainPit pit, int sx, int sy, int fx, int fy) throws Exception {
        // openList is indexed [y][x]. Element 4 names the parent's side: 1 above, 2 below, 3 left,
        // 4 right.
        int[][][] open = (int[][][]) field(pit, "openList");
        int x = fx, y = fy, steps = 0;
        for (; x != sx || y != sy; steps++) {
            switch (open[y][x][4]) {
            case 1: y--; break;
            case 2: y++; break;
            case 3: x--; break;
            case 4: x++; break;
            default: return -1;
            }
        }
        return steps;
    }

    @Test
    public void theWayFoundAroundWallsIsTheShortest() throws Exception {
        MainPit pit = pit(new String[] {
                "..#..#..",
                ".....#..",
                "........",
                "......#.",
                "#..#####",
                "........" });
        pit.AAsterisk(0, 0, 7, 5);
        // 12 equals the Manhattan distance 7 + 5. The path goes right one, down column 1 through
        // the gap in row 4, then along row 5, with no detour.
        assertEquals(12, pathLength(pit, 0, 0, 7, 5));
    }

    @Test
    public void aSearchOfThousandsOfCellsFitsASmallStack() throws Exception {
        StringBuffer open = new StringBuffer();
        for (int i = 0; i < 70; i++)
            open.append('.');
        final String[] rows = new String[70];
        for (int i = 0; i < rows.length; i++)
            rows[i] = open.toString();
        // the target in the corner is walled in
        rows[68] = open.substring(0, 68) + "##";
        // Row 68 blocks x 68 and 69, and row 69 blocks x 68, so cell (69,69) is sealed off.
        rows[69] = open.substring(0, 68) + "#.";
        // A failure is kept so it can be asserted on the test thread; an error on the search
        // thread would not fail the test by itself.
        final Throwable[] failure = new Throwable[1];
        Runnable run = new Runnable() {
            public void run() {
                try {
                    pit(rows).AAsterisk(0, 0, 69, 69);
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        };
        // a phone-sized stack; built by reflection, as the emulator swaps plain new Thread calls
        // for its own thread class, which takes no stack size
        Thread search = (Thread) Thread.class
                .getConstructor(new Class[] { ThreadGroup.class, Runnable.class, String.class, long.class })
                .newInstance(new Object[] { null, run, "search", new Long(256 * 1024) });
        search.start();
        // join also makes failure[0], written on the other thread, visible here.
        search.join();
        assertEquals(null, failure[0]);
    }
}
