/*
 * Holds one skill's definition: its type, area, element, cost, base value, grade and proficiency.
 * Static helpers turn these codes into display text. getTick copies a definition into an instance
 * with a given proficiency and a preformatted description. getSJTick uses getTick to hand out the
 * next-grade skill once proficiency is full. getHurt turns a character's stats and the skill's
 * value and grade into a damage figure.
 */
package com.game.data;

import com.game.Logic.Pack;
import com.game.role.Property;

/**技能
 */
public class Trick extends Data {

	/**
	 * Grades run from 1 to MAXGRADE; at MAXGRADE proficiency is neither shown nor gained.
	 */
	public final static int MAXGRADE = 3;
	/**攻击型技能。*/
	public final static int AIM = 1;
	/**辅助型技能。*/
	public final static int CAST = 2;

	/**技能影响范围单体。*/
	public final static int TYPEONE = 0;
	/**技能影响范围双体。*/
	public final static int TYPECOLONY = 1;
	/**技能影响范围全体。*/
	public final static int TYPEGROUP = 2;
	public int trickArea = TYPEONE;

	/**技能攻击目标数量。*/
	public int aimNumber;
	/**buff内存数据。*/
	public int[][] buff;

	/**技能类型使用技能。*/
	public static final int TRICKACT = 1;
	/**技能类型辅助技能。*/
	public static final int TRICKFUZHU = 2;

	/**
	 * Shown by getType as a mixed attack-and-support skill, alongside AIM and CAST.
	 */
	public static final int MEDTRICK = 3;

	/**技能的元素性质，自然系。*/
	public static final int ELEMENTFENG = 1;
	/**技能的元素性质，水系。*/
	public static final int ELEMENTSHUI = 2;
	/**技能的元素性质，火系。*/
	public static final int ELEMENTHUO = 3;
	/**技能的元素性质，土系。*/
	public static final int ELEMENTTU = 4;
	/**技能的元素性质，无。*/
	public static final int ELEMENTNONE = 0;
	/**技能的元素性质。*/
	public int elementType = ELEMENTNONE;

	/**特效id。*/
	public int speciID;
	/**技能基本数值。*/
	public int value;
	/**技能的最大熟练度。*/
	int maxSkill;
	/**技能现在得到的熟练度。*/
	public int currenSkill;
	/**升级后的技能（id）。*/
	public int nextID;
	/**技能消耗的灵力。*/
	public int expendMp;

	/**技能的等级（品级）。*/
	public int grade;

	/**得到技能元素*/
	public static String getElement(int element) {
		// Unknown codes fall through to the same text as ELEMENTNONE, so this never returns an
		// empty string.
		switch (element) {
		case ELEMENTFENG:
			return "元素：自然系。";

		case ELEMENTSHUI:
			return "元素：水系。";
		case ELEMENTHUO:
			return "元素：火系。";
		case ELEMENTTU:
			return "元素：土系。";
		case ELEMENTNONE:
			return "元素：无。";
		default:
			break;
		}
		return "元素：无。";
	}

	/**返回范围。*/
	public static String getArea(int type) {
		// Unlike getElement, an unknown area code yields an empty string.
		switch (type) {
		case TYPECOLONY:
			return "双体。";
		case TYPEGROUP:
			return "全体。";
		case TYPEONE:
			return "单体。";
		default:
			break;
		}
		return "";

	}

	/**技能的类型。攻击型/辅助型。*/
	public static String getType(int type) {
		switch (type) {
		case AIM:
			return "攻击型技能。";
		case CAST:
			return "辅助型技能。";
		case MEDTRICK:
			return "攻击辅助型技能。";
		}

		return "";
	}

	/**取得技能品级。初级，中级，高级。
	 * @param grade
	 */
	public static String getGrade(int grade) {
		// Only grades 1 to 3 have names; 0 or anything else gives an empty string.
		switch (grade) {
		case 1:
			return "初级";
		case 2:
			return "中级";
		case 3:
			return "高级";

		}
		return "";
	}

