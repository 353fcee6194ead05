/*
 * Loads two small property tables, one beginning with a byte order mark and one using plain line
 * feeds. It checks that keys read correctly in both, including a non-ASCII value.
 */
package com.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.GameTest;

public class PropertysTest extends GameTest {
    @Test
    public void tablesWithAByteOrderMarkOrPlainLineFeedsRead() {
        // With the byte order mark, the first key still parses, so count reads as 2.
        Propertys bom = Propertys.loadPropertys("/test/bom.txt");
        assertEquals(2, bom.getIntProperts("count"));
        Propertys lf = Propertys.loadPropertys("/test/lf.txt");
        assertEquals(2, lf.getIntProperts("count"));
        assertEquals("甲", lf.getProperts("name"));
    }
}
