/*
 * A quest item priced at 10 by its constructor. getGoods makes a counted copy carrying id, name,
 * price, explain, contor and icon.
 */
package com.game.data;

public class MissionGoods
    extends Goods {
    public MissionGoods() {
        type = MISSIONGOODS;
        price = 10;
    }

    public String allName() {
        return name + (number > 0 ? ("X" + number) : "");
    }

    public Goods getGoods(int number) {
        MissionGoods mg = new MissionGoods();
        mg.id = this.id;
        mg.number = number;
        mg.name = this.name;
        mg.price = this.price;
        mg.explain = this.explain;
        mg.contor = this.contor;
        mg.iconIndex = this.iconIndex;
        return mg;
    }

}
