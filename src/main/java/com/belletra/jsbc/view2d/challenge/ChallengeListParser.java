/*
 * Turns the server's challenge-list JSON into ChallengerInfo objects, including the data that
 * drives each opponent's AI. parseList reads the "top" array and then the "before" array into one
 * list, and parseArray handles each entry by reading id and name and then calling parseBaseInfo,
 * parseAIData and parseAwards in that order. The order matters: parseAIData uses the car index and
 * grade set by parseBaseInfo, and parseItemUsage uses the items parseItem produced earlier in
 * parseAIData. A missing required key throws JSONException and an unknown item type throws
 * RuntimeException, which ends the whole parse.
 */
package com.belletra.jsbc.view2d.challenge;

import com.belletra.f3d.debug.ZLog;
import com.belletra.jsbc.play.data.EquipItemInfo;
import com.belletra.jsbc.play.data.MulitPlayerData;
import com.belletra.jsbc.play.item.data.Item;
import com.belletra.jsbc.play.normalrace.SkillTree;
import com.belletra.jsbc.save.PersisitenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析对象
 *
 */
class ChallengeListParser {

	private static final String LOG_TAG = "ChallengeListParser";

	/**
	 * A null array adds nothing; entries are appended to the caller's list in array order.
	 */
	public void parseArray(JSONArray array, List<ChallengerInfo> list)
			throws JSONException {

		if (array != null) {
			ZLog.d(LOG_TAG, "parseChallengeArray... array size: " + array.length());
			for (int i = 0; i < array.length(); i++) {
				ChallengerInfo info = new ChallengerInfo();
				JSONObject jsonSub = array.getJSONObject(i);
				info.mId = jsonSub.getInt("id");
				info.mName = jsonSub.getString("name");
				ZLog.d(LOG_TAG, "---------------------------------------");
				ZLog.d(LOG_TAG, "解析挑战列表数据：" + info.mName);
				parseBaseInfo(info, jsonSub);
				parseAIData(info, jsonSub);
				parseAwards(info, jsonSub);
				list.add(info);
			}
		}
	}

	public ArrayList<ChallengerInfo> parseList(JSONObject json) throws JSONException {
		// The capacity of 16 only presizes the list; it grows as needed.
		ArrayList<ChallengerInfo> listData = new ArrayList<ChallengerInfo>(16);
		ZLog.d(LOG_TAG, "parse challenge list...");

		// optJSONArray returns null for a missing key, which parseArray treats as empty, so either
		// array may be absent.
		JSONArray topArray = json.optJSONArray("top");
		parseArray(topArray, listData);

		JSONArray beforeArray = json.optJSONArray("before");
		parseArray(beforeArray, listData);

		return listData;
	}

	public void parseAIData(ChallengerInfo info, JSONObject jsonSub)
			throws JSONException {
		ZLog.d(LOG_TAG, "parseAIData......");
		ZLog.d(LOG_TAG, "All: " + jsonSub);

		// 车信息
		info.AIData.getEquipCarInfo().setCarIndex(info.mUseCarIndex);
		// Only grade 1 counts as enhanced; every other grade is stored as not enhanced.
		boolean enhanced = (info.mCarLevel==1)?true : false;
		info.AIData.getEquipCarInfo().setCarEnhancedState(enhanced);

		
		// 装备道具信息
		info.AIData.setEquipItemInfo(parseItem(info, jsonSub));

		// 技能信息
		info.AIData.setSkillTree(parseSkillTree(jsonSub));

		// specialattr is set only when the key exists, while accNum falls back to 0 through optInt
		// when missing.
		if (jsonSub.has("specialattr")) {
			ZLog.d(LOG_TAG, "jsonSub.getInt(PKProtocol.KEY_SPECIAL_ATTR):"+jsonSub.optInt("specialattr"));
			info.AIData.getAiAttribute().setSpecialAttr(
					jsonSub.optInt("specialattr"));
		}
		info.AIData.getAiAttribute().setAccTriggerNum(
				jsonSub.optInt("accNum"));
		info.AIData.getAiAttribute().setFaultTimePoints(parseFaultTp(jsonSub));

		parseItemUsage(info.AIData, jsonSub);
	}

	/**
	 * Each entry needs an "awards" array, because optJSONArray returns null when it is absent and
	 * length() is called on the result. Every award needs integer "type" and "num"; an empty array
	 * gives a zero-length prize array.
	 */
	private void parseAwards(ChallengerInfo info, JSONObject jsonSub)
			throws JSONException {
		// 奖金
		JSONArray awardsArray = jsonSub.optJSONArray("awards");
		int num = awardsArray.length();

		info.mPrize = new ChallengePrize[num];
		for (int j = 0; j < num; j++) {
			ChallengePrize prize = new ChallengePrize();
			JSONObject awardObj = awardsArray.getJSONObject(j);
			prize.type = awardObj.getInt("type");
			prize.num = awardObj.getInt("num");
			info.mPrize[j] = prize;
		}

	}

