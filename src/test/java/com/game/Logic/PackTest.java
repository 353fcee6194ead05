package com.game.Logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.GameTest;
import com.game.data.Goods;
import com.game.data.Medicine;

public class PackTest extends GameTest {
    @Test
    public void listedMedicineKeepsItsUseAndTradeRules() {
        Pack pack = new Pack();
        Medicine hp = (Medicine) Pack.getGoods(0, 1);
        hp.userRestrained = Goods.SCREEN_USER;
        Pack.getGoods(0, 2).contor = 7;
        pack.addGoods(hp, 2);
        pack.addGoods(2, 0, 1);
        Medicine[] fight = pack.getFightMedicine();
        assertEquals(1, fight.length);
        assertEquals(2, fight[0].id);
        assertFalse(pack.getPackGoods(0, 2).couldSell());
    }
}
