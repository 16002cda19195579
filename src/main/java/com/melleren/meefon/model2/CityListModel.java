/*
 * Holds a versioned list of named city groups whose members carry a name, title, online flag and
 * admin flag, plus a flat list of the admin members. readFrom and writeTo share one binary layout:
 * version and city count, then per city a length-prefixed name and member count, then per member a
 * length-prefixed name and title and two flag bytes.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.data.BufferedByteWriter;
import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.data.StreamBuffer;
import com.melleren.meefon.model.ItemList;
import com.melleren.meefon.model.MemberInfo2;
import com.melleren.meefon.cache.DataStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class CityListModel extends BaseModel {
	private int version;

	private Vector<ItemList> cities;

	private Vector<MemberInfo2> flaggedCities;

	public CityListModel(SessionManager app) {
		super(app);
		this.version = 0;
		this.cities = null;
		this.flaggedCities = null;
		this.modelType = ModelType.Model_CityList;
	}

	/**
	 * Returns the live member vector of the first city whose name equals which, or null when none
	 * does. cities must already be set by readFrom or setCities.
	 */
	public final Vector findCities(String which) {
		assert which.length() > 0;
		int num;
		ItemList city;
		Vector local = cities;
		num = local.size();
		Vector cityEntry = null;
		for (int i = 0; i < num; ++i) {
			city = (ItemList) local.elementAt(i);
			if (city.getName().compareTo(which) == 0) {
				cityEntry = city.getItems();
				break;
			}
		}
		return cityEntry;
	}

	@Override
	public final void clear() {
		version = 0;
		cities = null;
		flaggedCities = null;
	}

	public final void setVersion(int ver) {
		version = ver;
	}

	@Override
	public final void readFrom(DataInputStream stream) throws IOException {
		this.application.getSettings().refreshPersonal();
		int len1;
		// Nothing changes when StreamBuffer.readInto returns -1. Existing vectors are cleared and
		// refilled, so references handed out by getCities see the new content.
		if (StreamBuffer.readInto(stream) != -1) {
			ByteReader reader = new ByteReader();
			// Version!
			version = reader.readInt();
			if (cities == null) {
				cities = new Vector<ItemList>();
			}
			if (flaggedCities == null) {
				flaggedCities = new Vector<MemberInfo2>();
			}
			cities.clear();
			flaggedCities.clear();
			int cntCities = reader.readInt();
			ItemList currCity;
			MemberInfo2 member;
			for (int i = 0; i < cntCities; ++i) {
				currCity = new ItemList();
				currCity.setName(reader.readString(reader.readInt()));
				len1 = reader.readInt();
				for (int j = 0; j < len1; ++j) {
					member = new MemberInfo2();
					member.setName(reader.readString(reader.readInt()));
					member.setTitle(reader.readString(reader.readInt()));
					member.setOnline(reader.readByte());
					member.setAdmin(reader.readByte());
					// Admin members go into both flaggedCities and their city, so the two vectors
					// share these objects.
					if (member.isAdmin()) {
						flaggedCities.add(member);
					}
					currCity.getItems().add(member);
				}
				cities.add(currCity);
			}
		}
	}

	@Override
	public final void writeTo(DataOutputStream stream) throws IOException {
		StreamBuffer ssBuffer = this.application.getSettings()
				.refreshPersonal();
		BufferedByteWriter buff = new BufferedByteWriter(ssBuffer);
		buff.writeInt(version);
		// With cities null, the version is written into the buffer but nothing reaches stream.
		if (cities != null) {
			// Write all cities out no matter whether it is updated.
			Vector<ItemList> items = cities;
			// Total cities in current list.
			int cntItems = items.size();
			buff.writeInt(cntItems);
			byte[] pName, pTitle;
			for (int i = 0; i < cntItems; ++i) {
				ItemList currItemList = items.elementAt(i);
				// Lengths count UTF-8 bytes, not characters. Example: city "Oslo" with one online
				// admin member "Ann" titled "Dr" takes 35 bytes: 4 for version, 4 for the count,
				// 4+4 for the name, 4 for the member count, 4+3 and 4+2 for name and title, and
				// two flag bytes.
				pName = currItemList.getName().getBytes("UTF-8");
				buff.writeInt(pName.length);
				buff.writeBytes(pName);
				Vector<MemberInfo2> members = currItemList.getItems();
				int cntMembers = members.size();
				buff.writeInt(cntMembers);
				for (int j = 0; j < cntMembers; ++j) {
					MemberInfo2 memberInfo2 = members.elementAt(j);
					pName = memberInfo2.getName().getBytes("UTF-8");
					buff.writeInt(pName.length);
					buff.writeBytes(pName);
					pTitle = memberInfo2.getTitle().getBytes("UTF-8");
					buff.writeInt(pTitle.length);
					buff.writeBytes(pTitle);
					if (memberInfo2.isOnline()) {
						buff.writeByte((byte) 1);
					} else {
						buff.writeByte((byte) 0);
					}
					if (memberInfo2.isAdmin()) {
						buff.writeByte((byte) 1);
					} else {
						buff.writeByte((byte) 0);
					}
				}
			}
			stream.write(buff.getBuffer(), 0, buff.getPosition());
		}
	}

	/**
	 * An empty vector is ignored and the previous list is kept.
	 */
	public final void setCities(Vector val) {
		if (val.size() > 0)
			cities = val;
	}

	public final int getVersion() {
		return version;
	}

	public final void setFlaggedCities(Vector val) {
		if (val.size() > 0)
			flaggedCities = val;
	}

	public final Vector getCities() {
		return cities;
	}

	public final Vector getFlaggedCities() {
		return flaggedCities;
	}

	public final void persist() throws IOException {
		DataStore.getInstance().saveData(this);
	}
}
