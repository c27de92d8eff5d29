/*
 * Stores users and their dynamics, together with the images, goods and comments attached to them,
 * in a private SQLite file, and rebuilds model objects from those rows. The constructor opens the
 * database and creates the tables, so it has to succeed before any other call, and every method
 * shares that one connection. Save methods turn model objects into ContentValues rows and report
 * success as a boolean. Read methods query one table and, for each row, call getUser and the
 * per-dynamic lookups to attach related objects.
 */
package com.calmevio.zhiputianapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calmevio.zhiputianapp.model.CommentBO;
import com.calmevio.zhiputianapp.model.DynamicBO;
import com.calmevio.zhiputianapp.model.GoodBO;
import com.calmevio.zhiputianapp.model.ImageBO;
import com.calmevio.zhiputianapp.model.UserBO;

import java.util.ArrayList;
import java.util.List;

public class PutianDbHelper {
    private Context context;
    /**
     * Single connection shared by every method; it is left null if opening fails, and then no
     * table is created.
     */
    private SQLiteDatabase database;

    private static final String DB_NAME="putian.db";
    private static final int DB_VERSION=1;


    private static final String userTable="userbo";
    private static final String dynamicTable="dynamicbo";
    private static final String goodTable="goodbo";
    private static final String commentTable="commentbo";
    private static final String imageTable="imagebo";
    private static final String postTable="postbo";
    private static final String answerTable="answerbo";
    private static final String postReplyTable="postReplybo";



    /**
     * Column order here fixes the cursor indices used by getUser and getAllUsers, because their
     * queries select all columns: userId is index 0 and sortKey is index 8.
     */
    private static final String CREATE_USER_TABLE="create table if not exists "
            + userTable+" (userId integer primary key ,userName varchar(200),  userTel varchar(200), userLevelName varchar(200), userAvatar  varchar(200),backImageUrl varchar(200), userSign varchar(200), discountCoin integer,sortKey varchar(200) );";

    /**
     * Column order gives index 5 to userId, 6 to time and 7 to isSupport, which the dynamic
     * readers rely on.
     */
    private static final String CREATE_DYNAMIC_TABLE="create table if not exists "
            +dynamicTable +" (dynamicId integer primary key ,type int, content varchar(200), relationId int, title varchar(200), userId int,time int,isSupport int);";

    /**
     * The id is autoincremented, so images are stored without an id of their own and read back by
     * index 1 (imagepath).
     */
    private static final String CREATE_IMAGE_TABLE="create table if not exists "
            +imageTable +" (id integer primary key autoincrement, imagepath varchar(300), dynamicId int);";

    /**
     * The good's own id is the primary key; giveGoodTime is index 1 and userId is index 2 for
     * getGoodsByDynamic.
     */
    private static final String CREATE_GOOD_TABLE="create table if not exists "
            +goodTable +" (id integer primary key ,giveGoodTime int,  userId int,dynamicId int);";

    /**
     * commentToUserId at index 4 is left unset when a comment has no target user.
     */
    private static final String CREATE_COMMENT_TABLE="create table if not exists "
            +commentTable +" (id integer primary key ,comment varchar(300), commentTime int, commentByUserId int, commentToUserId int, dynamicId int);";

    private static final String CREATE_POST_TABLE="create table if not exists "
            +postTable +" (id integer primary key autoincrement,title text, content text, userId int, postTime text, thumbnailUrl text, postTag int,categoryId int,replyCount int,isQuestion int, reward int, questionState int, isAnonymous int);";

    private static final String CREATE_ANSWER_TABLE="create table if not exists "
            +answerTable +" (id integer primary key autoincrement,content text,sumary text, postId int, userId int, answerTime text, goodCount int);";

    private static final String CREATE_POST_REPLY_TABLE="create table if not exists "
            +postReplyTable +" (id integer primary key autoincrement,content text, userId int,postId int, replyOnWho int, replyTime text);";

    public PutianDbHelper(Context context)
    {
        this.context=context;
        // Opening failures are swallowed: database stays null and the constructor returns before
        // creating any table.
        try{
            database=context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }catch (Exception e){
            database=null;
            return;
        }

        // Each statement uses "if not exists", so building the helper again on an existing file
        // keeps its rows.
        database.execSQL(CREATE_USER_TABLE);
        database.execSQL(CREATE_DYNAMIC_TABLE);
        database.execSQL(CREATE_IMAGE_TABLE);
        database.execSQL(CREATE_GOOD_TABLE);
        database.execSQL(CREATE_COMMENT_TABLE);
        database.execSQL(CREATE_POST_TABLE);
        database.execSQL(CREATE_ANSWER_TABLE);
        database.execSQL(CREATE_POST_REPLY_TABLE);
    }

