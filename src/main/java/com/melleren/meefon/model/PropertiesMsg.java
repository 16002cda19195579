/*
 * Builds outgoing request 49, which carries a fixed block of stats after the NamedMessage body:
 * twelve shorts and then three ints. Each setter only stores a value, so any stat left unset is
 * sent as 0.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class PropertiesMsg extends NamedMessage {
	private short attack;
	private short defense;
	private short speed;
	private short agility;
	private short luck;
	private short hitRate;
	private short dodgeRate;
	private short critRate;
	private short critDamage;
	private short resist;
	private short stamina;
	private short recovery;
	private int exp;
	private int gold;
	private int coin;

	/**
	 * srcId is assigned after the parent constructor returns, so 49 overrides any value set there.
	 */
	public PropertiesMsg(final ResultListener context) {
		super(context);
		this.srcId = 49;
	}

	@Override
    public final int size2() {
		// 12 shorts × 2 bytes + 3 ints × 4 bytes = 24 + 12 = 36. Adding or removing a write in
		// encodeBody means changing these counts too.
		return super.size2() + 2 * 12 + 4 * 3;
	}

	public final void setExp(int exp) {
		this.exp = exp;
	}

	public final void setAttack(short attack) {
		this.attack = attack;
	}

	@Override
    protected final int encodeBody(final ByteWriter writer) {
		super.encodeBody(writer);
		// The order of these writes is the wire layout: attack through recovery as shorts, then
		// exp, gold and coin as ints. The order in which the setters are called does not change
		// it.
		writer.writeShort(attack);
		writer.writeShort(defense);
		writer.writeShort(speed);
		writer.writeShort(agility);
		writer.writeShort(luck);
		writer.writeShort(hitRate);
		writer.writeShort(dodgeRate);
		writer.writeShort(critRate);
		writer.writeShort(critDamage);
		writer.writeShort(resist);
		writer.writeShort(stamina);
		writer.writeShort(recovery);
		writer.writeInt(exp);
		writer.writeInt(gold);
		writer.writeInt(coin);
		return 0;
	}

	public final void setGold(int gold) {
		this.gold = gold;
	}

	public final void setDefense(short defense) {
		this.defense = defense;
	}

	public final void setCoin(int coin) {
		this.coin = coin;
	}

	public final void setSpeed(short speed) {
		this.speed = speed;
	}

	public final void setAgility(short agility) {
		this.agility = agility;
	}

	public final void setLuck(short luck) {
		this.luck = luck;
	}

	public final void setHitRate(short hitRate) {
		this.hitRate = hitRate;
	}

	public final void setDodgeRate(short dodgeRate) {
		this.dodgeRate = dodgeRate;
	}

	public final void setCritRate(short critRate) {
		this.critRate = critRate;
	}

	public final void setCritDamage(short critDamage) {
		this.critDamage = critDamage;
	}

	public final void setResist(short resist) {
		this.resist = resist;
	}

	public final void setStamina(short stamina) {
		this.stamina = stamina;
	}

	public final void setRecovery(short recovery) {
		this.recovery = recovery;
	}

}
