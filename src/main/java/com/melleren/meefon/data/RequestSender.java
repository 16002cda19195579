/*
 * Turns client actions into outgoing request packets: each public method copies its arguments,
 * plus state read from the session (nickname, current or last location, settings, device id,
 * channel id), into one packet's setters and passes the packet to the session's enqueueCommand
 * with a second argument of 0 or 1. Many methods also put display sizes from ImageLoader.sizeFor
 * into pairs of short fields, so the reply can be matched to the client's image layout. The only
 * state this sender holds is the session reference and the login kind/text list and choice set
 * from outside. requestLogin differs from the rest: depending on the stored login type it may stop
 * the service, send nothing, or hand the unsent packet to a Weibo or QQ user-info callback.
 */
package com.melleren.meefon.data;

import android.text.TextUtils;

import com.melleren.meefon.ChannelConfig;
import com.melleren.meefon.model2.Account;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.model2.MessageMaxIdCache;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.BinaryDataRequest;
import com.melleren.meefon.model.BinaryPacket;
import com.melleren.meefon.model.ByteMessage;
import com.melleren.meefon.model.ChatMessagePacket;
import com.melleren.meefon.model.ChatRequest;
import com.melleren.meefon.model.ChatRequest2;
import com.melleren.meefon.model.ConfigRequest;
import com.melleren.meefon.model.ContactInfoPacket;
import com.melleren.meefon.model.CoordinatePacket;
import com.melleren.meefon.model.CountMsg;
import com.melleren.meefon.model.CounterRequest;
import com.melleren.meefon.model.DetailMsg;
import com.melleren.meefon.model.DetailedRequest;
import com.melleren.meefon.model.DownloadTaskRequest;
import com.melleren.meefon.model.EmptyRequest;
import com.melleren.meefon.model.ExchangeRequest;
import com.melleren.meefon.model.ExtraDataPacket;
import com.melleren.meefon.model.FormMessage;
import com.melleren.meefon.model.GroupListRequest;
import com.melleren.meefon.model.GroupMessagePacket;
import com.melleren.meefon.model.HarvestRequest;
import com.melleren.meefon.model.IdRequest;
import com.melleren.meefon.model.IdTextPacket;
import com.melleren.meefon.model.ItemListRequest;
import com.melleren.meefon.model.KindTextPair;
import com.melleren.meefon.model.LevelRequest;
import com.melleren.meefon.model.LoginRequest;
import com.melleren.meefon.model.LoginRequest2;
import com.melleren.meefon.model.MessageRequest;
import com.melleren.meefon.model.NameChangeRequest;
import com.melleren.meefon.model.NamedValueMessage;
import com.melleren.meefon.model.NamedValueMsg;
import com.melleren.meefon.model.PageConfigMsg;
import com.melleren.meefon.model.PairMsg;
import com.melleren.meefon.model.PingPacket;
import com.melleren.meefon.model.PositionPacket;
import com.melleren.meefon.model.PositionRequest;
import com.melleren.meefon.model.ProfileMessage;
import com.melleren.meefon.model.ProfileRequest;
import com.melleren.meefon.model.ProfileUpdatePacket;
import com.melleren.meefon.model.ProfileUpdatePacket2;
import com.melleren.meefon.model.PropertiesMsg;
import com.melleren.meefon.model.RegionPacket;
import com.melleren.meefon.model.AddFriendClickListener;
import com.melleren.meefon.model.ScoreMsg;
import com.melleren.meefon.model.SetNameRequest;
import com.melleren.meefon.model.SettingRequest;
import com.melleren.meefon.model.SettingsMessage;
import com.melleren.meefon.model.SettingsPacket;
import com.melleren.meefon.model.SettingsRequest;
import com.melleren.meefon.model.SimpleMessagePacket;
import com.melleren.meefon.model.SkillConfigPacket;
import com.melleren.meefon.model.StatusUpdate;
import com.melleren.meefon.model.StringListMessage;
import com.melleren.meefon.model.StringListOutPacket;
import com.melleren.meefon.model.StringListRequest;
import com.melleren.meefon.model.TextListMessage;
import com.melleren.meefon.model.TextMessage;
import com.melleren.meefon.model.TextMsg;
import com.melleren.meefon.model.TextRequest;
import com.melleren.meefon.model.TextTypePacket;
import com.melleren.meefon.model.ToggleRequest;
import com.melleren.meefon.model.TypedTextPacket;
import com.melleren.meefon.model.UnitStatsPacket;
import com.melleren.meefon.model.UpdateProfileRequest;
import com.melleren.meefon.model.WaterRequest;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.PhoneUtils;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.UsersAPI;

import java.util.List;
import java.util.Vector;

/**
 * Builds one outgoing packet per call and hands it to the session's command queue. Each packet
 * gets its result listener at construction and a fixed format version. Most methods also set the
 * current nickname. ImageLoader.sizeFor returns int pairs that are cast to short here, so a dimension above
 * 32767 would wrap to a negative value.
 */
public final class RequestSender {

    /**
     * Session that supplies every piece of shared state read here and owns the command queue; it
     * is package-visible, not private.
     */
    SessionManager mSession;
    // The login reply's kind/text entries and the chosen one (reset to null on each login).
    private List list = null;
    private KindTextPair current = null;

    /**
     * The session is stored without a null check, so a null session only fails on the first send,
     * when a method dereferences mSession.
     */
    public RequestSender(SessionManager session) {
        mSession = session;
    }

    /**
     * Keeps the caller's list reference as given; no copy is made here.
     */
    public final void setList(List list) {
        this.list = list;
    }

    /**
     * Stores the chosen entry by reference; null is accepted and clears the choice.
     */
    public final void setCurrent(KindTextPair current) {
        this.current = current;
    }

    /**
     * Built with the no-argument constructor, so unlike the other senders no result listener is
     * attached. When there is no current location, only version and nickname are sent. The mode
     * derived below is also computed in sendPageLoad, and the two must stay in step.
     */
    public final void sendUserInfo() {
        SimpleMessagePacket p = new SimpleMessagePacket();
        p.setVersion((short)7);
        p.setName(mSession.getUserNickname());
        GeoPoint gp = mSession.getCurrentLocation();
        if (gp != null) {
            // Latitude goes into the first slot and longitude into the second, the reverse of
            // sendBlow, which puts longitude into id and latitude into mask.
            p.setAmountAndPrice(gp.lat, gp.lon);
            // Mode 0 means neither coordinate is positive, so lat 0/lon 0 and also lat -20/lon -60
            // both give 0, whatever the address. Otherwise an empty address gives 1, and a null or
            // non-empty one gives 2: lat -33, lon 151 with address "" gives 1, and with address
            // null gives 2.
            if (gp.lat > 0 || gp.lon > 0){
                if(gp.address != null && gp.address.length() <= 0) {
                    p.setMode((byte)1);
                }else {
                    p.setMode((byte)2);
                }
            }else {
                p.setMode((byte)0);
            }
            // City and address are sent only when non-null, so a null leaves the packet's default
            // for those fields rather than sending an empty string.
            if(gp.city != null) {
                p.setTitle(gp.city);
            }
            if(gp.address != null) {
                p.setDescription(gp.address);
            }
        }
        mSession.enqueueCommand(p, (byte)1);
    }