	private void parseBaseInfo(ChallengerInfo info, JSONObject jsonSub)
			throws JSONException {
		int rank = jsonSub.getInt("rank");
		info.mRanking = rank;
		// Only the player's own row ("me") goes to today's behaviour record.
		if (jsonSub.has("me"))
			PersisitenceHelper.getSingleton().updateHighestRanking(
					(int)PersisitenceHelper.getSingleton().getUserBehaviorTodayId(), rank);

		info.mFighting = jsonSub.getInt("power");

		info.mUseCarIndex = jsonSub.getInt("car");
		info.mCarLevel = jsonSub.getInt("grade");
		info.mState = jsonSub.getInt("state");
		info.ispk = jsonSub.getInt("ispk");

		// mType becomes 1 only for the player's own row and otherwise keeps its default.
		if (jsonSub.has("me"))
			info.mType = 1;
		// isBeChallenge likewise becomes 1 only when "lastwin" is present.
		if (jsonSub.has("lastwin"))
			info.isBeChallenge = 1;
		// Tendency is 1 when the rank number is equal to or lower than the previous one: rank 4
		// with prank 6 gives 1, rank 7 with prank 6 gives 0.
		int beforeRank = jsonSub.getInt("prank");
		if (rank <= beforeRank)
			info.mTendency = 1;
		else
			info.mTendency = 0;
	}

	/**
	 * Without "faultTP" the result is the one-element array {-1}, whereas an empty faultTP array
	 * gives a zero-length array.
	 */
	private long[] parseFaultTp(JSONObject jsonSub) throws JSONException {
		ZLog.d(LOG_TAG, "parseFaultTp.....");
		long[] tp = { -1 };
		if (jsonSub.has("faultTP")) {
			JSONArray tpArray = jsonSub
					.optJSONArray("faultTP");
			tp = new long[tpArray.length()];
			for (int i = 0; i < tp.length; i++) {
				tp[i] = tpArray.getLong(i);
			}
		}
		return tp;
	}

	/**
	 * Each equipItems element may be a number or a numeric string, since it passes through
	 * String.valueOf before parseInt. Only types 1 to 5 are accepted, each becoming an EquipItem
	 * with 0 and true; without the key the result holds no items.
	 */
	private EquipItemInfo parseItem(ChallengerInfo info, JSONObject json)
			throws JSONException {
		ZLog.d(LOG_TAG, "parseItem......");

		EquipItemInfo.EquipItem[] equipItems = new EquipItemInfo.EquipItem[0];
		if (json.has("equipItems")) {
			JSONArray npcEquipItemsArray = json.optJSONArray("equipItems");
			equipItems = new EquipItemInfo.EquipItem[npcEquipItemsArray.length()];
			for (int count = 0; count < npcEquipItemsArray.length(); count++) {

				int itemType = Integer
						.parseInt(String.valueOf(npcEquipItemsArray.get(count)));
				switch (itemType) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					equipItems[count] = new EquipItemInfo.EquipItem(itemType, 0, true);
					ZLog.d(LOG_TAG, "select " + Item.itemTypeToName(itemType));
					break;

				default:
					throw new RuntimeException("not find the type = " + itemType);
				}
			}
		}

		return new EquipItemInfo(equipItems);
	}

	/**
	 * For each equipped item the keys are its Item.itemTypeToName name plus "-N", "-H" and "-TP";
	 * each key is optional, and an absent key leaves that attribute unset.
	 */
	private void parseItemUsage(MulitPlayerData data, JSONObject json)
			throws JSONException {
		ZLog.d(LOG_TAG, "parseItemUsage......");
		int[] items = data.getEquipItemInfo().getEquipItemsId();
		for (int i = 0; i < items.length; i++) {
			int item = items[i];
			String name = Item.itemTypeToName(item);

			String key = name + "-N";
			if (json.has(key)) {
				int num = json.getInt(key);
				data.getAiAttribute().setItemUsageNums(item, num);
				ZLog.d(LOG_TAG, key + ": " + num);
			}

			key = name + "-H";
			if (json.has(key)) {
				int num = json.getInt(key);
				data.getAiAttribute().setItemHitNums(item, num);
				ZLog.d(LOG_TAG, key + ": " + num);
			}

			key = name + "-TP";
			if (json.has(key)) {
				JSONArray array = json.optJSONArray(key);
				final int size = array.length();
				long[] tps = new long[size];
				for (int t = 0; t < size; t++) {
					tps[t] = array.getLong(t);
					ZLog.d(LOG_TAG, key + ": " + tps[t]);
				}

				data.getAiAttribute().setFireTP(item, tps);
			}
		}
	}

	/**
	 * Without a "skills" key the SkillTree is returned as newly constructed.
	 */
	private SkillTree parseSkillTree(JSONObject json) throws JSONException {
		ZLog.d(LOG_TAG, "parseSkillTree......");
		SkillTree skill = new SkillTree();
		if (json.has("skills")) {
			String skills = json.getString("skills");
			// Each token is a two-digit type followed by the level, so "0103" sets type 1 to level
			// 3. A token shorter than two characters throws. An empty "skills" string splits to one
			// empty token, which is skipped.
			String[] array = skills.split(",");
			for (int i = 0; i < array.length; i++) {
				String str = array[i];
				if (str.length() == 0)
					continue;

				int skillType = Integer.parseInt(str.substring(0, 2));
				int skillLv = Integer.parseInt(str.substring(2));
				skill.setSkillLv(skillType, skillLv);
			}
		}
		return skill;
	}

}
