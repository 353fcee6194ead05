/*
 * A craftable combination material: a Goods of type COMBOGOODS whose wrought points are carried
 * along when getGoods makes a counted copy.
 */
package com.game.data;

public class ComboGoods
    extends Goods {

    public final static int COMBOARM = 0; //武器
    public final static int COMBOPMENT = 1; //衣服
    public final static int BIJOU = 2; //首饰
    public final static int PATH = 3; //经脉
    public final static int CREAM = 4; //光效

    public int wrought; //打造需要的点

    public ComboGoods() {
        type = Goods.COMBOGOODS;
    }

    public String allName() {
        // The count is shown only when positive, so name A with number 3 gives "AX3" and with 0
        // just "A".
        return name + (number > 0 ? ("X" + number) : "");
    }

    public Goods getGoods(int number) {
        ComboGoods com1 = new ComboGoods();

        com1.id = this.id;
        com1.explain = this.explain;
        com1.number = number;
        com1.name = this.name;
        com1.userRestrained = this.userRestrained;
        com1.price = this.price;
        com1.contor = this.contor;
        com1.goodType = this.goodType;
        // The copy always gets white text rather than this item's fontColor.
        com1.fontColor = 0xffffff;
        com1.iconIndex = this.iconIndex;
        com1.wrought = this.wrought;
        return com1;
    }

}
