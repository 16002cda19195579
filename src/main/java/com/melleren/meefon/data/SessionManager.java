/*
 * Runs the client session: it builds the dispatcher, request queue, data, location and stats
 * helpers, and moves packets between the app and the server. enqueueCommand numbers a packet and
 * queues it on sendQueue. runSendLoop moves the packet to inFlight, encodes it, optionally
 * encrypts and compresses it, picks a URL from the login profile and hands it to RequestQueue.
 * Bytes arriving through onData go onto receiveQueue, and runReceiveLoop passes them to
 * MessageDispatcher. Progress, event and result callbacks find the sending screen in inFlight by
 * request id and post a Message to UiController. start must run before the loops work; stop ends
 * them and calls resetSession.
 */
package com.melleren.meefon.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Message;

import com.melleren.extlib.ApnManager;
import com.melleren.meefon.ChannelConfig;
import com.melleren.meefon.MainService;
import com.melleren.meefon.model.ContactInfo;
import com.melleren.meefon.model.DetailMsg;
import com.melleren.meefon.model.DownloadTaskRequest;
import com.melleren.meefon.model.FeedListMsg;
import com.melleren.meefon.model.HeaderPacket;
import com.melleren.meefon.model.ItemListReply;
import com.melleren.meefon.model.ListResponse;
import com.melleren.meefon.model.LoginRequest;
import com.melleren.meefon.model.ResponseData;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.StringListOutPacket;
import com.melleren.meefon.data.stats.StatsRecorder;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.http.ProgressListener;
import com.melleren.meefon.http.RequestQueue;
import com.melleren.meefon.http.ResultCode;
import com.melleren.meefon.widget.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SessionManager implements DataCallback, ProgressListener {
   /**
    * These flags keep runSendLoop and runReceiveLoop looping. start sets them before creating the
    * threads and stop clears them; enqueueCommand and onData only signal while they are set.
    */
   private boolean sendRunning;
   private boolean receiveRunning;
   MainService service = null;
   private RequestQueue connection = null;
   private MessageDispatcher processManager = null;
   /**
    * Packets waiting for runSendLoop, guarded by sendLock; sendReady is signalled when one is
    * added or when stop wakes the loop.
    */
   private List sendQueue = new LinkedList();
   private Lock sendLock = new ReentrantLock();
   private final Condition sendReady = this.sendLock.newCondition();
   /**
    * Packets already taken by runSendLoop, guarded by inFlightLock, so that pollResult can map a
    * request id (the packet's dstId) back to its screen.
    */
   private List inFlight = new LinkedList();
   private Lock inFlightLock = new ReentrantLock();
   private Thread sendThread = null;
   /**
    * Segments copied by onData and drained by runReceiveLoop, guarded by receiveLock.
    */
   private List receiveQueue = new LinkedList();
   private Lock receiveLock = new ReentrantLock();
   private final Condition receiveReady = this.receiveLock.newCondition();
   private Thread receiveThread = null;
   private ModeSwitcher locationHolder = null;
   private ApnManager extTask = null;
   private DataManager personalModule = null;
   private LocationHelper networkManager = null;
   Timer timer = null;
   /**
    * The current periodic task; restartTimer creates it together with timer, and cancelTimer
    * cancels and clears both.
    */
   AutoLoginTask autoLoginTask = null;
   private StatsRecorder notifier = null;
   private boolean waitingLocation = false;
   private boolean serverBusy = false;
   /**
    * Makes startExtLib(false) run the APN setup only once; stop and scheduleReconnect clear it to
    * allow another attempt.
    */
   private boolean connectAttempted = false;
   private boolean waiting = false;
   RequestSender locationTracker = null;
   private boolean refreshPending = false;
   private boolean avatarPickPending = false;
   /**
    * Backs isLoggedIn and setLoading; nothing else in this class reads it.
    */
   private boolean loginDue = false;
   private int blowsLeft;
   private String sessionToken = "";
   private String sessionCookie = "";
   /**
    * Source of request ids: enqueueCommand stamps its current value as the packet's dstId and then
    * increments it.
    */
   private int sequence;

   public SessionManager(MainService mainService) {
      this.service = mainService;
      this.processManager = new MessageDispatcher(this);
      this.connection = new RequestQueue(this, this, this);
      this.sequence = 0;
      this.locationHolder = new ModeSwitcher();
      this.personalModule = new DataManager(this);
      // Needs service assigned first, since it takes the application context from it.
      this.networkManager = new LocationHelper(this.service.getApplicationContext(), this);
      this.notifier = new StatsRecorder(this);
      this.locationTracker = new RequestSender(this);
   }

   /**
    * Fetches the handler from the dispatcher on every call. Many accessors below treat a null
    * friend list from it as no session profile and skip their work.
    */
   private ProfileMessageHandler loginProcess() {
      return (ProfileMessageHandler)this.processManager.getHandler(MsgProcessType.MSG_LOGIN_PROCESS);
   }

   private GameHandler findFriendProcess() {
      return (GameHandler)this.processManager.getHandler(MsgProcessType.MSG_FIND_FRIEND_PROCESS);
   }

   /**
    * Cancels the task before the timer and nulls both, so repeated calls do nothing extra and
    * restartTimer builds fresh objects.
    */
   private void cancelTimer() {
      if(this.autoLoginTask != null) {
         this.autoLoginTask.cancel();
         this.autoLoginTask = null;
      }

      if(this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }

   }

   /**
    * Converts degrees to radians; 180 gives pi and 90 gives pi/2.
    */
   private static double toRadians(double degrees) {
      return 3.141592653589793D * degrees / 180.0D;
   }

   /**
    * When the period is unchanged, the running task is kept and only its listener is swapped.
    * Otherwise a new task and Timer are built, since a cancelled TimerTask or Timer cannot be
    * scheduled again; the first run comes one full period later. Example: with a 150-second task
    * running, restartTimer(30, l) cancels it and the new task fires at 30, 60, 90 seconds.
    */
   private void restartTimer(int seconds, ResultListener listener) {
      if(this.autoLoginTask == null || seconds != this.autoLoginTask.intervalSeconds) {
         cancelTimer();
         this.autoLoginTask = new AutoLoginTask(this, (byte)0);
         this.autoLoginTask.intervalSeconds = seconds;
         this.autoLoginTask.targetScreen = listener;
         this.timer = new Timer();
         this.timer.schedule(this.autoLoginTask, this.autoLoginTask.intervalSeconds * 1000, this.autoLoginTask.intervalSeconds * 1000);
      } else {
         this.autoLoginTask.targetScreen = listener;
      }

   }

   public final ServerInfoMessage getServerInfo() {
      return this.loginProcess().getFriendList();
   }

   public final ItemListReply getAccountInfo() {
      return this.loginProcess().getProfile();
   }

   public final String getRegionCode() {
      String regionCode = "020";
      if("".equals("020")) {
         ServerInfoMessage profile = this.loginProcess().getFriendList();
         if(profile != null) {
            regionCode = profile.getInfoI();
         }
      }

      return regionCode;
   }

   public final ListResponse getArchive() {
      return ((FriendManager)this.processManager.getHandler(MsgProcessType.MSG_HOME_PROCESS)).getPendingRecord();
   }

   public final FriendManager getHomeProcess() {
      return (FriendManager)this.processManager.getHandler(MsgProcessType.MSG_HOME_PROCESS);
   }

   public final GroupListHandler getPostCardProcess() {
      return (GroupListHandler)this.processManager.getHandler(MsgProcessType.MSG_POST_CARD_PROCESS);
   }

   public final DataManager getSettings() {
      return this.personalModule;
   }

   public final LocationHelper getNetworkManager() {
      return this.networkManager;
   }

   /**
    * Sends user info only after the login profile exists; otherwise only the first log line
    * appears.
    */
   public final void requestLocation() {
      Logger.log("Locate onGetCurLanAndLong...1");
      if(this.loginProcess().getFriendList() != null) {
         Logger.log("Locate onGetCurLanAndLong...2");
         this.locationTracker.sendUserInfo();
      }
   }

   public final String getLocationName() {
      return this.locationHolder.getLoginState().address;
   }

   public final boolean isWaiting() {
      return this.waiting;
   }

   public final void refreshPersonal() {
      this.personalModule.refreshBitmaps();
   }

   /**
    * True only when the account profile is loaded and its rank is 1, the value setOnlyFriend(true)
    * writes.
    */
   public final boolean isOnline() {
      ItemListReply account = this.loginProcess().getProfile();
      return account != null && 1 == account.getRank();
   }

   /**
    * Reads the online flag that setShowCover writes as 1 or 0.
    */
   public final boolean isShowCover() {
      return 1 == this.personalModule.getSettings().getOnlineFlag();
   }

   public final boolean isRefreshPending() {
      return this.refreshPending;
   }

   public final boolean isAvatarPickPending() {
      return this.avatarPickPending;
   }

   public final void setAvatarPickPending(boolean pending) {
      this.avatarPickPending = pending;
   }

   public final boolean isLoggedIn() {
      return this.loginDue;
   }

   public final void setLoading(boolean due) {
      this.loginDue = due;
   }

   public final void setBlowsLeft(int count) {
      this.blowsLeft = count;
   }

   public final RequestQueue getConnection() {
      return this.connection;
   }

   public final BroadcastReceiver getReceiver() {
      return this.connection.getReceiver();
   }

   public final String getSessionToken() {
      return this.sessionToken;
   }

   public final String getSessionCookie() {
      return this.sessionCookie;
   }

   public final int queryConnection(int id) {
      return this.connection.countPending(id);
   }

   // Haversine distance in meters from the login location.
   public final int distanceMeters(int lon, int lat) {
      // Coordinates arrive in GeoPoint's integer encoding and are compared with the point
      // ModeSwitcher holds as the login state.
      double lonDegrees = GeoPoint.intToDegrees(lon);
      double latDegrees = GeoPoint.intToDegrees(lat);
      GeoPoint own = this.locationHolder.getLoginState();
      double ownLonDegrees = GeoPoint.intToDegrees(own.lon);
      double ownLatDegrees = GeoPoint.intToDegrees(own.lat);
      double latRadians = toRadians(latDegrees);
      double ownLatRadians = toRadians(ownLatDegrees);
      double lonDiff = toRadians(lonDegrees) - toRadians(ownLonDegrees);
      // Haversine term a = sin²(Δlat/2) + cos(lat)·cos(ownLat)·sin²(Δlon/2); the distance is
      // 2·R·asin(√a) with R = 6378137 m, the WGS 84 equatorial radius.
      double latTerm = Math.pow(Math.sin((latRadians - ownLatRadians) / 2.0D), 2.0D);
      double cosProduct = Math.cos(latRadians) * Math.cos(ownLatRadians);
      // Rounding to four decimals and then dividing by the long 10000 truncates to whole meters,
      // and the text before the dot is parsed. Example: 1234.5678 m gives round(12345678) / 10000
      // = 1234, the text "1234.0" and the result 1234.
      String meters = String.valueOf((double)(Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin(lonDiff / 2.0D), 2.0D) * cosProduct + latTerm))
            * 2.0D * 6378137.0D * 10000.0D) / 10000L));
      int dot = meters.indexOf(".");
      return dot < 0 ? 0 : Integer.parseInt(meters.substring(0, dot));
   }

   public final int cancelRequest(int id, int flag, boolean match) {
      return this.connection.countMatching(id, flag, match);
   }

   /**
    * Builds the download URL the way runSendLoop does for command 10201. Base type 0 uses profile
    * info D and 1 uses info E; any other type, or a missing profile, leaves the base empty.
    * Returns RequestQueue.countUrl for that URL.
    */
   public final int cancelDownload(int baseType, String path) {
      String base = "";
      ServerInfoMessage profile = this.loginProcess().getFriendList();
      if(profile != null) {
         if(baseType == 0) {
            base = profile.getInfoD();
         } else if(1 == baseType) {
            base = profile.getInfoE();
         }
      }

      String url = String.valueOf(base) + path;
      return this.connection.countUrl(url);
   }

   /**
    * Scans inFlight under its lock for the first packet with the given dstId and returns its
    * screen, or null if none matches. With remove set, the packet leaves the list and its screen
    * is cleared after being read; removing through the list is fine because the loop breaks at
    * once. Progress and event callbacks keep the entry, while onResult removes it.
    */
   public final ResultListener pollResult(int dstId, boolean remove) {
      this.inFlightLock.lock();
      Iterator iterator = this.inFlight.iterator();
      ResultListener listener;
      while(true) {
         if(!iterator.hasNext()) {
            listener = null;
            break;
         }

         HeaderPacket packet = (HeaderPacket)iterator.next();
         if(packet == null || packet.getDstId() != dstId) {
            continue;
         }

         listener = packet.getScreen();
         if(remove) {
            this.inFlight.remove(packet);
            packet.clearScreen();
         }
         break;
      }

      this.inFlightLock.unlock();
      return listener;
   }

   /**
    * Direction 0 increments score B and any other value decrements it, never below 0. Example:
    * score 0 with direction 1 gives -1, which is stored as 0.
    */
   public final void adjustHomeCounter(byte direction) {
      ListResponse home = this.getArchive();
      if(home != null) {
         ResponseData info = home.getInfo();
         if(info != null) {
            int score;
            if(direction == 0) {
               score = info.getScoreB() + 1;
            } else {
               score = info.getScoreB() - 1;
            }

            info.setScoreB(score < 0 ? 0 : score);
         }
      }

   }

   /**
    * Reports progress with index 5 and leaves the in-flight entry in place; the message reaches
    * UiController only while the service is bound.
    */
   @Override
   public final void onProgress(int x, int y, int requestId) {
      Message message = new Message();
      PageInfo info = new PageInfo();
      message.what = 1;
      info.x = x;
      info.y = y;
      info.z = requestId;
      info.index = 5;
      info.view = this.pollResult(requestId, false);
      message.obj = info;
      if(this.service.isBound()) {
         UiController.getInstance().dispatchMessage(message);
      }

   }

   /**
    * Works like onProgress but uses index 6 and fills the extra type, level and count fields.
    */
   @Override
   public final void onDetailedProgress(int type, int x, int y, int requestId, int level, int count) {
      Message message = new Message();
      PageInfo info = new PageInfo();
      message.what = 1;
      info.x = x;
      info.y = y;
      info.z = requestId;
      info.index = 6;
      info.type = type;
      info.level = level;
      info.count = count;
      info.view = this.pollResult(requestId, false);
      message.obj = info;
      if(this.service.isBound()) {
         UiController.getInstance().dispatchMessage(message);
      }

   }

   /**
    * Does nothing until the login profile exists; start calls restartTimer directly, so it skips
    * this check.
    */
   public final void scheduleScreen(int seconds, ResultListener listener) {
      if(this.loginProcess().getFriendList() != null) {
         this.restartTimer(seconds, listener);
      }

   }

   public final void addFriend(int userId, String name, String note, byte type, String extra) {
      this.getHomeProcess().addFriend(userId, name, note, type, extra);
   }

   /**
    * Once the counter overflows to negative values, each packet gets dstId 0, so pollResult then
    * matches the oldest of them. Signalling only while the loop runs is enough, because
    * runSendLoop checks the queue size before waiting.
    */
   public final void enqueueCommand(HeaderPacket packet, byte status) {
      int seq = this.sequence;
      this.sequence = seq + 1;
      packet.setDstId(seq < 0 ? 0 : seq);
      packet.setStatus(status);
      this.sendLock.lock();
      this.sendQueue.add(packet);
      if(this.sendRunning) {
         this.sendReady.signal();
      }

      this.sendLock.unlock();
   }

   /**
    * Copies the tags onto every feed entry with the same code; nothing happens when no feed list
    * is loaded.
    */
   public final void updateFriendEntry(ContactInfo contact) {
      FeedListMsg feeds = this.findFriendProcess().getFeedList();
      if(feeds != null) {
         for(ContactInfo entry : (List<ContactInfo>)feeds.getFeeds()) {
            if(entry.getCode() == contact.getCode()) {
               entry.setTags(contact.getTags());
            }
         }

      }
   }

   public final void updateLocation(GeoPoint point, ActiveMode mode) {
      this.locationHolder.setActiveMode(point, mode);
   }

   /**
    * The seven codes listed first produce no message. Any other code is a final report: the entry
    * is removed from inFlight even when no client is bound, and x and y go to count and level.
    * ConnectFail through CmdCancel map to index 0 to 4, and any remaining code leaves index as
    * PageInfo sets it.
    */
   @Override
   public final void onResult(ResultCode code, int x, int y, int requestId) {
      switch(code) {
      case Ok:
      case NotConnected:
      case Connecting:
      case Connected:
      case NotSupported:
      case UrlErr:
      case PostDataErr:
         break;
      default:
         Message message = new Message();
         PageInfo info = new PageInfo();
         message.what = 1;
         info.count = x;
         info.z = requestId;
         info.level = y;
         switch(code) {
         case ConnectFail:
            info.index = 0;
            break;
         case ResponseTimeOut:
            info.index = 1;
            break;
         case HttpException:
            info.index = 2;
            break;
         case HttpMsgErr:
            info.index = 3;
            break;
         case CmdCancel:
            info.index = 4;
            break;
         default:
            break;
         }

         info.view = this.pollResult(requestId, true);
         message.obj = info;
         if(this.service.isBound()) {
            UiController.getInstance().dispatchMessage(message);
         }
         break;
      }

   }

   /**
    * Marks a location wait that lasts until clearLocating. Sets the auto task period to 5 seconds
    * when quick and 30 otherwise (only with a profile loaded), starts the stats timer with 1 and
    * asks LocationHelper to locate.
    */
   public final void beginLocating(ResultListener listener, boolean quick) {
      this.waitingLocation = true;
      if(quick) {
         this.scheduleScreen(5, listener);
      } else {
         this.scheduleScreen(30, listener);
      }

      this.notifier.startTimer(1);
      this.networkManager.locate(null);
   }

   public final void setSessionToken(String token) {
      this.sessionToken = token;
   }

   /**
    * Overwrites the profile's names array in place up to the shorter length. With 5 items and 3
    * names, only the first 3 are copied; without a profile nothing changes.
    */
   public final void setAvatars(List items) {
      int size = items.size();
      ServerInfoMessage profile = this.loginProcess().getFriendList();
      if(profile != null) {
         String[] names = profile.getNames();

         for(int index = 0; index < size && index < names.length; ++index) {
            names[index] = (String)items.get(index);
         }
      }

   }

   public final void setServerBusy(boolean busy) {
      this.serverBusy = busy;
   }

   /**
    * Copies the bytes into a new array one byte longer than length, so the caller may reuse its
    * buffer. offset keeps the real length and is what the dispatcher receives. Example: length 20
    * gives a 21-byte array with offset 20.
    */
   @Override
   public final void onData(byte[] data, int length) {
      Segment segment = new Segment(this, (byte)0);
      segment.data = new byte[length + 1];
      segment.offset = length;
      System.arraycopy(data, 0, segment.data, 0, length);
      this.receiveLock.lock();
      this.receiveQueue.add(segment);
      if(this.receiveRunning) {
         this.receiveReady.signal();
      }

      this.receiveLock.unlock();
   }

   public final boolean isWaitingLocation() {
      return this.waitingLocation;
   }

   public final int queryValue(int id) {
      return this.connection.countFailed(id);
   }

   /**
    * Follows the same pattern as onProgress, with index 7.
    */
   @Override
   public final void onEvent(int x, int y, int requestId) {
      Message message = new Message();
      PageInfo info = new PageInfo();
      message.what = 1;
      info.x = x;
      info.y = y;
      info.z = requestId;
      info.index = 7;
      info.view = this.pollResult(requestId, false);
      message.obj = info;
      if(this.service.isBound()) {
         UiController.getInstance().dispatchMessage(message);
      }

   }

   public final void sendHomeNotice(int userId, String name, String note, short type, String extra) {
      this.getHomeProcess().addFriendRequest(userId, name, note, type, extra);
   }

   public final void setSessionCookie(String cookie) {
      this.sessionCookie = cookie;
   }

   public final void setUserFlag(boolean flag) {
      ServerInfoMessage profile = this.loginProcess().getFriendList();
      if(profile != null) {
         profile.setFlagY((byte)(flag ? 1 : 0));
      }

   }

   public final boolean isServerBusy() {
      return this.serverBusy;
   }

   public final RelationType getRelation(int userId) {
      return this.getHomeProcess().getRelation(userId);
   }

   public final String getUserName() {
      ServerInfoMessage profile = this.loginProcess().getFriendList();
      return profile != null ? profile.getTitle() : null;
   }

   public final void sendHomeAlert(int userId, String name, String note, short type, String extra) {
      this.getHomeProcess().addHoneyRequest(userId, name, note, type, extra);
   }

   /**
    * Runs when forced, or when no attempt has been made since the last stop or scheduleReconnect.
    * The ApnManager is created once and reused until stop drops it, and the data module prepares
    * the network before applyApn.
    */
   public final void startExtLib(boolean force) {
      boolean shouldStart = false;
      if(force) {
         shouldStart = true;
      } else if(!this.connectAttempted) {
         shouldStart = true;
      }

      if(shouldStart) {
         if(this.extTask == null) {
            this.extTask = new ApnManager(this, this);
         }

         ApnManager task = this.extTask;
         this.personalModule.prepareNetwork();
         task.applyApn();
         this.connectAttempted = true;
      }

   }

   public final String getUserNickname() {
      ServerInfoMessage profile = this.loginProcess().getFriendList();
      return profile != null ? profile.getName() : "";
   }

   public final void setWaiting(boolean waiting) {
      this.waiting = waiting;
   }

   /**
    * True for FriendOfRelation or HoneyOfMeRelation, false for any other relation or null.
    */
   public final boolean isFriend(int userId) {
      RelationType relation = this.getRelation(userId);
      return RelationType.FriendOfRelation == relation || RelationType.HoneyOfMeRelation == relation;
   }

   public final int getMemberId() {
      ServerInfoMessage profile = this.loginProcess().getFriendList();
      return profile != null ? profile.getLevel() : 0;
   }

   public final void handleFriendCancel(int userId) {
      this.getHomeProcess().setHoneyToMe(userId);
   }

   public final void setOnlyFriend(boolean active) {
      ItemListReply account = this.loginProcess().getProfile();
      if(account != null) {
         if(active) {
            account.setRank((byte)1);
         } else {
            account.setRank((byte)0);
         }
      }

   }

   /**
    * Returns -1 when no feed list is loaded, so callers can tell that case from a loaded list with
    * a total of 0.
    */
   public final int getFriendTotal() {
      FeedListMsg feeds = this.findFriendProcess().getFeedList();
      return feeds == null ? -1 : feeds.getTotal();
   }

   public final void setHomeSelected(int userId) {
      this.getHomeProcess().dismissFriend(userId);
   }

   public final void setShowCover(boolean visible) {
      if(visible) {
         this.personalModule.getSettings().setOnlineFlag((byte)1);
      } else {
         this.personalModule.getSettings().setOnlineFlag((byte)0);
      }

   }

   public final List getFriendList() {
      FeedListMsg feeds = this.findFriendProcess().getFeedList();
      return feeds != null ? feeds.getFeeds() : null;
   }

   /**
    * Removes the user from the home handler and blanks the stored remark, as deleteFriend also
    * does.
    */
   public final void handleFriendInvite(int userId) {
      this.getHomeProcess().removeFriend(userId);
      this.personalModule.getResourceStore().updateRemark(userId, "");
   }

   public final void setRefreshPending(boolean pending) {
      this.refreshPending = pending;
   }

   public final byte getUserType() {
      ServerInfoMessage profile = this.loginProcess().getFriendList();
      return profile != null ? profile.getFlagY() : (byte)0;
   }

   public final void deleteFriend(int userId) {
      this.getHomeProcess().deleteFriend(userId);
      this.personalModule.getResourceStore().updateRemark(userId, "");
   }

   public final RequestSender getRequestSender() {
      return this.locationTracker;
   }

   public final void setHomeLocked(int userId) {
      this.getHomeProcess().purgeFriend(userId);
   }

   /**
    * Applies delta to both the home count and the profile index. The result is the profile value
    * when a profile exists, else the home count, else 0. Example: home 3, profile 7 and delta 2
    * give 5 and 9, and 9 is returned.
    */
   public final int addHomeCount(int delta) {
      int total = 0;
      ListResponse home = this.getArchive();
      if(home != null) {
         total = home.getInfo().getCount() + delta;
         home.getInfo().setCount(total);
      }

      ServerInfoMessage profile = this.loginProcess().getFriendList();
      if(profile != null) {
         total = profile.getIndex() + delta;
         profile.setIndex(total);
      }

      return total;
   }

   /**
    * Takes one packet at a time. It waits while the queue is empty, rechecks the size because stop
    * also signals, and moves the packet to inFlight while still holding sendLock. The lock is
    * released before encoding and posting, so network work does not block enqueueCommand, and the
    * 100 ms sleep limits sending to about ten packets a second.
    */
   public final void runSendLoop() {
      while(this.sendRunning) {
         this.sendLock.lock();
         try {
            if(this.sendQueue.size() <= 0) {
               this.sendReady.await();
            }

            HeaderPacket packet;
            if(this.sendQueue.size() > 0) {
               packet = (HeaderPacket)this.sendQueue.get(0);
               this.sendQueue.remove(0);
               this.inFlightLock.lock();
               this.inFlight.add(packet);
               this.inFlightLock.unlock();
            } else {
               packet = null;
            }

            this.sendLock.unlock();
            if(packet != null) {
               Logger.log("CommandId = " + packet.getSrcId());
               // The 19-byte header holds srcId, dstId, version (2 bytes), timestamp, flags (1
               // byte) and length, the others being 4-byte ints; setExtra receives the size beyond
               // that header.
               byte[] body = new byte[packet.size2()];
               packet.setExtra(packet.size2() - 19);
               packet.encode(body);
               int bodyType = packet.getBodyType();
               // A negative body type leaves the body plain; otherwise XorCipher.encrypt runs over
               // it with the profile user name as an argument.
               if(bodyType >= 0) {
                  XorCipher.encrypt(body, bodyType, body.length - 1, this.getUserName());
               }

               byte[] packed;
               // Only a body with data beyond the header, and flags other than 0 and 2, is
               // gzipped. The header is then rebuilt with the compressed length, and a null result
               // from Compressor keeps the uncompressed body.
               if(packet != null && body.length > 19) {
                  if(packet.getFlags() != 0 && 2 != packet.getFlags()) {
                     byte[] compressed = Compressor.compressGzip(body, body.length - 19);
                     if(compressed != null) {
                        // Rebuild the 19-byte header in front of the compressed data.
                        packed = new byte[compressed.length + 19];
                        ByteWriter writer = new ByteWriter(packed);
                        writer.writeInt(packet.getSrcId());
                        writer.writeInt(packet.getDstId());
                        writer.writeShort(packet.getVersion());
                        writer.writeInt(packet.getTimestamp());
                        writer.writeByte(packet.getFlags());
                        writer.writeInt(compressed.length);
                        writer.writeBytes(compressed);
                     } else {
                        packed = null;
                     }
                  } else {
                     packed = null;
                  }
               } else {
                  packed = null;
               }

               if(packed != null) {
                  body = packed;
               }

               // Command 10201 is a download: its URL comes from profile info D or E according to
               // its flag, and it goes out as a GET with offset, block size and progress settings
               // instead of the body.
               if(10201 == packet.getSrcId()) {
                  DownloadTaskRequest download = (DownloadTaskRequest)packet;
                  ServerInfoMessage profile = this.loginProcess().getFriendList();
                  String base = download.getFlag() == 0 && profile != null ? profile.getInfoD() : 1 == download.getFlag() && profile != null ? profile.getInfoE() : "";
                  String url = String.valueOf(base) + download.getPath();
                  this.connection.enqueueGet(url, download.getDstId(), download.getSrcId(), download.getPriority(), download.getTimestamp(), download.getOffset(), download.getBlockSize(), download.getFlags(), download.isProgressRequested());
               } else if(127 == packet.getSrcId()) {
                  this.connection.enqueuePost(ChannelConfig.statsUrl, body, packet.getDstId(), packet.getSrcId(), packet.getPriority(), packet.getTimestamp(), packet.getFlags(), packet.isProgressRequested());
               } else if(packet.getStatus() == 0) {
                  Logger.log("Login Start.... = " + packet.getSrcId());
                  this.connection.enqueuePost(ChannelConfig.loginUrl, body, packet.getDstId(), packet.getSrcId(), packet.getPriority(), packet.getTimestamp(), packet.getFlags(), packet.isProgressRequested());
                  Logger.log("Login End.... = " + packet.getSrcId());
               } else {
                  ServerInfoMessage profile = this.loginProcess().getFriendList();
                  if(profile != null) {
                     String base;
                     // Commands 13 and 15 choose info C when gender or kind is 1 and info B
                     // otherwise. Command 91 picks D or E by mode, 161 uses D, and every other
                     // command uses A.
                     if(13 != packet.getSrcId() && 15 != packet.getSrcId()) {
                        if(91 == packet.getSrcId()) {
                           if(((StringListOutPacket)packet).getMode() == 0) {
                              base = profile.getInfoD();
                           } else {
                              base = profile.getInfoE();
                           }
                        } else if(161 == packet.getSrcId()) {
                           base = profile.getInfoD();
                        } else {
                           base = profile.getInfoA();
                        }
                     } else {
                        boolean useAltUrl;
                        if(13 == packet.getSrcId()) {
                           useAltUrl = 1 == ((LoginRequest)packet).getGender();
                        } else {
                           useAltUrl = 1 == ((DetailMsg)packet).getKind();
                        }

                        if(!useAltUrl) {
                           base = profile.getInfoB();
                        } else {
                           base = profile.getInfoC();
                        }
                     }

                     // The URL carries the command and member ids, for example base +
                     // "?ID=42&MemID=1001" for command 42 and profile level 1001. With a null base
                     // nothing is posted and the packet stays in inFlight.
                     if(base != null) {
                        String url = String.valueOf(base) + "?ID=";
                        url = String.valueOf(url) + packet.getSrcId();
                        url = String.valueOf(url) + "&MemID=";
                        url = String.valueOf(url) + profile.getLevel();
                        this.connection.enqueuePost(url, body, packet.getDstId(), packet.getSrcId(), packet.getPriority(), packet.getTimestamp(), packet.getFlags(), packet.isProgressRequested());
                     }
                  } else {
                     assert false;
                  }
               }
            }

            Thread.sleep(100L);
         } catch (InterruptedException e) {
            Logger.log(e.getMessage());
            this.sendLock.unlock();
         }
      }
   }

   /**
    * Mirrors runSendLoop: it waits for a segment, rechecks after wakeups from stop, and dispatches
    * outside receiveLock so onData can keep queueing while a message is handled.
    */
   public final void runReceiveLoop() {
      while(this.receiveRunning) {
         this.receiveLock.lock();
         try {
            if(this.receiveQueue.size() <= 0) {
               this.receiveReady.await();
            }

            Segment segment = null;
            if(this.receiveQueue.size() > 0) {
               segment = (Segment)this.receiveQueue.get(0);
               this.receiveQueue.remove(0);
            }

            this.receiveLock.unlock();
            if(segment != null) {
               this.processManager.dispatch(segment.data, segment.offset);
            }

            Thread.sleep(100L);
         } catch (InterruptedException e) {
            Logger.log(e.getMessage());
            this.receiveLock.unlock();
         }
      }
   }

   /**
    * Adds the amount to the home total and subtracts it from the profile count, which is left
    * alone when it holds -1. Example: an amount of 5 turns a total of 10 into 15 and a count of 20
    * into 15.
    */
   public final void addCredit(int amount) {
      ListResponse home = this.getArchive();
      if(home != null) {
         int total = home.getInfo().getTotal() + amount;
         home.getInfo().setTotal(total);
      }

      ServerInfoMessage profile = this.loginProcess().getFriendList();
      if(profile != null && -1 != profile.getCountValue()) {
         profile.setCountValue(profile.getCountValue() - amount);
      }

   }

   /**
    * Adds delta to score C, never storing less than 0.
    */
   public final void addHomeScore(int delta) {
      ListResponse home = this.getArchive();
      if(home != null) {
         ResponseData info = home.getInfo();
         if(info != null) {
            int score = info.getScoreC() + delta;
            info.setScoreC(score < 0 ? 0 : score);
         }
      }

   }

   public final boolean isPersonalReady() {
      return this.personalModule.load();
   }

   public final String getNameById(int id) {
      return this.personalModule.getResourceStore().getRemark(id);
   }

   /**
    * Pauses requests, then sets each run flag before starting its thread so the loop does not exit
    * at once. Finally it schedules the auto task every 150 seconds, with no listener and without
    * the profile check of scheduleScreen.
    */
   public final void start() {
      this.connection.pauseAll();
      this.sendRunning = true;
      this.sendThread = new Thread(new RefreshTask(this, (byte)0));
      this.sendThread.start();
      this.receiveRunning = true;
      this.receiveThread = new Thread(new UpdateTask(this, (byte)0));
      this.receiveThread.start();
      this.restartTimer(150, null);
   }

   /**
    * Clears connectAttempted so that the ReconnectTask, run through MainService.post after 15000
    * ms, actually repeats the setup.
    */
   public final void scheduleReconnect() {
      this.connectAttempted = false;
      ReconnectTask task = new ReconnectTask(this);
      this.service.post(task, 15000L);
   }

   /**
    * Sets the auto task period to 900 seconds when a profile exists, runs the stats timer with 60
    * and stops locating.
    */
   public final void startSession() {
      this.scheduleScreen(900, (ResultListener)null);
      this.notifier.startTimer(60);
      this.networkManager.stopLocate();
   }

   public final void clearLocating() {
      this.waitingLocation = false;
   }

   /**
    * Winds down in order: requests, the APN manager, the stats timer and the auto task go first.
    * Then each run flag is cleared and its condition signalled under its lock, so a waiting loop
    * wakes, sees the flag and exits. The threads are not joined; joining the current thread only
    * pauses it for up to 100 ms before resetSession.
    */
   public final void stop() {
      this.connection.resumeAll();
      this.extTask = null;
      this.connectAttempted = false;
      this.connection.stopAll();
      this.notifier.stopTimer();
      this.cancelTimer();
      this.sendRunning = false;
      this.sendLock.lock();
      this.sendReady.signal();
      this.sendLock.unlock();
      this.sendThread = null;
      this.receiveRunning = false;
      this.receiveLock.lock();
      this.receiveReady.signal();
      this.receiveLock.unlock();
      this.receiveThread = null;
      this.personalModule.closeStore();

      try {
         Thread.currentThread().join(100L);
      } catch (InterruptedException e) {
         Logger.log(e.getMessage());
      }

      this.resetSession();
   }

   public final Context getContext() {
      return this.service;
   }

   public final MainService getService() {
      return this.service;
   }

   /**
    * Clears flags, the timer, cached data, pending requests and dispatcher state, then empties
    * each queue under its own lock. It does not stop the loops, which keep waiting for new work.
    */
   public final void resetSession() {
      this.waiting = false;
      this.refreshPending = false;
      this.cancelTimer();
      this.personalModule.releaseAll();
      this.connection.flushAll();
      this.processManager.resetAll();
      this.sendLock.lock();
      this.sendQueue.clear();
      this.sendLock.unlock();
      this.inFlightLock.lock();
      this.inFlight.clear();
      this.inFlightLock.unlock();
      this.receiveLock.lock();
      this.receiveQueue.clear();
      this.receiveLock.unlock();
      this.notifier.finishRecord();
   }

   public final void refreshPersonalData() {
      this.personalModule.saveAll();
   }

   public final StatsRecorder getTrafficMonitor() {
      return this.notifier;
   }

   public final GeoPoint getCurrentLocation() {
      return this.locationHolder.getActiveState();
   }

   public final GeoPoint getLastLocation() {
      return this.locationHolder.getLoginState();
   }

   public final ModeSwitcher getLocationHolder() {
      return this.locationHolder;
   }

   /**
    * Returns the profile index that addHomeCount adjusts, or 0 when no profile is loaded.
    */
   public final int getUserCredits() {
      ServerInfoMessage profile = this.loginProcess().getFriendList();
      return this.loginProcess().getFriendList() != null ? profile.getIndex() : 0;
   }
}
