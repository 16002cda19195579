/*
 * Maps a model to the cache name it is stored under. It switches on the model's type and asks the
 * CachePathManager singleton for the matching name, and types without a case here yield null.
 */
package com.melleren.meefon.cache;

import com.melleren.meefon.model2.BaseModel;
import com.melleren.meefon.model2.HoneyWordModel;
import com.melleren.meefon.model2.ModelType;

public final class ModelTypeKeys {
	
	/**
	 * The type is read first, so a null model throws before any lookup; the result is whatever
	 * name the path manager returns for that type.
	 */
	public static String toKey(BaseModel model) {
		
		final ModelType modelType = model.getModelType();
		String cacheKey = null;
		switch (modelType) {
		case Model_UserInfo:
			cacheKey = CachePathManager.getInstance().getUserInfoName();
			break;
			
		case Model_MeeMessage:
			cacheKey = CachePathManager.getInstance().getMessageListDataName();
			break;
			
		case Model_HoneyWord:
			// Only this case depends on the model's own data. The cast throws ClassCastException
			// if a Model_HoneyWord model is not a HoneyWordModel, and a member id of 42 is passed
			// as the text "42" to pick a per-user list.
			cacheKey = CachePathManager.getInstance().getHoneyWordListPathByIndex(Integer.toString(((HoneyWordModel) model).getMeefonUserId()));
			break;
			
		case Model_LastHoneyWordList:
			cacheKey = CachePathManager.getInstance().getLastHoneyWordListName();
			break;
			
		case Model_MessageMaxID:
			cacheKey = CachePathManager.getInstance().getMessageMaxIdName();
			break;
			
		case Model_CoverInfo:
			cacheKey = CachePathManager.getInstance().getCoverInfoName();
			break;
		
		case Model_AniManage:
			cacheKey = CachePathManager.getInstance().getAnimationManName();
			break;
			
		case Model_AniListManage:
			cacheKey = CachePathManager.getInstance().getAnimationTypeName();
			break;
			
		case Model_SynchronousAccount:
			cacheKey = CachePathManager.getInstance().getSynchronousInfoName();
			break;
			
		case Model_BlessManager:
		    cacheKey = CachePathManager.getInstance().getBlessManagerName();
            break;
            
		case Model_VoteLimit:
		    cacheKey = CachePathManager.getInstance().getVoteLimitName();
            break;
            
		case Model_RemarkListData:
			cacheKey = CachePathManager.getInstance().getRemarkListName();
            break;
            
		case Model_RecentFriendManager:
			cacheKey = CachePathManager.getInstance().getRecentFriendName();
            break;
            
		// Any other type, such as Model_Serviceitem, leaves cacheKey null.
		default:
			break;
		}
		
		return cacheKey;
	}
}
