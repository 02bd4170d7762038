/*
 * A plain holder for the six FAN columns, with matching getters and setters and no checks on any
 * value. Strings default to empty and the flag to 0. The fields are private, unlike the public
 * ones in FanDatabase.
 */
package com.dalrito.module;

public class FanData {
    private String Name = "";
    private String MAC = "";
    private String UUID = "";
    private String PIN = "";
    private String Ver = "";
    /**
     * Corresponds to the REVERSE_FLAG column.
     */
    private int ReverFlag = 0;


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getPIN() {
        return PIN;
    }

    public void setPIN(String PIN) {
        this.PIN = PIN;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    public int getReverFlag() {
        return ReverFlag;
    }

    public void setReverFlag(int reverFlag) {
        ReverFlag = reverFlag;
    }


}
