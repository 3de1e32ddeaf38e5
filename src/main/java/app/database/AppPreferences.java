/*
 * Wraps the app's default SharedPreferences with typed getters and setters, one fixed key string
 * per setting. Every instance reads PreferenceManager's default store, so a value set through one
 * instance is seen by any other. Getters return a default when a key is absent: 0 for ints, false
 * for the boolean, "" for strings, and "0" for the info value. The store classes compare the
 * registration value with "sim" to decide whether to sync.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    private SharedPreferences sharedPreferences;

    /**
     * Each key must keep one type. SharedPreferences throws ClassCastException when a value put as
     * one type is read back with another getter, such as getInt on a string.
     */
    private String newVariablesKey = "novasVariaveis";
    private String orderingKey = "Ordenacao";
    private String selectedVehicleKey = "VeiculoSelecionado";
    private String registrationKey = "Cadastro";
    private String userUidKey = "UserUid";
    private String dbConfigKey = "ConfiguracaoBanco";
    private String vipKey = "vip";
    private String vipDayKey = "diaVip";
    private String infoKey = "informacao";
    private String newDatabaseKey = "novoBanco1";
    private String backupKey = "BackUp";
    private String darkModeKey = "modo_escuro1";


    public AppPreferences(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    //Getters

    public int getBackup(){
        return sharedPreferences.getInt(backupKey, 0);
    }

    public String getRegistration(){
        return sharedPreferences.getString(registrationKey, "");
    }


    public String getInfo(){
        // Unlike the other string getters, an absent info key yields "0" rather than an empty
        // string.
        return sharedPreferences.getString(infoKey, "0");
    }

    public int getNewDatabase(){ return sharedPreferences.getInt(newDatabaseKey, 0);}

    public int getOrdering(){
        return sharedPreferences.getInt(orderingKey, 0);
    }

    public String getUserUid(){
        return sharedPreferences.getString(userUidKey, "");
    }

    public Boolean getVip(){
        // getBoolean gives a primitive, which is boxed into the returned Boolean, so callers never
        // get null from this getter.
        return sharedPreferences.getBoolean(vipKey, false);
    }

    public int getDarkMode(){
        return sharedPreferences.getInt(darkModeKey, 0);
    }

    //Setters

    public void setBackup(int choice){
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putInt(backupKey, choice);
        // apply() changes the in-memory values at once and writes to disk in the background, and
        // it returns no success result. Every setter here uses the same edit, put and apply steps.
        myEditor.apply();

    }

    public void setRegistration(String result){
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putString(registrationKey, result);
        myEditor.apply();
    }

    public void setInfo(String info){
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putString(infoKey, info);
        myEditor.apply();
    }

    public void setNewDatabase(int newDatabase){
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putInt(newDatabaseKey, newDatabase);
        myEditor.apply();
    }

    public void setOrdering(int ordenation){
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putInt(orderingKey, ordenation);
        myEditor.apply();
    }

    public void setUserUid(String uid){
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putString(userUidKey, uid);
        myEditor.apply();
    }

    public void setSelectedVehicle(String selected){
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putString(selectedVehicleKey, selected);
        myEditor.apply();
    }

    public void setVip(Boolean compra){
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putBoolean(vipKey, compra);
        myEditor.apply();
    }

    public void setDarkMode(int choice){
        SharedPreferences.Editor myEditor = sharedPreferences.edit();
        myEditor.putInt(darkModeKey, choice);
        myEditor.apply();
    }

}