    /**
     * A null where-clause deletes every user row; the result is false when the table was already
     * empty.
     */
    public boolean clearUsers(){
        int rowcount=database.delete(userTable, null, null);
        return rowcount>0;

    }

    public boolean saveUser(UserBO user){


        ContentValues values=new ContentValues();
        values.put("userId", user.getUserId());
        // Concatenating with an empty string stores a null field as the text "null" rather than
        // SQL NULL.
        values.put("userName", user.getUserName()+"");
        values.put("userTel", user.getUserTel()+"");
        values.put("userLevelName", user.getUserLevelName()+"");
        values.put("userAvatar", user.getUserAvatar()+"");

        values.put("userSign", user.getUserSign()+"");
        values.put("backImageUrl", user.getBackImageUrl()+"");

        // A discount of a single space is stored as 0; any other value must parse as an integer or
        // parseInt throws NumberFormatException, e.g. "12" is stored as 12.
        if(user.getDiscountCoin().equals(" "))        {
            values.put("discountCoin", 0);
        }
        else{
            values.put("discountCoin", Integer.parseInt(user.getDiscountCoin()));
        }

        values.put("sortKey", user.getSortKey());

        // insert returns -1 on failure, including a userId that already exists as the primary key,
        // so saving the same user twice yields false.
        long rowId=database.insert(userTable, null, values);
        if(rowId>-1)
        {
            return true;
        }
        return false;
    }

    /**
     * Deleting the old row first lets saveUser's insert succeed for an existing userId; for ids of
     * 0 or less nothing is deleted, so a clash still makes the insert fail.
     */
    public boolean replaceUser(UserBO user){
        if(user.getUserId()>0)
            database.delete(userTable, "userId="+user.getUserId(), null);

        return saveUser(user);
    }

    public UserBO getUser(int userId){
        // userId is formatted straight into the where-clause; at most one row matches because
        // userId is the primary key.
        Cursor cursor=database.query(userTable, null, "userId="+userId, null, null, null, null);

        UserBO user=null;

        // Returns null when no row matches; callers such as getAllDynamics and getGoodsByDynamic
        // pass that null on as the related user.
        if(cursor.moveToFirst()){
            user=new UserBO();
            user.setUserId(cursor.getInt(0));
            user.setUserName(cursor.getString(1));
            user.setUserTel(cursor.getString(2));
            user.setUserLevelName(cursor.getString(3));
            user.setUserAvatar(cursor.getString(4));
            user.setBackImageUrl(cursor.getString(5));
            user.setUserSign(cursor.getString(6));
            // discountCoin is read back as its integer text, so a value saved from " " comes back
            // as "0".
            user.setDiscountCoin(""+cursor.getInt(7));
            user.setSortKey(cursor.getString(8));
        }

        cursor.close();
        return user;
    }

    public List<UserBO> getAllUsers(){
        List<UserBO> userList=new ArrayList<>();

        Cursor cursor=database.query(userTable, null, null, null, null, null, null);

        while(cursor.moveToNext()){
            UserBO user=new UserBO();
            user.setUserId(cursor.getInt(0));
            user.setUserName(cursor.getString(1));
            user.setUserTel(cursor.getString(2));
            user.setUserLevelName(cursor.getString(3));
            user.setUserAvatar(cursor.getString(4));
            user.setBackImageUrl(cursor.getString(5));
            user.setUserSign(cursor.getString(6));
            user.setDiscountCoin(""+cursor.getInt(7));
            user.setSortKey(cursor.getString(8));
            userList.add(user);
        }

        cursor.close();
        return userList;
    }

    public boolean saveDynamic(DynamicBO dynamic){
        ContentValues values=new ContentValues();
        values.put("dynamicId", dynamic.getDynamicId());
        values.put("type", dynamic.getType());
        values.put("content", dynamic.getContent());
        values.put("relationId", dynamic.getRelationId());
        values.put("title", dynamic.getTitle());
        // getPublishByWho must be non-null here, since its userId is read unconditionally.
        values.put("userId", dynamic.getPublishByWho().getUserId());
        values.put("time", dynamic.getTime());
        values.put("isSupport", dynamic.getIsSupport());

        boolean flag;
        long rowId=database.insert(dynamicTable,null,values);
        if(rowId>-1)
        {
            flag=true;
        }
        else {
            flag=false;
        }

        // Because && short-circuits, once the dynamic row fails to insert, no images, goods or
        // comments are written; images get this dynamic's id, while goods and comments keep the
        // dynamicId they already carry.
        if(dynamic.getPhotoUrl()!=null&& dynamic.getPhotoUrl().size()>0)
        {
            flag=flag&&saveImages(dynamic.getPhotoUrl(),dynamic.getDynamicId());
        }
        if(dynamic.getGoodList()!=null)
            flag=flag&&saveGoods(dynamic.getGoodList());
        if(dynamic.getCommentsList()!=null)
            flag=flag&&saveComments(dynamic.getCommentsList());

        return flag;
    }

