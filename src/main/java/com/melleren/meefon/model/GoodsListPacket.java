package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import java.util.ArrayList;
import java.util.List;

/** Response packet carrying a list of AccountInfo entries. */
public final class GoodsListPacket extends EmptyResponse {
    public GoodsListPacket() {
        expectedId = 18;
    }

    public final void setAddCount(byte count) {
        this.count = count;
    }

    public final void setFriendList(List items) {
        this.items = items;
    }

    public final void setUpdated(boolean flag) {
        this.flag = flag;
    }

    /** Decodes a sequence of account records; mode 2 records carry extra fields. */
    @Override
    protected final int decodeBody(ByteReader r) {
        super.decodeBody(r);
        // The count is a signed byte, so at most 127 records are appended to items. Any list
        // installed through setFriendList receives them.
        count = r.readByte();

        for (int i = 0; i < count; ++i) {
            AccountInfo account = new AccountInfo();
            account.setIdValue(r.readInt());
            account.setGroup(r.readInt());
            account.setCodeByte(r.readByte());
            account.setLevel(r.readInt());
            account.setStatus(r.readByte());
            account.setNameA(r.readString(r.readShort()));
            account.setNickname(r.readString(r.readShort()));
            account.setActive(r.readByte() == 1);
            account.setWeight(r.readShort());
            account.setNameB(r.readString(r.readShort()));
            account.setTagB(r.readString(r.readShort()));
            account.setTagC(r.readString(r.readShort()));
            account.setTagD(r.readString(r.readShort()));
            account.setTagE(r.readString(r.readShort()));
            account.setTagA(r.readString(r.readShort()));
            account.setScoreA(r.readInt());
            account.setRankB(r.readInt());
            account.setDone(r.readByte());

            // After the base block, the nickname is set again from chooseNonEmpty over the nickname
            // read and the remark kept for the level (user id). A remark wins.
            String derivedText = UiController.getInstance().getBusinessLayer().getNameById(account.getLevel());
            account.setNickname(AppUtils.chooseNonEmpty(account.getNickname(), derivedText));

            // Every record ends with a mode byte. Only mode 2 is followed by the extended block,
            // so with any other mode the next record starts right after it.
            byte mode = r.readByte();
            account.setMode(mode);
            if (mode == 2) {
                account.setTextA(r.readInt());
                account.setTextB(r.readString(r.readShort()));
                account.setTextC(r.readString(r.readShort()));
                account.setVerified(r.readByte() == 1);
                account.setWeightValue(r.readShort());
                account.setRankA(r.readString(r.readShort()));
                account.setTextD(r.readString(r.readShort()));
                // tagD and tagE are read a second time here, replacing the values from the base
                // block.
                account.setTagD(r.readString(r.readShort()));
                account.setTagE(r.readString(r.readShort()));
                account.setScoreB(r.readInt());
                account.setUnitCount(r.readInt());

                // textC is recomputed from getTextB and a lookup keyed by scoreA, replacing the
                // string read just above.
                String derivedText2 = UiController.getInstance().getBusinessLayer().getNameById(account.getScoreA());
                account.setTextC(AppUtils.chooseNonEmpty(account.getTextB(), derivedText2));
            }

            items.add(account);
        }

        return 0;
    }

    public final List getItems() { return items; }
    public final byte getCount() { return count; }
    public final boolean isFlag() { return flag; }

    private byte count;
    private boolean flag;
    private List items = new ArrayList();
}
