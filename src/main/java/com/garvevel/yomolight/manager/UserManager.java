/*
 * Stores and reads the signed-in user's state as static helpers over the shared preferences
 * singleton, one key per value: credentials, profile, token, and the login and agreement flags.
 * The logout paths differ in how much they remove: removepwdToken drops the password and token,
 * removeLoginstatus drops the login flag and token, and clearData wipes the account keys while
 * keeping username and isAgree.
 */
package com.garvevel.yomolight.manager;

import com.garvevel.yomolight.utils.SharedPreferencesUtils;

public class UserManager {

    /**
     * Writes under "username" and "password", which getUsername and getPassword read back.
     */
    public static void saveUser(String usrname, String password){
        SharedPreferencesUtils.getInstance().putString("username",usrname);
        SharedPreferencesUtils.getInstance().putString("password",password);
    }

    public static String getUsername(){
        return SharedPreferencesUtils.getInstance().getString("username");
    }

    public static String getPassword(){
        return SharedPreferencesUtils.getInstance().getString("password");
    }


    /**
     * The flag is kept under the key "sync", which getNotSync reads and clearData removes.
     */
    public static void setNotSync(boolean b){
        SharedPreferencesUtils.getInstance().putBoolean("sync",b);
    }

    public static boolean getNotSync(){
        return SharedPreferencesUtils.getInstance().getBoolean("sync");
    }

    /**
     * Maps id to "userId", avater to "avatar", login to "name" and loginType to "type"; updateName
     * later overwrites only the "name" entry.
     */
    public static void saveUserInfo(String id,String avater,String login,String loginType){
        SharedPreferencesUtils.getInstance().putString("userId",id);
        SharedPreferencesUtils.getInstance().putString("avatar",avater);
        SharedPreferencesUtils.getInstance().putString("name",login);
        SharedPreferencesUtils.getInstance().putString("type",loginType);
    }


    public static void updateName(String id){
        SharedPreferencesUtils.getInstance().putString("name",id);
    }


    public static String getUserId(){
        return SharedPreferencesUtils.getInstance().getString("userId");
    }

    public static String getLoginType(){
        return SharedPreferencesUtils.getInstance().getString("type");
    }

    public static String getAvatar(){
        return SharedPreferencesUtils.getInstance().getString("avatar");
    }

    public static String getName(){
        return SharedPreferencesUtils.getInstance().getString("name");
    }


    public static void saveToken(String token){
        SharedPreferencesUtils.getInstance().putString("token",token);
    }

    public static String getToken(){
        return SharedPreferencesUtils.getInstance().getString("token");
    }

    public static void setisLogin(boolean isLogin){
        SharedPreferencesUtils.getInstance().putBoolean("islogin",isLogin);
    }

    public static boolean getisLogin(){
        return SharedPreferencesUtils.getInstance().getBoolean("islogin");
    }

    public static void setisAgree(boolean isAgree){
        SharedPreferencesUtils.getInstance().putBoolean("isAgree",isAgree);
    }

    public static boolean getisAgree(){
        return SharedPreferencesUtils.getInstance().getBoolean("isAgree");
    }

    //登出后移除token
    public static void removepwdToken(){
        // Leaves username, the profile fields and islogin in place; only the password and token
        // go.
        SharedPreferencesUtils.getInstance().removeString("password");
        SharedPreferencesUtils.getInstance().removeString("token");
    }

    public static void removeLoginstatus(){
        // Unlike removepwdToken, this keeps the stored password but drops the login flag.
        SharedPreferencesUtils.getInstance().removeString("islogin");
        SharedPreferencesUtils.getInstance().removeString("token");
    }
    //注销并且清空数据

    public static void clearData(){
        // Also removes "mesh", which no method of this class writes; username and isAgree are not
        // removed.
        SharedPreferencesUtils.getInstance().removeString("token");
        SharedPreferencesUtils.getInstance().removeString("islogin");
        SharedPreferencesUtils.getInstance().removeString("password");
        SharedPreferencesUtils.getInstance().removeString("userId");
        SharedPreferencesUtils.getInstance().removeString("avatar");
        SharedPreferencesUtils.getInstance().removeString("name");
        SharedPreferencesUtils.getInstance().removeString("type");
        SharedPreferencesUtils.getInstance().removeString("sync");
        SharedPreferencesUtils.getInstance().removeString("mesh");
    }


}