    public boolean saveGoods(List<GoodBO> goodList){
        boolean flag=true;

        // once an insert fails, the remaining rows are not inserted
        for(GoodBO good:goodList){
            ContentValues values=new ContentValues();
            values.put("dynamicId", good.getGoodOnId());
            values.put("id", good.getId());
            values.put("giveGoodTime", good.getGiveGoodTime());
            values.put("userId", good.getGoodByWho().getUserId());

            if(flag==false  || database.insert(goodTable,null,values)<=-1)
            {
                flag=false;
            }
        }

        return flag;
    }

    /**
     * Uses the same row mapping as saveGoods for one good; the good's id is the primary key, so
     * saving it twice returns false.
     */
    public boolean saveGood(GoodBO good){

        ContentValues values=new ContentValues();
        values.put("dynamicId", good.getGoodOnId());
        values.put("id", good.getId());
        values.put("giveGoodTime", good.getGiveGoodTime());
        values.put("userId", good.getGoodByWho().getUserId());

        return (database.insert(goodTable,null,values)>-1)?true:false;
    }

    public boolean saveComment(CommentBO comment){

        ContentValues values=new ContentValues();
        values.put("id", comment.getCommentId());
        values.put("dynamicId", comment.getDynamicId());
        values.put("comment", comment.getComment());
        values.put("commentTime", comment.getCommentTime());
        // getCommentByWho must be non-null, while getCommentOnWho is optional.
        values.put("commentByUserId", comment.getCommentByWho().getUserId());
        if(comment.getCommentOnWho()!=null)
            values.put("commentToUserId", comment.getCommentOnWho().getUserId());

        return (database.insert(commentTable,null,values)>-1)?true:false;
    }

    public boolean saveComments(List<CommentBO> commentList){
        boolean flag=true;

        // As in saveGoods, the first failed insert stops all later inserts, though the loop still
        // builds each row.
        for(CommentBO comment:commentList){
            ContentValues values=new ContentValues();
            values.put("id", comment.getCommentId());
            values.put("dynamicId", comment.getDynamicId());
            values.put("comment", comment.getComment());
            values.put("commentTime", comment.getCommentTime());
            values.put("commentByUserId", comment.getCommentByWho().getUserId());
            if(comment.getCommentOnWho()!=null)
                values.put("commentToUserId", comment.getCommentOnWho().getUserId());

            if(flag==false || database.insert(commentTable,null,values)<=-1)
            {
                flag=false;
            }
        }

        return flag;
    }

    public boolean saveImages(List<ImageBO> imageList, int dynamicId){
        boolean flag=true;

        // Every image is linked to the dynamicId argument rather than to any id held by the image.
        for(ImageBO image:imageList){
            ContentValues values=new ContentValues();
            values.put("imagepath", image.getImage());
            values.put("dynamicId", dynamicId);

            if(flag==false || database.insert(imageTable,null,values)<=-1)
            {
                flag=false;
            }
        }

        return flag;
    }

    public boolean deleteDynamic(DynamicBO dynamic){
        // Only the dynamic row is removed; its images, goods and comments stay in their tables.
        int rowcount=database.delete(dynamicTable,"dynamicId="+dynamic.getDynamicId(),null);
        return rowcount>0;
    }

    public List<DynamicBO> getAllDynamics(){
        List<DynamicBO> dynamicsList=new ArrayList<>();

        // Newest first by time; for each row the loop runs further queries for the publisher,
        // comments, goods and images, so the number of queries grows with the number of dynamics.
        Cursor cursor=database.query(dynamicTable,null,null,null,null,null,"time desc");

        while(cursor.moveToNext()){
            DynamicBO dynamic=new DynamicBO();
            dynamic.setDynamicId(cursor.getInt(0));
            dynamic.setType(cursor.getInt(1));
            dynamic.setContent(cursor.getString(2));
            dynamic.setRelationId(cursor.getInt(3));
            dynamic.setTitle(cursor.getString(4));
            dynamic.setTime(cursor.getLong(6));
            dynamic.setIsSupport(cursor.getInt(7));

            // A stored userId of 0 loads no publisher, and publishByWho keeps whatever DynamicBO
            // starts with.
            if(cursor.getInt(5)!=0)
                dynamic.setPublishByWho(getUser(cursor.getInt(5)));

            dynamic.setCommentsList(getCommentsByDynamic(cursor.getInt(0)));
            dynamic.setGoodList(getGoodsByDynamic(cursor.getInt(0)));
            dynamic.setPhotoUrl(getImagesByDynamic(cursor.getInt(0)));

            dynamicsList.add(dynamic);
        }

        cursor.close();
        return dynamicsList;
    }

