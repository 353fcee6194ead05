/*
 * Keeps the player's inventory: stack counts, equipment pieces and money. Medicine, mission goods
 * and combo goods are counted in the `number` fields of static catalog arrays loaded by Loadsrc.
 * Equipment is stored per goodType as Vectors of int[5] records, and Equipment objects are rebuilt
 * from the catalog when read. Adding and removing route by `goods.type`: 0 medicine, 1 equipment,
 * 2 mission goods, 3 combo goods. useEquipment and untilEquipment move pieces between the pack and
 * a Property. getPackData and setPackData write and read the same fields in the same fixed order.
 */
package com.game.Logic;

import com.game.GameMain;
import com.game.data.ComboGoods;
import com.game.data.Equipment;
import com.game.data.Goods;
import com.game.data.Loadsrc;
import com.game.data.Medicine;
import com.game.data.MissionGoods;
import com.game.data.Trick;
import com.game.rms.ContorStream;
import com.game.role.Property;
import com.game.tishi.TipBean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 物品包管理
 */
public class Pack {
	/**
	 * Limit on the total number of equipment records across all slots; isPackfully needs the new
	 * total to stay strictly below it.
	 */
	public static final int EQUIPMENTMAX = 1270;
	/**
	 * Stack limit per id for types 0, 2 and 3; a stack may reach exactly 99.
	 */
	public static final byte GOODSMAX = 99;
	/**
	 * Indexed by Equipment.goodType (six slots). Each non-null Vector holds int[5] records {id,
	 * wrGrade, prefixID, preLev, wrought}. An empty slot is usually null, so readers check for
	 * null before calling size().
	 */
	private Vector[] equipmentContor;

	/**
	 * Catalogs are static, so every Pack instance and the static lookups share them, including the
	 * counts held in their `number` fields.
	 */
	public static Equipment[] equipment;
	public static Medicine[] medicine;
	public static Trick[] trick;
	public static MissionGoods[] missionGoods;
	public static ComboGoods[] comboGoods;
	private int moneyhas;

	GameMain gameMain;

	public static ComboGoods[] getComboGoods() {
		return comboGoods;
	}

	public Pack() {
		init();
	}

	/**
	 * gameMain is only used by showTip; the no-argument constructor leaves it null.
	 */
	public Pack(GameMain gameMain) {
		this.gameMain = gameMain;
		init();
	}

	/**
	 * Sets every medicine stack to exactly 4, replacing the current counts.
	 */
	public void addinit() {
		for (int i = 0; i < medicine.length; i++) {
			medicine[i].number = 4;
		}
	}

	/**
	 * Reloading replaces the shared static catalogs for all instances, which resets their counts,
	 * and starts with all six equipment slots empty.
	 */
	private void init() {
		trick = Loadsrc.loadTrick();
		missionGoods = Loadsrc.loadMissionGoods();
		medicine = Loadsrc.loadMedicine();
		comboGoods = Loadsrc.loadComboGoods();
		equipment = Loadsrc.loadEquipment();
		equipmentContor = new Vector[6];
	}

	/**
	 * Returns false without changing anything when isPackfully reports full. Stackable types add
	 * `number` to the catalog count. Equipment appends one record, and there `number` only affects
	 * the fullness check. An unknown type changes nothing and still returns true.
	 */
	public final boolean addGoods(Goods goods, int number) {
		if (isPackfully(goods, number)) {
			return false;
		}
		switch (goods.type) {
		case 0:
			conterGoods(medicine, goods.id, number);
			break;
		case 1:
			Equipment tem = (Equipment) goods;
			// Field order here defines the record layout that every matching loop in this class
			// compares against.
			int[] equ = { tem.id, tem.wrGrade, tem.prefixID, tem.preLev,
					tem.wrought };
			// Slots start null, so the Vector is created on the first insert.
			if (equipmentContor[tem.goodType] == null) {
				equipmentContor[tem.goodType] = new Vector(1, 1);
				equipmentContor[tem.goodType].addElement(equ);
			} else {
				equipmentContor[tem.goodType].addElement(equ);
			}

			break;
		case 2:
			conterGoods(missionGoods, goods.id, number);
			break;
		case 3:
			conterGoods(getComboGoods(), goods.id, number);
			break;
		}
		return true;
	}

