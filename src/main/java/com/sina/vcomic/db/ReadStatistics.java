/*
 * Records chapter reading progress and reports it through ComicApi.reportChapterRead. upload
 * always writes the JSON payload to a local row first, then sends it only when the device is
 * connected and the user is logged in. A successful report deletes a local row for that comic.
 * uploadLocal resends every remaining row in one JSON array and deletes them on success, so rows
 * stay until some report succeeds.
 */
package com.sina.vcomic.db;

import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.sina.app.comicreader.util.NetworkUtils;
import com.sina.vcomic.VcomicApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.RawResponse;
import sources.retrofit2.subscriber.ResultObserver;

/**
 * 阅读统计上报
 */

public class ReadStatistics extends SugarRecord {

    @Column(name = "COMIC_ID")
    public String comicId;

    public String readJson;

    // 上报
    public static void upload(ComicApi api, String comicId, String chapterId, int totalNum, int currPage, final int readSectionStatus ){

        if(TextUtils.isEmpty(comicId) || TextUtils.isEmpty(chapterId)){
            return;
        }
        String readJson = readJson(chapterId, totalNum, currPage, readSectionStatus);

        // 存数据库
        saveLocal(comicId, chapterId, readJson);
        // When offline or logged out, the row saved above remains, and a later uploadLocal call
        // picks it up.
        if (!NetworkUtils.isConnected(VcomicApplication.appContext) || !com.sina.vcomic.util.NetworkUtils.isLogin()){

            return;
        }

        if(api==null){
            api = new ComicApi(null);
        }

        // Wraps the single object in an array, so {...} becomes [{...}], the same format
        // uploadLocal sends.
        readJson = "[" + readJson + "]";

        api.reportChapterRead(readJson, new ResultObserver<RawResponse>(VcomicApplication.appContext) {
            // On error nothing is deleted, which leaves the row for uploadLocal.
            @Override
            protected void onError(ApiException e) {

            }

            @Override
            protected void onSuccess(RawResponse data, BaseResponse base) {
                // deleteLocal removes only one row for this comic id, the first one the query
                // returns.
                deleteLocal(comicId);
            }
        });
    }

    // 上报数据库未上报部分
    @SuppressWarnings("all")
    public static void uploadLocal(){

       // When the table is empty, no request is made.
       List<ReadStatistics> readStatisticsList = listAll(ReadStatistics.class);
       if(readStatisticsList==null || readStatisticsList.isEmpty()){
           return;
       }

       uploadLocal(new ComicApi(null), readStatisticsList);
    }

    // 上报数据库未上报部分
    private static void uploadLocal(ComicApi api, final List<ReadStatistics> readStatisticsList){

        if(api==null){
            api = new ComicApi(null);
        }

        // Rows whose readJson fails to parse are deleted at once and left out of the array.
        JSONArray array = new JSONArray();
        for(ReadStatistics rs : readStatisticsList){
            try {
                array.put(new JSONObject(rs.readJson));
            } catch (JSONException e) {
                e.printStackTrace();

                rs.delete();
            }
        }

        // onError leaves all rows in place; onSuccess deletes every row in the list that was
        // passed in.
        api.reportChapterRead(array.toString(), new ResultObserver<RawResponse>(VcomicApplication.appContext) {
            @Override
            protected void onError(ApiException e) {

            }

            @Override
            protected void onSuccess(RawResponse data, BaseResponse base) {
                for(ReadStatistics rs : readStatisticsList){
                    rs.delete();
                }
            }
        });
    }

    // 存入数据库
    private static void saveLocal(String comicId, String chapterId, String readJson){
        ReadStatistics statistics = new ReadStatistics();
        statistics.comicId = comicId;
        statistics.readJson = readJson;
        statistics.save();
    }

    // 删除本地统计
    private static void deleteLocal(String comicId){
        List<ReadStatistics> list = find(ReadStatistics.class, "comic_id = ?", comicId);
        if(list!=null && !list.isEmpty()){
            list.get(0).delete();
        }
    }

    /**
     * Caps read_num at totalNum and sets is_full once readSectionStatus reaches totalNum. With
     * totalNum 20, a status of 25 gives read_num 20 and is_full 1, and a status of 12 gives
     * read_num 12 and is_full 0.
     */
    private static String readJson(String chapterId, int totalNum, int currPage, final int readSectionStatus){
        JSONObject readJsonObject = new JSONObject();
        try {
            readJsonObject.put("chapter_id", chapterId);
            readJsonObject.put("current_page", currPage);
            readJsonObject.put("read_num", readSectionStatus > totalNum ? totalNum:readSectionStatus);
            readJsonObject.put("is_full", readSectionStatus >= totalNum ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return readJsonObject.toString();
    }
}
