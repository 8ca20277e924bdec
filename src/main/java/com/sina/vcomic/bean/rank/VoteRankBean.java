/*
 * Parses a vote ranking: two totals read strictly, plus a list of voters built from "rank_list".
 * Each entry is read through the inner VoteUser class.
 */
package com.sina.vcomic.bean.rank;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class VoteRankBean implements Parser {

    public int voteCreditNum;
    public int voteUserNum;
    public ArrayList<VoteUser> rankList = new ArrayList<>();

    @Override
    public Object parse(Object t, Object[] data) throws Exception {
        return parseRank(t,data);
    }

    public VoteRankBean parseRank(Object t, Object ...data) throws Exception {
        // Both counters use getInt, so a missing "vote_credit_num" or "vote_user_num" throws
        // JSONException before the list is read.
        if (t instanceof JSONObject){
            voteCreditNum = ((JSONObject) t).getInt("vote_credit_num");
            voteUserNum = ((JSONObject) t).getInt("vote_user_num");
            // Fetched with opt and a type check, so a missing or non-array "rank_list" leaves
            // rankList empty instead of throwing.
            Object object = ((JSONObject) t).opt("rank_list");
            if (object instanceof JSONArray){
                JSONArray array = (JSONArray) object;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    // Non-object entries are skipped, so rankList can be shorter than the array;
                    // [obj, 5, obj] yields two voters.
                    if (jsonObject == null){
                        continue;
                    }
                    VoteUser user = new VoteUser().parseUser(jsonObject);
                    rankList.add(user);
                }
            }
        }
        return this;
    }

    /**
     * An inner (non-static) class, so each VoteUser is bound to an enclosing VoteRankBean. Its
     * fields are all strings read with optString, including the count in totalNum.
     */
    public class VoteUser{
        public String userName;
        public String imageUrl;
        public String userId;
        public String badgeIssued;
        public String totalNum;

        public VoteUser parseUser(Object t){
            if (t instanceof JSONObject){
                userName = ((JSONObject) t).optString("sina_nickname");
                imageUrl = ((JSONObject) t).optString("avatar");
                userId = ((JSONObject) t).optString("sina_user_id");
                badgeIssued = ((JSONObject) t).optString("badge_issued_v3");
                totalNum = ((JSONObject) t).optString("total_num");
            }
            return this;
        }

    }
}
