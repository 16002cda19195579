/*
 * Lists the kinds a model can report. A subclass stores one in BaseModel.modelType, as
 * HoneyWordModel does with Model_HoneyWord.
 */
package com.melleren.meefon.model2;

public enum ModelType
{
  Model_Version,  Model_Help,  Model_Serviceitem,  Model_SysConfig,  Model_UserInfo,  Model_Upload,  Model_Dowload,  Model_SynchronousAccount,  Model_TAMsg,  Model_CityList,  Model_CityData,  Model_HistoryCity,  Model_MeeMessage,  Model_HoneyWord,  Model_LastHoneyWordList,  Model_MessageMaxID,  Model_CoverInfo,  Model_AniManage,  Model_AniListManage,  Model_BlessManager,  Model_VoteLimit,  Model_RemarkListData,  Model_RecentFriendManager;
}