	/**
	 * The id must exist in the catalog of that type, because addGoods dereferences the lookup
	 * result.
	 */
	public final boolean addGoods(int id, int type, int number) {
		return addGoods(getGoods(type, id), number);
	}

	/**
	 * Builds one equipment piece from the given attributes and adds it with a count of 1.
	 */
	public final boolean addGoods(int id, int type, int grade, int preNum,
			int perlev, int wrought) {
		Equipment equi = Equipment.getEquipment(id, type, grade, preNum, perlev,
				wrought);
		return addGoods(equi, 1);
	}

	/**
	 * Returns the position of the first record in the piece's goodType slot that matches all five
	 * fields, or -1. The slot must be non-null.
	 */
	public int getEQMentIndex(Equipment equipment) {
		for (int i = 0; i < equipmentContor[equipment.goodType].size(); i++) {
			int[] equ = (int[]) equipmentContor[equipment.goodType].elementAt(i);
			if (equ[0] == equipment.id && equ[1] == equipment.wrGrade
					&& equ[2] == equipment.prefixID
					&& equ[3] == equipment.preLev
					&& equ[4] == equipment.wrought) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Counts the matches first to size the array, then fills it. For example, catalog goodTypes
	 * {5,1,5} with type 5 return the ids of entries 0 and 2. Returns null when nothing matches.
	 */
	public int[] getEQMentID(int type) {
		int a = 0;
		for (int i = 0; i < equipment.length; i++) {
			if (equipment[i].goodType == type) {
				a++;
			}
		}
		if (a > 0) {
			int[] id = new int[a];
			a = 0;
			for (int i = 0; i < equipment.length; i++) {
				if (equipment[i].goodType == type) {
					id[a] = equipment[i].id;
					a++;
				}
			}
			return id;
		}
		return null;
	}

	/**
	 * For stackable types the count check uses the passed object's `number`. The removal then
	 * subtracts `num` from the catalog entry with no floor, so removing 3 from a stack of 1 leaves
	 * -2.
	 */
	public final boolean removeGoods(Goods goods, int num) {

		// Equipment is exempt because its records are not counted in `number`.
		if (goods.number <= 0 && goods.type != 1) {
			return false;
		}
		switch (goods.type) {
		case 0:
			conterGoods(medicine, goods.id, -num);
			return true;
		case 1:
			Equipment tem = (Equipment) goods;
			// When one record is left, the whole slot goes back to null, which keeps the
			// null-when-empty convention.
			if (equipmentContor[tem.goodType].size() == 1) {
				equipmentContor[tem.goodType] = null;
			} else {
				int index = getEQMentIndex(tem);
				if (index >= 0) {
					equipmentContor[tem.goodType].removeElementAt(index);
				} else {
					GameMain.systemPrintln("移除装备出错！！！！！");
				}
			}
			return true;
		case 2:
			conterGoods(missionGoods, goods.id, -num);
			return true;
		case 3:
			conterGoods(getComboGoods(), goods.id, -num);
			return true;
		default:
			return false;
		}
	}

	public final boolean removeGoods(int id, int type, int number) {
		return removeGoods(getGoods(type, id), number);
	}

	/**
	 * Removes the first record equal by value. Returns false for a null slot or no match. Removing
	 * the last record leaves an empty Vector, not null.
	 */
	public final boolean removeGoods(int id, int type, int grade, int preNum,
			int perlev, int wrought) {
		Vector tem = equipmentContor[type];
		if (tem == null) {
			return false;
		}
		// 按内容匹配，数组对象本身不相等
		for (int i = 0; i < tem.size(); i++) {
			int[] equ = (int[]) tem.elementAt(i);
			if (equ[0] == id && equ[1] == grade && equ[2] == preNum
					&& equ[3] == perlev && equ[4] == wrought) {
				tem.removeElementAt(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * Adjusts every catalog entry with this id, not just the first. Only increases trigger the
	 * completeMission hook.
	 */
	private final void conterGoods(Goods[] goods, int id, int num) {
		for (int i = 0; i < goods.length; i++) {
			if (goods[i].id == id) {
				goods[i].number = goods[i].number + num;
				if (num > 0) {
					completeMission();
				}
			}
		}
	}

	/**
	 * Duplicates are possible because addGoods appends, so the count can exceed 1. A null slot
	 * counts as 0.
	 */
	public final int checkEquipmentNumber(int id, int type, int grade,
			int preNum, int perlev, int wrought) {
		Vector tem = equipmentContor[type];
		if (tem == null) {
			return 0;
		}
		int count = 0;
		int[] equ;
		for (int i = 0; i < tem.size(); i++) {
			equ = (int[]) tem.elementAt(i);
			if (equ[0] == id && equ[1] == grade && equ[2] == preNum
					&& equ[3] == perlev && equ[4] == wrought) {
				count++;
			}

		}

		return count;
	}

	/**
	 * Same count as above, with the key taken from the piece's own fields.
	 */
	public final int checkEquipmentNumber(Equipment equipment) {
		Vector tem = equipmentContor[equipment.goodType];
		if (tem == null) {
			return 0;
		}
		int count = 0;
		int[] equ;
		for (int i = 0; i < tem.size(); i++) {
			equ = (int[]) tem.elementAt(i);
			if (equ[0] == equipment.id && equ[1] == equipment.wrGrade
					&& equ[2] == equipment.prefixID
					&& equ[3] == equipment.preLev
					&& equ[4] == equipment.wrought) {
				count++;
			}

		}

		return count;
	}

	/**
	 * Turns an index over the slots laid end to end into an index within slot `type` by
	 * subtracting the sizes of lower slots, clamped at 0. For example, with slot 0 holding 3 and
	 * slot 1 holding 2, index 4 and type 1 give 4-3=1.
	 */
	public final int getEquipmentIndex(int type, int index) {
		int tem = index;
		for (int i = 0; i < type; i++) {
			tem -= equipmentContor[i] == null ? 0 : equipmentContor[i].size();
		}
		if (tem < 0) {
			tem = 0;
		}
		return tem;
	}

	/**
	 * Finds a matching record, then builds the piece from the first catalog entry with that id.
	 * Returns null when no record matches. `ve` must be non-null.
	 */
	private final Equipment getPackEquipment(Vector ve, int id, int lev,
			int pix, int pixlev, int wrought) {
		int[] equ;
		for (int i = 0; i < ve.size(); i++) {
			equ = (int[]) ve.elementAt(i);
			if (equ[0] == id && equ[1] == lev && equ[2] == pix
					&& equ[3] == pixlev && equ[4] == wrought) {
				for (int j = 0; j < equipment.length; j++) {
					if (equipment[j].id == id) {
						return equipment[j].getEquipment(lev, pix, pixlev,
								wrought);
					}
				}
			}

		}
		return null;
	}

	public final Equipment getPackEquipment(int type, int id, int lev,
			int pix, int pixlev, int wrought) {
		return getPackEquipment(equipmentContor[type], id, lev, pix, pixlev,
				wrought);
	}

	/**
	 * Uses the default attributes 0, -1, 0, 0, the same values getShopEquipment uses for shop
	 * items.
	 */
	public final Equipment getPackEquipment(int type, int id) {
		return getPackEquipment(type, id, 0, -1, 0, 0);
	}

	public int getMoney() {
		return moneyhas;
	}

	public void setMoney(int money) {
		moneyhas = money;
	}

	/**
	 * No bounds are applied; a negative amount lowers the balance.
	 */
	public void addMoney(int money) {
		moneyhas = moneyhas + money;
	}

	/**
	 * Returns a message and consumes one item only on success. goodType 0 heals max_hp*value/100:
	 * with max 500 and value 30 that is 150. goodType 1 does the same for MP. goodType 3 uses
	 * `spice`: 4 resets trick points and 5 resets attribute points. userType 1 is rejected here
	 * because such items are for battle only.
	 */
	public final String useMedicine(Property property, Goods goods) {
		if (goods == null) {
			return "使用发生错误";
		}
		Medicine med = (Medicine) goods;
		if (med.userType == 1) {
			return "只能在战斗场景中使用！";
		}
		switch (med.goodType) {
		case 0:
			if (property.getCurrenHp() < property.getMax_hp()) {
				property.addHp(property.getMax_hp() * med.value / 100);
				removeGoods(goods, 1);
				return "使用成功";
			} else {
				return "血已满，使用失败";
			}
		case 1:
			if (property.getCurrenMp() < property.getMax_mp()) {
				property.addMp(property.getMax_mp() * med.value / 100);
				removeGoods(goods, 1);
				return "使用成功";
			} else {
				return "灵力已满，使用失败";
			}
		case 3:
			switch (med.spice) {
			case 3:
				return "不能使用！";
			case 4:
				property.resetTrickPoint();
				removeGoods(goods, 1);
				return "使用成功 技能点已重置";
			case 5:
				Property.intiProperty(property);
				removeGoods(goods, 1);
				return "使用成功 属性点已重置";
			default:
				return "不能使用！";
			}
		default:
			return "不能使用！";
		}
	}

	// return 0 无使用条件
	// return 1 等级不足且无剩余的消除等级限定次数
	// return 2 替换成功
	public final int useEquipment(Equipment equip, int index,int posIndex, Property property) {
		Equipment tem = null;
		if (equip.grade > property.getGrade()) {
			if (GameMain.unlevequ > 0x00) {
				if (equip.pId > 0 && equip.pId != property.roleID) {
					return 0;
				}
				// The use is spent and saved at once, before the equip attempt.
				GameMain.unlevequ--;
				GameMain.saveMsg();
				showTip(new String[] { "已使用1次消除装备等级限定，还剩"
						+ GameMain.unlevequ + "次" });
				// goodType 5 pieces go to the Pmenf slots and keep their pack record while worn;
				// only isUse changes.
				if (equip.goodType == 5) {
					tem = property.addPmenf(equip,posIndex);
				} else {
					tem = property.addEquipment(equip,posIndex);
				}

				if (tem == null) {
					equip.isUse = true;
					property.equipProperty(equip);
					if (equip.goodType != 5) {
						// For equipment the count argument is ignored; one matching record is
						// removed.
						removeGoods(equip, 0);
					}

				} else {
					property.untilProperty(tem);
					property.equipProperty(equip);
					equip.isUse = true;
					tem.isUse = false;
					if (equip.goodType != 5) {
						removeGoods(equip, 0);
						addGoods(tem, index);
					}
				}
				return 2;
			} else {
				return 1;
			}
		} else {

			// Same owner rule as above, for pieces within the player's grade.
			if (equip.pId > 0 && equip.pId != property.roleID) {
				return 0;
			}
			if (equip.goodType == 5) {
				tem = property.addPmenf(equip,posIndex);
			} else {
				tem = property.addEquipment(equip,posIndex);
			}
			if (tem == null) {
				equip.isUse = true;
				property.equipProperty(equip);
				if (equip.goodType != 5) {
					removeGoods(equip, 0);
				}

			} else {
				property.untilProperty(tem);
				property.equipProperty(equip);
				equip.isUse = true;
				tem.isUse = false;
				if (equip.goodType != 5) {
					removeGoods(equip, 0);
					addGoods(tem, index);
				}
			}
			return 2;
		}
	}

	/**
	 * The index can be -1 when the piece is not in the pack; it only reaches addGoods as a count.
	 */
	public final int useEquipment(Equipment equip,Property property,int posIndex) {
		
		return useEquipment(equip, getEQMentIndex(equip),posIndex,property);
	}
	
	/**
	 * Uses the piece's goodType as the body position.
	 */
	public final int useEquipment(Equipment equip,Property property) {
		
		return useEquipment(equip, getEQMentIndex(equip), equip.goodType,property);
	}
	
	/**
	 * Passing null clears position posIndex and returns the piece that was there, which must exist
	 * because its fields are used. Type 5 pieces never left the pack, so only their isUse flag is
	 * reset.
	 */
	public boolean untilEquipment(int type, int posIndex, Property property) {
		Equipment tem = null;
		if (type == 5) {
			tem = property.addPmenf(null, posIndex);
		} else {
			tem = property.addEquipment(null, posIndex);
		}
		property.untilProperty(tem);
		tem.isUse = false;
		if (tem.goodType != 5) {
			addGoods(tem, 0);
		}
		return true;
	}
	
	/**
	 * Unequips the first worn type-5 piece with this id; returns false if none is worn.
	 */
	public boolean untilEquipmentF(int id, Property property) {
		for (int i = 0; i < property.getPmenf().length; i++) {
			if (property.getPmenf()[i] != null && property.getPmenf()[i].id==id) {		
					return untilEquipment(5, i, property);
			}
		}
		return false;
	}

	public final Trick[] getYTrick(Property property) {
		return property.trick;
	}

	/**
	 * 
	 * @param property
	 * @param index
	 * @return 0:可升级，2：等级满
	 */
	public final int gradeTrick(Property property, int index) {
		Trick tem = property.getTrick(index);
		if (tem.grade >= 3) {
			return 2;
		} else {
			return 0;
		}

	}

	/**
	 * For each record, uses the first catalog entry with the same id. Type 5 yields the shared
	 * catalog object itself, so its isUse flag is the one saved. Other types get a piece built
	 * from the record's attributes. Records with unknown ids are skipped. Returns null for a null
	 * slot or an empty result.
	 */
	private final Equipment[] getEquipment(Vector equcont) {
		Vector tem = new Vector(5, 2);
		if (equcont == null) {
			return null;
		}
		for (int i = 0; i < equcont.size(); i++) {
			int[] equ = (int[]) equcont.elementAt(i);
			for (int j = 0; j < equipment.length; j++) {
				if (equ[0] == equipment[j].id) {
					if (equipment[j].goodType == 5) {
						tem.addElement(equipment[j]);
					} else {
						tem.addElement(equipment[j].getEquipment(equ[1], equ[2],
								equ[3], equ[4]));
					}

					break;
				}
			}
		}
		if (tem.size() == 0) {
			return null;
		}
		Equipment[] eq = new Equipment[tem.size()];

		for (int i = 0; i < tem.size(); i++) {
			eq[i] = (Equipment) tem.elementAt(i);
		}

		return eq;
	}

	public Equipment[] getEquipment(int type) {
		return getEquipment(equipmentContor[type]);
	}

	/**
	 * Appends one entry per catalog item with a positive count, built by getGoods with that count.
	 */
	private final void getGoods(Vector ve, Goods[] goods) {
		for (int i = 0; i < goods.length; i++) {
			if (goods[i].number > 0) {
			ve.addElement(goods[i].getGoods(goods[i].number));
			}
		}
	}

	/**
	 * Keeps medicines whose userRestrained is neither 0 nor 3. Returns null when no medicine is
	 * held at all, but an empty array when some is held and none qualifies.
	 */
	public final Medicine[] getFightMedicine() {
		Goods[] goods = getGoodsS(0);
		if (goods == null) {
			return null;
		}
		Vector tem = new Vector(5, 1);
		for (int i = 0; i < goods.length; i++) {
			if (goods[i].userRestrained != 0
					&& goods[i].userRestrained != 3) {
				tem.addElement(goods[i]);
			}
		}
		Medicine[] med = new Medicine[tem.size()];
		for (int i = 0; i < med.length; i++) {
			med[i] = (Medicine) tem.elementAt(i);
		}
		return med;
	}

	/**
	 * Type 1 delegates to getAllEquipment. An unknown type leaves the Vector empty and returns
	 * null.
	 */
	private final Goods[] getGoodsS(int etype) {
		Vector tem = new Vector(5, 2);
		switch (etype) {
		case 0:
			getGoods(tem, medicine);
			break;
		case 1:
			return getAllEquipment();
		case 2:
			getGoods(tem, missionGoods);
			break;
		case 3:
			getGoods(tem, getComboGoods());
			break;
		}
		if (tem.size() == 0) {
			return null;
		}
		Goods[] temGoods = new Goods[tem.size()];

		for (int i = 0; i < temGoods.length; i++) {
			temGoods[i] = (Goods) tem.elementAt(i);
		}

		return temGoods;
	}

	public final Goods[] getPackGoods(int type) {
		return getGoodsS(type);
	}

	private static final Goods getGoods(Goods[] goods, int id) {
		for (int i = 0; i < goods.length; i++) {
			if (goods[i].id == id) {
				return goods[i];
			}
		}
		return null;
	}

	/**
	 * Returns the catalog object itself, whose `number` is the pack count for stackable types.
	 */
	public static final Goods getGoods(int type, int id) {
		switch (type) {
		case 0:
			return getGoods(medicine, id);
		case 1:
			return getGoods(equipment, id);
		case 2:
			return getGoods(missionGoods, id);
		case 3:
			return getGoods(getComboGoods(), id);
		default:
			return null;
		}
	}

	public final boolean dropGoods(Goods goods, int num) {
		if (goods.couldDrop()) {
			removeGoods(goods, num);
			return true;
		}
		return false;
	}

	public final Equipment getThisEquipment(int type, int posIndex,
			Property property) {
		if (type == 5) {
			return property.getPmenf(posIndex);
		} else {
			return property.getEquipment(posIndex);
		}

	}

	private static final void sort(int[][] eq) {
		for (int i = 0; i < eq.length; i++) {
			for (int j = eq.length - 1; j > i; j--) {
				if (eq[j][2] == 0) {
					if (eq[j][0] > eq[i][0]) {
						int[] tem = eq[i];
						eq[i] = eq[j];
						eq[j] = tem;
					} else if (eq[j][0] == eq[i][0] && eq[j][1] > eq[i][1]) {
						int[] tem = eq[i];
						eq[i] = eq[j];
						eq[j] = tem;
					}
				}
			}
		}

	}

	/**
	 * Returns null unless an item of that type and id is held with a positive count.
	 */
	public final Goods getPackGoods(int type, int id) {
		Goods[] good = getGoodsS(type);
		if (good == null) {
			return null;
		}
		for (int i = 0; i < good.length; i++) {
			if (good[i].id == id) {
				return good[i];
			}
		}
		return null;
	}

	/**
	 * Only slots 0 to 4 are gathered, so type 5 pieces are left out. For example, 2 pieces in slot
	 * 0 and 1 in slot 3 give length 3, with slot 3's piece at index 2.
	 */
	private final Equipment[] getAllEquipment() {
		Equipment[][] tem = new Equipment[5][];
		int len = 0;
		for (int i = 0; i < tem.length; i++) {
			tem[i] = getEquipment(equipmentContor[i]);
			if (tem[i] != null) {
				len = len + tem[i].length;
			}
		}

		if (len == 0) {
			return null;
		}
		Equipment[] tem6 = new Equipment[len];
		int a = 0;
		for (int i = 0; i < tem.length; i++) {
			if (tem[i] != null) {
				for (int j = 0; j < tem[i].length; j++) {
					// `a` is the running offset where the current slot's pieces start.
					tem6[a + j] = tem[i][j];
				}
				a = a + tem[i].length;
			}
		}

		return tem6;
	}

	public final Goods[] getComboGoodsCouldSell(int subType) {
		return getPackGoods(3);
	}
	public final Goods[] getShopComboGoods(int subType) {
		return getShopGoods(3);
	}
	/**
	 * Concatenates the requested slots in the order given. A type listed twice repeats its pieces.
	 */
	public final Goods[] getEquipmentCouldSell(int[] type) {

		Equipment[][] tem = new Equipment[type.length][];
		int len = 0;
		for (int i = 0; i < tem.length; i++) {
			tem[i] = getEquipment(equipmentContor[type[i]]);
			if (tem[i] != null) {
				len = len + tem[i].length;
			}

		}
		if (len == 0) {
			return null;
		}

		Equipment[] tem6 = new Equipment[len];
		int a = 0;
		for (int i = 0; i < tem.length; i++) {
			if (tem[i] != null) {
				for (int j = 0; j < tem[i].length; j++) {
					tem6[a + j] = tem[i][j];
				}
				a = a + tem[i].length;
			}
		}

		return addGoodsArr(tem6, null);

	}

	/**
	 * Lists each buyable catalog piece whose goodType is in `type`. The break adds a piece once
	 * even if its type repeats in the list.
	 */
	public Goods[] getShopEquipment(int[] type) {
		Vector tem = new Vector(5, 2);
		for (int i = 0; i < equipment.length; i++) {
			for (int j = 0; j < type.length; j++) {
				if (equipment[i].goodType == (type[j])
						&& equipment[i].couldBuy()) {
					tem.addElement(equipment[i].getEquipment(0, -1, 0, 0));
					break;
				}
			}
		}

		if (tem.size() == 0) {
			return null;
		}
		Equipment[] eq = new Equipment[tem.size()];

		for (int i = 0; i < tem.size(); i++) {
			eq[i] = (Equipment) tem.elementAt(i);
		}

		return addGoodsArr(eq, null);

	}

	/**
	 * Concatenates the two arrays. If one is null, the other array is returned unchanged.
	 */
	private Goods[] addGoodsArr(Goods[] goods1, Goods[] goods2) {
		if (goods1 == null && goods2 == null) {
			return null;
		}

		if (goods1 == null) {
			return goods2;
		}

		if (goods2 == null) {
			return goods1;
		}
		Goods[] good = new Goods[goods1.length + goods2.length];
		for (int i = 0; i < good.length; i++) {
			if (i <= goods1.length - 1) {
				good[i] = goods1[i];
			} else {
				good[i] = goods2[i - goods1.length];
			}
		}
		return good;
	}

	public final Goods[] getShopGoods(int type) {
		switch (type) {
		case 0:
			return addGoodsArr(getShopGoods(medicine), null);
		case 1:
			return getShopGoods(equipment);
		case 2:
			return getShopGoods(missionGoods);
		case 3:
			return getShopGoods(getComboGoods());
		default:
			return null;
		}
	}

	/**
	 * Lists entries whose `contor` is 0 to 3, each built with a count of 0.
	 */
	private final Goods[] getShopGoods(Goods[] goods) {
		Vector tem = new Vector(6, 1);
		for (int i = 0; i < goods.length; i++) {
			switch (goods[i].contor) {
			case 0:
			case 1:
			case 2:
			case 3:
				tem.addElement(goods[i].getGoods(0));
				break;
			}
		}
		if (tem.size() == 0) {
			return null;
		}
		Goods[] med = new Goods[tem.size()];
		for (int i = 0; i < med.length; i++) {
			med[i] = (Goods) tem.elementAt(i);
		}
		return med;
	}

	/**
	 * Returns the first trick with this id, or null.
	 */
	public static final Trick getTrick(int id) {
		for (int i = 0; i < trick.length; i++) {
			if (trick[i].id == id) {
				return trick[i];
			}
		}
		return null;
	}

	public static Trick[] getTrick() {
		return trick;
	}

	/**
	 * Empties all equipment slots and zeroes every catalog count. Tricks and money are left
	 * untouched.
	 */
	public final void clearData() {
		equipmentContor = null;
		equipmentContor = new Vector[6];
		clearGood(comboGoods);
		clearGood(equipment);
		clearGood(medicine);
		clearGood(missionGoods);
	}

	private static final void clearGood(Goods[] goods) {
		for (int i = 0; i < goods.length; i++) {
			goods[i].number = 0;
		}
	}

	/**
	 * The catalogs are static, so this also empties them for every other instance until a new Pack
	 * reloads them.
	 */
	public final void destroy() {
		comboGoods = null;
		equipment = null;
		medicine = null;
		missionGoods = null;
		trick = null;
		for (int i = 0; i < equipmentContor.length; i++) {
			if (equipmentContor[i] != null) {
				equipmentContor[i].removeAllElements();
				equipmentContor[i] = null;
			}
		}
		equipmentContor = null;
		System.gc();
	}

	/**
	 * Stackable: full when number+num exceeds 99, so 97+2 fits and 97+3 does not. Equipment: full
	 * once the total across slots plus num reaches 1270, so 1269+1 is full. Other types are never
	 * full.
	 */
	public final boolean isPackfully(Goods goods, int num) {

		switch (goods.type) {
		case 0:
		case 2:
		case 3:
			if ((goods.number + num) > GOODSMAX) {
				return true;
			} else {
				return false;
			}
		case 1:
			int len = 0;
			for (int i = 0; i < equipmentContor.length; i++) {
				if (equipmentContor[i] != null)
					len = len + equipmentContor[i].size();
			}
			if ((len + num) < EQUIPMENTMAX) {
				return false;
			} else {
				return true;
			}
		default:
			return false;
		}

	}

	/**
	 * The rows are the same int[] objects held in the Vector. A null slot gives null.
	 */
	private static final int[][] getEquipmentContor(Vector ve) {
		if (ve == null)
			return null;
		int[][] tem = new int[ve.size()][];
		for (int i = 0; i < ve.size(); i++) {
			tem[i] = (int[]) ve.elementAt(i);
		}
		
		return tem;
	}

	/**
	 * Null data gives a null slot, which keeps empty slots null after loading.
	 */
	private static final Vector setEquipmentContor(int[][] data) {
		if (data == null)
			return null;
		Vector tem = new Vector(5, 1);
		for (int i = 0; i < data.length; i++) {
			tem.addElement(data[i]);
		}

		return tem;
	}

	/**
	 * Reads in the exact order getPackData writes: six equipment slots, the type-5 isUse pairs,
	 * then medicine, combo goods, mission goods, then money. After an IOException, fields read
	 * before it keep their new values.
	 */
	public static final void setPackData(DataInputStream dis, Pack pack) {
		try {
			for (int i = 0; i < pack.equipmentContor.length; i++) {
				pack.equipmentContor[i] = setEquipmentContor(ContorStream.toByte2Array(dis));
			}
			// A signed byte, so at most 127 pairs.
			int len = dis.readByte();
			for (int i = 0; i < len; i++) {
				// Each id must name an equipment catalog entry; the lookup result is cast and
				// dereferenced.
				int id=dis.readShort();
				System.out.println("id:"+id);
				((Equipment) getGoods(1,id)).isUse = dis
						.readBoolean();
			}
			ContorStream.toByte1GoodsArray(dis, 0, pack);
			ContorStream.toByte1GoodsArray(dis, 3, pack);
			ContorStream.toByte1GoodsArray(dis, 2, pack);
			pack.setMoney(dis.readInt());
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes the six slots, then one (short id, boolean isUse) pair per catalog equipment of
	 * goodType 5, then the held counts of types 0, 3 and 2, then the money as an int.
	 */
	public static final void getPackData(DataOutputStream dos, Pack pack) {
		
		try {
			for (int i = 0; i < pack.equipmentContor.length; i++) {
				ContorStream.to2ArrayByte(dos, getEquipmentContor(pack.equipmentContor[i]));
			}
			int[] id = pack.getEQMentID(5);
			dos.writeByte(id.length);
			for (int i = 0; i < id.length; i++) {
				Equipment goods= (Equipment)getGoods(1,id[i]);
				dos.writeShort(goods.id);
				dos.writeBoolean(goods.isUse);
				System.out.println("id:"+goods.id+"isUse:"+goods.isUse);
			}
			// The order 0, 3, 2 must match the reads in setPackData.
			ContorStream.to1GoodsArrayByte(dos, pack.getPackGoods(0));
			ContorStream.to1GoodsArrayByte(dos, pack.getPackGoods(3));
			ContorStream.to1GoodsArrayByte(dos, pack.getPackGoods(2));
			
			dos.writeInt(pack.getMoney());

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	// ////任务事件


	public int getPackGoodsNum(int type,int id) {
		Goods goods=getPackGoods(type,id);
		if (goods ==null) {
			return 0;
		}
		return goods.number;
	}
	public void completeMission() {
		
	}
	
	/**
	 * 控制器显示提示方法
	 * @param tips
	 */
	
	private void showTip(String[] tips){
		TipBean tishiBean = new TipBean();
		tishiBean
		.setTipMessage(tips);
		tishiBean.setTipType(TipBean.COMMONTIP);
		
		tishiBean.setPalyerType(TipBean.MANUAL);
		gameMain.mapManager.setTip(tishiBean);
	}
	

}