    public List<DynamicBO> getDynamicsByUser(int userId){
        List<DynamicBO> dynamicsList=new ArrayList<>();

        // Unlike getAllDynamics, this loads only the publisher and images, not comments or goods.
        Cursor cursor=database.query(dynamicTable,null,"userId="+userId,null,null,null,"time desc");

        while(cursor.moveToNext()){
            DynamicBO dynamic=new DynamicBO();
            dynamic.setDynamicId(cursor.getInt(0));
            dynamic.setType(cursor.getInt(1));
            dynamic.setContent(cursor.getString(2));
            dynamic.setRelationId(cursor.getInt(3));
            dynamic.setTitle(cursor.getString(4));
            dynamic.setTime(cursor.getLong(6));
            dynamic.setIsSupport(cursor.getInt(7));

            if(cursor.getInt(5)!=0)
                dynamic.setPublishByWho(getUser(cursor.getInt(5)));

            dynamic.setPhotoUrl(getImagesByDynamic(cursor.getInt(0)));

            dynamicsList.add(dynamic);
        }

        cursor.close();
        return dynamicsList;
    }

    public List<GoodBO> getGoodsByDynamic(int dynamicId){
        List<GoodBO> goodList=new ArrayList<>();

        Cursor cursor=database.query(goodTable,null,"dynamicId="+dynamicId,null,null,null,null);

        while(cursor.moveToNext()){
            GoodBO good=new GoodBO();
            good.setId(cursor.getInt(0));
            // goodOnId comes from the argument, not from the row's dynamicId column.
            good.setGoodOnId(dynamicId);
            // Index 2 is userId and index 1 is giveGoodTime, following CREATE_GOOD_TABLE.
            good.setGoodByWho(getUser(cursor.getInt(2)));
            good.setGiveGoodTime(cursor.getInt(1));

            goodList.add(good);
        }

        cursor.close();
        return goodList;
    }

    public List<CommentBO> getCommentsByDynamic(int dynamicId){
        List<CommentBO> commentList=new ArrayList<>();

        Cursor cursor=database.query(commentTable,null,"dynamicId="+dynamicId,null,null,null,null);

        while(cursor.moveToNext()){
            CommentBO comment=new CommentBO();
            comment.setCommentId(cursor.getInt(0));
            comment.setComment(cursor.getString(1));
            comment.setCommentTime(cursor.getLong(2));
            comment.setCommentByWho(getUser(cursor.getInt(3)));
            // Only a positive stored target id loads a user, so a comment saved without
            // commentOnWho reads back without one.
            if(cursor.getInt(4)>0)
                comment.setCommentOnWho(getUser(cursor.getInt(4)));
            comment.setDynamicId(dynamicId);

            commentList.add(comment);
        }

        cursor.close();
        return commentList;
    }

    public List<ImageBO> getImagesByDynamic(int dynamicId){
        List<ImageBO> imageList=new ArrayList<>();

        Cursor cursor=database.query(imageTable,null,"dynamicId="+dynamicId,null,null,null,null);

        while(cursor.moveToNext()){
            ImageBO image=new ImageBO();
            // Only imagepath at index 1 is restored; the row id and dynamicId are not copied onto
            // the image.
            image.setImage(cursor.getString(1));

            imageList.add(image);
        }

        cursor.close();
        return imageList;
    }


    /**
     * A null list counts as success; rows saved before a failure stay in the database, as no
     * transaction wraps the loop.
     */
    public boolean saveDynamics(List<DynamicBO> dynamicsList){
        boolean flag=true;

        if(dynamicsList!=null){
            for(DynamicBO dynamic:dynamicsList){
                // The first false from saveDynamic ends the loop, so later dynamics are not
                // attempted.
                if(flag==false ||  !saveDynamic(dynamic)){
                    flag=false;
                    break;
                }
            }
        }


        return flag;
    }

    public boolean clearDynamics(){
        // Dynamic, image, good and comment rows are all removed, but the result reflects only the
        // dynamic table, so it is false when there were no dynamics even if other rows were
        // deleted.
        int rowCount=database.delete(dynamicTable,null,null);
        database.delete(imageTable,null,null);
        database.delete(goodTable,null,null);
        database.delete(commentTable,null,null);
        return rowCount>0;
    }

    public boolean deleteDynamicsByUser(int userId){
        // Only that user's dynamic rows are removed, not their images, goods or comments.
        int rowCount=database.delete(dynamicTable,"userId="+userId,null);

        return rowCount>0;
    }

}