    /**
     * The file size travels in the timestamp field and the server kind id in the timeout field;
     * the MD5 bytes are passed by reference as the payload.
     */
    public final void uploadAvatar(byte bZftpsKindid,
            byte bZftdFormat, byte bZftpsType, byte abDataMd5 [],
            int dwServerFTPKindId, int		dwFileSize, ResultListener rl)
    {
        ConfigRequest p = new ConfigRequest(rl);
        p.setVersion((short)5);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(dwFileSize);
        p.setKind(bZftpsKindid);
        p.setMode(bZftdFormat);
        p.setFlags2(bZftpsType);
        p.setPayload(abDataMd5);
        p.setTimeout(dwServerFTPKindId);
        p.setFlags((byte)0x01);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * Three size pairs are added: AvatarNormal into posX/posY, HairSmall into width/height, and
     * HairBig into extra/bonus. The file size again goes into the timestamp field and faceUrl into
     * name5.
     */
    public final void requestItems(byte bZftpsKindid,
            byte bZftdFormat, int		dwFileSize,
            int dwServerFTPKindId, byte		bNHair, byte	modelId, String faceUrl, ResultListener rl)
    {
        ProfileUpdatePacket p = new ProfileUpdatePacket(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(dwFileSize);
        p.setKind(bZftpsKindid);
        p.setSub(bZftdFormat);
        p.setName5(faceUrl);
        p.setStatus2(modelId);
        p.setAmount(dwServerFTPKindId);
        p.setTier(bNHair);
        // The result of getSettings is not kept; the size lookup that follows takes only the image
        // type.
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.AvatarNormal);
        p.setPosX((short)pair.first);
        p.setPosY((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.HairSmall);
        p.setWidth((short)pair.first);
        p.setHeight((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.HairBig);
        p.setExtra((short)pair.first);
        p.setBonus((short)pair.second);
        p.setFlags((byte)0x02);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * Argument names do not match their fields: MaxSmallHeight becomes the timestamp, nBufferSize
     * the code and MaxSmallWidth the level. The ActivityTheme sizes go Ori into width/height,
     * Normal into offset and Small into size.
     */
    public final void requestExciseList(byte		bNActivityThemeKind,int		nBufferSize,  byte		MaxSmallWidth,
            int 	MaxSmallHeight,  ResultListener rl)
    {
        SettingsPacket p = new SettingsPacket(rl);
        p.setVersion((short)6);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(MaxSmallHeight);
        p.setType(bNActivityThemeKind);
        p.setCode(nBufferSize);
        p.setLevel(MaxSmallWidth);
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.ActivityThemeOri);
        p.setWidth((short)pair.first);
        p.setHeight((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.ActivityThemeNormal);
        p.setOffsetX((short)pair.first);
        p.setOffsetY((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.ActivityThemeSmall);
        p.setSizeX((short)pair.first);
        p.setSizeY((short)pair.second);
        p.setFlags((byte)0x02);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * sendTime is the timestamp, modelId the kind and nBgTheme the offset; score and limit pass
     * through unchanged.
     */
    public final void delete(byte	modelId,
            int		nBgTheme, int score, int limit, int	sendTime, ResultListener rl)
    {
        SettingsRequest p = new SettingsRequest(rl);
        p.setVersion((short)2);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(sendTime);
        p.setKind(modelId);
        p.setOffset(nBgTheme);
        p.setScore(score);
        p.setLimit(limit);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * Value and timestamp are set before version and nickname; each setter writes its own field,
     * so the order does not change the packet.
     */
    public final void sendPersonalSetting(byte bInTherHead_msg_id, int bInTherHead_msg_timestamp, ResultListener rl)
    {
        ByteMessage p = new ByteMessage(rl);
        p.setValue(bInTherHead_msg_id);
        p.setTimestamp(bInTherHead_msg_timestamp);
        p.setVersion((short)5);
        p.setName(mSession.getUserNickname());
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * location is dereferenced with no null check, so a caller must always pass one. The entry
     * count comes from b_sendto_count, not from the list size, so the caller must keep the two in
     * agreement.
     */
    public final void sendBlow(byte bInTherHead_msg_type,
                                    String strHead_name,
                                    byte flagA,
                                    byte bVersionMode,
                                    byte[] bSendto_name, byte bExtra, byte b_sendto_count, List sendtoNameList,
                                    int bInTherHead_msg_timestamp, GeoPoint location,
                                    String dwSendTime, ResultListener rl)
    {
        DetailedRequest p = new DetailedRequest(rl);
        p.setVersion((short) 10);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(bInTherHead_msg_timestamp);
        p.setKind(bInTherHead_msg_type);
        p.setLabel(strHead_name);
        p.setFlagA(flagA);
        // Longitude goes into id and latitude into mask.
        p.setId(location.lon);
        p.setMask(location.lat);
        p.setExtra(bExtra);
        p.setText(dwSendTime);
        p.setEntryCount(b_sendto_count);
        // The list is attached only for a positive count. Because the count is a byte, a value of
        // 128 or more arrives as a negative number and the list is dropped; with count 0 and a
        // three-name list, the names are dropped as well.
        if (b_sendto_count > 0) {
            p.setEntries(sendtoNameList);
        } else {
            p.setEntries((List) null);
        }

        p.setFlagB(bVersionMode);
        p.setData(bSendto_name);
        p.setFlags((byte) 1);
        // The packet asks for progress before it is queued, so it already carries that state when
        // the queue receives it.
        p.requestProgress();
        mSession.enqueueCommand(p, (byte) 1);
    }

    /**
     * No nickname is set and the queue argument is 0, as in the other login-time senders
     * (sendRequest, sendPasswordMail, register, requestLogin, requestAccountList,
     * requestAccountPassword). areaCode goes into id and the client timestamp into timestamp.
     */
    public final  void updateUserInfo(byte		bFriendlistType, String	strFriendIDList, byte	pFlag, byte	abIDList [], int  areaCode, int 	dwClientTimeStamp,  ResultListener rl)
    {
        BinaryPacket p=new BinaryPacket(rl);
        p.setVersion((short)2);
        p.setType(bFriendlistType);
        p.setText(strFriendIDList);
        p.setFlag(pFlag);
        p.setData(abIDList);
        p.setTimestamp(dwClientTimeStamp);
        p.setId(areaCode);
        p.setFlags((byte)1);
        mSession.enqueueCommand(p, (byte) 0);
    }

    /**
     * One of two searchFriends overloads; this one has the extra byte pMimeType parameter and
     * builds a chat-style packet carrying the last location and two avatar sizes, AvatarBig into
     * x/y and AvatarSmall into w/h.
     */
    public final void searchFriends(byte	pSessionToServer,
            String	szSessionID, short		pVersion, byte		pMimeType, int		dwFileSize,
            ResultListener rl)
    {
        ChatMessagePacket p = new ChatMessagePacket(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(dwFileSize);
        p.setType(pSessionToServer);
        p.setName6(szSessionID);
        // getLastLocation() is dereferenced with no null check, so a last location must exist
        // before this is called. The same precondition holds in sendReply, sendForward,
        // sendSignature and sendComment.
        p.setScore(mSession.getLastLocation().lon);
        p.setTime(mSession.getLastLocation().lat);
        IntPair pair = ImageLoader.sizeFor(ImageType.AvatarBig);
        p.setX((short)pair.first);
        p.setY((short)pair.second);
        pair = ImageLoader.sizeFor(ImageType.AvatarSmall);
        p.setW((short)pair.first);
        p.setH((short)pair.second);
        p.setExtra(pVersion);
        p.setRank(pMimeType);
        p.setFlags((byte)0x02);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * The overload without the extra byte builds a profile packet with the AvatarNormal size, and
     * it also changes session state before queueing.
     */
    public final void searchFriends(byte	pMimeType,
            String	szMemberUploadRandID, short	bIsSession, int dwFileTimeStamp,
            ResultListener rl)
    {
        ProfileMessage p = new ProfileMessage(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setFlag(pMimeType);
        p.setTimestamp(dwFileTimeStamp);
        p.setFlags((byte)0x02);
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.AvatarNormal);
        p.setWidth((short)pair.first);
        p.setHeight((short)pair.second);
        p.setText(szMemberUploadRandID);
        p.setLimit(bIsSession);
        p.resetMode();
        // The same string is stored as the session cookie when pMimeType is 0 and as the session
        // token when it is 1; any other value stores nothing. Storing happens before enqueueing,
        // so the session holds the value whether or not the request later succeeds.
        if (pMimeType == 0) {
            mSession.setSessionCookie(szMemberUploadRandID);
        } else if (1 == pMimeType) {
            mSession.setSessionToken(szMemberUploadRandID);
        }
        mSession.enqueueCommand(p, (byte) 1);
    }

    /**
     * Sizes go PostcardOri into level/hp, PostcardNormal into mp/atk and AvatarNormal into
     * def/spd. pVersion becomes the flag, dwFileSize the timeout and bShareBookType the slot.
     */
    public final void requestPostcardList(int dwFileTimeStamp, byte pID, byte pVersion,
            int dwFileSize, byte bShareBookType,
            ResultListener rl)
    {
        SkillConfigPacket p = new SkillConfigPacket(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(dwFileTimeStamp);
        p.setType(pID);
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.PostcardOri);
        p.setLevel((short)pair.first);
        p.setHp((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.PostcardNormal);
        p.setMp((short)pair.first);
        p.setAtk((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.AvatarNormal);
        p.setDef((short)pair.first);
        p.setSpd((short)pair.second);

        p.setFlag(pVersion);
        p.setTimeout(dwFileSize);
        p.setSlot(bShareBookType);
        p.setFlags((byte)0x02);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * No flags are set on this packet, unlike the size-carrying requests that set flags 2.
     */
    public final void sendArchiveBg(int dwTimestamp, byte bSharePeople, byte byType, byte[] bStatusID,
            ResultListener rl)
    {
        BinaryDataRequest p = new BinaryDataRequest(rl);
        p.setTimestamp(dwTimestamp);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setMode(bSharePeople);
        p.setSubMode(byType);
        p.setPayload(bStatusID);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * This packet is one of the few that also carries the member id from the session. The message
     * timestamp goes into value rather than timestamp, and no timestamp is set.
     */
    public final void requestAuction(int dwMsgTimeStamp, byte	modelId,
            int dwHeadDateTimeVersion, byte		bIsClientStatusRead, byte		cDataType,
            byte	 abDataContent[],
            ResultListener rl)
    {
        ExtraDataPacket p = new ExtraDataPacket(rl);
        p.setVersion((short)9);
        p.setId(mSession.getMemberId());
        p.setName(mSession.getUserNickname());
        p.setValue(dwMsgTimeStamp);
        p.setKind(modelId);
        p.setCount(dwHeadDateTimeVersion);
        p.setFlag(bIsClientStatusRead);
        p.setSubKind(cDataType);
        p.setPayload(abDataContent);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * Every argument is copied one-for-one, the int array and the option list by reference. As in
     * sendBlow, progress is requested before the packet is queued.
     */
    public final void sendPostcard(int sendTime, byte dwMsgID,
                                    int		dwHeadBannerIdCode,
                                    byte cDataType,
                                    byte odInNoticeBoardVersion,
                                    byte	btpszReserved[],
                                    short bAdviseCode,
                                    short	nMsgHeadDateTimeVersion,
                                    byte dwMsgTimeStamp,
                                    int sf_msg_title_size[], String strMsgText,
                                    String wNoticeAdviseTitle_x,
                                    String wNoticeAdviseContent_x,
                                    List plist, ResultListener rl)
    {
        FormMessage p = new FormMessage(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(sendTime);
        p.setType(dwMsgID);
        p.setCode(dwHeadBannerIdCode);
        p.setLevel(cDataType);
        p.setMode(odInNoticeBoardVersion);
        p.setPayload(btpszReserved);
        p.setOrder(bAdviseCode);
        p.setPriority(nMsgHeadDateTimeVersion);
        p.setKind(dwMsgTimeStamp);
        p.setValues(sf_msg_title_size);
        p.setLabel(strMsgText);
        p.setHint(wNoticeAdviseTitle_x);
        p.setAltText(wNoticeAdviseContent_x);
        p.setOptions(plist);
        p.requestProgress();
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * dwFileSize goes into id2 and modelId into timestamp; AvatarBig fills value A/B and
     * ArchiveBgBig fills value C/D.
     */
    public final void requestArchive(int  dwFileSize,
                                    byte btpszReserved,
                                    int modelId, ResultListener rl)
    {
        StatusUpdate p = new StatusUpdate(rl);
        p.setVersion((short)9);
        mSession.getSettings();
        p.setName(mSession.getUserNickname());
        p.setId2(dwFileSize);
        p.setFlag(btpszReserved);
        IntPair pair = ImageLoader.sizeFor(ImageType.AvatarBig);
        p.setValueA((short)pair.first);
        p.setValueB((short)pair.second);
        pair = ImageLoader.sizeFor(ImageType.ArchiveBgBig);
        p.setValueC((short)pair.first);
        p.setValueD((short)pair.second);
        p.setFlag(btpszReserved);
        p.setTimestamp(modelId);
        p.setFlags((byte)0x02);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * dwMemberId is sent as the timestamp, cFormType as id, iFileMd5 as type, and the short
     * bVersion as level; one AvatarNormal size pair is attached.
     */
    public final void sendAvatarReply(int cFormType, byte iFileMd5,
                                        String strFileName,
                                        int dwFileSize,
                                        byte  modelId,
                                        short bVersion,
                                        int dwMemberId, ResultListener rl)
    {
        UpdateProfileRequest p = new UpdateProfileRequest(rl);
        p.setVersion((short)10);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(dwMemberId);
        p.setId(cFormType);
        p.setType(iFileMd5);
        p.setName2(strFileName);
        p.setAmount(dwFileSize);
        p.setLevel(bVersion);
        p.setMode(modelId);
        IntPair pair = ImageLoader.sizeFor(ImageType.AvatarNormal);
        p.setPosX((short)pair.first);
        p.setPosY((short)pair.second);
        p.setFlags((byte)0x02);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * dwMsgID is the timestamp and iFileMd5 the id. HairSmall fills min x/y, HairBig fills max x/y
     * and AvatarNormal fills width/height.
     */
    public final void requestBlowerList(int iFileMd5,
                                    int dwFileSize,
                                    byte bVersion,
                                    byte  modelId,
                                    int dwMsgID, ResultListener rl)
    {
        HarvestRequest p = new HarvestRequest(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(dwMsgID);
        p.setId(iFileMd5);
        p.setType(modelId);
        p.setCount(dwFileSize);
        p.setLevel(bVersion);
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.HairSmall);
        p.setMinX((short)pair.first);
        p.setMinY((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.HairBig);
        p.setMaxX((short)pair.first);
        p.setMaxY((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.AvatarNormal);
        p.setWidth((short)pair.first);
        p.setHeight((short)pair.second);
        p.setFlags((byte)0x02);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * PostcardOri fills row/col and PostcardSmall fills the offset; setRight takes no argument
     * here. dwFileSize, modelId and bVersion become duration, effect and effect speed.
     */
    public final void sendCardListRequest(int dwFileTimeStamp,
                                    int dwFileSize,
                                    byte  modelId,
                                    byte bVersion, ResultListener rl)
    {
        PageConfigMsg p = new PageConfigMsg(rl);
        p.setVersion((short)3);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(dwFileTimeStamp);
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.PostcardOri);
        p.setRow((short)pair.first);
        p.setCol((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.PostcardSmall);
        p.setOffsetX((short)pair.first);
        p.setOffsetY((short)pair.second);
        p.setRight();
        p.setDuration(dwFileSize);
        p.setEffect(modelId);
        p.setEffectSpeed(bVersion);
        p.setFlags((byte)0x02);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * The last location must already exist, as noted at searchFriends. Longitude goes into extra1
     * and latitude into extra2, dwFolderId into time and dwFileSize into timestamp.
     */
    public final void sendReply(int cFormTypeId,
                            int dwMemberId,
                            int  dwFolderId, byte modelId,
                            String strMemo,
                            int dwFileSize,
                            ResultListener rl)
    {
        GroupMessagePacket p = new GroupMessagePacket(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setGroupId(cFormTypeId);
        p.setUserId(dwMemberId);
        p.setTime(dwFolderId);
        p.setContent(strMemo);
        p.setFlag(modelId);
        p.setExtra1(mSession.getLastLocation().lon);
        p.setExtra2(mSession.getLastLocation().lat);
        p.setTimestamp(dwFileSize);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * cFormTypeId becomes the value and dwClientVersion the timestamp.
     */
    public final void removeFriend(int cFormTypeId, int	dwClientVersion, ResultListener rl)
    {
        CountMsg p=new CountMsg(rl);
        p.setVersion((short)2);
        p.setName(mSession.getUserNickname());
        p.setValue(cFormTypeId);
        p.setTimestamp(dwClientVersion);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * dwSize is the timestamp and dwBannerId the id.
     */
    public final void requestPullBack(int		dwBannerId,
            int 	dwSize, String		szBuf,
            byte bType,
            ResultListener rl)
    {
        TypedTextPacket p = new TypedTextPacket(rl);
        p.setVersion((short)5);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(dwSize);
        p.setId(dwBannerId);
        p.setText(szBuf);
        p.setType(bType);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * Timestamp is set before version and nickname; as elsewhere, each setter writes its own
     * field.
     */
    public final void modifyRemark(int dwSize,
            int dwNoticeId,
            String szBuf, ResultListener rl)
    {
        IdTextPacket p = new IdTextPacket(rl);
        p.setTimestamp(dwSize);
        p.setVersion((short)10);
        p.setName(mSession.getUserNickname());
        p.setId(dwNoticeId);
        p.setText(szBuf);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * cFormTypeId is sent as the timestamp; the short wIndex becomes the step.
     */
    public final void sendTagVote(int cFormTypeId, int bRankStatId,short wIndex, ResultListener rl)
    {
        CounterRequest p = new CounterRequest(rl);
        p.setVersion((short)9);
        p.setTimestamp(cFormTypeId);
        p.setName(mSession.getUserNickname());
        p.setCounter(bRankStatId);
        p.setStep(wIndex);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * No nickname is sent: the name field carries the client version text, and the channel id goes
     * into seq. It is queued with argument 0.
     */
    public final void sendRequest(int cFormTypeId,
                            ResultListener rl)
    {
        MessageRequest p = new MessageRequest(rl);
        p.setVersion((short)8);
        p.setTimestamp(cFormTypeId);
        // The login packet in requestLogin sends the same version text and the same "Unknown"
        // text, so both places must change together.
        p.setName("2.7.3");
        p.setFlag();
        p.setContent("Unknown");
        p.setSeq(ChannelConfig.channelId);
        mSession.enqueueCommand(p, (byte)0);
    }

    /**
     * Needs a last location, as noted at searchFriends; longitude goes into target id and latitude
     * into the second timestamp.
     */
    public final void sendForward(int cFormTypeId, String dwMemberId,
            byte bType,int sendTime,
                            ResultListener rl)
    {
        ChatRequest2 p=new ChatRequest2(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setChannel(cFormTypeId);
        p.setMessage(dwMemberId);
        p.setTargetId(mSession.getLastLocation().lon);
        p.setTimestamp2(mSession.getLastLocation().lat);
        p.setTimestamp(sendTime);
        p.setType(bType);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * No nickname is set on this packet. The second argument is a path string despite its name,
     * and recordCount is the offset to resume from.
     */
    public final void requestDownload(int cFormkindType,
            String dwMemberId,
            int	 recordCount,
            int cFormTypeId,
                        ResultListener rl)
    {
        DownloadTaskRequest p = new DownloadTaskRequest(rl);
        // block size follows the connection's bandwidth
        if(mSession.getConnection().isHighBandwidth())
        {
            p.setBlockSize(80*1024);
        }
        else if(mSession.getConnection().isMidBandwidth())
        {
            p.setBlockSize(20*1024);
        }
        else
        {
            p.setBlockSize(10*1024);
        }
        p.setVersion((short)1);
        p.setOffset(recordCount);
        // The int is narrowed to a byte, so only values from -128 to 127 survive unchanged; 200
        // would arrive as -56.
        p.setFlag((byte)cFormkindType);
        p.setPath(dwMemberId);

        p.setTimestamp(cFormTypeId);

        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * dwHeadBannerIdCode is sent as the timestamp and dwMsgID as the count.
     */
    public final void sendTopic(int dwMsgID,
                                String strMsgText,
                                int		dwHeadBannerIdCode,
                                ResultListener rl)
    {
        NamedValueMessage p = new NamedValueMessage(rl);
        p.setVersion((short)5);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(dwHeadBannerIdCode);
        p.setCount(dwMsgID);
        p.setLabel(strMsgText);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * The timestamp is fixed at 0 instead of taken from the caller; nClientVersion becomes the
     * code, szUserName name7 and szFrienddomain the label.
     */
    public final void updatePassword( int nClientVersion,
                                String szUserName,
                                String szFrienddomain,
                                ResultListener rl)
    {
        NameChangeRequest p = new NameChangeRequest(rl);
        p.setVersion((short)2);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(0);
        p.setCode(nClientVersion);
        p.setName7(szUserName);
        p.setLabel(szFrienddomain);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * The recipient list is attached by reference; nothing here checks it for null or empty.
     */
    public final void applySendBless(int dwAddFriendId,
                                List recipientList,
                                ResultListener rl)
    {
        TextListMessage p = new TextListMessage(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setValue(dwAddFriendId);
        p.setItems(recipientList);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * As in sendBlow, the list is attached only when the count is positive, and the count comes
     * from the caller rather than from the list's size, so a count of 0 drops a non-empty list.
     */
    public final void deletePostcards(int dwTimestamp,
                                short	bFriendListInDB,List mFileIdList,
                                ResultListener rl)
    {
        ItemListRequest p = new ItemListRequest(rl);
        p.setVersion((short)6);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(dwTimestamp);
        p.setCount(bFriendListInDB);
        if(bFriendListInDB > 0) {
            p.setEntries(mFileIdList);
        }else {
            p.setEntries((List)null);
        }
        mSession.enqueueCommand(p, (byte)0x01);

    }

    /**
     * The AccountInfo argument is named p, so the packet is p2. Its level, group and kind fill id,
     * value and kind.
     */
    public final void requestReplies(AccountInfo p,
                                    int	 mMaxAffectiveDays,
                                    byte bAddBannerType,
                                    byte bMimeType,
                                    byte dress_cmd,
                                    int l_dress_up_system_msg_timestamp,
                                    ResultListener rl)
    {
        UnitStatsPacket p2 = new UnitStatsPacket(rl);
        p2.setVersion((short)9);
        p2.setName(mSession.getUserNickname());
        p2.setTimestamp(l_dress_up_system_msg_timestamp);
        p2.setId(p.getLevel());
        p2.setValue(p.getGroup());
        p2.setKind(p.getKind());
        p2.setUnitLevel(dress_cmd);
        mSession.getSettings();
        // AvatarNormal is looked up here and again before posX/posY, so hp/maxHp and posX/posY
        // carry the same dimensions.
        IntPair pair = ImageLoader.sizeFor(ImageType.AvatarNormal);
        p2.setHp((short)pair.first);
        p2.setMaxHp((short)pair.second);
        p2.markFlagOn();
        // hair sizes are only known for kind 0
        if(p.getKind() == 0) {
            pair = ImageLoader.sizeFor(ImageType.HairNormal);
            IntPair pair2 = ImageLoader.sizeFor(ImageType.HairBig);

            p2.setAtk((short)pair.first);
            p2.setDef((short)pair.second);
            p2.setSpd((short)pair2.first);
            p2.setLuck((short)pair2.second);
        }

        p2.setRank(bMimeType);
        p2.setGold(mMaxAffectiveDays);
        p2.setTier(bAddBannerType);
        pair = ImageLoader.sizeFor(ImageType.AvatarNormal);
        p2.setPosX((short)pair.first);
        p2.setPosY((short)pair.second);
        p2.setFlags((byte)0x02);
        mSession.enqueueCommand(p2, (byte)0x01);
    }

    /**
     * Fills the same location-derived fields as sendUserInfo, with kind in place of mode: lat -33,
     * lon 151 with an empty address gives kind 1. Timestamp is fixed at 0.
     */
    public final void sendPageLoad(ResultListener rl)
    {
        ProfileUpdatePacket2 p = new ProfileUpdatePacket2(rl);
        p.setVersion((short)8);
        p.setTimestamp(0);
        p.setName(mSession.getUserNickname());
        GeoPoint gp = mSession.getCurrentLocation();
        if(gp != null) {
            p.setIds(gp.lat, gp.lon);
            if (gp.lat > 0 || gp.lon > 0){
                if(gp.address != null && gp.address.length() <= 0) {
                    p.setKind((byte)1);
                }else {
                    p.setKind((byte)2);
                }
            }else {
                p.setKind((byte)0);
            }
            if(gp.city != null) {
                p.setTitle(gp.city);
            }
            if(gp.address != null) {
                p.setNote(gp.address);
            }
        }
        // The settings index is narrowed to a short, so an index above 32767 would wrap.
        p.setScore((short) mSession.getSettings().getIndex());
        p.setFlags((byte)0x02);

        IntPair pair = ImageLoader.sizeFor(ImageType.LoadPageOri);
        p.setLosses((short)pair.first);
        p.setStreak((short)pair.second);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * The string arguments fill username, region, device id, vendor, carrier, OS version, app
     * version and channel in the order they are declared, whatever their names say.
     */
    public final void updateProfile(String dwSize,
                                    byte strMessageExt,
                                    String i_show_limit,
                                    String dwMsgLimit,
                                    String cCurSoftVer,
                                    String cFormkindType,
                                    String dwMsgPosition,
                                    String modelId,
                                    String dwAveRage,
                                    int sendTime,
                                    ResultListener rl)
    {
        ProfileRequest p = new ProfileRequest(rl);
        p.setVersion((short)5);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(sendTime);
        p.setUsername(dwSize);
        p.setMode(strMessageExt);
        p.setRegion(i_show_limit);
        p.setDeviceId(dwMsgLimit);
        p.setVendor(cCurSoftVer);
        p.setCarrier(cFormkindType);
        p.setOsVersion(dwMsgPosition);
        p.setAppVersion(modelId);
        p.setChannel(dwAveRage);
        p.setFlags((byte)0x01);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * The name field carries szContent rather than the nickname, and the queue argument is 0.
     */
    public final void sendPasswordMail(String szContent, int dwMsgTimestamp, ResultListener rl)
    {
        SetNameRequest p = new SetNameRequest(rl);
        p.setVersion((short)1);
        p.setName(szContent);
        p.setTimestamp(dwMsgTimestamp);
        mSession.enqueueCommand(p, (byte)0);
    }
    /**
     * Needs a last location, as noted at searchFriends. Longitude goes into group id and latitude
     * into index, and the body is the session's location name.
     */
    public final void sendSignature( String	 szSignature, ResultListener rl)
    {
        TextRequest p = new TextRequest(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setGroupId(mSession.getLastLocation().lon);
        p.setIndex(mSession.getLastLocation().lat);
        p.setTitle(szSignature);
        p.setBody(mSession.getLocationName());
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * The byte reply version is widened to short with its sign kept, so -1 stays -1.
     */
    public final void sendUploadChunk(String msgId,
                                    String	a1,
                                    byte bMessageExt,
                                    byte commandId,
                                    byte dwMsgPosition_metaderived[],
                                    byte dwMsgReplyVersion,
                                    int sendTime, ResultListener rl)
    {
        DetailMsg p = new DetailMsg(rl);
        p.setTitle(msgId);
        p.setContent(a1);
        p.setKind(bMessageExt);
        p.resetLevel();
        p.setPayload(dwMsgPosition_metaderived);
        p.setCode((short)dwMsgReplyVersion);
        p.setFlag(commandId);
        p.setVersion((short)1);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(sendTime);
        // Flags are set to 1 only when bMessageExt is 1; for other values the flags keep the
        // packet's default.
        if(1 == bMessageExt) {
            p.setFlags((byte)0x01);
        }
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * The int bMessageExt becomes the level and the setting-version byte the gender; confirm is
     * called before the version is set.
     */
    public final void requestUploadHandshake(String   s1,
                                 String	   s2,
                                 int bMessageExt,
                                 byte bCurSettingVersion,
                                 int sendTime,
                                 ResultListener rl)
    {
        LoginRequest p = new LoginRequest(rl);
        p.setName3(s1);
        p.setAddress(s2);
        p.setLevel(bMessageExt);
        p.setGender(bCurSettingVersion);
        p.confirm();
        p.setVersion((short) 1);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(sendTime);
        mSession.enqueueCommand(p, (byte) 1);
    }
    /**
     * The name field carries szContent instead of the nickname, the channel id goes into value,
     * and modelId is sent as the timestamp; it is queued with argument 0.
     */
    public final void register( String szContent,
                                String	szContent2,
                                String	strMemo,
                                int		modelId, ResultListener rl)
    {
        ContactInfoPacket p = new ContactInfoPacket(rl);
        p.setVersion((short)8);
        p.setName(szContent);
        p.setPhone(szContent2);
        p.setAddress(strMemo);
        // The device id comes from PhoneUtils, the same call used by the login packet,
        // requestAccountList and requestAccountPassword.
        p.setRemark(PhoneUtils.getDeviceId2(mSession.getContext()));
        p.setValue(ChannelConfig.channelId);
        p.setFlag();
        p.setTimestamp(modelId);
        mSession.enqueueCommand(p, (byte)0);
    }
    /**
     * cmd becomes the text and pID the order.
     */
    public final void sendTagChange(String cmd, short pID,int dwFileTimeStamp,
                                ResultListener rl)
    {
        TextMessage p = new TextMessage(rl);

        p.setName(mSession.getUserNickname());
        p.setVersion((short) 7);
        p.setTimestamp(dwFileTimeStamp);
        p.setText(cmd);
        p.setOrder(pID);

        p.setFlags((byte)0x02);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * The id list is attached by reference, with sendTime as the timestamp.
     */
    public final void queryDetails(List idList, int sendTime, ResultListener rl)
    {
        GroupListRequest p=new GroupListRequest(rl);
        p.setName(mSession.getUserNickname());
        p.setGroups(idList);
        p.setTimestamp(sendTime);
        p.setFlags((byte)0x01);
        p.setVersion((short)4);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    public final void sendBulk(List recipientList,
                                 ResultListener rl)
    {
        StringListRequest p=new StringListRequest(rl);
        p.setVersion((short)7);
        p.setName(mSession.getUserNickname());
        p.setNames(recipientList);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * The code is the list size narrowed to short, so the list must be non-null, and 40000 ids
     * would be sent as -25536.
     */
    public final void addFriends(List dwOldFriendIDList,
                                    String	strNewFriendName,
                                    int sendTime,
                                    ResultListener rl)
    {
        AddFriendClickListener p=new AddFriendClickListener(rl);
        p.setVersion((short)4);
        p.setName(mSession.getUserNickname());
        p.setCode((short)dwOldFriendIDList.size());
        p.setIds(dwOldFriendIDList);
        p.setText(strNewFriendName);
        p.setTimestamp(sendTime);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * Mode 0 sets flags 1; any other mode, for example 2, sets flags 3.
     */
    public final void queryByNames(Vector pNameList,
                                        byte   bMode,
                                        int sendTime,
                                        ResultListener rl)
    {
        StringListOutPacket p=new StringListOutPacket(rl);
        p.setName(mSession.getUserNickname());
        p.setItems(pNameList);
        p.setMode(bMode);
        p.setTimestamp(sendTime);
        if(bMode == 0) {
            p.setFlags((byte)0x01);
        }else
            p.setFlags((byte)0x3);
        p.setVersion((short)1);

        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * resetPageSize runs before the PropsNormal size is written into gift and page count, so the
     * size values are not cleared by the reset.
     */
    public final void requestProps(short wIndex, int sendTime,
                                ResultListener rl)
    {
        ScoreMsg p = new ScoreMsg(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(sendTime);
        p.setScore(wIndex);
        p.resetPageSize();
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.PropsNormal);
        p.setGift((short)pair.first);
        p.setPageCount((short)pair.second);

        p.setFlags((byte)0x02);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * The two short arguments fill width and height, the model number the mode, gender the volume,
     * file type the duration, and dwBannerId the timestamp.
     */
    public final void requestSystemAvatars(short dwFileServerCode,
                                    short dwFileSize,
                                    byte dwHeadDateModelNo,
                                    int  dwFileType,
                                    byte bGender, int dwBannerId, ResultListener rl)
    {

        SettingsMessage p = new SettingsMessage(rl);
        p.setTimestamp(dwBannerId);
        p.setVersion((short)5);
        p.setName(mSession.getUserNickname());
        p.setWidth(dwFileServerCode);
        p.setHeight(dwFileSize);
        p.setMode(dwHeadDateModelNo);
        p.setVolume(bGender);
        p.setDuration(dwFileType);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * Four shorts fill left, top, right and bottom; the timestamp is fixed at 0 and tag goes into
     * duration.
     */
    public final void queryPostcardDetail(short dwFileServerCode, short dwFileSize,short width, short height,int tag, ResultListener rl)
    {
        RegionPacket p = new RegionPacket(rl);
        p.setVersion((short)3);
        p.setTimestamp(0);
        p.setName(mSession.getUserNickname());
        p.setLeft(dwFileServerCode);
        p.setTop(dwFileSize);
        p.setRight(width);
        p.setBottom(height);
        p.setDuration(tag);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * bSettingNo becomes the mode and SettingOffert the level.
     */
    public final void collectPostcard(int dwClientVersion, byte bSettingNo, int SettingOffert,
                                ResultListener rl)
    {
        LevelRequest p=new LevelRequest(rl);
        p.setVersion((short)3);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(dwClientVersion);
        p.setMode(bSettingNo);
        p.setLevel(SettingOffert);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * The first argument becomes the id and sendTime the timestamp.
     */
    public final void requestPullBackReport(int dwClientdwClientVersion, int sendTime,
                                ResultListener rl)
    {
        IdRequest p=new IdRequest(rl);
        p.setVersion((short)2);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(sendTime);
        p.setId(dwClientdwClientVersion);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * Reads the login type once from stored settings and uses it both as the packet mode and to
     * choose how credentials are added. Depending on type and stored data, the packet is queued,
     * handed to a social SDK callback, or not sent.
     */
    public final void requestLogin(int dwTimestamp, ResultListener rl)
    {
        LoginRequest2 p = new LoginRequest2(rl);
        p.setVersion((short)9);
        DataManager dataManager = mSession.getSettings();
        int loginType = dataManager.getSettings().getLoginType();
        p.setTimestamp(dwTimestamp);
        // The login type is narrowed to a byte for the mode field while the int is kept for the
        // branch tests.
        p.setMode((byte)loginType);
        p.setVersion("2.7.3");
        p.setAccount("Unknown");
        p.markLoggedIn();
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.AvatarBig);
        p.setClientFlagA((short)pair.first);
        p.setClientFlagB((short)pair.second);
        p.setDevice(PhoneUtils.getDeviceId2(mSession.getContext()));
        p.setSessionId(ChannelConfig.channelId);

        // For types 0 and 3 the stored user id and password are set even when empty. If either is
        // empty and the service is not bound, the service stops itself and nothing is sent; if it
        // is bound, the packet is still queued. For example, type 3 with user "a" and an empty
        // password on a bound service is queued with an empty secret B.
        if(loginType == 0 || 3 == loginType) {
            String username = dataManager.getCacheStore().getUserId(loginType);
            String pass = dataManager.getCacheStore().getPassword(loginType);
            p.setSecretA(username);
            p.setSecretB(pass);
            if(TextUtils.isEmpty(username) || TextUtils.isEmpty(pass)) {
                if(!mSession.getService().isBound()) {
                    mSession.getService().stopSelf();
                    return;
                }
            }
            mSession.enqueueCommand(p, (byte)0);
        }else{
            // Any other type uses a stored account. A missing account or empty uid stops an
            // unbound service; on a bound service with no account, the block below is skipped and
            // the method returns without sending.
            Account acc = dataManager.getCacheStore().getAccount(loginType);
            if(acc == null || TextUtils.isEmpty(acc.userUid)) {
                if(!mSession.getService().isBound()) {
                    mSession.getService().stopSelf();
                    return;
                }
            }
            if(acc != null) {
                p.setToken(acc.userUid);
                // When isGetInfo is set, the packet is not queued here; it goes to a Weibo or QQ
                // user-info listener together with this sender. For any other account type with
                // isGetInfo set, nothing is sent.
                if(acc.isGetInfo) {
                    if(acc.type == 1) {
                        //weibo
                        Oauth2AccessToken accessToken = new Oauth2AccessToken(acc.accessToken, acc.expireInText);
                        UsersAPI ut = new UsersAPI(accessToken);
                        // The uid must parse as a long; Long.parseLong throws
                        // NumberFormatException for a non-numeric uid, and the method then ends
                        // before isGetInfo is cleared.
                        ut.show(Long.parseLong(acc.userUid), new WeiboUserInfoListener(this, p));
                    } else if(acc.type == 4) {
                        //qq
                        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mSession.getContext().getApplicationContext());
                        tencent.setOpenId(acc.userUid);
                        tencent.setAccessToken(acc.accessToken, acc.expireInText);
                        boolean ready = tencent.isSessionValid()
                                    && tencent.getOpenId() != null;
                        // If the QQ session is not valid or has no open id, no request is made and
                        // the login packet is not sent from this call.
                        if(ready) {
                            tencent.requestAsync("user/get_simple_userinfo", null, "GET", new QqUserInfoListener(this, p), null);
                        }
                    }
                } else {
                    mSession.enqueueCommand(p, (byte)0);
                }
                // The flag is cleared on the account object returned above whichever branch ran.
                acc.isGetInfo = false;
            }
        }
    }

    /**
     * Needs a last location, as noted at searchFriends; longitude goes into slot and latitude into
     * count, and startModifyTime is the timestamp.
     */
    public final void sendComment(int cFormTypeId,
                String pPicFnPrefix,
                byte bType, int startModifyTime,ResultListener rl)
    {
        ChatRequest p=new ChatRequest(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setRoomId(cFormTypeId);
        p.setMode(bType);
        p.setTitle(pPicFnPrefix);
        p.setSlot(mSession.getLastLocation().lon);
        p.setCount(mSession.getLastLocation().lat);
        p.setTimestamp(startModifyTime);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * sendTime is the timestamp, cFormTypeId the message id, and the int bType the type.
     */
    public final void sendReport(int cFormTypeId,
                            String pPicFnPrefix,
                            int sendTime,
                            int bType,ResultListener rl)
    {
        TextTypePacket p=new TextTypePacket(rl);
        p.setVersion((short)2);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(sendTime);
        p.setMessageId(cFormTypeId);
        p.setType(bType);
        p.setText(pPicFnPrefix);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * No timestamp is set here. Six size pairs are attached in turn: AvatarNormal, ChatSmall,
     * ChatNormal, PropsNormal, MeeBlessingNormal and ScratchTANormal.
     */
    public final void sendHomeInit(ResultListener rl)
    {
        PropertiesMsg p = new PropertiesMsg(rl);
        p.setName(mSession.getUserNickname());
        p.setVersion((short)9);
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.AvatarNormal);
        p.setAttack((short)pair.first);
        p.setDefense((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.ChatSmall);
        p.setSpeed((short)pair.first);
        p.setAgility((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.ChatNormal);
        p.setLuck((short)pair.first);
        p.setHitRate((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.PropsNormal);
        p.setDodgeRate((short)pair.first);
        p.setCritRate((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.MeeBlessingNormal);
        p.setCritDamage((short)pair.first);
        p.setResist((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.ScratchTANormal);
        p.setStamina((short)pair.first);
        p.setRecovery((short)pair.second);
        // The three largest message ids the client already holds go into exp, gold and coin, so
        // they come from the theme store at the moment of the call.
        MessageMaxIdCache maxIdCache = mSession.getSettings().getThemeStore();
        p.setExp(maxIdCache.getNotifyMsgMaxId());
        p.setGold(maxIdCache.getTraceMaxId());
        p.setCoin(maxIdCache.getHoneyWordMaxId());
        p.setFlags((byte)0x02);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * The String argument is named p, so the packet is p2. setHidden(true) is used where most
     * size-carrying requests set flags.
     */
    public final void requestBless(String p, short bCategoryId, int dwLimit,
                                ResultListener rl)
    {
        SettingRequest p2 = new SettingRequest(rl);
        p2.setVersion((short)9);
        p2.setName(mSession.getUserNickname());
        p2.setTimestamp(dwLimit);
        p2.setLevel(bCategoryId);
        p2.setName4(p);
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.MeeBlessingOri);
        p2.setWidth((short)pair.first);
        p2.setHeight((short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.MeeBlessingNormal);
        p2.setOffsetX((short)pair.first);
        p2.setOffsetY((short)pair.second);
        p2.setHidden(true);
        mSession.enqueueCommand(p2, (byte)1);
    }

    /**
     * The id list is sent by reference as the names, with sendTime as the timestamp.
     */
    public final void fetchAvatars(List idList, int sendTime,ResultListener rl) {
        StringListMessage p = new StringListMessage(rl);
        p.setVersion((short)5);
        p.setName(mSession.getUserNickname());
        p.setNames(idList);
        p.setTimestamp(sendTime);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * bSubChannel becomes the enabled byte and tid the value.
     */
    public final void cancelCollect(int dwClientVersion, byte		bSubChannel, int tid, ResultListener rl)
    {
        ToggleRequest p=new ToggleRequest(rl);
        p.setVersion((short)2);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(dwClientVersion);
        p.setEnabled(bSubChannel);
        p.setValue(tid);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * dwSize becomes the item id, and the ActivityProductNormal size fills amount and price.
     */
    public final void requestExciseDetails(int dwSize, int sendTime,ResultListener rl) {
        ExchangeRequest p = new ExchangeRequest(rl);
        p.setVersion((short)6);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(sendTime);
        p.setItemId(dwSize);
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.ActivityProductNormal);
        p.setAmount((short)pair.first);
        p.setPrice((short)pair.second);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * dwAddFriendId is sent as the timestamp, with flags 2 and no other payload.
     */
    public final void loadPersonalData(int dwAddFriendId, ResultListener rl) {
        PingPacket p=new PingPacket(rl);
        p.setVersion((short)2);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(dwAddFriendId);
        p.setFlags((byte)0x02);
        mSession.enqueueCommand(p, (byte)1);
    }

    /**
     * Carries only the version and the device id text, with no nickname, and is queued with
     * argument 0.
     */
    public final void requestAccountList(ResultListener rl)
    {
        TextMsg p = new TextMsg(rl);
        p.setVersion((short)8);
        p.setText(PhoneUtils.getDeviceId2(mSession.getContext()));
        mSession.enqueueCommand(p, (byte)0);
    }

    /**
     * cFormTypeId is the only data, sent as the timestamp, along with flags 2.
     */
    public final void requestPaymentInfo(int cFormTypeId, ResultListener rl) {
        EmptyRequest p = new EmptyRequest(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(cFormTypeId);
        p.setFlags((byte)0x02);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * The AvatarBig size fills x and y, and dwFileSize is sent as the timestamp.
     */
    public final void requestUserUpdate(int dwFileSize, ResultListener rl) {
        CoordinatePacket p = new CoordinatePacket(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.AvatarBig);
        p.setX((short)pair.first);
        p.setY((short)pair.second);
        p.setTimestamp(dwFileSize);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * ServiceVersion becomes the number and the device id the label; no nickname is set, and it is
     * queued with argument 0.
     */
    public final void requestAccountPassword(int ServiceVersion, ResultListener rl) {
        NamedValueMsg p = new NamedValueMsg(rl);
        p.setVersion((short)8);
        p.setNumber(ServiceVersion);
        p.setLabel(PhoneUtils.getDeviceId2(mSession.getContext()));
        mSession.enqueueCommand(p, (byte)0);
    }

    /**
     * The AvatarMeeShow size fills first and second, with pTimestamp as the timestamp.
     */
    public final void requestMeeShowList(int pTimestamp, ResultListener rl) {
        PairMsg p = new PairMsg(rl);
        p.setVersion((short)10);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(pTimestamp);
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.AvatarMeeShow);
        p.setFirst((short)pair.first);
        p.setSecond((short)pair.second);
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * ServiceVersion is sent as the plant id; fillWater and fillFertilizer are called after the
     * nickname is set, and no timestamp is set.
     */
    public final void requestPlayerDetail(int ServiceVersion, ResultListener rl) {
        WaterRequest p = new WaterRequest(rl);
        p.setVersion((short)9);
        p.setPlantId(ServiceVersion);
        p.setName(mSession.getUserNickname());
        p.fillWater();
        p.fillFertilizer();
        mSession.enqueueCommand(p, (byte)0x01);
    }

    /**
     * Timestamp is set before version and nickname; the AvatarNormal size fills posX and posY.
     */
    public final void requestRankList(int cFormTypeId, ResultListener rl) {
        PositionRequest p = new PositionRequest(rl);
        p.setTimestamp(cFormTypeId);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.AvatarNormal);
        p.setPosX((short)pair.first);
        p.setPosY((short)pair.second);
        mSession.enqueueCommand(p, (byte)0x01);
    }
    /**
     * EmotionIconNormal fills the position and EmotionIconSmall fills the size;
     * applyDefaultTimeout runs after both and before queueing.
     */
    public final void fetchEmotionList(int cFormTypeId, ResultListener rl) {
        PositionPacket p = new PositionPacket(rl);
        p.setVersion((short)9);
        p.setName(mSession.getUserNickname());
        p.setTimestamp(cFormTypeId);

        mSession.getSettings();
        IntPair pair = ImageLoader.sizeFor(ImageType.EmotionIconNormal);
        p.setPosition((short)pair.first, (short)pair.second);
        mSession.getSettings();
        pair = ImageLoader.sizeFor(ImageType.EmotionIconSmall);
        p.setSize((short)pair.first, (short)pair.second);
        p.applyDefaultTimeout();
        mSession.enqueueCommand(p, (byte)0x01);
    }
}