	public String getExplain(Property property) {
		StringBuffer sb = new StringBuffer();
		// The grade comes from the character's own record for this skill id, not from this
		// object's grade field.
		int grade = property.getTrickGrade(id);
		if (grade > 0 && grade < MAXGRADE) {
			sb.append("熟练度:" + currenSkill + "/" + maxSkill + "\n");
		}
		sb.append("类型:" + getType(type) + "\n");
		sb.append("范围:" + getArea(trickArea) + "\n");
		sb.append("技能" + getElement(elementType) + "\n");
		sb.append("消耗灵力:" + expendMp + "\n");

		if (value > 0) {
			sb.append("基本效果值:" + value + "\n");
		}
		// The closing text is the explain of the Pack entry for this id, which may differ from
		// this instance's own explain.
		Trick t = Pack.getTrick(id);
		sb.append(t.explain);
		return sb.toString();
	}

	private final String getExplain() {
		StringBuffer sb = new StringBuffer();
		sb.append(name + "(" + getGrade(grade) + ")" + "：\n");
		sb.append("范围:" + getArea(trickArea) + "\n");
		sb.append("技能" + getElement(elementType) + "\n");
		sb.append("消耗灵力:" + expendMp + "\n");

		if (value > 0) {
			sb.append("基本效果值:" + value + "\n");
		}
		sb.append(explain);
		return sb.toString();
	}

	private final String getExplainA() {
		StringBuffer sb = new StringBuffer();
		sb.append(name + "(" + getGrade(grade) + ")" + "：\n");
		sb.append("范围:" + getArea(trickArea) + "\n");
		sb.append("技能" + getElement(elementType) + "\n");
		sb.append("消耗灵力:" + expendMp + "\n");

		if (value > 0) {
			sb.append("基本效果值:" + value + "\n");
		}
		sb.append(explain);
		return sb.toString();
	}

	/**添加技能熟练度 */
	public final void addCurrenSkill(int value) {
		// Proficiency is not clamped to maxSkill here; getSJTick only checks that currenSkill has
		// reached it.
		if (grade <= 0) {
			return;
		}
		// Proficiency grows only below MAXGRADE, the grades that show a proficiency line.
		if (grade < MAXGRADE) {
			currenSkill += value;
		}

	}

	/**取得技能攻击目标数量。*/
	public final int getAimNumber() {
		if (grade <= 0) {return 0;}
		return aimNumber;
	}

	/**取得技能攻击伤害值。getHurt(角色属性)。*/
	public final int getHurt(Property pt) {
		// Example: aptitude 100, elf 50, value 30, grade 2 gives (100*2+50)*30*2 = 15000, then
		// /1500 = 10, then +30 = 40.
		int value = pt.getAptitude();
		value *= 2;
		value += pt.getElf();
		value *= this.value * grade;
		// Integer division drops the remainder, so the stat bonus is 0 until the product reaches
		// 1500.
		value /= 1500;
		value += this.value;
		return value;
	}

	/**获得升级技能数据*/
	public final Trick getSJTick() {
		// Upgrading needs both a nonzero nextID and full proficiency; the returned skill starts at
		// proficiency 0.
		if (nextID != 0 && currenSkill >= maxSkill) {
			return Pack.getTrick(nextID).getTick(0);
		} else {
			return null;
		}
	}

	/**取得成员实例。
	 * @param currenSkill 当前技能熟练度。
	 */
	public final Trick getTick(int currenSkill) {
		Trick t = new Trick();
		t.id = id;
		t.name = name;
		t.type = type;
		// The copy's explain is the full formatted text from the private getExplain, so later
		// readers get name, grade, area, element and cost already built in.
		t.explain = getExplain();

		t.elementType = elementType;
		t.iconIndex = iconIndex;
		t.fontColor = fontColor;
		// The copy refers to the same buff array as this definition rather than a separate one.
		t.buff = buff;
		t.grade = grade;
		t.expendMp = expendMp;
		t.value = value;
		t.currenSkill = currenSkill;
		t.maxSkill = maxSkill;
		t.trickArea = trickArea;
		t.aimNumber = aimNumber;
		t.nextID = nextID;
		t.speciID = speciID;
		t.trickArea=trickArea;

		return t;
	}

}
